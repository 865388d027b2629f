/*
 * Stand-in for Processing for Android's core: an image that the sketch draws. See README.md.
 */
package processing.core;

import android.graphics.Bitmap;

public class PImage {
	public int width;
	public int height;
	Bitmap bitmap;

	PImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}
}
