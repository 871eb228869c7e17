package brivatix.checkers.damas.statistics;

import android.content.Context;

import brivatix.checkers.damas.launch.GameSettings;

/**
 * The type Statistics store.
 */
public class StatisticsStore {

    /**
     * The constant separator.
     */
    static char separator = ',';

    /**
     * The constant defaultCounts.
     */
    static final int[] defaultCounts = new int[] {0, 0, 0, 0};


    /**
     * Record result.
     *
     * @param context   the context
     * @param result    the result code
     * @param gameLevel the game level
     */
    public void recordResult(Context context, int result, String gameLevel) {
        // Codes match LaunchParams.resultName: 4 loss, 2 draw, 3 win; other values record nothing.
        // gameLevel is the preference key, so only the four computer_* keys read by loadStats
        // appear in the chart.
        switch (result) {
            case 4:
                incrementLoss(context, gameLevel);
                break;
            case 2:
                incrementDraw(context, gameLevel);
                break;
            case 3:
                incrementWin(context, gameLevel);
                break;
            default:
        }
    }

    /**
     * Total games int.
     *
     * @param counts the counts
     * @return the int
     */
    int totalGames(float[][] counts) {
        int total = 0;

        // Rows 0 to 2 are summed over the four levels; each float is narrowed to int by the
        // compound assignment.
        for (int j = 0; j < 4; j++) {
            total += counts[2][j];
            total += counts[1][j];
            total += counts[0][j];
        }

        return total;
    }

    /**
     * Has data boolean.
     *
     * @param counts the counts
     * @return the boolean
     */
    boolean hasData(float[][] counts) {
        return totalGames(counts) > 0;
    }

    /**
     * Reset statistics.
     *
     * @param context the context
     */
    void resetStatistics(Context context) {
        String val = toCsv(defaultCounts);

        GameSettings.putStringPref(context, "computer_easy", val);
        GameSettings.putStringPref(context, "computer_medium", val);
        GameSettings.putStringPref(context, "computer_hard", val);
        GameSettings.putStringPref(context, "computer_expert", val);
    }

    /**
     * Load stats float [ ] [ ].
     *
     * @param context the context
     * @return the float [ ] [ ]
     */
    float[][] loadStats(Context context) {
        // Index 3 of each stored array is carried along but never charted.
        int[][] statistics = new int[4][4];

        statistics[0] = loadCounts(context, "computer_easy");
        statistics[1] = loadCounts(context, "computer_medium");
        statistics[2] = loadCounts(context, "computer_hard");
        statistics[3] = loadCounts(context, "computer_expert");

        float[][] floats = new float[4][4];
        // This transposes [level][outcome] into [outcome][level]. For example, medium counts 2,1,5
        // give floats[0][1]=2, floats[1][1]=1 and floats[2][1]=5.
        for (int i = 0; i < 4; i++) {
            floats[0][i] = statistics[i][0];
            floats[1][i] = statistics[i][1];
            floats[2][i] = statistics[i][2];
        }

        return floats;
    }

    /**
     * Load counts int [ ].
     *
     * @param context  the context
     * @param gameMode the game mode
     * @return the int [ ]
     */
    int[] loadCounts(Context context, String gameMode) {
        return fromCsv(GameSettings.getStringPref(context, gameMode, toCsv(defaultCounts)));
    }

    /**
     * Increment win.
     *
     * @param context  the context
     * @param gameMode the game mode
     */
    void incrementWin(Context context, String gameMode) {
        incrementCount(context, gameMode, 2);
    }

    /**
     * Increment draw.
     *
     * @param context  the context
     * @param gameMode the game mode
     */
    void incrementDraw(Context context, String gameMode) {
        incrementCount(context, gameMode, 1);
    }

    /**
     * Increment loss.
     *
     * @param context  the context
     * @param gameMode the game mode
     */
    void incrementLoss(Context context, String gameMode) {
        incrementCount(context, gameMode, 0);
    }

    private void incrementCount(Context context, String gameMode, int idx) {
        // Read, increment, write back. apply updates memory at once, so back-to-back calls each
        // see the previous count.
        int[] counts = loadCounts(context, gameMode);
        counts[idx]++;
        GameSettings.putStringPref(context, gameMode, toCsv(counts));
    }

    /**
     * To csv string.
     *
     * @param counts the counts
     * @return the string
     */
    String toCsv(int[] counts) {
        StringBuilder res = new StringBuilder();
        for (int num : counts) {
            res.append(String.valueOf(num) + separator);
        }
        // The trailing separator is dropped, e.g. {0,0,0,0} gives "0,0,0,0," and then "0,0,0,0".
        // Callers always pass four counts, so there is always a character to remove.
        return res.substring(0, res.length() - 1);
    }

    /**
     * From csv int [ ].
     *
     * @param str the str
     * @return the int [ ]
     */
    int[] fromCsv(String str) {
        String[] numbersStr = str.split(separator + "");
        // The clone leaves defaultCounts itself unchanged. Fewer than four fields leave the rest
        // at 0, more than four run past the array, and a non-numeric field throws
        // NumberFormatException.
        int[] counts = defaultCounts.clone();
        for (int i = 0; i < numbersStr.length; i++) {
            counts[i] = Integer.parseInt(numbersStr[i]);
        }
        return counts;
    }
}
