/*
 * Stand-in for the apwidgets library: an android.media.MediaPlayer that plays a sound from the
 * app's assets. See README.md.
 */
package apwidgets;

import java.io.IOException;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import processing.core.PApplet;

public class APMediaPlayer extends MediaPlayer {
	private final PApplet applet;

	public APMediaPlayer(PApplet applet) {
		this.applet = applet;
	}

	/** Prepares the sound at the asset path, ready for start(). */
	public void setMediaFile(String path) {
		try (AssetFileDescriptor afd = applet.getAssets().openFd(path)) {
			setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			prepare();
		} catch (IOException e) {
			PApplet.println("could not load the sound " + path + ": " + e);
		}
	}
}
