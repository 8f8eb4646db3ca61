/*
 * Declares what a playback session offers callers: reading position, duration, size, frame rate
 * and readiness; changing looping, mute, volume, repeat mode and speed index; seeking, logging,
 * error reporting and release. getMetadata returns an l90 and getDataSource a JsonObject.
 */
package app.bridge;

import com.google.android.gms.internal.ads.l90;

import json.JsonObject;

public interface PlayerSession {

    long getBufferedPosition();

    JsonObject getDataSource();

    long getDuration();

    int getFrameRate();

    int getHeight();

    l90 getMetadata();

    long getTimestamp();

    int getWidth();

    boolean isReady();

    void logEvent(String name, String value, boolean flag);

    void release();

    String resolveUrl(String url);

    void seekTo(long position);

    void setAudioSession(int sessionId);

    void setBitrate(long bitrate);

    void setLooping(boolean looping);

    void setMuted(boolean muted);

    void setPrepared(boolean prepared);

    void setRepeatMode(int mode);

    void setSpeedIndex(int index);

    void setStartTime(long time);

    void setVolume(int volume);

    void reportError(String key, String message);
}
