/*
 * Drives the page's AudioPlayer, taken from the bridge's Multimedia object, and after each call
 * checks the JavaScript URL the WebView last loaded, which carries the new state name to
 * onStateChangeCallback. launch overrides the base setup so that the media player hooks are in
 * place before super.launch builds the activity. The tests walk open, play, pause, resume, stop
 * and completion in order. They also check that pausing and resuming the activity is forwarded to
 * playback, and that a loop count other than one or a missing asset throws.
 */
package de.ixvoza.android.unitconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import de.ixvoza.android.widgetwrapper.js.AudioPlayer;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The page's audio player: each state change reaches the page; bad calls throw. */
public class AudioPlayerTest extends LaunchedMain {

    private AudioPlayer player;

    @Before
    @Override
    public void launch() {
        // The app ships no sound: the stand-in player is told that every source plays one second,
        // and fails a call that a real player refuses in its state.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Both hooks are registered before super.launch, so any player created while the activity
        // starts already gets the one-second duration and the strict state checks.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        super.launch();
        player = bridge.getMultimedia().getAudioPlayer();
    }

    private void assertState(String state) {
        // Only the newest URL is compared, so each state must be checked right after the call that
        // caused it, before anything else loads a URL.
        assertEquals("javascript:Widget.Multimedia.AudioPlayer.onStateChangeCallback('" + state + "')", lastUrl());
    }

    @Test
    public void reportsEachStateOfPlayback() throws IOException {
        player.open("http://localhost/beep.mp3");
        assertState("opened");
        player.open("/sdcard/beep.mp3");
        assertState("opened");
        player.play(1);
        assertState("playing");
        player.pause();
        assertState("paused");
        player.resume();
        assertState("playing");
        player.stop();
        assertState("stopped");
        player.play(1);
        assertState("playing");
        // Idling the main looper for two seconds passes the one-second duration set in launch, so
        // playback ends and the player reports completed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertState("completed");
    }

    @Test
    public void pauseAndResumeOfTheAppPauseAndResumeAudio() throws IOException {
        player.open("/sdcard/beep.mp3");
        player.play(1);
        controller.pause();
        assertState("paused");
        controller.resume();
        assertState("playing");
    }

    @Test
    public void rejectsLoopsAndMissingAssets() throws IOException {
        player.open("/sdcard/beep.mp3");
        // Only a single play is accepted; a count of 2 throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> player.play(2));

        // A plain relative name is looked up under widget/, so the error message names
        // widget/missing.mp3.
        IOException plain = assertThrows(IOException.class, () -> player.open("missing.mp3"));
        assertTrue(plain.getMessage(), plain.getMessage().contains("widget/missing.mp3"));
        // A name starting with ../ leaves the widget folder, so the message names the file without
        // the widget/ prefix.
        IOException root = assertThrows(IOException.class, () -> player.open("../missing.mp3"));
        assertTrue(root.getMessage(), root.getMessage().contains("missing.mp3"));
        assertFalse(root.getMessage(), root.getMessage().contains("widget/"));
        // Failed opens send no state, so the last URL still shows the first successful open.
        assertState("opened");
    }
}
