/*
 * Keeps transitions in constructor order and opens at most one per call: the first whose canOpen
 * is true. Order therefore sets priority, and an empty chain returns false.
 */
package brivatix.checkers.damas.ui.flow;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import brivatix.checkers.damas.ui.GameActivity;

public class TransitionChain {
    private final ArrayList<? extends Transition> transitions;

    public TransitionChain(Transition... list) {
        // Copies the varargs into its own list, so later writes to a passed array do not change
        // the chain.
        transitions = new ArrayList<>(Arrays.asList(list));
    }

    // Opens the first transition, in the given order, whose condition holds
    public boolean openFirstAvailable(GameActivity ctx) {
        for (Transition t : transitions) {
            if (t.canOpen(ctx)) {
                t.open(ctx);
                return true;
            }
        }
        return false;
    }
}
