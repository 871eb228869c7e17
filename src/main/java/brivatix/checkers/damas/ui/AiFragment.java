/*
 * Runs the computer's move search on one background thread and plays sound effects for game events
 * posted on the EventBus, from a fragment without a view that stays alive across activity
 * recreation. startAiComputation hands ComputeMoveTask a new CheckersGame built from the current
 * one. The task then posts a TimedMoveCommand through a one-shot Timer no sooner than 200 ms after
 * the search began. cancelPending and the task's scheduling step both lock the fragment, so a
 * cancel either makes the task skip scheduling or cancels the timer it already made. The event
 * handlers only receive events between onStart and onStop.
 */
package brivatix.checkers.damas.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import de.greenrobot.event.EventBus;

import brivatix.checkers.damas.CheckersGame;
import brivatix.checkers.damas.commands.EntityRef;
import brivatix.checkers.damas.commands.EntityValue;
import brivatix.checkers.damas.commands.GameCommand;
import brivatix.checkers.damas.commands.IntValue;
import brivatix.checkers.damas.commands.MoveCommand;
import brivatix.checkers.damas.commands.TimedMoveCommand;
import brivatix.checkers.damas.moves.Move;
import brivatix.checkers.damas.players.Player;
import brivatix.checkers.damas.rules.Rules;

public class AiFragment extends Fragment {

    /**
     * A single thread runs searches one at a time in the order they were submitted. It is created
     * once in onCreate, which a retained fragment does not repeat on recreation.
     */
    private ExecutorService executor;
    private SoundPlayer soundPlayer;
    /**
     * Future of the last submitted search, or null once cancelPending has run.
     */
    private Future aiFuture;
    /**
     * Timer that posts the finished move. It is set under the fragment lock inside the task and
     * cleared by cancelPending.
     */
    private Timer delivery;

    public static AiFragment newInstance() {
        return new AiFragment();
    }

    /**
     * Uses the same simple-name tag that GameActivity adds the fragment under, and returns null
     * when it has not been added.
     */
    public static AiFragment find(FragmentManager manager) {
        return (AiFragment) manager.findFragmentByTag(AiFragment.class.getSimpleName());
    }

    public AiFragment() {
        // The instance, with its executor, sounds and pending future, survives activity recreation
        // such as a rotation.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        soundPlayer = new SoundPlayer();
        soundPlayer.loadSounds(getActivity());
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the search before unregistering keeps a delivery from landing after this
        // fragment stops listening.
        cancelAi();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The null checks let this run before onCreate has made the sound player, or before any game
     * instance exists.
     */
    public void cancelAi() {
        cancelPending();
        if (soundPlayer != null) {
            soundPlayer.stop();
        }
        CheckersGame game = getGame();
        if (game != null) {
            game.unregisterBus();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(TimedMoveCommand command) {
        Move move = command.getMove();
        if (getGame().getCurrentPlayer().isHuman()) {
            if (!move.isCorrect()) {
                soundPlayer.playSelectNegative();
            }
        } else {
            // For a computer move the search has already finished, so this only drops the stored
            // future and the timer that delivered the move.
            cancelPending();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(EntityValue message) {
        // GameActivity handles the same event and shows move highlights in the negative case.
        if (getGame().hasMoves(message.getEntity())) {
            soundPlayer.playSelectPositive();
        } else {
            soundPlayer.playSelectNegative();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(GameCommand message) {
        if (getGame().getCurrentPlayer().isHuman()) {
            soundPlayer.playSelectPositive();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(EntityRef message) {
        soundPlayer.playCapture();
    }

    @SuppressWarnings("unused")
    public void onEvent(MoveCommand message) {
        Move move = message.getMove();
        if (getGame().getCurrentPlayer().isHuman() && move.isLoop()) {
            soundPlayer.playQueen();
        }
    }

    /**
     * GameActivity titles state 2 as a draw and 3 as a win, so a draw also plays the win sound.
     * Other states are silent.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(IntValue message) {
        int state = message.getValue();
        switch (state) {
            case 2:
                soundPlayer.playWin();
                break;
            case 3:
                soundPlayer.playWin();
                break;
            case 4:
                soundPlayer.playLose();
                break;
        }
    }

    public void startAiComputation() {
        // The task gets a new instance built from the shared game rather than the shared game
        // itself.
        CheckersGame clone = new CheckersGame(getGame());
        aiFuture = executor.submit(new ComputeMoveTask(clone), null);
    }

    /**
     * Holding the fragment lock makes this wait while cancelPending or the task's scheduling step
     * runs.
     */
    private synchronized CheckersGame getGame() {
        return CheckersGame.getInstance();
    }

    public void startGame(Rules rules, Player white, Player black) {
        // cancelAi unregisters the old game from the bus and drops its search before the new game
        // is installed and registered.
        cancelAi();
        CheckersGame game = new CheckersGame.Builder()
                .setWhitePlayer(white)
                .setBlackPlayer(black)
                .setRules(rules)
                .build();
        CheckersGame.setInstance(game);
        game.registerBus();
    }

    /**
     * Setting the future to null makes repeated calls do nothing. A move still waiting for its
     * delivery is dropped with it.
     */
    private synchronized void cancelPending() {
        // The timer is cancelled first, so a move already scheduled for posting is not sent.
        if (delivery != null) {
            delivery.cancel();
            delivery = null;
        }
        if (aiFuture == null) {
            return;
        }
        if (!aiFuture.isDone()) {
            // cancel(true) interrupts the worker thread. The task checks that flag under the same
            // lock before it schedules delivery.
            aiFuture.cancel(true);
        }
        aiFuture = null;
    }

    private class ComputeMoveTask implements Runnable {
        private CheckersGame game;

        ComputeMoveTask(CheckersGame game) {
            this.game = game;
        }

        @Override
        public void run() {
            final Thread thread = Thread.currentThread();
            thread.setPriority(Thread.MAX_PRIORITY);
            long start = System.currentTimeMillis();
            // The alternate move comes from the task's own game. It is then resolved against the
            // shared game, with getNextMove as the fallback when findMove returns null.
            Move move = game.getAlternateMove();
            Move best = getGame().findMove(move);
            if (best == null) {
                best = getGame().getNextMove();
            }
            game = null;

            final long elapsed = System.currentTimeMillis() - start;
            // If the search took 50 ms, delivery waits 150 ms. If it took 350 ms, the wait of -150
            // is clamped to 0 and the move posts at once.
            long delay = 200 - elapsed;
            delay = Math.max(0, delay);
            final Move result = best;
            synchronized (AiFragment.this) {
                // A search cancelled for a new game delivers nothing.
                if (thread.isInterrupted()) {
                    return;
                }
                final Timer timer = new Timer();
                delivery = timer;
                // Deliver the move no sooner than 200 ms after the search started
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // elapsed is the search time only and does not include the added delay.
                        EventBus.getDefault().post(new TimedMoveCommand(result, elapsed));
                        // The timer's thread ends after its one delivery.
                        timer.cancel();
                    }
                }, delay);
            }
        }
    }


}
