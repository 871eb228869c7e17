/*
 * Shows a confirmation dialog about a draw and passes the player's answer to the game held by the
 * host activity: the positive button calls acceptDraw and the negative button calls declineDraw.
 */
package brivatix.checkers.damas.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import brivatix.checkers.damas.CheckersGame;
import brivatix.checkers.damas.R;
import brivatix.checkers.damas.ui.GameActivity;

public class DrawDialog extends DialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.draw)
                .setMessage(R.string.draw_proposition)
                .setPositiveButton(R.string.draw, this)
                .setNegativeButton(R.string.cancel, this);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The host must be a GameActivity, or this cast throws ClassCastException; the dialog
        // reaches the game only through it.
        GameActivity activity = (GameActivity) getActivity();
        CheckersGame game = activity.getGame();
        // Both buttons share this listener, so which tells them apart; any other value falls
        // through with no action, and AlertDialog closes itself after a button click.
        switch (which) {//кога корисникот ќе клкне на копчек
        case DialogInterface.BUTTON_POSITIVE://конфирмирај - деклариј реми
                game.acceptDraw();
                break;
        // Refusing passes the turn on, and no further draw is offered in this game.
        case DialogInterface.BUTTON_NEGATIVE://одбиј реми
                game.declineDraw();
                break;
        }
    }
}
