package com.gardano.giftowerdefense;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Today's level, its hi-scores, playing it and game over. */
@RunWith(RobolectricTestRunner.class)
public class TodaysLevelTest {

	/**
	 * Ten rows of sixteen cells: the entry at (0, 2), four crystals, and a path along row 2, down
	 * column 12, along row 7 and down column 3 to the goal at (3, 9).
	 */
	static final String LEVEL_MAP = "0000000000000000,0c00000000000c00,y111111111111000,0000000000001000,"
			+ "00c0000000001000,0000000000001000,0000000000001000,0001111111111000,0001000000000c00,000x000000000000";

	TodaysServer server;

	@Before
	public void start() throws Exception {
		Sketch.media();
		// A new server for every test, stopped again in stop().
		server = TodaysServer.start();
	}

	@After
	public void stop() throws InterruptedException {
		server.stop();
	}

	/** Menu, then Today's level, until screen 6 or 30 shows. */
	static Sketch todaysLevel() {
		Sketch sketch = Sketch.start();
		// The Today's level button of the menu.
		sketch.tap(300, 200);
		assertTrue(sketch.app.loadingalert);
		// The orange loading notice in the top right corner.
		assertTrue(Sketch.near(0xfff9a825, sketch.frame().getPixel(790, 5)));
		assertTrue(sketch.until(() -> !sketch.app.loadingalert, 10));
		// One more frame draws the screen that replaced the notice.
		sketch.frames(1);
		return sketch;
	}

	/** Screen 6, then Play, until the loading bar has run. */
	static Sketch playTodaysLevel() {
		Sketch sketch = todaysLevel();
		// Play on screen 6.
		sketch.tap(500, 140);
		assertEquals(1, sketch.app.pantalla_activa);
		assertTrue(sketch.until(() -> sketch.app.todojuegocargado, 200));
		return sketch;
	}

	@Test
	public void todaysLevelIsFetchedAndPlayedWithItsMoneyLivesAndSpells() throws IOException {
		Sketch sketch = todaysLevel();
		assertEquals(6, sketch.app.pantalla_activa);
		assertEquals("Down the Valley", sketch.app.titulo3);
		assertEquals("Stand-in Server", sketch.app.autor3);
		// Slot 2 of the map array holds the fetched map.
		assertEquals(LEVEL_MAP, sketch.app.arrmapas[2].mapa);
		sketch.save("todays-level");
		// the minimap: the entry's green arrow at cell (0, 2), an orange free cell beside it
		assertTrue(Sketch.near(0xff43a047, sketch.frame().getPixel(50, 155)));
		assertTrue(Sketch.near(0xffff9800, sketch.frame().getPixel(55, 175)));

		sketch.tap(500, 140);
		assertTrue(sketch.until(() -> sketch.app.todojuegocargado, 200));
		// Money, lives and spell charges come from the fetched level, not the editor's 300, 7 and
		// 3.
		assertEquals(400, sketch.app.jdinero);
		assertEquals(5, sketch.app.jvida);
		assertArrayEquals(new int[] {3, 2, 2}, new int[] {sketch.app.jmagic1, sketch.app.jmagic2, sketch.app.jmagic3});
		// The entry one cell left of (0, 2).
		assertEquals(-50f, sketch.app.arrmapas[2].ex, 0f);
		assertEquals(100f, sketch.app.arrmapas[2].ey, 0f);
	}

	@Test
	public void playShowsTheLoadingBarThenWavesWalkThePathToTheGoal() throws IOException {
		Sketch sketch = todaysLevel();
		sketch.tap(500, 140);
		// Ten frames into the bar.
		sketch.frames(10);
		sketch.save("loading");
		// the grey bar shrinks from its left end at x 77, uncovering the track
		assertTrue(Sketch.near(0xff424242, sketch.frame().getPixel(80, 427)));
		assertTrue(Sketch.near(0xffcccccc, sketch.frame().getPixel(700, 427)));
		assertTrue(sketch.until(() -> sketch.app.todojuegocargado, 200));

		int crystals = 0;
		for (giftowerdefense.C_Enemigo e : sketch.app.arrenemigos) if (e.vida && e.iscrystal) crystals++;
		// The map's four 'c' cells become crystal entries of the enemy array.
		assertEquals(4, crystals);

		assertTrue(sketch.until(() -> sketch.app.jwave == 2, 120));
		giftowerdefense.C_Enemigo first = null;
		for (giftowerdefense.C_Enemigo e : sketch.app.arrenemigos) if (e.vida && !e.iscrystal) first = e;
		// It starts at the entry, (-50, 100), give or take one step.
		assertEquals(-50f, first.xpos, 10f);
		assertEquals(100f, first.ypos, 0f);
		final giftowerdefense.C_Enemigo walker = first;
		// along row 2, down column 12, left along row 7, down column 3 to the goal
		assertTrue(sketch.until(() -> walker.direccion == 4, 400));
		// Turning down at column 12, x 600.
		assertEquals(600f, walker.xpos, 0f);
		assertTrue(sketch.until(() -> walker.direccion == 1, 200));
		// Turning left on row 7, y 350.
		assertEquals(350f, walker.ypos, 0f);
		assertTrue(sketch.until(() -> walker.llegameta, 400));
		// The goal at (3, 9) is (150, 450).
		assertEquals(150f, walker.xpos, 0f);
		assertEquals(450f, walker.ypos, 0f);
		// Reaching the goal costs one of the level's five lives.
		assertTrue(sketch.until(() -> sketch.app.jvida == 4, 120));
		sketch.save("playing");
	}

