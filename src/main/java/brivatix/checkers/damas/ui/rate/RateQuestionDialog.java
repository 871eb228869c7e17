/*
 * Shows the first step of the rating flow: a star RatingBar inflated from a layout inside an
 * AlertDialog that has no buttons. A rating change hands the value to
 * RateManager.onRatingSubmitted and closes the dialog.
 */
package brivatix.checkers.damas.ui.rate;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import brivatix.checkers.damas.R;
import brivatix.checkers.damas.ui.GameActivity;

public class RateQuestionDialog extends DialogFragment implements RatingBar.OnRatingBarChangeListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        Context context = getContext(); //матична активност
        LayoutInflater inflater = LayoutInflater.from(context);
        // The parent is null because setView below places the view inside the dialog's own
        // container.
        View view = inflater.inflate(R.layout.dialog_rate_app_question_layout, null);

        RatingBar ratingBar = view.findViewById(R.id.rate_app_rating_bar);
        // The fragment itself is the listener, so the rating arrives in onRatingChanged below.
        ratingBar.setOnRatingBarChangeListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(context); //лејаут со порака
        builder.setTitle(R.string.rate_question_title)
                .setIcon(R.mipmap.ic_launcher)
                .setView(view)
                .setMessage(R.string.rate_question_summary);
        // With no buttons, the dialog closes only through a rating change or the default cancel by
        // back or an outside touch.
        return builder.create();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // fromUser is not checked, so any rating change counts as a submission; the host must be a
        // GameActivity for this cast.
        GameActivity activity = (GameActivity) getActivity();
        // rating is the chosen star value; it is compared to the cutoff in RateManager to choose the
        // next step.
        activity.getRatingHelper().onRatingSubmitted(activity, rating);
        // Closes after submitting; onRatingSubmitted has already opened the next dialog or posted
        // a NewGameCommand.
        dismiss();
    }
}
