/*
 * Checks the menu, screen 0, and what it leads to: the settings file that the first start writes
 * and a later start reads, the sound switch and its saved flag, the scale of the layout on two
 * display sizes, the credits and the how-to-play pages. Each test starts the activity through
 * Sketch and reads the app's fields, the settings file or pixels of the drawn frame.
 */
package com.gardano.giftowerdefense;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import android.media.MediaPlayer;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, sound on and off, the credits and how to play. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Opaque ARGB colours of the sound button when on and when off.
	 */
	static final int SOUND_ON = 0xff2e7d32, SOUND_OFF = 0xffc62828;

	@Before
	public void media() {
		Sketch.media();
	}

	/** Whether the sound button shows in that colour, beside its word. */
	static boolean soundButton(Sketch sketch, int colour) {
		// Samples one pixel of the sound button near the bottom left of the 800x500 layout.
		return Sketch.near(colour, sketch.frame().getPixel(24, 470));
	}

	@Test
	public void theFirstStartCreatesTheSettingsAndTheNextReadsThem() throws IOException {
		// The test needs a settings file that no earlier start wrote.
		assertFalse(Sketch.settings().exists());
		Sketch first = Sketch.start();
		// Line one is the sound flag, line two the player's name, line three the editor's map and
		// its data.
		assertArrayEquals(new String[] {"1", "My Name",
				first.app.mapa3editor + "#4,1,800,50,150#Unknown#Unnamed#150#7#3#2#2"}, Sketch.readSettings());
		first.save("start");
		assertEquals(0, first.app.pantalla_activa);
		assertTrue(soundButton(first, SOUND_ON));

		// Puts an entry in the map's first free cell, so a map read from the file differs from the
		// default.
		String map = first.app.mapa3editor.replaceFirst("0", "y");
		try (FileOutputStream out = new FileOutputStream(Sketch.settings())) {
			out.write(("0\nZoe\n" + map + "#2,2,-50,0,150#Mine#Zoe#150#7#3#2#2\n").getBytes(StandardCharsets.UTF_8));
		}
		Sketch next = Sketch.start();
		// The "0" on the first line turns sound effects off.
		assertFalse(next.app.sonidofx);
		assertEquals("Zoe", next.app.myname);
		assertEquals(map, next.app.mapa3editor);
		assertEquals("2,2,-50,0,150", next.app.mapa3editor_data);
		assertTrue(soundButton(next, SOUND_OFF));
	}

	@Test
	public void theLayoutScalesByHeightOnWideDisplaysAndByWidthOnNarrowOnes() throws IOException {
		// On 1280x720 the scale is the smaller of 1280 / 800 = 1.6 and 720 / 500 = 1.44.
		RuntimeEnvironment.setQualifiers("w1280dp-h720dp-land-mdpi");
		Sketch wide = Sketch.start();
		assertEquals(1280, wide.app.width);
		assertEquals(1.44f, wide.app.escalado, 1e-6f);
		FrameLayout.LayoutParams field = (FrameLayout.LayoutParams) wide.nameField().getLayoutParams();
		assertEquals(95, field.leftMargin);
		assertEquals(342, field.topMargin);
		// an enemy's sprite grows with the layout, as its tap box does
		wide.app.mapa3editor = TodaysLevelTest.LEVEL_MAP;
		wide.app.mapa3editor_data = PlayTest.DATA;
		// Taps are in screen pixels here, so layout points are multiplied by the scale.
		wide.tap(300 * 1.44f, 300 * 1.44f); // Editor
		wide.tap(200 * 1.44f, 400 * 1.44f); // Test
		assertTrue(wide.until(() -> wide.enemy(0) != null && wide.enemy(0).xpos > 100, 200));
		giftowerdefense.C_Enemigo enemy = wide.enemy(0);
		// Screen column of the enemy's left edge and row of its middle, scaled from layout units.
		int left = Math.round((enemy.xpos + 2) * 1.44f), middle = Math.round((enemy.ypos + 2 + 23) * 1.44f);
		wide.save("wide-enemy");
		int body = wide.frame().getPixel(left + 28, middle);
		assertFalse(Sketch.near(body, wide.frame().getPixel(left + 90, middle)));
		// 53 pixels in still lies inside a cell scaled to 50 * 1.44 = 72 pixels; 90 does not.
		assertTrue(Sketch.near(body, wide.frame().getPixel(left + 53, middle)));

		RuntimeEnvironment.setQualifiers("w800dp-h600dp-land-mdpi");
		// On 800x600 the width gives 1.0 against 1.2 from the height, and the smaller wins.
		assertEquals(1.0f, Sketch.start().app.escalado, 0f);
	}

	@Test
	public void soundIsSavedAndEffectsPlayOnlyWhenOn() throws IOException {
		Sketch sketch = Sketch.start();
		// The sound button flips the flag and writes it to the file straight away.
		sketch.tap(100, 445);
		assertFalse(sketch.app.sonidofx);
		assertEquals("0", Sketch.readSettings()[0]);
		assertTrue(soundButton(sketch, SOUND_OFF));
		MediaPlayer placed = buildALaser(sketch);
		assertFalse(placed.isPlaying());

		sketch.key(android.view.KeyEvent.KEYCODE_BACK); // test run -> editor
		sketch.key(android.view.KeyEvent.KEYCODE_BACK); // editor -> menu
		sketch.tap(100, 445);
		assertTrue(sketch.app.sonidofx);
		assertEquals("1", Sketch.readSettings()[0]);
		assertTrue(buildALaser(sketch).isPlaying());
	}

	/** Plays the editor's map and builds a laser; gives the player of that effect. */
	private static MediaPlayer buildALaser(Sketch sketch) {
		sketch.tap(300, 300); // Editor
		sketch.tap(200, 400); // Test
		sketch.frames(2);
		sketch.tap(125, 125); // a free cell
		sketch.tap(38, 63); // laser
		// Cell (2, 2), from the tap at (125, 125).
		assertTrue(sketch.app.existetorre(2, 2));
		return sketch.app.soundplayer[6];
	}

	@Test
	public void creditsAndBack() {
		Sketch sketch = Sketch.start();
		sketch.tap(600, 440);
		assertEquals(2, sketch.app.pantalla_activa);
		// The back button of the credits screen.
		sketch.tap(400, 430);
		assertEquals(0, sketch.app.pantalla_activa);
	}

	@Test
	public void howToPlayShowsSevenPagesThenTheMenu() {
		Sketch sketch = Sketch.start();
		sketch.tap(600, 50);
		for (int page = 10; page <= 16; page++) {
			assertEquals(page, sketch.app.pantalla_activa);
			// Each tap at (600, 440) turns a page; after page 16 the menu returns.
			sketch.tap(600, 440);
		}
		assertEquals(0, sketch.app.pantalla_activa);
	}
}
