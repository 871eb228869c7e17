/*
 * Starts the game screen through GameScreen with native graphics. It checks that the package check
 * refused during create, then checks the board view, the drawer, the seven-item navigation menu
 * and the rules dialog shown on a first start. It prints the title and dialog details, then writes
 * a PNG of the activity window with the dialog window drawn centred over it. tearDown closes the
 * screen after the test, running pause, stop and destroy.
 */
package brivatix.checkers.damas.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import brivatix.checkers.damas.R;
import brivatix.checkers.damas.ui.dialogs.RulesDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The start: the game screen comes up behind its package check with the board, the drawer and,
 * on a first launch, the rules dialog. It prints the title and the open dialog, and saves a
 * picture of the screen as target/game-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class GameScreenStartTest {
    private GameScreen screen;

    @After
    public void tearDown() {
        // Ends the activity's lifecycle so the next test starts from a fresh screen.
        screen.close();
    }

    @Test
    public void startsBehindThePackageCheckWithBoardDrawerAndRulesDialog() throws Exception {
        screen = new GameScreen();
        GameActivity activity = screen.activity;
        // refusal holds the exception that create threw; the test requires one.
        assertNotNull("the package check refuses this package", screen.refusal);
        System.out.println("Package check: " + screen.refusal);

        assertNotNull(activity.findViewById(R.id.draughtsBoard));
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        assertNotNull(drawer);
        // The navigation menu must hold exactly seven items.
        assertEquals(7, activity.getNavigationView().getMenu().size());

        DialogFragment dialog = screen.openDialog();
        assertTrue(dialog instanceof RulesDialog);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        // The dialog's title view is found by appcompat's alertTitle id inside the alert.
        TextView title = (TextView) alert.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Dialog: " + title.getText() + " " + alert.getListView().getCount() + " rule sets");

        // The dialog has its own window, separate from the activity's decor view, so both are
        // drawn into one picture.
        saveScreen(activity.getWindow().getDecorView(), alert.getWindow().getDecorView(), new File("target/game-screen.png"));
    }

    /**
     * The bitmap has the activity window's size. After drawing the screen, the canvas moves so the
     * dialog is centred, e.g. a 300-pixel-wide dialog on a 360-pixel screen starts 30 pixels in.
     * The stream is closed by try-with-resources, and the target directory must already exist for
     * FileOutputStream to open the file.
     */
    private static void saveScreen(View screen, View dialog, File file) throws Exception {
        Bitmap bm = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        screen.draw(canvas);
        canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
        canvas.drawARGB(0, 0, 0, 0);
        dialog.draw(canvas);
        try (OutputStream os = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screen saved: " + file.getPath());
    }
}
