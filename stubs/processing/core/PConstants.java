/*
 * Stand-in for Processing for Android's core (the 2.x line, where PApplet is the Activity):
 * only the constants that the sketch uses. See README.md.
 */
package processing.core;

public interface PConstants {
	/** ellipseMode: x and y give the centre, w and h the radii. */
	int RADIUS = 2;
	/** ellipseMode: x and y give the centre, w and h the diameters; textAlign: centred. */
	int CENTER = 3;
	/** textAlign: left. On Android it is the key code of DPAD_LEFT. */
	int LEFT = 21;
}
