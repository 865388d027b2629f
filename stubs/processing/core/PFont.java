/*
 * Stand-in for Processing for Android's core: a typeface at a size. See README.md.
 */
package processing.core;

import android.graphics.Typeface;

public class PFont {
	Typeface typeface;
	float size;

	PFont(Typeface typeface, float size) {
		this.typeface = typeface;
		this.size = size;
	}
}
