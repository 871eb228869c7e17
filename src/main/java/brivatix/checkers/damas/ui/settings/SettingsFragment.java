package brivatix.checkers.damas.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.support.v7.preference.g;
import android.view.View;

import brivatix.checkers.damas.R;
import brivatix.checkers.damas.model.purchase.ConsentManager;
import brivatix.checkers.damas.rules.Rules;
import brivatix.checkers.damas.rules.RulesFactory;
import brivatix.checkers.damas.support.GameSettings;
import brivatix.checkers.damas.support.LaunchParams;
import brivatix.checkers.damas.ui.rate.RateManager;
import brivatix.checkers.damas.ui.sudoku.SudokuPromo;

/**
 * Keeps the rule preferences in step with the predefined rule sets in R.array.rules_list_type.
 */
public class SettingsFragment extends g implements Preference.c, Preference.d {

    ListPreference rulesType;

    SwitchPreferenceCompat captureBackward;

    ListPreference captureType;

    SwitchPreferenceCompat queenCapturePriority;

    ListPreference queenMovesType;

    ListPreference playerType;

    Preference rateApp;

    Preference playSudoku;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        d(R.xml.preferences);

        rulesType = (ListPreference) a("rules_type");
        captureBackward = (SwitchPreferenceCompat) a("capture_backward");
        captureType = (ListPreference) a("capture_type");
        queenMovesType = (ListPreference) a("queen_moves_type");
        queenCapturePriority = (SwitchPreferenceCompat) a("queen_capture_priority");
        playerType = (ListPreference) a("player_type");
        // Runs after every lookup it uses; false skips applyRules, so no rules are saved here.
        updateRulesType(false);

        rateApp = a("rate_app");
        playSudoku = a("play_sudoku");
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
    }

    // Listeners are attached here and detached in w()
    @Override
    public void v() {
        super.v();
        // queenCapturePriority and playerType get no listener; code updates them directly.
        rulesType.a((Preference.c) this);
        captureBackward.a((Preference.c) this);
        captureType.a((Preference.c) this);
        queenMovesType.a((Preference.c) this);

        rateApp.a((Preference.d) this);
        playSudoku.a((Preference.d) this);
    }

    @Override
    public void w() {
        super.w();
        rulesType.a((Preference.c) null);
        captureBackward.a((Preference.c) null);
        captureType.a((Preference.c) null);
        queenMovesType.a((Preference.c) null);

        rateApp.a((Preference.d) null);
        playSudoku.a((Preference.d) null);
    }

    // Click on a preference
    @Override
    public boolean a(Preference preference) {
        switch (preference.C()) {
            case "rate_app":
                openRatePage();
                return true;
            case "play_sudoku":
                openSudokuPage();
                return true;

            default:
                return false;
        }
    }

    // Change of a preference value
    @Override
    public boolean a(Preference preference, Object newValue) {
        switch (preference.C()) {
            case "rules_type":
                // A chosen preset overwrites the dependent values, playerType included, and is
                // saved.
                applyRules(RulesFactory.fromName(newValue.toString()));
                break;
            case "capture_backward":
                // The new value is set before updateRulesType re-reads the rules through
                // RulesFactory.fromContext.
                captureBackward.f((Boolean) newValue);
                updateRulesType(true);
                break;
            case "capture_type":
                setCaptureType(newValue.toString());
                break;
            case "queen_moves_type":
                queenMovesType.b(newValue.toString());
                updateRulesType(true);
                break;
            default:
                return false;
        }
        return true;
    }

    private void openRatePage() {
        // Returns before l() or n() is touched when s() is false.
        if (!s()) {
            return;
        }

        Context ctx = l();
        // A fresh ConsentManager and RateManager are built per click; nothing is kept between
        // clicks.
        ConsentManager purchases = new ConsentManager(n());
        LaunchParams params = new LaunchParams(ctx, purchases);
        RateManager manager = new RateManager(ctx);
        manager.onRateConfirmed(ctx, params);
    }

    private void openSudokuPage() {
        if (!s()) {
            return;
        }

        Context ctx = l();
        ConsentManager purchases = new ConsentManager(n());
        LaunchParams params = new LaunchParams(ctx, purchases);
        SudokuPromo manager = new SudokuPromo(ctx);
        manager.markShown(ctx, params);
    }

    private void setCaptureType(String type) {
        captureType.b(type);

        updateRulesType(true);
    }

    /**
     * Sets each dependent preference from the rule set before saving it; never calls
     * updateRulesType, so the two don't recurse.
     */
    private void applyRules(Rules rules) {
        captureBackward.f(rules.isCaptureBackward());
        captureType.b(String.valueOf(rules.getCaptureType()));
        queenMovesType.b(rules.getQueenMovesType());
        playerType.b(rules.getPlayerType());
        GameSettings.saveRules(n(), rules);
        rulesType.a("%s");
    }

    // Selects the predefined rule set that matches the current settings, if any
    private void updateRulesType(boolean apply) {
        Rules rules = RulesFactory.fromContext(n());
        boolean hasPredefined = false;
        String[] list = o().getStringArray(R.array.rules_list_type);
        // First match in array order wins, so overlapping presets resolve to the earlier entry.
        for (String type : list) {
            Rules info = RulesFactory.fromName(type);
            if (info.matches(rules)) {
                hasPredefined = true;
                rulesType.b(type);
                if (apply) {
                    // If the edited settings now equal a preset, the whole preset is applied and
                    // saved, playerType included.
                    applyRules(info);
                }
                break;
            }
        }
        queenCapturePriority.a(rules.getCaptureType() != 3);
        if (hasPredefined) {
            rulesType.a("%s");
        } else {
            rulesType.f(R.string.own_rules);
        }
    }

    // Preferences are loaded in a(Bundle)
    @Override
    public void a(Bundle savedInstanceState, String rootKey) {
    }
}
