/*
 * Edits the game rule preferences and keeps the rules-type list in step with the individual rule
 * options. Choosing a rule set copies its values into the individual options and saves them
 * through GameSettings.saveRules. Changing an individual option re-reads all rules with
 * RulesFactory.fromPreferences; a matching predefined set is selected and applied, otherwise the
 * list is labelled as own rules. Two clickable entries open the rating or Sudoku flow.
 */
package brivatix.checkers.damas.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;

import brivatix.checkers.damas.R;
import brivatix.checkers.damas.model.purchase.ConsentManager;
import brivatix.checkers.damas.rules.Rules;
import brivatix.checkers.damas.rules.RulesFactory;
import brivatix.checkers.damas.launch.GameSettings;
import brivatix.checkers.damas.launch.LaunchParams;
import brivatix.checkers.damas.ui.rate.RateManager;
import brivatix.checkers.damas.ui.sudoku.SudokuPromo;

public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * These fields are looked up by key in onCreate; onResume and onPause use them without null
     * checks, so every key must exist in the XML.
     */
    ListPreference rulesType;

    SwitchPreferenceCompat captureBackward;

    ListPreference captureType;

    SwitchPreferenceCompat queenCapturePriority;

    ListPreference queenMovesType;

    ListPreference playerType;

    Preference rateApp;

    Preference playSudoku;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The XML must be loaded before findPreference, which finds only preferences already
        // added.
        addPreferencesFromResource(R.xml.preferences);

        rulesType = (ListPreference) findPreference("rules_type");
        captureBackward = (SwitchPreferenceCompat) findPreference("capture_backward");
        captureType = (ListPreference) findPreference("capture_type");
        queenMovesType = (ListPreference) findPreference("queen_moves_type");
        queenCapturePriority = (SwitchPreferenceCompat) findPreference("queen_capture_priority");
        playerType = (ListPreference) findPreference("player_type");
        // false only syncs the rules-type selection, its summary and the queen-priority switch
        // with the stored values, without writing any rules.
        updateRulesType(false);

        rateApp = findPreference("rate_app");
        playSudoku = findPreference("play_sudoku");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // Listeners are attached here and detached in onPause()
    @Override
    public void onResume() {
        super.onResume();
        // playerType and queenCapturePriority get no change listener, so their changes skip the
        // rule matching in onPreferenceChange.
        rulesType.setOnPreferenceChangeListener(this);
        captureBackward.setOnPreferenceChangeListener(this);
        captureType.setOnPreferenceChangeListener(this);
        queenMovesType.setOnPreferenceChangeListener(this);

        rateApp.setOnPreferenceClickListener(this);
        playSudoku.setOnPreferenceClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the listeners in onPause means no callback reaches the fragment while it is not
        // resumed.
        rulesType.setOnPreferenceChangeListener(null);
        captureBackward.setOnPreferenceChangeListener(null);
        captureType.setOnPreferenceChangeListener(null);
        queenMovesType.setOnPreferenceChangeListener(null);

        rateApp.setOnPreferenceClickListener(null);
        playSudoku.setOnPreferenceClickListener(null);
    }

    // Click on a preference
    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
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
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets the library store newValue after this method; unknown keys return
        // false and are not stored.
        switch (preference.getKey()) {
            case "rules_type":
                applyRules(RulesFactory.forName(newValue.toString()));
                break;
            case "capture_backward":
                // The new value is set before updateRulesType re-reads the rules through
                // RulesFactory.fromPreferences.
                captureBackward.setChecked((Boolean) newValue);
                updateRulesType(true);
                break;
            case "capture_type":
                setCaptureType(newValue.toString());
                break;
            case "queen_moves_type":
                queenMovesType.setValue(newValue.toString());
                updateRulesType(true);
                break;
            default:
                return false;
        }
        return true;
    }

    private void openRatePage() {
        // Returns before getContext() or getActivity() is touched when isAdded() is false.
        if (!isAdded()) {
            return;
        }

        Context ctx = getContext();
        // Each click builds a fresh ConsentManager, LaunchParams and RateManager from the attached
        // activity rather than keeping them in fields.
        ConsentManager consent = new ConsentManager(getActivity());
        LaunchParams params = new LaunchParams(ctx, consent);
        new RateManager(ctx).rateFromSettings(ctx, params);
    }

    private void openSudokuPage() {
        if (!isAdded()) {
            return;
        }

        Context ctx = getContext();
        ConsentManager consent = new ConsentManager(getActivity());
        LaunchParams params = new LaunchParams(ctx, consent);
        new SudokuPromo(ctx).installFromSettings(ctx, params);
    }

    private void setCaptureType(String type) {
        captureType.setValue(type);

        updateRulesType(true);
    }

    /**
     * Copies every rule value into its preference, then saves the whole set. setValue and
     * setChecked do not call onPreferenceChange, so this does not loop back into updateRulesType.
     */
    private void applyRules(Rules rules) {
        captureBackward.setChecked(rules.isCaptureBackward());
        captureType.setValue(String.valueOf(rules.getCaptureType()));
        queenMovesType.setValue(rules.getQueenMovesType());
        playerType.setValue(rules.getPlayerType());
        GameSettings.saveRules(getActivity(), rules);
        // The "%s" pattern makes the ListPreference show its selected entry as the summary.
        rulesType.setSummary("%s");
    }

    // Selects the predefined rule set that matches the current settings, if any
    private void updateRulesType(boolean apply) {
        // Runs after the changed value has been set, so the comparison sees it. Presets are tried
        // in the order of R.array.rules_list_type, and the first where isSameRules holds wins.
        // With apply true, applyRules rewrites all fields from that preset and saves it.
        Rules rules = RulesFactory.fromPreferences(getActivity());
        boolean hasPredefined = false;
        String[] list = getResources().getStringArray(R.array.rules_list_type);
        for (String type : list) {
            Rules preset = RulesFactory.forName(type);
            if (preset.isSameRules(rules)) {
                hasPredefined = true;
                rulesType.setValue(type);
                if (apply) {
                    applyRules(preset);
                }
                break;
            }
        }
        // A capture type of 3 disables the queen-priority switch. The check uses the rules just
        // read, even when no preset matches.
        queenCapturePriority.setEnabled(rules.getCaptureType() != 3);
        if (hasPredefined) {
            rulesType.setSummary("%s");
        } else {
            // With no match, rulesType keeps its previous value but shows the own_rules text
            // instead of that entry.
            rulesType.setSummary(R.string.own_rules);
        }
    }

    // Preferences are loaded in onCreate(Bundle)
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