	@Test
	public void backInPlayAsksWhetherToQuitOrResume() {
		Sketch sketch = playTodaysLevel();
		sketch.key(KeyEvent.KEYCODE_BACK);
		assertEquals(20, sketch.app.pantalla_activa);
		// A second back leaves screen 20 as it is.
		sketch.key(KeyEvent.KEYCODE_BACK);
		assertEquals(20, sketch.app.pantalla_activa);
		sketch.tap(550, 360); // Resume
		assertEquals(1, sketch.app.pantalla_activa);
		sketch.key(KeyEvent.KEYCODE_BACK);
		sketch.tap(240, 360); // Menu
		assertEquals(0, sketch.app.pantalla_activa);
	}

	@Test
	public void hiScoresShowTheTopFiveHighestFirstThenBack() throws IOException {
		Sketch sketch = todaysLevel();
		// The hi-scores button of screen 6; the list arrives within 10 frames.
		sketch.tap(500, 250);
		assertTrue(sketch.until(() -> sketch.app.pantalla_activa == 3, 10));
		assertEquals("Ana", sketch.app.hiscores[0].name);
		assertEquals(12500, sketch.app.hiscores[0].score);
		for (int i = 1; i < sketch.app.hiscores.length; i++) {
			assertTrue(sketch.app.hiscores[i - 1].score >= sketch.app.hiscores[i].score);
		}
		sketch.frames(1);
		sketch.save("hiscores");
		// Back to screen 6.
		sketch.tap(400, 430);
		assertEquals(6, sketch.app.pantalla_activa);
	}

	@Test
	public void gameOverRanksTheScoreAndSubmitsTheName() throws IOException {
		Sketch sketch = playTodaysLevel();
		// One life left and a score of 1000, so the next enemy at the goal ends the game.
		sketch.app.jvida = 1;
		sketch.app.jscore = 1000;
		assertTrue(sketch.until(() -> sketch.app.pantalla_activa == 19, 900));
		EditText field = (EditText) sketch.nameField();
		assertEquals(View.VISIBLE, field.getVisibility());
		// The rank counts from zero, with four scores above 1000.
		assertEquals(4, sketch.app.mirank); // below Ana, Bruno, Carla and David
		sketch.frames(1);
		sketch.save("game-over");

		field.setText("Jo Ann");
		// The Done action stores the typed name.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("Jo Ann", sketch.app.myname);
		// Submits the score and returns to the menu.
		sketch.tap(400, 430);
		assertEquals(0, sketch.app.pantalla_activa);
		assertEquals(View.GONE, field.getVisibility());
		assertEquals("Jo Ann", Sketch.readSettings()[1]);
		// The server's score list now holds name, score and wave joined by '#'.
		assertTrue(scores().contains("Jo Ann#1000#" + sketch.app.jwave));

		// the editor after a game over shows and edits its own map
		sketch.tap(300, 300);
		// The slot of jnivel holds the editor's own map again once the editor opens.
		assertEquals(sketch.app.mapa3editor, sketch.app.arrmapas[sketch.app.jnivel].mapa);
	}

	@Test
	public void submittingWithTheServerDownShowsTheDataErrorThenTheMenu() throws Exception {
		Sketch sketch = playTodaysLevel();
		sketch.app.jvida = 1;
		assertTrue(sketch.until(() -> sketch.app.pantalla_activa == 19, 900));
		// With the server gone, the submit fails.
		server.stop();
		sketch.tap(400, 430);
		assertEquals(30, sketch.app.pantalla_activa);
		sketch.tap(400, 430);
		assertEquals(0, sketch.app.pantalla_activa);
		assertEquals(View.GONE, sketch.nameField().getVisibility());
	}

	@Test
	public void aMalformedLevelOrNoServerShowsTheDataErrorThenTheMenu() throws Exception {
		// the stand-in's scores are no level line
		System.setProperty("giftowerdefense.domain", "localhost:" + server.port + "/mobile_gettodays.php?op=getscores&x=");
		Sketch malformed = todaysLevel();
		assertEquals(30, malformed.app.pantalla_activa);
		malformed.tap(400, 430);
		assertEquals(0, malformed.app.pantalla_activa);

		// With the server stopped, its port no longer answers.
		server.stop();
		System.setProperty("giftowerdefense.domain", "localhost:" + server.port);
		assertEquals(30, todaysLevel().app.pantalla_activa);
	}

	private String scores() throws IOException {
		try (Scanner in = new Scanner(new URL("http://localhost:" + server.port
				+ "/mobile_gettodays.php?op=getscores&ver=3").openStream(), "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// reply.
			return in.useDelimiter("\\A").next();
		}
	}
}
