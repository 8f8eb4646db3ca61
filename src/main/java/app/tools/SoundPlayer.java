/*
 * Lazily creates one shared SoundPool, which plays a single stream on the ring stream, and loads
 * the alarm sound into it.
 */
package app.tools;

import android.media.AudioManager;
import android.media.SoundPool;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.R;

public final class SoundPlayer {

    public static SoundPlayer instance;

    public SoundPool soundPool;

    public int soundId;

    public int streamCount;

    public boolean loaded;

    public SoundPlayer() {

        NVApplication app = NVApplication.instance;

        if (soundPool == null) {
            // soundPool is always null at this point in the constructor, so the pool is created
            // for every new object. load() runs in the background and returns the sound id at
            // once; the constructor leaves loaded and streamCount at their defaults.
            soundPool = new SoundPool(1, AudioManager.STREAM_RING, 1);
            soundId = soundPool.load(app, R.raw.sm_alarm, 1);
        }

    }

    public static SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

}
