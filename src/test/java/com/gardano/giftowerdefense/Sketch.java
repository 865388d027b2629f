package com.gardano.giftowerdefense;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The sketch as Android starts it, driven by frames, taps and keys. */
final class Sketch {
	final giftowerdefense app;

	private Sketch(giftowerdefense app) {
		this.app = app;
	}

	/** Gives the emulated media players their sounds; each test class calls it in @Before. */
	static void media() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Starts the activity and runs its first frame, where setup() runs. */
	static Sketch start() {
		Sketch sketch = new Sketch(Robolectric.buildActivity(giftowerdefense.class).setup().get());
		sketch.frames(1);
		return sketch;
	}

	/** Starts the sketch and plays the map (ten rows of sixteen cells) as the editor's test run. */
	static Sketch testRun(String map, String data) {
		Sketch sketch = start();
		sketch.app.mapa3editor = map;
		sketch.app.mapa3editor_data = data;
		sketch.tap(300, 300); // Editor
		sketch.tap(200, 400); // Test
		sketch.frames(1);
		return sketch;
	}

	/** The nth living enemy, crystals and spells aside, in spawning order while none has died. */
	giftowerdefense.C_Enemigo enemy(int nth) {
		for (giftowerdefense.C_Enemigo e : app.arrenemigos) {
			if (e.vida && !e.iscrystal && e.magic == 0 && nth-- == 0) return e;
		}
		return null;
	}

	static File settings() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "\\sdcard\\gtddata.txt");
	}

	static String[] readSettings() throws IOException {
		return new String(Files.readAllBytes(settings().toPath()), StandardCharsets.UTF_8).split("\n");
	}

	/** The name field that the container lays over the sketch. */
	View nameField() {
		return ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(1);
	}

	/** Runs n frames of the sketch's loop. */
	void frames(int n) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33L * n));
	}

	/** Runs frames until the condition holds, at most that many; tells whether it holds. */
	boolean until(BooleanSupplier condition, int most) {
		for (int i = 0; i < most && !condition.getAsBoolean(); i++) {
			frames(1);
		}
		return condition.getAsBoolean();
	}

	/** A tap at layout units, which are pixels on the 800x500 display. */
	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}

	void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
		app.dispatchTouchEvent(event);
		event.recycle();
	}

	void key(int code) {
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frames(1);
	}

	/** The screen as the content view shows it. */
	Bitmap frame() {
		View content = app.findViewById(android.R.id.content);
		Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
		content.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Whether two colours match, within what drawing a scaled image may shift them. */
	static boolean near(int expected, int actual) {
		for (int shift = 0; shift < 32; shift += 8) {
			if (Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) > 12) return false;
		}
		return true;
	}

	/** Saves the screen as target/NAME.png for a person to look at. */
	void save(String name) throws IOException {
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
