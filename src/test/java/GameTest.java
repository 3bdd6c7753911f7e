/*
 * Each test opens the game from the main menu with SELECT and then drives it only by key codes and
 * taps, checking the texts that Emulator.screen() collects. Tests that leave a game running close
 * it through the quit dialog (CLEAR, then '#'), so the next test's @Before finds "[start game]"
 * again. Two tests reach past the UI: one seeds the "PG" record store, and one sets GameScreen's
 * private lives field by reflection.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

// The game from the main menu: pause, the pause menu, the quit dialog and game over. Each test starts and
// ends at the main menu.
public class GameTest {
	@Before
	public void toMenu() throws Exception {
		// The MIDlet starts once per JVM, so only the first test of the class starts it; later
		// tests reuse the running host.
		if (GameCanvas.host == null)
			Emulator.startToMenu();
		Emulator.waitFor("[start game]");
	}

	/**
	 * SELECT on the first row, "start game", opens the play screen; the wait ends only when
	 * MainMenuScreen has a PlayScreen as its current screen.
	 */
	private static void startGame() throws Exception {
		Emulator.key(Emulator.SELECT);
		Emulator.waitUntil("game", () -> ((MainMenuScreen) GameCanvas.host).currentScreen instanceof PlayScreen);
		assertFalse(Emulator.screen().contains("start game"));
	}

	/**
	 * Expects the pause menu with its first row selected; SELECT continues, and the game screen
	 * must be shown again.
	 */
	private static void pausedThenContinue() throws Exception {
		Emulator.waitFor("[continue game]|instructions|");
		Emulator.key(Emulator.SELECT);
		Emulator.waitForNo("continue game");
		assertTrue(((MainMenuScreen) GameCanvas.host).currentScreen.isShown());
	}

	@Test
	public void zeroOrTapsOnTheTopPauseAndContinueReturns() throws Exception {
		startGame();
		Emulator.key('0');
		pausedThenContinue();
		Emulator.tap(GameCanvas.width / 2, 10);
		pausedThenContinue();
		// Both taps near the top, at y = 10 and at (10, 40), pause the game, but the tap at (width
		// / 2, 40) must not.
		Emulator.tap(10, 40);
		pausedThenContinue();
		Emulator.tap(GameCanvas.width / 2, 40);
		assertFalse(Emulator.screen().contains("continue game"));
		Emulator.key(Emulator.CLEAR);
		Emulator.key('#');
	}

	@Test
	public void exitGameInThePauseMenuReturnsToTheMainMenu() throws Exception {
		startGame();
		Emulator.key('0');
		Emulator.waitFor("[continue game]");
		for (int i = 0; i < 4; i++)
			Emulator.key(Emulator.DOWN);
		Emulator.waitFor("[exit game]");
		Emulator.key(Emulator.SELECT);
		Emulator.waitFor("[start game]");
	}

	@Test
	public void quitDialogNoGoesToThePauseMenu() throws Exception {
		startGame();
		Emulator.key(Emulator.CLEAR);
		Emulator.waitFor("Quit the game? Your progress will be lost.|# yes|* no|");
		Emulator.key('*');
		pausedThenContinue();
		Emulator.key(Emulator.CLEAR);
		// The left soft key, like '*' and a tap at the bottom-left corner, answers no and leads to
		// the pause menu.
		Emulator.key(Emulator.LEFT_SOFT);
		pausedThenContinue();
		Emulator.key(Emulator.CLEAR);
		Emulator.tap(5, GameCanvas.height - 5);
		pausedThenContinue();
		Emulator.key('0');
		Emulator.waitFor("[continue game]");
		// OptionsMenu.onKey wraps UP from the first row to the last one, which asks to quit.
		Emulator.key(Emulator.UP);
		Emulator.key(Emulator.SELECT);
		Emulator.waitFor("|Are you sure you want to quit?|");
		Emulator.key('*');
		pausedThenContinue();
		Emulator.key(Emulator.CLEAR);
		Emulator.key('#');
	}

	@Test
	public void quitDialogYesLeavesToTheMainMenu() throws Exception {
		startGame();
		Emulator.key(Emulator.CLEAR);
		// The right soft key, and below it a tap at the bottom-right corner, answers yes.
		Emulator.key(Emulator.RIGHT_SOFT);
		Emulator.waitFor("[start game]");
		startGame();
		Emulator.key(Emulator.CLEAR);
		Emulator.tap(GameCanvas.width - 5, GameCanvas.height - 5);
		Emulator.waitFor("[start game]");
	}

	@Test
	public void fireEndsTheGameAndResetsTheRecord() throws Exception {
		// Seeds record 1 of the "PG" store with two bytes so that the game over must visibly reset
		// it to a single zero byte.
		RecordStore.openRecordStore("PG", true).addRecord(new byte[] {7, 7}, 0, 2);
		startGame();
		Emulator.key(Emulator.SELECT);
		Emulator.waitFor("You lost a life!|");
		Emulator.waitFor("game over|");
		Emulator.waitFor("[start game]");
		assertArrayEquals(new byte[] {0}, RecordStore.openRecordStore("PG", false).getRecord(1));
	}

	@Test
	public void aLostLifeWithLivesLeftPlaysOn() throws Exception {
		startGame();
		GameScreen screen = (GameScreen) ((MainMenuScreen) GameCanvas.host).currentScreen;
		// lives is private to GameScreen, so the test reaches it by reflection and sets it to 1,
		// leaving a life after the hit.
		Field lives = GameScreen.class.getDeclaredField("lives");
		lives.setAccessible(true);
		lives.setInt(screen, 1);
		Emulator.key(Emulator.SELECT);
		Emulator.waitUntil("a life lost", () -> lives.getInt(screen) == 0);
		Emulator.waitFor("You lost a life!|");
		Emulator.waitForNo("You lost a life!");
		assertTrue(screen.isActive());
		Emulator.key(Emulator.CLEAR);
		Emulator.key('#');
	}
}
