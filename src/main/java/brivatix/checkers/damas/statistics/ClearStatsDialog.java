/*
 * Shows a confirmation dialog for wiping statistics and, only on the positive button, tells the
 * hosting screen to clear them through ClearStatsListener.
 */
package brivatix.checkers.damas.statistics;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import brivatix.checkers.damas.R;

public class ClearStatsDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * The interface Clear stats listener.
     */
    public interface ClearStatsListener {
        /**
         * On stats cleared.
         */
        void onStatsCleared();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity() is used as the builder's context, so this must run while the fragment is
        // attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Both buttons share this fragment as their listener; onClick tells them apart by the
        // which argument.
        builder.setTitle(R.string.clear_stats)
                .setMessage(R.string.clear_stats_message)
                .setPositiveButton(R.string.clear, this)
                .setNegativeButton(R.string.cancel, this);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button falls through with no action; the AlertDialog dismisses itself after
        // either button.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The cast throws ClassCastException unless the object returned by getContext() implements
            // ClearStatsListener; StatisticsActivity does.
            ClearStatsListener listener = (ClearStatsListener) getContext();
            listener.onStatsCleared();
        }
    }
}
