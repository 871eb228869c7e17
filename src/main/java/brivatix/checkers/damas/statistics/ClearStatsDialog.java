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
        AlertDialog.Builder builder = new AlertDialog.Builder(n());

        builder.a(R.string.clear_stats)
                .b(R.string.clear_stats_message)
                .a(R.string.clear, this)
                .b(R.string.cancel, this);

        return builder.b();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel falls through without touching the statistics.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The cast throws ClassCastException unless the object returned by l() implements
            // ClearStatsListener; StatisticsActivity does.
            ClearStatsListener listener = (ClearStatsListener) l();
            listener.onStatsCleared();
        }
    }
}
