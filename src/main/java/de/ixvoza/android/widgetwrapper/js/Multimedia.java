package de.ixvoza.android.widgetwrapper.js;

import de.ixvoza.android.widgetwrapper.WidgetWrapper;

/** A multimedia API to the Android SPI, e.g. audio player. */
public class Multimedia {

    protected final AudioPlayer audioPlayer;

    // ////////////////////////////////////////////////
    // Attribute access

    public AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    // ////////////////////////////////////////////////
    // Constructor

    public Multimedia(WidgetWrapper wrapper) {
        // One audio player per wrapper, created eagerly. The bridge's lifecycle calls delegate to
        // it.
        audioPlayer = new AudioPlayer(wrapper);
    }

}
