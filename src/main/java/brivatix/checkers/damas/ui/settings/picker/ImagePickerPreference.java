/*
 * Preference that steps through a list of image resources with left and right arrows and stores
 * the selected position as an int. The list comes from a required previewImages array attribute,
 * with an optional arrowTint colour, both read at construction. Views are bound later in
 * onBindViewHolder. Arrow clicks move the index with wraparound, refresh the preview and persist
 * the index. If the preference is not persistent, the index survives recreation through
 * PickerSavedState instead.
 */
package brivatix.checkers.damas.ui.settings.picker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import brivatix.checkers.damas.R;

public class ImagePickerPreference extends Preference implements View.OnClickListener {
    private final DrawableTinter tinter = new DrawableTinter();

    /**
     * previewImages holds drawable ids in array order; selectedIndex is a position in it and must
     * stay between 0 and length-1.
     */
    private int[] previewImages;
    private int selectedIndex;
    /**
     * 0 stands for "no tint", so the arrows stay untinted when the attribute is absent or set to
     * 0.
     */
    private int tintColor = 0;

    private ImageView boardPreview;
    private ImageView leftArrow;
    private ImageView rightArrow;

    /**
     * Skips init, so no widget layout, attributes or preview list are set up.
     */
    public ImagePickerPreference(Context context) {
        super(context);
    }

    public ImagePickerPreference(Context context, AttributeSet attr) {
        super(context, attr);
        init(context, attr);
    }

    public ImagePickerPreference(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init(context, attr);
    }

    @TargetApi(21)
    public ImagePickerPreference(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        super(context, attr, defStyleAttr, defStyleRes);
        init(context, attr);
    }

    private void init(Context context, AttributeSet attr) {
        setWidgetLayoutResource(R.layout.settings_image_picker_widget);
        // The row itself does not react to clicks; the selection changes only through the arrows.
        setSelectable(false);
        readAttributes(context, attr);
    }

    private void readAttributes(Context context, AttributeSet attr) {
        TypedArray array = null;
        // finally recycles the styled array even when readPreviewImages throws.
        try {
            array = context.obtainStyledAttributes(attr, R.styleable.ImagePickerPreferenceStyle);
            readPreviewImages(array);
            readTintColor(array);
        } finally {
            if (array != null) {
                array.recycle();
            }
        }
    }

    private void readPreviewImages(TypedArray array) {
        // -1 signals the attribute is missing, and construction fails with an exception.
        int id = array.getResourceId(R.styleable.ImagePickerPreferenceStyle_previewImages, -1);
        if (id == -1) {
            throw new IllegalStateException("You have to set previewImages attribute");
        }
        TypedArray previews = array.getResources().obtainTypedArray(id);
        previewImages = new int[previews.length()];
        for (int i = 0; i < previews.length(); i++) {
            // An entry that is not a resource reference yields 0.
            previewImages[i] = previews.getResourceId(i, 0);
        }
        previews.recycle();
    }

    private void readTintColor(TypedArray array) {
        tintColor = array.getColor(R.styleable.ImagePickerPreferenceStyle_arrowTint, 0);
    }

    // Binds the preview and the arrow views
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // updatePreview needs boardPreview bound first. The arrows are looked up after it, and
        // their listeners are set again on every bind.
        boardPreview = (ImageView) holder.findViewById(R.id.board_preview);
        updatePreview();
        leftArrow = (ImageView) holder.findViewById(R.id.arrow_left);
        rightArrow = (ImageView) holder.findViewById(R.id.arrow_right);
        applyTint();
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
    }

    private void applyTint() {
        if (tintColor != 0) {
            tinter.tint(leftArrow.getDrawable(), tintColor);
            tinter.tint(rightArrow.getDrawable(), tintColor);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == leftArrow) {
            // Java's % keeps the sign of the dividend: stepping left from 0 with 5 images gives -1
            // % 5 = -1, which is corrected to 4.
            selectedIndex = (selectedIndex - 1) % previewImages.length;
            if (selectedIndex < 0) {
                selectedIndex += previewImages.length;
            }
            updatePreview();
            persistInt(selectedIndex);
        } else if (v == rightArrow) {
            // Stepping right wraps the other way: index 4 of 5 gives 5 % 5 = 0.
            selectedIndex = (selectedIndex + 1) % previewImages.length;
            updatePreview();
            persistInt(selectedIndex);
        }
    }

    private void updatePreview() {
        boardPreview.setImageResource(previewImages[selectedIndex]);
    }

    // Initial value: the persisted index, or the default one which is then persisted
    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            selectedIndex = getPersistedInt(0);
        } else {
            // defaultValue is unboxed here, so a null or non-Integer default throws.
            selectedIndex = (int) defaultValue;
            persistInt(selectedIndex);
        }
    }

    // Saves the selected index unless the preference is persisted
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // A persistent preference already keeps the index in storage, so only the parent state is
        // returned.
        if (isPersistent()) {
            return superState;
        }
        final PickerSavedState myState = new PickerSavedState(superState);
        myState.selectedIndex = selectedIndex;
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any other state class, and null, goes to the superclass unchanged. The updatePreview
        // call below requires the views to be bound already.
        if (state == null || !state.getClass().equals(PickerSavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }
        PickerSavedState myState = (PickerSavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        selectedIndex = myState.selectedIndex;
        updatePreview();
    }
}
