/*
 * Shows a non-cancelable alert about ad consent, with an OK button and a terms-and-privacy button.
 * OK calls initAfterConsent on the host, so the fragment must sit in a GameActivity. In onShow the
 * neutral button gets its own listener, which opens the terms page while the dialog stays up. Back
 * is handled in onKey and finishes the activity.
 */
package brivatix.checkers.damas.model.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brivatix.checkers.damas.R;
import brivatix.checkers.damas.launch.PackageUtils;
import brivatix.checkers.damas.ui.GameActivity;

/**
 * Responsible of displaying a message about the consent.
 */
public class ConsentDialogFragment extends DialogFragment
        implements DialogInterface.OnClickListener,
        DialogInterface.OnKeyListener, DialogInterface.OnShowListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With setCancelable(false), the dialog closes only through its buttons or through Back,
        // which ends the activity.
        final Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setOnKeyListener(this)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, this)
                .setNeutralButton(R.string.terms_and_privacy, this)
                .create();
        // Touches outside the dialog are ignored as well.
        dialog.setCanceledOnTouchOutside(false);
        // The buttons can be reached only after the dialog is shown, so the neutral listener is
        // set in onShow.
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView message = view.findViewById(R.id.message);
        if (message != null) {
            message.setTextSize(14);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Only the positive button acts here; the neutral button is handled by the listener
            // set in onShow.
            case DialogInterface.BUTTON_POSITIVE: // ok
                ((GameActivity) getActivity()).initAfterConsent();
                break;
            default:
                break;
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AlertDialog alert = (AlertDialog) dialog;
        TextView message = alert.findViewById(android.R.id.message);
        if (message != null) {
            message.setTextSize(14);
        }
        Button neutral = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
        // Setting the button's own listener replaces the dialog's click handling, so the dialog is
        // not dismissed.
        neutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageUtils.openTermsAndPrivacy(getActivity());
            }
        });
    }

    /**
     * Let Back Key to leave the activity
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // if back was pressed
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            // Back finishes the whole activity rather than dismissing the dialog, so the game
            // cannot continue without consent; getActivity() may return null once the fragment is detached.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            // Back is consumed even when no activity is attached, so the dialog's default Back
            // handling never runs.
            return true;
        }
        return false;
    }

}
