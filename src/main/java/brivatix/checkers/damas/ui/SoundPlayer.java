/*
 * Plays six short game sounds from raw resources through a single SoundPool, at full volume and
 * only while GameSettings.soundEnabled is set. The pool allows one stream, so a new sound may cut
 * off the one still playing. stop halts only the stream started most recently.
 */
package brivatix.checkers.damas.ui;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import brivatix.checkers.damas.R;
import brivatix.checkers.damas.launch.GameSettings;

class SoundPlayer {

    /**
     * Sample ids returned by load. They stay 0 until loadSounds has run.
     */
    private int queenId;
    private int loseId;
    private int winId;
    private int captureId;
    private int selectNegativeId;
    private int selectPositiveId;
    private final SoundPool soundPool;
    /**
     * Stream id from the last play call, and the only stream that stop affects.
     */
    private int streamId;

    public SoundPlayer() {
        // SoundPool.Builder is available from Lollipop. Older versions use the constructor with
        // the same single stream on STREAM_MUSIC.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(1)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
    }

    public void playCapture() {
        play(captureId);
    }

    public void playWin() {
        play(winId);
    }

    public void playLose() {
        play(loseId);
    }

    public void playQueen() {
        play(queenId);
    }

    public void playSelectPositive() {
        play(selectPositiveId);
    }

    public void playSelectNegative() {
        play(selectNegativeId);
    }

    private void play(int soundId) {
        // The flag is read on every call, so changing the sound setting takes effect on the next
        // sound.
        if (!GameSettings.soundEnabled) {
            return;
        }
        // Left and right volume are 1, priority is 1, loop is 0 so the sound plays once, and the
        // rate is 1.
        streamId = soundPool.play(soundId, 1, 1, 1, 0, 1);
    }

    /**
     * SoundPool loads asynchronously, so the ids returned here exist before the sounds have
     * finished loading.
     */
    public void loadSounds(Context context) {
        selectPositiveId = soundPool.load(context, R.raw.select_draught_positive, 1);
        selectNegativeId = soundPool.load(context, R.raw.select_draught_negative, 1);
        captureId = soundPool.load(context, R.raw.capture, 1);
        winId = soundPool.load(context, R.raw.game_win, 1);
        loseId = soundPool.load(context, R.raw.game_lost, 1);
        queenId = soundPool.load(context, R.raw.become_queen, 1);
    }

    public void stop() {
        soundPool.stop(streamId);
    }

}
