/*
 * Stand-in for Processing for Android's core (the 2.x line, where the sketch class is itself
 * the Activity): a sketch runtime and a renderer onto an android.graphics.Canvas, with only the
 * members that the sketch calls. See README.md.
 */
package processing.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class PApplet extends Activity implements PConstants {

	public int displayWidth;
	public int displayHeight;
	public int width;
	public int height;
	public int mouseX;
	public int mouseY;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Random random = new Random();
	private long frameMillis = 1000 / 60;
	private boolean setupDone;
	private View surface;
	private Bitmap frame;
	private Canvas canvas;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private boolean stroking = true;
	private int ellipseMode = CENTER;

	/**
	 * One frame on the main looper: setup() in the first, draw() in each after it, with the
	 * transformations of the last frame undone; then the next frame after 1000/frameRate ms.
	 */
	private final Runnable loop = new Runnable() {
		public void run() {
			canvas.restoreToCount(1);
			if (setupDone) {
				draw();
			} else {
				setup();
				setupDone = true;
			}
			surface.invalidate();
			handler.postDelayed(this, frameMillis);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Processing ran the sketch on a thread of its own; this loop runs on the main thread,
		// where the sketch's own calls to its server must be let through.
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		displayWidth = metrics.widthPixels;
		displayHeight = metrics.heightPixels;
		width = sketchWidth();
		height = sketchHeight();
		frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(frame);
		fillPaint.setColor(Color.WHITE);
		strokePaint.setColor(Color.BLACK);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(1);
		surface = new SketchSurface(this);
		setContentView(surface);
		handler.post(loop);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(loop);
		super.onDestroy();
	}

	/** Shows the sketch's frame and hands its touches to the sketch. */
	private class SketchSurface extends View {
		SketchSurface(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas screen) {
			screen.drawBitmap(frame, 0, 0, null);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			mouseX = (int) event.getX();
			mouseY = (int) event.getY();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mousePressed();
				break;
			case MotionEvent.ACTION_MOVE:
				mouseDragged();
				break;
			case MotionEvent.ACTION_UP:
				mouseReleased();
				break;
			default:
				break;
			}
			return true;
		}
	}

	public int sketchWidth() {
		return displayWidth;
	}

	public int sketchHeight() {
		return displayHeight;
	}

	public void setup() {
	}

	public void draw() {
	}

	public void mousePressed() {
	}

	public void mouseDragged() {
	}

	public void mouseReleased() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return surfaceKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return surfaceKeyUp(keyCode, event);
	}

	/**
	 * Hands a key that the sketch does not use on to the Activity; the sketch overrides it and
	 * calls it for the keys it leaves.
	 */
	public boolean surfaceKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public boolean surfaceKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	public void frameRate(float fps) {
		frameMillis = (long) (1000 / fps);
	}

	// ---------------------------------------------------------------- drawing

	public void background(float gray) {
		canvas.drawColor(gray(gray));
	}

	public void fill(float gray) {
		fill(gray, gray, gray, 255);
	}

	public void fill(float r, float g, float b) {
		fill(r, g, b, 255);
	}

	public void fill(float r, float g, float b, float a) {
		fillPaint.setColor(Color.argb((int) a, (int) r, (int) g, (int) b));
	}

	public void stroke(float gray) {
		stroke(gray, gray, gray);
	}

	public void stroke(float r, float g, float b) {
		stroking = true;
		strokePaint.setColor(Color.rgb((int) r, (int) g, (int) b));
	}

	public void noStroke() {
		stroking = false;
	}

	public void strokeWeight(float weight) {
		strokePaint.setStrokeWidth(weight);
	}

	/** A negative width or height draws leftward or upward from x, y. */
	public void rect(float x, float y, float w, float h) {
		shape(new RectF(Math.min(x, x + w), Math.min(y, y + h), Math.max(x, x + w), Math.max(y, y + h)), false);
	}

	public void ellipseMode(int mode) {
		ellipseMode = mode;
	}

	public void ellipse(float x, float y, float w, float h) {
		float rx = ellipseMode == RADIUS ? w : w / 2;
		float ry = ellipseMode == RADIUS ? h : h / 2;
		shape(new RectF(x - rx, y - ry, x + rx, y + ry), true);
	}

	private void shape(RectF bounds, boolean oval) {
		if (oval) canvas.drawOval(bounds, fillPaint); else canvas.drawRect(bounds, fillPaint);
		if (stroking) {
			if (oval) canvas.drawOval(bounds, strokePaint); else canvas.drawRect(bounds, strokePaint);
		}
	}

	public void line(float x1, float y1, float x2, float y2) {
		if (stroking) canvas.drawLine(x1, y1, x2, y2, strokePaint);
	}

	public void image(PImage img, float x, float y, float w, float h) {
		canvas.drawBitmap(img.bitmap, null, new RectF(x, y, x + w, y + h), imagePaint);
	}

	public void textFont(PFont font, float size) {
		fillPaint.setTypeface(font.typeface);
		fillPaint.setTextSize(size);
	}

	public void textAlign(int align) {
		fillPaint.setTextAlign(align == CENTER ? Paint.Align.CENTER : Paint.Align.LEFT);
	}

	/** Draws with the fill colour, on the baseline at y. */
	public void text(String s, float x, float y) {
		canvas.drawText(s, x, y, fillPaint);
	}

	public void text(int n, float x, float y) {
		text(String.valueOf(n), x, y);
	}

	public void pushMatrix() {
		canvas.save();
	}

	public void popMatrix() {
		canvas.restore();
	}

	public void translate(float x, float y) {
		canvas.translate(x, y);
	}

	public void rotate(float radians) {
		canvas.rotate((float) Math.toDegrees(radians));
	}

	private static int gray(float gray) {
		return Color.rgb((int) gray, (int) gray, (int) gray);
	}

	// ---------------------------------------------------------------- files and data

	/** An image from the app's assets, or null when it can't be read. */
	public PImage loadImage(String path) {
		try (InputStream in = getAssets().open(path)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			return bitmap == null ? null : new PImage(bitmap);
		} catch (IOException e) {
			println("could not load the image " + path);
			return null;
		}
	}

	/** The named system typeface at a size. */
	public PFont createFont(String name, float size) {
		return new PFont(Typeface.create(name, Typeface.NORMAL), size);
	}

	/**
	 * The lines of an http(s) URL or of a file in the app's files folder; null when it can't be
	 * read.
	 */
	public String[] loadStrings(String name) {
		try (InputStream in = name.startsWith("http://") || name.startsWith("https://")
				? new URL(name).openStream()
				: new FileInputStream(new File(getFilesDir(), name))) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			List<String> lines = new ArrayList<String>();
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				lines.add(line);
			}
			return lines.toArray(new String[0]);
		} catch (IOException e) {
			println("could not read " + name + ": " + e);
			return null;
		}
	}

	/** Writes the lines to a file in the app's files folder. */
	public void saveStrings(String name, String[] lines) {
		try (PrintWriter out = new PrintWriter(new OutputStreamWriter(
				new FileOutputStream(new File(getFilesDir(), name)), StandardCharsets.UTF_8))) {
			for (String line : lines) {
				out.print(line + "\n");
			}
		} catch (IOException e) {
			println("could not write " + name + ": " + e);
		}
	}

	public static void println(String what) {
		System.out.println(what);
	}

	public float random(float low, float high) {
		return low + random.nextFloat() * (high - low);
	}

	// ---------------------------------------------------------------- statics

	public static int parseInt(float what) {
		return (int) what;
	}

	/** The number in the text as an int ("800.0" gives 800), or 0 when it is no number. */
	public static int parseInt(String what) {
		try {
			return (int) Double.parseDouble(what.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String str(int what) {
		return String.valueOf(what);
	}

	public static String str(char what) {
		return String.valueOf(what);
	}

	/** Splits at each delimiter and keeps empty pieces. */
	public static String[] split(String what, char delim) {
		return what.split(Pattern.quote(String.valueOf(delim)), -1);
	}

	public static int floor(float what) {
		return (int) Math.floor(what);
	}

	public static float sqrt(float what) {
		return (float) Math.sqrt(what);
	}

	public static float sq(float what) {
		return what * what;
	}

	public static float sin(float angle) {
		return (float) Math.sin(angle);
	}

	public static float cos(float angle) {
		return (float) Math.cos(angle);
	}

	public static float atan2(float y, float x) {
		return (float) Math.atan2(y, x);
	}
}
