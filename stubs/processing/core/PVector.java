/*
 * Stand-in for Processing for Android's core: a 3D vector with the operations the sketch calls.
 * See README.md.
 */
package processing.core;

public class PVector {
	public float x;
	public float y;
	public float z;

	public PVector(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public PVector(float x, float y) {
		this(x, y, 0);
	}

	/** A copy of this vector. */
	public PVector get() {
		return new PVector(x, y, z);
	}

	public void add(PVector v) {
		x += v.x;
		y += v.y;
		z += v.z;
	}

	public void sub(PVector v) {
		x -= v.x;
		y -= v.y;
		z -= v.z;
	}

	public float dist(PVector v) {
		float dx = x - v.x, dy = y - v.y, dz = z - v.z;
		return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	public float mag() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	/** The angle of the vector in the x-y plane, in radians. */
	public float heading2D() {
		return (float) Math.atan2(y, x);
	}
}
