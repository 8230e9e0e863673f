package de.ixvoza.android.widgetwrapper.js;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import de.ixvoza.android.widgetwrapper.WidgetWrapper;

import java.io.IOException;

/** Audio player exposed to the widget's JavaScript; reports its state changes back to JavaScript. */
public class AudioPlayer implements MediaPlayer.OnCompletionListener {

    protected static final String LOG_TAG = "JavascriptAudioPlayer";

    // ////////////////////////////////////////////////
    // Audio Player specific

    /** Convenience static string to avoid typos. */
    protected static final String STATE_STOPPED = "stopped";

    /** Convenience static string to avoid typos. */
    protected static final String STATE_PLAYING = "playing";

    /** Convenience static string to avoid typos. */
    protected static final String STATE_COMPLETED = "completed";

    /** Convenience static string to avoid typos. */
    protected static final String STATE_OPENED = "opened";

    /** Convenience static string to avoid typos. */
    protected static final String STATE_PAUSED = "paused";

    /**
     * State reported via callback, must be in sync with above constants: begin – initial state, stopped – playback was explicitly stopped, opened – the audio source has been specified, paused – playback of the opened audio has been paused, playing – playback of the opened audio has started, completed – playback has finished.
     * 
     * Initial state to be used at the beginning
     */
    // using initial string without formating since it's only used internally.
    protected String currentState = "begin";

    /** Set when onPause paused the playback, so onResume resumes only that pause. */
    protected boolean pausedOnPause = false;

    // ////////////////////////////////////////////////
    // Infrastructure

    /** Used to trigger the state changes on JS side. */
    protected final WidgetWrapper wrapper;

    /**
     * A single player is reused across open calls. It is released only in onDestroy.
     */
    protected final MediaPlayer player;
    
    /** Used for audio assets. */
    protected AssetFileDescriptor fileDescriptor = null;

    /** Constructs a new AudioPlayer. Created by Multimedia. */
    public AudioPlayer(WidgetWrapper wrapper) {
        this.wrapper = wrapper;

        player = new MediaPlayer();
        // Playback end reports "completed" to JavaScript through onCompletion.
        player.setOnCompletionListener(this);
    }

    /** Called when application is destroyed. Closes any currently open streams to the audio source. */
    public void onDestroy() {
        closeAudioSource();
        // The asset descriptor is closed first. After release the player cannot be reused.
        player.release();
    }

    /** Called when application is paused. */
    public void onPause() {
        // onResume resumes only this pause, not one that the script requested.
        pausedOnPause = STATE_PLAYING.equals(currentState);
        if (pausedOnPause) {
            pause();
        }
    }

    /** Called when application is resumed. */
    public void onResume() {
        if (pausedOnPause && STATE_PAUSED.equals(currentState)) {
            resume();
        }
        pausedOnPause = false;
    }

    /** Closes an open stream which loads audio from an asset. */
    protected void closeAudioSource() {
        // Close file descriptor as well. (Only for asset files)
        if (fileDescriptor != null) {
            try {
                fileDescriptor.close();
            }
            catch (Exception e) {
                if (WidgetWrapper.isLogEnabled()) {
                    Log.e(LOG_TAG, "Closing audio source failed", e);
                }
            }
        }
    }

    // ////////////////////////////////////////////////
    // MediaPlayer API abstraction

    /**
     * If the path contains a scheme (e.g. http:// or file://), it is treated as a URI to an audio file; if it begins with a forward slash /, it is treated as an absolute path to an audio file on the device; otherwise it is treated as an asset path relative to the widget directory, or relative to the asset root if it begins with "../".
     */
    public void open(String path) throws IOException {
        // Reset returns the player to idle, which setDataSource requires on a player that was used
        // before.
        player.reset();

        // The previous asset descriptor is closed before the new source replaces it.
        closeAudioSource();

        if (path.indexOf("://") != -1) {
            // URI
            player.setDataSource(wrapper, Uri.parse(path));
        }
        else if (path.startsWith("/")) {
            // Absolute path on the device

            player.setDataSource(path);
        }
        else {
            // Asset, relative to the widget directory or, with "../", to the asset root

            try {
                // "a.mp3" becomes "widget/a.mp3", while "../a.mp3" becomes "a.mp3" at the asset
                // root.
                String realPath = path.startsWith("../") ? path.substring(3) : "widget/" + path;
                // The descriptor stays open until the next open or onDestroy. openFd works only
                // for assets stored uncompressed.
                fileDescriptor = wrapper.getAssets().openFd(realPath);
                // Offset and length select the asset's bytes inside the package file.
                player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            }
            catch (IOException e) {
                if (WidgetWrapper.isLogEnabled()) {
                    Log.e(LOG_TAG, "Opening audio source failed", e);
                }
                // Rethrown so the caller sees the failure. currentState keeps its old value even
                // though the player was already reset.
                throw e;
            }
        }

        // Reached only when setDataSource succeeded.
        changeState(STATE_OPENED);
    }

    /** Pauses playback. */
    public void pause() {
        player.pause();
        changeState(STATE_PAUSED);
    }

    /** Starts playback of the opened audio file, preparing it first if it was just opened or stopped. Only times=1 is supported. */
    public void play(int times) throws IOException {
        // Any loop count other than one is rejected before the player is touched.
        if (times != 1) {
            throw new IllegalArgumentException("Currently only times=1 supported");
        }

        String state = currentState;
        // A freshly opened or stopped player must be prepared before start. prepare blocks,
        // including for network URIs. Paused and completed states skip it.
        if (STATE_OPENED.equals(state) || STATE_STOPPED.equals(state)) {
            player.prepare();
        }
        player.start();
        changeState(STATE_PLAYING);
    }

    /** Resumes playing an open audio stream, used typically after a call to pause(). */
    public void resume() {
        player.start();
        changeState(STATE_PLAYING);
    }

    /** Stops playback and sets the state to stopped. */
    public void stop() {
        player.stop();
        changeState(STATE_STOPPED);
    }

    // ////////////////////////////////////////////////
    // Super impl

    /** Called by Android when playback has finished; reports the completed state. */
    public void onCompletion(MediaPlayer mp) {
        changeState(STATE_COMPLETED);
    }

    // ////////////////////////////////////////////////
    // Util

    protected void changeState(String state) {
        // The state is stored before JavaScript is notified, so callbacks see the new value.
        currentState = state;
        // Always routed through the handler, because completion and bridge calls may arrive off
        // the main thread.
        wrapper.executeJavascript("Widget.Multimedia.AudioPlayer.onStateChangeCallback('" + state + "')", true);
    }
}
