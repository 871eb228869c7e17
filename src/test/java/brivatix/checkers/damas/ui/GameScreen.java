package brivatix.checkers.damas.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import brivatix.checkers.damas.CheckersGame;
import brivatix.checkers.damas.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game screen as the app starts it: create refuses at the package check at the end of
 * onCreate, and the lifecycle goes on with the activity as it stands behind the check.
 */
public class GameScreen {
    public final ActivityController<GameActivity> controller;
    public final GameActivity activity;
    public RuntimeException refusal;

    public GameScreen() {
        // The game is static and outlives an activity: each screen starts without one, as the app does.
        CheckersGame.setInstance(null);
        controller = Robolectric.buildActivity(GameActivity.class);
        try {
            controller.create();
        } catch (RuntimeException refused) {
            refusal = refused;
        }
        controller.start().postCreate(null).resume().visible();
        idle();
        activity = controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog fragment that is open, or null. */
    public DialogFragment openDialog() {
        DialogFragment open = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                open = (DialogFragment) f;
            }
        }
        return open;
    }

    /** Clicks an item of the open list dialog, as a touch on it does; the caller idles after. */
    public void pick(int item) {
        ListView list = ((AlertDialog) openDialog().getDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
    }

    /** The board drawn as the screen draws it: the colour of the pixel at 1,1, in the first square. */
    public int drawnBoardPixel() {
        View board = activity.findViewById(R.id.draughtsBoard);
        Bitmap bm = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bm));
        return bm.getPixel(1, 1);
    }

    public void close() {
        controller.pause().stop().destroy();
        idle();
    }
}
