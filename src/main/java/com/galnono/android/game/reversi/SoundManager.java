/*
 * Plays the game's short sound effects through one lazily created SoundPool. The constructor
 * builds the pool with game-usage audio attributes and starts loading four raw clips, storing each
 * returned sound ID at the slot given by its enum's ordinal. play looks up that ID and returns
 * without sound when sound is turned off in settings.
 */
package com.galnono.android.game.reversi;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import app.game.ids.RawResourceIds;

import app.reversi.GameSettings;

public class SoundManager {
    /**
     * Created on the first getInstance call from App.appContext, so App.initialize must have run
     * before any sound is requested.
     */
    public static SoundManager instance;
    public SoundPool soundPool;
    /**
     * Indexed by SoundEffect ordinal, so the array length (4) must match the number of enum
     * constants.
     */
    public int[] soundIds;

    public enum SoundEffect {
        CAPTURE,
        CLICK_MOVE,
        KING,
        WIN
    }
    public SoundManager(Context context) {
        soundIds = new int[4];
        createSoundPool();
        loadSounds(context);
    }

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager(App.appContext);
        }
        return instance;
    }

    public void createSoundPool() {
        AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attrs)
                .build();
    }
    public final void loadSounds(Context context){
        // SoundPool.load returns at once and decodes in the background, so a play right after
        // startup can be silent until loading ends.
        soundIds[SoundEffect.CAPTURE.ordinal()] = soundPool.load(context, RawResourceIds.reversi_clear_capture3, 1);
        soundIds[SoundEffect.CLICK_MOVE.ordinal()] = soundPool.load(context, RawResourceIds.reversi_click_move3, 1);
        soundIds[SoundEffect.KING.ordinal()] = soundPool.load(context, RawResourceIds.reversi_king4, 1);
        soundIds[SoundEffect.WIN.ordinal()] = soundPool.load(context, RawResourceIds.reversi_win1, 1);
    }

    public void play(SoundEffect effect) {
        // The setting is read on every call, so turning sound off takes effect at once.
        if( !GameSettings.getInstance().isSoundOn() ) return;
        switch (effect) {
            case CAPTURE:
                // The arguments are left and right volume, priority, loop count (0 plays once) and
                // rate; SoundPool limits rate to 0.5 to 2.0, so this 4 plays at double speed, the
                // same as KING's 2.
                soundPool.play(soundIds[SoundEffect.CAPTURE.ordinal()], 1, 1, 0, 0, 4);
                break;
            case CLICK_MOVE:
                soundPool.play(soundIds[SoundEffect.CLICK_MOVE.ordinal()], 1, 1, 0, 0, 1);
                break;
            case KING:
                // KING plays at half volume and WIN at 0.7, while the other two use full volume.
                soundPool.play(soundIds[SoundEffect.KING.ordinal()], 0.5f, 0.5f, 0, 0, 2);
                break;
            case WIN:
                soundPool.play(soundIds[SoundEffect.WIN.ordinal()], 0.7f, 0.7f, 0, 0, 1);
                break;
        }

    }
}
