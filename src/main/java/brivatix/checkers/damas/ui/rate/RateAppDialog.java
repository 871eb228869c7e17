/*
 * Shows the second step of the rating flow, which asks for a store rating: the rate button hands
 * off to RateManager.finishRate and the later button to postponeRate. Both reach RateManager
 * through the host GameActivity.
 */
package brivatix.checkers.damas.ui.rate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import brivatix.checkers.damas.R;
import brivatix.checkers.damas.ui.GameActivity;

public class RateAppDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.rate_app)
                .setIcon(R.drawable.ic_drawer_rate)
                .setMessage(R.string.rate_summary)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // getContext is cast to GameActivity, so this dialog must be shown from
                        // that activity.
                        GameActivity activity = (GameActivity) getContext();
                        // finishRate logs the event, marks success, saves status 4 and opens the
                        // store page; both the success flag and status 4 block every later
                        // automatic prompt.
                        activity.getRatingHelper().finishRate(activity, activity.getAnalytics());
                        dismiss();
                    }
                })
                .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        GameActivity activity = (GameActivity) getContext();
                        // postponeRate saves status 3, which still allows later prompts, and posts
                        // a NewGameCommand.
                        activity.getRatingHelper().postponeRate(activity);
                        dismiss();
                    }
                });

        return builder.create();
    }
}
