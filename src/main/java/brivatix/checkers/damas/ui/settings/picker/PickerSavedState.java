/*
 * Carries the selected index of an image picker preference across instance-state saves.
 * writeToParcel writes the index after the superclass state, and the Parcel constructor, which
 * CREATOR calls, reads it back in that same order.
 */
package brivatix.checkers.damas.ui.settings.picker;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.preference.Preference;

/**
 * Instance state of an ImagePickerPreference that is not persisted: the selected index.
 */
public class PickerSavedState extends Preference.BaseSavedState {
    int selectedIndex;

    PickerSavedState(Parcelable superState) {
        super(superState);
    }

    PickerSavedState(Parcel source) {
        super(source);
        // This read must come after super(source) has taken the superclass state, so the parcel is
        // read in the order writeToParcel wrote it.
        selectedIndex = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(selectedIndex);
    }

    public static final Parcelable.Creator<PickerSavedState> CREATOR =
            new Parcelable.Creator<PickerSavedState>() {
                @Override
                public PickerSavedState createFromParcel(Parcel in) {
                    return new PickerSavedState(in);
                }

                @Override
                public PickerSavedState[] newArray(int size) {
                    return new PickerSavedState[size];
                }
            };
}
