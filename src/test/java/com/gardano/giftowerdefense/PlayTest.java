/*
 * Plays maps through the editor's test run, which Sketch.testRun sets up from a map string and a
 * data string, and checks enemy movement on special tiles, boss groups, buying, upgrading and
 * selling towers, kills and their rewards, forced targets, the three spells cast from the entry
 * tile, crystals and the pause. build() and towerOption() drive the contextual panel that a tap on
 * a cell opens, and exitTile() waits for the entry tile to clear before opening the spell panel.
 * Time is counted in frames, so each until() call bounds how long a behaviour may take.
 */
package com.gardano.giftowerdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test run: paths, towers, targets, spells, crystals and the pause. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	/**
	 * A map with the entry on row 2, four crystals and a path that ends at the goal on row 9.
	 */
	static final String LEVEL = TodaysLevelTest.LEVEL_MAP;
	/** Entry on the left of row 2, heading right; enemies of vitality 150. */
	static final String DATA = "4,2,-50,100,150";
	/** The same, with enemies that a level 1 tower kills on its own. */
	static final String WEAK = "4,2,-50,100,30";
	/**
	 * Tower types; each type's slot on the buy panel lies at x = 38 + 70 * (type - 1), which gives
	 * 38, 108 and 178.
	 */
	static final int LASER = 1, MISSILE = 2, LIFE = 3;

	@Before
	public void media() {
		Sketch.media();
	}

	/** Taps a free cell and buys a tower of that type there; gives its slot. */
	static giftowerdefense.C_Torre build(Sketch sketch, int cx, int cy, int type) {
		sketch.tap(cx * 50 + 25, cy * 50 + 25);
		assertTrue(sketch.app.panelcontextual.visible);
		// Type 1 is the buy panel of a free cell.
		assertEquals(1, sketch.app.panelcontextual.tipo);
		sketch.tap(38 + 70 * (type - 1), 63);
		assertFalse(sketch.app.panelcontextual.visible);
		// The new tower is found by its cell among the living ones, not by its index.
		for (giftowerdefense.C_Torre t : sketch.app.arrtorres) {
			if (t.estado && t.cx == cx && t.cy == cy) return t;
		}
		throw new AssertionError("no tower at " + cx + "," + cy);
	}

	/** Taps the tower's cell and picks upgrade (4) or sell (5) on its panel. */
	static void towerOption(Sketch sketch, giftowerdefense.C_Torre tower, int option) {
		sketch.tap(tower.cx * 50 + 25, tower.cy * 50 + 25);
		assertEquals(2, sketch.app.panelcontextual.tipo);
		// Upgrade sits in the first slot at x 38, sell in the second at x 108.
		sketch.tap(option == 4 ? 38 : 108, 63);
	}

	@Test
	public void enemiesSpeedUpOnFastTilesLeapAtJumpersAndTeleportToTheExitTile() {
		// entry, fast tiles s, a jumper 5 over a free cell, a teleporter p; q on row 7 leads to the goal
		Sketch sketch = Sketch.testRun("0000000000000000,0000000000000000,y1ss150111p00000,0000000000000000,"
				+ "0000000000000000,0000000000000000,0000000000000000,0q1111111111111x,0000000000000000,"
				+ "0000000000000000", "2,2,-50,100,150");
		assertTrue(sketch.until(() -> sketch.enemy(0) != null, 110));
		giftowerdefense.C_Enemigo enemy = sketch.enemy(0);
		assertTrue(sketch.until(() -> enemy.xpos > 100, 100));
		// Past x 100 the enemy is on column 2, a fast tile, with velocidad 5; on column 4 it is
		// back at 2.5.
		assertEquals(5f, enemy.velocidad, 0f);
		assertTrue(sketch.until(() -> enemy.xpos > 200, 100));
		assertEquals(2.5f, enemy.velocidad, 0f);
		assertTrue(sketch.until(() -> enemy.saltando, 100));
		// The leap starts on the jumper, at x = 5 * 50 = 250.
		assertEquals(250f, enemy.xpos, 5f);
		assertTrue(sketch.until(() -> !enemy.saltando, 100));
		assertEquals(350f, enemy.xpos, 5f); // two cells on, over the free cell
		assertFalse(enemy.errorbloqueado);
		assertTrue(sketch.until(() -> enemy.teleporting == 1, 100));
		// The teleporter at column 10 holds it at x 500.
		assertEquals(500f, enemy.xpos, 0f);
		assertTrue(sketch.until(() -> enemy.teleporting == 2, 120));
		// It comes out on q, column 1 of row 7, at (50, 350).
		assertEquals(50f, enemy.xpos, 0f);
		assertEquals(350f, enemy.ypos, 0f);
		assertTrue(sketch.until(() -> enemy.llegameta, 400));
		// The goal is at column 15, x 750.
		assertEquals(750f, enemy.xpos, 0f);
	}

	@Test
	public void everySixthGroupBringsABoss() {
		Sketch sketch = Sketch.testRun(LEVEL, DATA);
		// Five groups counted, so the next one brings the boss.
		sketch.app.nextboss = 5;
		assertTrue(sketch.until(() -> sketch.app.jwave == 2, 110));
		giftowerdefense.C_Enemigo boss = sketch.enemy(0);
		assertTrue(boss.isboss);
		// The boss has vitality 310 against 150 for the others.
		assertEquals(150 + 8 * 20, boss.vitalidadinicial);
		assertEquals(0, sketch.app.nextboss);
		assertFalse(sketch.enemy(1).isboss);
	}

	@Test
	public void aTowerIsBoughtUpgradedAndSold() throws Exception {
		Sketch sketch = Sketch.testRun(LEVEL, DATA);
		// An editor run starts with 300 money.
		assertEquals(300, sketch.app.jdinero);
		// (125, 175) is the centre of cell (2, 3), just below the path on row 2.
		sketch.tap(125, 175);
		sketch.save("buy-panel");
		// the life tower (700) is greyed, the laser (50) is not
		assertTrue(Sketch.near(0xff808080, sketch.frame().getPixel(150, 100)));
		assertFalse(Sketch.near(0xff808080, sketch.frame().getPixel(12, 100)));
		sketch.tap(38, 63);
		giftowerdefense.C_Torre laser = sketch.app.arrtorres[0];
		assertTrue(sketch.app.existetorre(2, 3));
		// 300 less 50 for the laser.
		assertEquals(250, sketch.app.jdinero);

		towerOption(sketch, laser, 4);
		assertEquals(2, laser.nivelupgrade);
		// The upgrade to level 2 costs 75.
		assertEquals(175, sketch.app.jdinero);
		assertTrue(laser.tiempoupgrade > 0);
		sketch.tap(125, 175); // no panel while it upgrades
		assertFalse(sketch.app.panelcontextual.visible);
		// The laser's upgrade timer reads 2 * 100 - 1 = 199 after the tap, as the next test
		// checks.
		assertTrue(sketch.until(() -> laser.tiempoupgrade == 0, 210));

		towerOption(sketch, laser, 5);
		// Selling a level 2 laser pays back 75 - 2 * 20 = 35.
		assertEquals(175 + 75 - 2 * 20, sketch.app.jdinero);
		assertFalse(sketch.app.existetorre(2, 3));
		sketch.tap(125, 175);
		assertEquals(1, sketch.app.panelcontextual.tipo);
	}

	@Test
	public void pricesTimersAndRefundsFollowEachTowersTable() {
		Sketch sketch = Sketch.testRun(LEVEL, DATA);
		// Going by the money taken below, index 0 of each table is the build price and index 1 the
		// upgrade to level 2.
		int[][] costs = {sketch.app.COSTESTORRESLASER, sketch.app.COSTESTORRESMISIL, sketch.app.COSTESTORRESVIDA};
		int[] timers = {100, 150, 150};
		for (int type = LASER; type <= LIFE; type++) {
			sketch.app.jdinero = 100000;
			// Columns 4, 6 and 8 of row 3, one for each type.
			giftowerdefense.C_Torre tower = build(sketch, 2 + 2 * type, 3, type);
			assertEquals(100000 - costs[type - 1][0], sketch.app.jdinero);
			sketch.app.jdinero = 100000;
			towerOption(sketch, tower, 4);
			assertEquals(100000 - costs[type - 1][1], sketch.app.jdinero);
			// The timer is twice the type's base less one: 199 for a laser, 299 for the other two.
			assertEquals(2 * timers[type - 1] - 1, tower.tiempoupgrade, 0f);
			// Clears the timer, since a tower that is upgrading opens no panel.
			tower.tiempoupgrade = 0;
			// With no money, the balance afterwards is the whole refund.
			sketch.app.jdinero = 0;
			towerOption(sketch, tower, 5);
			assertEquals(costs[type - 1][1] - 2 * 20, sketch.app.jdinero);
		}
		// at level 6 an upgrade takes nothing
		sketch.app.jdinero = 100000;
		giftowerdefense.C_Torre top = build(sketch, 2, 3, LASER);
		// Sets the top level without buying five upgrades.
		top.nivelupgrade = 6;
		sketch.app.jdinero = 100000;
		towerOption(sketch, top, 4);
		assertEquals(6, top.nivelupgrade);
		assertEquals(100000, sketch.app.jdinero);
	}

	@Test
	public void lasersAndMissilesKillEnemiesForMoneyAndScore() {
		for (int type = LASER; type <= MISSILE; type++) {
			Sketch sketch = Sketch.testRun(LEVEL, WEAK);
			// Enough money for either tower.
			sketch.app.jdinero = 500;
			build(sketch, 4, 3, type);
			int money = sketch.app.jdinero;
			// The tower at (4, 3) shoots at enemies on row 2 until one dies.
			assertTrue(sketch.until(() -> sketch.app.jscore > 0, 600));
			// vitality 30 at wave 2: 30 / 8 + 15 = 18 money, eight times that in score
			assertEquals(money + 18, sketch.app.jdinero);
			assertEquals(18 * 8, sketch.app.jscore);
		}
	}

	@Test
	public void aLifeTowerCatchesSoulsOfKillsAndGivesALife() {
		Sketch sketch = Sketch.testRun(LEVEL, WEAK);
		sketch.app.jdinero = 1000;
		build(sketch, 2, 3, LASER);
		giftowerdefense.C_Torre life = build(sketch, 3, 3, LIFE);
		// Sets the life tower's nivelvida to 95 so that kills by the laser beside it raise lives
		// from the run's 7 to 8 within the frames allowed.
		life.nivelvida = 95;
		assertTrue(sketch.until(() -> sketch.app.jvida == 8, 1200));
	}

	@Test
	public void aTappedEnemyIsShotFirstUntilTappedAgain() {
		// Vitality 100000 keeps every enemy alive, so spawning order holds.
		Sketch sketch = Sketch.testRun(LEVEL, "4,2,-50,100,100000");
		giftowerdefense.C_Torre laser = build(sketch, 4, 3, LASER);
		// A reach of 1000 covers the whole map, so any enemy can be the target.
		laser.distanciatorre = 1000;
		assertTrue(sketch.until(() -> sketch.enemy(1) != null && sketch.enemy(1).xpos > 50, 260));
		giftowerdefense.C_Enemigo far = sketch.enemy(1);
		// targetcabeza indexes arrenemigos; with no tap the laser aims at the leader.
		assertEquals(sketch.enemy(0), sketch.app.arrenemigos[laser.targetcabeza]);
		// Taps the centre of the far enemy's cell.
		sketch.tap(far.xpos + 25, far.ypos + 25);
		assertTrue(far.forzartarget);
		assertEquals(far, sketch.app.arrenemigos[laser.targetcabeza]);
		// A second tap clears the flag and the aim goes back to the leader.
		sketch.tap(far.xpos + 25, far.ypos + 25);
		assertFalse(far.forzartarget);
		assertEquals(sketch.enemy(0), sketch.app.arrenemigos[laser.targetcabeza]);
	}

	@Test
	public void spellsFromTheExitTileUseTheirCharges() throws Exception {
		// Vitality 1500 keeps the enemies alive through the spells.
		Sketch sketch = Sketch.testRun(LEVEL, "4,2,-50,100,1500");
		assertTrue(sketch.until(() -> sketch.enemy(2) != null, 320));

		// the saucer carries the enemy furthest along back to the entry
		giftowerdefense.C_Enemigo leader = sketch.enemy(0);
		exitTile(sketch);
		// First spell slot; its charges go from 3 to 2.
		sketch.tap(38, 56);
		assertEquals(2, sketch.app.jmagic1);
		assertTrue(sketch.until(() -> leader.cogido, 400));
		// Once the saucer has gone, the leader stands left of x 50 on row 2, at y 100.
		assertTrue(sketch.until(() -> sketch.app.arrplatillos[0].fuera, 600));
		assertTrue(leader.xpos < 50);
		assertEquals(100f, leader.ypos, 0f);

		// the mage hurts the enemies it meets
		exitTile(sketch);
		// Second slot; its charges go from 2 to 1.
		sketch.tap(108, 56);
		assertEquals(1, sketch.app.jmagic2);
		assertTrue(sketch.until(() -> sketch.enemy(0).vitalidad < sketch.enemy(0).vitalidadinicial
				|| sketch.enemy(1).vitalidad < sketch.enemy(1).vitalidadinicial, 100));

		// the freeze stops them
		exitTile(sketch);
		// Third slot, at x 178.
		sketch.tap(178, 56);
		assertEquals(1, sketch.app.jmagic3);
		assertTrue(sketch.until(() -> sketch.enemy(0).tiempomagic3 > 0 || sketch.enemy(1).tiempomagic3 > 0, 100));
		giftowerdefense.C_Enemigo frozen = sketch.enemy(0).tiempomagic3 > 0 ? sketch.enemy(0) : sketch.enemy(1);
		float x = frozen.xpos, y = frozen.ypos;
		sketch.frames(10);
		// Ten frames leave the frozen enemy where it was.
		assertEquals(x, frozen.xpos, 0f);
		assertEquals(y, frozen.ypos, 0f);

		// with no charge left the slot is greyed and does nothing
		sketch.app.jmagic2 = 0;
		exitTile(sketch);
		assertTrue(Sketch.near(0xff808080, sketch.frame().getPixel(80, 30)));
		int spells = 0;
		// Spells share arrenemigos with the enemies and carry a nonzero magic; 2 matches the
		// second slot's spell.
		for (giftowerdefense.C_Enemigo e : sketch.app.arrenemigos) if (e.vida && e.magic == 2) spells++;
		sketch.tap(108, 56);
		int after = 0;
		for (giftowerdefense.C_Enemigo e : sketch.app.arrenemigos) if (e.vida && e.magic == 2) after++;
		assertEquals(spells, after);
		assertEquals(0, sketch.app.jmagic2);
	}

	@Test
	public void aLaserBreaksACrystalForMoneyAndFreesItsCell() {
		Sketch sketch = Sketch.testRun(LEVEL, DATA);
		build(sketch, 14, 0, LASER); // in reach of the crystal at (13, 1), not of the path
		assertEquals("c", sketch.app.quehay(12, 1));
		assertTrue(sketch.until(() -> sketch.app.quehay(12, 1).equals("0"), 700));
		// 250 left after the laser, plus 500 / 5 = 100 for the crystal, less 25, gives 325.
		assertEquals(250 + 500 / 5 - 25, sketch.app.jdinero);
		// (675, 75) is cell (13, 1), where the crystal stood; it now opens the buy panel.
		sketch.tap(675, 75);
		assertEquals(1, sketch.app.panelcontextual.tipo);
	}

	@Test
	public void pKeyPausesAndResumesPlay() throws Exception {
		Sketch sketch = Sketch.testRun(LEVEL, DATA);
		assertTrue(sketch.until(() -> sketch.enemy(0) != null, 110));
		giftowerdefense.C_Enemigo enemy = sketch.enemy(0);
		// P toggles pausajuego.
		sketch.key(KeyEvent.KEYCODE_P);
		assertTrue(sketch.app.pausajuego);
		float x = enemy.xpos;
		sketch.frames(10);
		sketch.save("paused");
		// the notice in white on a later paused frame too
		assertTrue(Sketch.near(0xffffffff, brightest(sketch, 305, 235, 200, 25)));
		sketch.frames(10);
		assertEquals(x, enemy.xpos, 0f);
		// While paused, a tap on a free cell opens no panel.
		sketch.tap(125, 175);
		assertFalse(sketch.app.panelcontextual.visible);

		sketch.key(KeyEvent.KEYCODE_P);
		assertFalse(sketch.app.pausajuego);
		sketch.frames(20);
		// After resuming, the enemy moves on within 20 frames.
		assertNotEquals(x, enemy.xpos, 0f);
	}

	/** Taps the exit tile once no enemy stands on it, which opens the spell panel. */
	static void exitTile(Sketch sketch) {
		// Any living enemy or spell with x under 60 and y under 160 covers the exit tile; crystals
		// are skipped.
		assertTrue(sketch.until(() -> {
			for (giftowerdefense.C_Enemigo e : sketch.app.arrenemigos) {
				if (e.vida && !e.iscrystal && e.xpos < 60 && e.ypos < 160) return false;
			}
			return true;
		}, 200));
		// Centre of cell (0, 2), the entry; type 3 is the spell panel.
		sketch.tap(25, 125);
		assertEquals(3, sketch.app.panelcontextual.tipo);
	}

	/** The brightest pixel in a box of the screen. */
	static int brightest(Sketch sketch, int x, int y, int w, int h) {
		android.graphics.Bitmap frame = sketch.frame();
		// Opaque black, the floor of the search.
		int best = 0xff000000;
		for (int i = x; i < x + w; i++) {
			for (int j = y; j < y + h; j++) {
				// Ranks pixels by their lowest byte, the blue channel, and keeps the first pixel
				// that has the highest value.
				if ((frame.getPixel(i, j) & 0xff) > (best & 0xff)) best = frame.getPixel(i, j);
			}
		}
		return best;
	}
}
