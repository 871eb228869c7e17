/*
 * Shows the install offer with install and later buttons and routes the click to the SudokuPromo
 * held by the host GameActivity.
 */
package brivatix.checkers.damas.ui.sudoku;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import brivatix.checkers.damas.R;
import brivatix.checkers.damas.ui.GameActivity;

public class SudokuPromoDialog extends DialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.sudoku)
                .setIcon(R.drawable.ic_sudoku)
                .setMessage(R.string.sudoku_promo_message)
                .setPositiveButton(R.string.install, this)
                .setNegativeButton(R.string.later, this);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) { //кога корисникот ќе клкне на копчек
        // getContext is cast to GameActivity, so the dialog must be shown from that activity.
        GameActivity activity = (GameActivity) getContext();
        // Only two buttons are set, so any other value does nothing; AlertDialog closes itself
        // after the click.
        switch (which) {
            // The negative button calls remindLater (status 2) and the positive button calls
            // installFromDialog (status 3), and only status 3 blocks later offers in shouldShow.
            case DialogInterface.BUTTON_NEGATIVE:
                activity.getSudokuPromo().remindLater(activity);
                break;
            case DialogInterface.BUTTON_POSITIVE:
                activity.getSudokuPromo().installFromDialog(activity);
                break;
        }
    }
}
