/*
 * Stand-in for the apwidgets library: a native Android view laid over the sketch at x, y with
 * a width and a height, in pixels. See README.md.
 */
package apwidgets;

import android.view.View;

import processing.core.PApplet;

public abstract class APWidget {
	final int x;
	final int y;
	final int width;
	final int height;
	View view;

	APWidget(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** Makes the widget's view for the sketch. */
	abstract View createView(PApplet applet);
}
