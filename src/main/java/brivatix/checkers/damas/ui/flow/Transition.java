package brivatix.checkers.damas.ui.flow;

import android.content.Context;

import brivatix.checkers.damas.ui.GameActivity;

/**
 * Something the game screen may show; {@link #canOpen} decides whether {@link #open} runs.
 */
public interface Transition {
    /**
     * Called before open; may have side effects even when it returns false.
     */
    boolean canOpen(Context ctx);

    void open(GameActivity ctx);
}
