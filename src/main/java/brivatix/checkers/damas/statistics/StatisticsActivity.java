/*
 * Draws win, draw and loss counts per computer level as a stacked bar chart, read through
 * StatisticsStore. onCreate builds the chart once, and onResume replays its bounce animation.
 * Tapping a bar shows its count in a tooltip and pulses the matching legend. The delete action
 * opens ClearStatsDialog, which calls back onStatsCleared. That callback wipes the stored counts
 * and zeroes all three bar sets. The values field must stay in step with the chart, because
 * onClick reads tooltip numbers from it.
 */
package brivatix.checkers.damas.statistics;

import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.BarSet;
import com.db.chart.view.StackBarChartView;
import com.db.chart.view.Tooltip;
import com.db.chart.view.animation.Animation;
import com.db.chart.view.animation.easing.BounceEase;

import brivatix.checkers.damas.R;

/**
 * The type Statistics activity.
 */
public class StatisticsActivity extends AppCompatActivity implements OnEntryClickListener, ClearStatsDialog.ClearStatsListener {

    private StackBarChartView chartView;
    private Animation chartAnimation;
    private Tooltip tooltip;
    private StatisticsStore statsStore;
    /**
     * Rows are 0 losses, 1 draws, 2 wins; columns are easy, medium, hard and expert. These are the
     * same indices the chart sets use.
     */
    private float[][] values;
    private TextView legendWin;
    private TextView legendDraw;
    private TextView legendLose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.statistics);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        chartView = findViewById(R.id.chart_view);
        chartView.setOnEntryClickListener(this);

        tooltip = new Tooltip(this, R.layout.statistics_tooltip, R.id.tooltip_value);
        tooltip.setVerticalAlignment(Tooltip.Alignment.CENTER);
        tooltip.setHorizontalAlignment(Tooltip.Alignment.CENTER);
        // Without this block the tooltip still shows, only without the fade and scale in and out.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            tooltip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1f))
                    .setDuration(100);

            tooltip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 0f))
                    .setDuration(100);
        }
        chartView.setTooltips(tooltip);

        legendWin = findViewById(R.id.legend_win);
        legendDraw = findViewById(R.id.legend_draw);
        legendLose = findViewById(R.id.legend_lose);

        statsStore = new StatisticsStore();

        // setupChart loads values and adds the three sets. setupChartAnimation creates chartAnimation,
        // which onResume passes to the chart, so both must run here, before onResume.
        setupChart();
        setupChartAnimation();
    }

    @Override
    public void onStatsCleared() {
        // After the reset, loadStats reads all zeros, so later tooltips show 0 instead of the old
        // counts.
        statsStore.resetStatistics(this);
        values = statsStore.loadStats(this);
        // Four entries, one per level column, matching the four labels from getLevelNames.
        float[] zeroCounts = new float[] {0, 0, 0, 0};
        chartView.updateValues(0, zeroCounts);
        chartView.updateValues(1, zeroCounts);
        chartView.updateValues(2, zeroCounts);
        // updateValues only changes the data; notifyDataUpdate makes the chart redraw the three
        // sets.
        chartView.notifyDataUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the bounce animation replays each time.
        refreshChart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps a tooltip from lingering over the chart when the screen comes
        // back.
        chartView.dismissAllTooltips();
    }

    @Override
    public void onClick(int setIndex, int entryIndex, Rect rect) {
        // setIndex and entryIndex come from the chart and index values the same way. For example,
        // tapping the hard column of the wins set gives values[2][2].
        float value = values[setIndex][entryIndex];
        // Clearing first means at most one tooltip is visible at a time.
        chartView.dismissAllTooltips();
        tooltip.prepare(chartView.getEntriesArea(setIndex).get(entryIndex), value);
        chartView.showTooltip(tooltip, true);
        // Set 0 is losses, 1 draws and 2 wins, following the order in setupChart.
        switch (setIndex) {
            case 0:
                pulseView(legendLose);
                break;
            case 1:
                pulseView(legendDraw);
                break;
            case 2:
                pulseView(legendWin);
                break;
            default:
        }
    }

    /**
     * Pulse view.
     *
     * @param view the view
     */
    void pulseView(final View view) {
        // Scales the view up by 10% over 100 ms, then the end action scales it back to normal over
        // another 100 ms.
        view.animate().setDuration(100).scaleX(1.1f).scaleY(1.1f).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().setDuration(100).scaleX(1f).scaleY(1f);
            }
        });
    }

    private void refreshChart() {
        chartView.show(chartAnimation);
    }

    private void setupChartAnimation() {
        chartAnimation = new Animation();
        chartAnimation.setEasing(new BounceEase());
    }

    private void setupChart() {
        chartView.setRoundCorners(20);

        String[] levels = getLevelNames();
        values = statsStore.loadStats(this);

        // The order in which the sets are added fixes the indices used in onClick() and onStatsCleared;
        // each colour pairs a row with its legend.
        BarSet losses = new BarSet(levels, values[0]);
        losses.setColor(getResources().getColor(R.color.statistics_lose));
        BarSet draws = new BarSet(levels, values[1]);
        draws.setColor(getResources().getColor(R.color.statistics_draw));
        BarSet wins = new BarSet(levels, values[2]);
        wins.setColor(getResources().getColor(R.color.statistics_win));

        chartView.addData(losses);
        chartView.addData(draws);
        chartView.addData(wins);

        // With every count zero, the axis is pinned to 0 to 1 with a step of 1, so empty bars
        // still get a usable scale.
        if (!statsStore.hasData(values)) {
            chartView.setAxisBorderValues(0, 1, 1);
        }
    }

    private String[] getLevelNames() {
        // The label order must match the column order of the counts StatisticsStore returns: easy,
        // medium, hard, expert.
        return new String[] {getResources().getString(R.string.computer_player_easy),
                getResources().getString(R.string.computer_player_medium),
                getResources().getString(R.string.computer_player_hard),
                getResources().getString(R.string.computer_player_expert)};
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.statistics_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen. Delete only opens the confirmation, and the counts are wiped
        // later in onStatsCleared.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_delete:
                showFragment(new ClearStatsDialog());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showFragment(DialogFragment fragment) {
        // isDestroyed exists only from API 17. On older devices the check is skipped and the
        // transaction is always attempted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && isDestroyed()) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(fragment, null);
        // commitAllowingStateLoss avoids the exception a plain commit throws after the activity
        // has saved its state; the dialog is then not restored.
        fragmentTransaction.commitAllowingStateLoss();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on devices whose manufacturer string is exactly "LGE" running API 16 is the menu
        // key-down consumed here, leaving onKeyUp to handle it.
        if (keyCode == KeyEvent.KEYCODE_MENU && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN && Build
                .MANUFACTURER.compareTo("LGE") == 0) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN && Build
                .MANUFACTURER.compareTo("LGE") == 0) {
            // The options menu is opened by hand on key-up for the same devices whose key-down was
            // consumed above.
            openOptionsMenu();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }
}
