/*
 * Shows a titled list of new-game choices from a string-array resource and reports the tapped
 * row's index to the host activity through NewGameListener, then closes.
 */
package brivatix.checkers.damas.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import brivatix.checkers.damas.R;

public class NewGameDialog extends DialogFragment {

    public interface NewGameListener {
        /**
         * which is the zero-based position of the tapped row in R.array.new_game_list, so
         * implementations must map indexes in that array's order.
         */
        void onNewGameSelected(int which);//методот врши листа на селекции соодветно одбраното/одбраните
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.action_new_game)
                .setIcon(R.mipmap.ic_launcher)
                .setItems(R.array.new_game_list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((NewGameListener) getActivity()).onNewGameSelected(which);
                        // Closes explicitly after reporting; the host must implement
                        // NewGameListener, or the cast above throws.
                        dialog.dismiss();
                    }
                });

        return builder.create();
    }

}
