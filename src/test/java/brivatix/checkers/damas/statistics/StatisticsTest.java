/*
 * Tests the statistics screen under Robolectric: results are written through StatisticsStore, then
 * StatisticsActivity is opened and its stacked bar chart is read back. The checks cover the
 * chart's data sets, the value axis bounds, a tapped bar's tooltip, the legend pulse, and what the
 * clear dialog writes to stored preferences. Each test records results before calling open(),
 * which builds the activity and waits out the chart's entry animation so that touches are not
 * ignored. Data set 0 holds losses, 1 draws and 2 wins, and each set has four values in the order
 * easy, medium, hard, expert. Axis bounds are read by reflection from private fields of the chart
 * library.
 */
package brivatix.checkers.damas.statistics;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.TextView;

import com.db.chart.view.ChartView;
import com.db.chart.view.StackBarChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import brivatix.checkers.damas.R;
import brivatix.checkers.damas.launch.GameSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The statistics screen: stacked losses, draws and wins per computer level. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StatisticsTest {
    /**
     * Result codes handed to recordResult; the asserted counts show losses landing in set 0, draws
     * in set 1 and wins in set 2.
     */
    private static final int LOSS = 4, DRAW = 2, WIN = 3;
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void barsShowTheStoredCountsAndATouchedBarItsValue() throws Exception {
        StatisticsStore store = new StatisticsStore();
        // Easy gets 1 loss, 2 draws and 3 wins (a stack of 6), and medium gets 2 losses, 1 draw
        // and 5 wins (a stack of 8); hard and expert stay at zero.
        record(store, LOSS, "computer_easy", 1);
        record(store, DRAW, "computer_easy", 2);
        record(store, WIN, "computer_easy", 3);
        record(store, LOSS, "computer_medium", 2);
        record(store, DRAW, "computer_medium", 1);
        record(store, WIN, "computer_medium", 5);
        StatisticsActivity activity = open();
        StackBarChartView chart = activity.findViewById(R.id.chart_view);

        // One data set per result kind: losses, draws, wins.
        assertEquals(3, chart.getData().size());
        assertCounts(chart, 0, 1, 2, 0, 0);
        assertCounts(chart, 1, 2, 1, 0, 0);
        assertCounts(chart, 2, 3, 5, 0, 0);
        // The medium stack is 2 + 1 + 5 = 8, so the top label must be at least 8.
        assertTrue("the axis reaches the tallest stack", axisValue(chart, "maxLabelValue") >= 8);

        // williamchart lists areas (and numbers touches) by drawn bars only, so every set here draws
        // the same levels: easy and medium.
        Rect bar = chart.getEntriesArea(2).get(1);
        // A down and an up at the centre of the medium wins bar make a tap, which should put that
        // bar's value, 5, in the tooltip.
        touch(chart, MotionEvent.ACTION_DOWN, bar);
        touch(chart, MotionEvent.ACTION_UP, bar);
        // Legend order here is lose, draw, win, so index 2 of the result belongs to the wins
        // legend.
        float[] largest = largestScales(activity, R.id.legend_lose, R.id.legend_draw, R.id.legend_win);
        assertEquals("5", ((TextView) chart.findViewById(R.id.tooltip_value)).getText().toString());
        assertTrue("the wins legend pulses", largest[2] > 1f);
        // The other two legends keep scale 1 in every sampled frame.
        assertEquals(1f, largest[0], 0f);
        assertEquals(1f, largest[1], 0f);
    }

    @Test
    public void withNoGamesTheAxisRunsFromZeroToOne() throws Exception {
        // Nothing is recorded first, so every value is zero and the axis is expected to span 0 to
        // 1.
        StackBarChartView chart = open().findViewById(R.id.chart_view);
        assertEquals(0, axisValue(chart, "minLabelValue"));
        assertEquals(1, axisValue(chart, "maxLabelValue"));
    }

    @Test
    public void clearAsksThenSetsEveryCountToZero() throws Exception {
        // One win on easy and one loss on hard, each through a fresh store.
        new StatisticsStore().recordResult(context, WIN, "computer_easy");
        new StatisticsStore().recordResult(context, LOSS, "computer_hard");
        StatisticsActivity activity = open();
        StackBarChartView chart = activity.findViewById(R.id.chart_view);

        // Cancelling leaves storage as it was: hard still holds its single loss in the first
        // field.
        clickClear(activity, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("1,0,0,0", GameSettings.getStringPref(context, "computer_hard", null));

        // Confirming writes zeros for all four levels, and the chart fetched before the clear is
        // checked, so the activity must update the chart in place.
        clickClear(activity, AlertDialog.BUTTON_POSITIVE);
        for (String level : new String[] {"computer_easy", "computer_medium", "computer_hard", "computer_expert"}) {
            assertEquals("0,0,0,0", GameSettings.getStringPref(context, level, null));
        }
        for (int set = 0; set < 3; set++) {
            assertCounts(chart, set, 0, 0, 0, 0);
        }
    }

    /**
     * setup() runs create, start, resume and visible. The loop idles the looper and also sleeps in
     * real time, because the animation follows the wall clock. It gives up after 20 seconds rather
     * than hang, and later assertions then fail on the unfinished chart.
     */
    private static StatisticsActivity open() throws InterruptedException {
        StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        // The chart ignores touches while its entry animation plays, which runs on the wall clock.
        StackBarChartView chart = activity.findViewById(R.id.chart_view);
        long deadline = System.currentTimeMillis() + 20000;
        while (chart.getChartAnimation().isPlaying() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return activity;
    }

    /**
     * Calls recordResult the given number of times; zero records nothing.
     */
    private void record(StatisticsStore store, int result, String level, int times) {
        for (int i = 0; i < times; i++) {
            store.recordResult(context, result, level);
        }
    }

    /**
     * Compares exactly (tolerance 0), with level indexes 0 to 3 standing for easy, medium, hard
     * and expert.
     */
    private static void assertCounts(StackBarChartView chart, int set, float easy, float medium, float hard, float expert) {
        float[] expected = {easy, medium, hard, expert};
        for (int level = 0; level < 4; level++) {
            assertEquals("set " + set + " level " + level, expected[level], chart.getData().get(set).getValue(level), 0f);
        }
    }

    /**
     * The event carries the current uptime and the bar's centre; it is recycled after dispatch to
     * return it to MotionEvent's pool.
     */
    private static void touch(StackBarChartView chart, int action, Rect bar) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, bar.centerX(), bar.centerY(), 0);
        chart.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * clickMenuItem must report the delete item as handled. The first idle lets the dialog
     * fragment's transaction commit, so the first fragment is the clear dialog. The second idle
     * runs whatever the button click posts.
     */
    private static void clickClear(StatisticsActivity activity, int button) {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_delete));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(dialog instanceof ClearStatsDialog);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper task by task (animation frames included), noting each view's largest scale. */
    private static float[] largestScales(StatisticsActivity activity, int... ids) {
        // Scales start at 0 and are sampled before each of 100 tasks, so a view resting at scale 1
        // reports 1. Frames after the hundredth task are not seen.
        float[] largest = new float[ids.length];
        for (int task = 0; task < 100; task++) {
            for (int i = 0; i < ids.length; i++) {
                largest[i] = Math.max(largest[i], activity.findViewById(ids[i]).getScaleX());
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return largest;
    }

    /** A border value of the chart's value axis. */
    private static int axisValue(StackBarChartView chart, String name) throws Exception {
        // Reads ChartView's private verController, then the named int field declared on that
        // object's superclass; a renamed field in the library raises NoSuchFieldException.
        Field axisField = ChartView.class.getDeclaredField("verController");
        axisField.setAccessible(true);
        Object axis = axisField.get(chart);
        Field field = axis.getClass().getSuperclass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(axis);
    }
}
