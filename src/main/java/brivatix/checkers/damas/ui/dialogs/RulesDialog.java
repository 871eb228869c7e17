/*
 * Lists entries from the rules_list string array and hands the tapped row's index to the host
 * activity through RulesListener, then closes.
 */
package brivatix.checkers.damas.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import brivatix.checkers.damas.R;

public class RulesDialog extends DialogFragment {

    public interface RulesListener {
        /**
         * which is the zero-based position of the tapped row in R.array.rules_list.
         */
        void onRuleSelected(int which);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.rules)
                .setItems(R.array.rules_list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((RulesListener) getActivity()).onRuleSelected(which);
                        // The host activity must implement RulesListener, or the cast above throws
                        // before this dismiss runs.
                        dialog.dismiss();
                    }
                });

        return builder.create();
    }

}
