/*
 * Drives the map editor through a started sketch: editor() opens screen 4 from the menu, paint()
 * picks a tool there, taps cells on screen 5 and goes back, and cell() reads the editor's map
 * string. The tests check which tile each tool writes, the border rules for entry and goal, the
 * reset button, the test run that plays the edited map, and where the back key leads from each
 * screen. The map, its data and the settings file are shared state that a later start reads back.
 */
package com.gardano.giftowerdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map editor, its test run and the back key. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	/**
	 * Tool buttons of screen 4 in layout units; tapping any of them opens screen 5, the grid it
	 * paints on.
	 */
	static final float[] PATH = {450, 90}, FAST = {560, 90}, ERASE = {660, 90}, ENTRY = {450, 195},
			GOAL = {560, 195}, JUMPER = {660, 195}, WALL = {450, 300}, CRYSTAL = {560, 300},
			TELEPORT_IN = {660, 300}, TELEPORT_OUT = {450, 400};

	@Before
	public void media() {
		Sketch.media();
	}

	/** Menu, then Editor: screen 4. */
	static Sketch editor() {
		Sketch sketch = Sketch.start();
		sketch.tap(300, 300);
		assertEquals(4, sketch.app.pantalla_activa);
		return sketch;
	}

	/** Picks a tool on screen 4 and taps the cells, given as column, row pairs, on screen 5. */
	static void paint(Sketch sketch, float[] tool, int... cells) {
		sketch.tap(tool[0], tool[1]);
		assertEquals(5, sketch.app.pantalla_activa);
		for (int i = 0; i < cells.length; i += 2) {
			// Taps the cell's centre, so column 3, row 2 is (175, 125).
			sketch.tap(cells[i] * 50 + 25, cells[i + 1] * 50 + 25);
		}
		sketch.key(KeyEvent.KEYCODE_BACK);
		assertEquals(4, sketch.app.pantalla_activa);
	}

	/** The editor's map cell at column, row. */
	static char cell(Sketch sketch, int column, int row) {
		// Each map row takes 17 characters, sixteen cells and a comma, so (15, 2) is index 2 * 17
		// + 15 = 49.
		return sketch.app.mapa3editor.charAt(row * 17 + column);
	}

	@Test
	public void eachToolPaintsItsTileAndBackSavesTheMapForTheNextStart() throws IOException {
		Sketch sketch = editor();
		sketch.tap(ENTRY[0], ENTRY[1]);
		// Paints the entry at (0, 2) with a bare down and up; the frame runs with the back key
		// that follows.
		sketch.touch(MotionEvent.ACTION_DOWN, 0 * 50 + 25, 2 * 50 + 25);
		sketch.touch(MotionEvent.ACTION_UP, 0 * 50 + 25, 2 * 50 + 25);
		sketch.key(KeyEvent.KEYCODE_BACK);
		// a drag paints every cell that it crosses
		sketch.tap(PATH[0], PATH[1]);
		sketch.touch(MotionEvent.ACTION_DOWN, 75, 125);
		// The moves run from x 75 to 575, columns 1 to 11 of row 2.
		for (int x = 75; x <= 575; x += 50) sketch.touch(MotionEvent.ACTION_MOVE, x, 125);
		sketch.touch(MotionEvent.ACTION_UP, 575, 125);
		sketch.key(KeyEvent.KEYCODE_BACK);
		// Index 34 starts row 2: the entry at column 0, then the eleven dragged path cells.
		assertEquals("y11111111111", sketch.app.mapa3editor.substring(34, 46));

		paint(sketch, GOAL, 15, 2);
		paint(sketch, FAST, 3, 2);
		paint(sketch, ERASE, 4, 2);
		paint(sketch, WALL, 5, 5);
		paint(sketch, CRYSTAL, 6, 5);
		paint(sketch, TELEPORT_IN, 7, 5);
		paint(sketch, TELEPORT_OUT, 8, 5);
		// another tap on a jumper turns 5 into 6, 6 into 7 and 7 back into 5
		paint(sketch, JUMPER, 9, 5, 9, 5, 9, 5, 10, 5, 10, 5, 11, 5, 13, 5, 13, 5, 13, 5, 13, 5);
		assertEquals('x', cell(sketch, 15, 2));
		assertEquals('s', cell(sketch, 3, 2));
		assertEquals('0', cell(sketch, 4, 2));
		// Row 5 from column 5: wall, crystal, both teleporters, jumpers at 7, 6 and 5 after three,
		// two and one taps, a free cell, the jumper that came back to 5 after four taps, and
		// another free cell.
		assertEquals("2cpq765050", sketch.app.mapa3editor.substring(5 * 17 + 5, 5 * 17 + 15));
		// The entry at (0, 2) sits one cell outside the grid, at x = 0 * 50 - 50 = -50 and y = 2 *
		// 50 = 100; 150 is the enemies' vitality.
		assertEquals("2,2,-50.0,100.0,150", sketch.app.mapa3editor_data);
		sketch.save("editor");

		// The third line of the settings file holds the map, its data and further fields, joined
		// by '#'.
		String[] saved = Sketch.readSettings();
		assertEquals(sketch.app.mapa3editor + "#2,2,-50.0,100.0,150#Unknown#Unnamed#150#7#3#2#2", saved[2]);
		// A fresh start reads that file back, and the editor's map slot takes the entry and goal
		// from it.
		Sketch next = Sketch.start();
		assertEquals(sketch.app.mapa3editor, next.app.mapa3editor);
		next.tap(300, 300);
		assertEquals(-50f, next.app.arrmapas[2].ex, 0f);
		assertEquals(100f, next.app.arrmapas[2].ey, 0f);
		assertEquals(2, next.app.arrmapas[2].dirmeta);
	}

	@Test
	public void entryAndGoalGoOnlyOnTheBorderFacingAwayFromItsSideAndOnceEach() {
		Sketch sketch = editor();
		paint(sketch, ENTRY, 5, 5); // an inner cell: nothing
		assertEquals(-1, sketch.app.mapa3editor.indexOf('y'));
		paint(sketch, ENTRY, 6, 0, 7, 9);
		assertEquals('0', cell(sketch, 6, 0));
		assertEquals('y', cell(sketch, 7, 9));
		assertEquals(3, sketch.app.arrmapas[2].dirsalida); // from the bottom, heading up
		// A bottom entry lies just below the grid: x = 7 * 50 = 350, y = 10 * 50 = 500.
		assertEquals(350f, sketch.app.arrmapas[2].ex, 0f);
		assertEquals(500f, sketch.app.arrmapas[2].ey, 0f);

		paint(sketch, GOAL, 15, 4);
		assertEquals(2, sketch.app.arrmapas[2].dirmeta);
		paint(sketch, GOAL, 0, 0); // a corner: left, then up
		assertEquals(1, sketch.app.arrmapas[2].dirmeta);
		paint(sketch, GOAL, 0, 0);
		assertEquals(3, sketch.app.arrmapas[2].dirmeta);
		// After three goal placements only one 'x' is left in the map.
		assertEquals(sketch.app.mapa3editor.indexOf('x'), sketch.app.mapa3editor.lastIndexOf('x'));
	}

	@Test
	public void resetClearsTheMap() throws IOException {
		Sketch sketch = editor();
		paint(sketch, WALL, 2, 2);
		// The reset button of screen 4.
		sketch.tap(600, 400);
		assertEquals(4, sketch.app.pantalla_activa);
		assertEquals(-1, sketch.app.mapa3editor.indexOf('2'));
		assertEquals("4,1,800,50,150", sketch.app.mapa3editor_data);
		// The 184 characters are the 169-character map, ten rows of sixteen with nine commas, plus
		// "#4,1,800,50,150"; reset writes them to the file at once.
		assertEquals(sketch.app.mapa3editor + "#4,1,800,50,150", Sketch.readSettings()[2].substring(0, 184));
	}

	@Test
	public void testPlaysTheEditedMapWithTheEditorsMoneyLivesAndSpellsAndBackReturnsToTheEditor() {
		Sketch sketch = editor();
		paint(sketch, ENTRY, 0, 2);
		paint(sketch, PATH, 1, 2, 2, 2, 3, 2, 4, 2, 5, 2, 6, 2, 7, 2, 8, 2, 9, 2, 10, 2, 11, 2, 12, 2, 13, 2, 14, 2);
		paint(sketch, GOAL, 15, 2);
		// The Test button of screen 4 starts a test run on screen 1.
		sketch.tap(200, 400);
		assertEquals(1, sketch.app.pantalla_activa);
		assertTrue(sketch.app.probando);
		sketch.frames(1);
		// The money, lives and first spell's charges of an editor run, which differ from a fetched
		// level's.
		assertEquals(300, sketch.app.jdinero);
		assertEquals(7, sketch.app.jvida);
		assertEquals(3, sketch.app.jmagic1);
		// Lives drop to 6 once the first enemy walks the painted row to the goal.
		assertTrue(sketch.until(() -> sketch.app.jvida == 6, 600));

		sketch.key(KeyEvent.KEYCODE_BACK);
		assertEquals(4, sketch.app.pantalla_activa);
		// The run played slot 2 of the map array, the editor's slot.
		assertEquals(2, sketch.app.jnivel);
	}

	@Test
	public void backLeavesOtherScreensForTheMenu() {
		Sketch sketch = Sketch.start();
		sketch.tap(600, 440); // credits
		sketch.key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, sketch.app.pantalla_activa);
		sketch.tap(600, 50); // how to play
		sketch.key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, sketch.app.pantalla_activa);
		sketch.tap(300, 300); // editor
		sketch.key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, sketch.app.pantalla_activa);
		assertFalse(sketch.app.editando);
		// the name field of game over goes with screen 19
		sketch.app.pantalla_activa = 19;
		sketch.app.container.show();
		sketch.key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, sketch.app.pantalla_activa);
		assertEquals(View.GONE, sketch.nameField().getVisibility());
		// the menu leaves it to Android, where the release of back closes the game
		assertFalse(sketch.app.isFinishing());
		sketch.key(KeyEvent.KEYCODE_BACK);
		assertTrue(sketch.app.isFinishing());
	}
}
