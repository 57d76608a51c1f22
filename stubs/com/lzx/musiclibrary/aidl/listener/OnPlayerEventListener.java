// Stand-in for the player library com.lzx.musiclibrary (not served by any registry): the
// callbacks MusicManager sends to its listeners, always on the main thread.
package com.lzx.musiclibrary.aidl.listener;

import com.lzx.musiclibrary.aidl.model.SongInfo;

public interface OnPlayerEventListener {

    /** A song has become the current one; its loading starts next. */
    void onMusicSwitch(SongInfo songInfo);

    void onPlayerStart();

    void onPlayerPause();

    void onPlayerStop();

    /** The current song played to its end. */
    void onPlayCompletion();

    void onError(String errorMsg);

    /** false when loading of the current song starts, true once it has finished. */
    void onAsyncLoading(boolean isFinishLoading);
}
