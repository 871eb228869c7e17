package brivatix.checkers.damas.ui.rate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import brivatix.checkers.damas.R;
import brivatix.checkers.damas.ui.GameActivity;

/**
 * Second step after a high rating: rate now or later, both handled by the activity's RateManager.
 */
public class RateAppDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(n());

        builder.a(R.string.rate_app)
                .c(R.drawable.ic_drawer_rate)
                .b(R.string.rate_summary)
                .a(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        GameActivity activity = (GameActivity) l();
                        // Marks the app rated and sets status 4, which isPromptAllowed rejects, so
                        // the prompt never returns.
                        activity.getRateManager().finishRate(activity, activity.getLaunchParams());
                        b();
                    }
                })
                .b(R.string.later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        GameActivity activity = (GameActivity) l();
                        // Status 3 still allows prompting, so a later show remains possible once
                        // the interval passes.
                        activity.getRateManager().postponeRate(activity);
                        b();
                    }
                });

        return builder.b();
    }
}
