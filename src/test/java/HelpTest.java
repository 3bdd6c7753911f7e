/*
 * Opens the help screen from the main menu or the pause menu, turns its three pages, and scrolls
 * the second one by holding a key or a press. Each way of closing it is checked against the menu
 * it came from: LEFT on page 1, RIGHT on page 3, the '1' key and a tap in the centre. pageTop()
 * reads the help screen's top from its bounds, so scrolling is seen as that top going negative and
 * coming back to 18.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

// "instructions": turning and scrolling the pages by keys and taps, and back to the menu it came from.
public class HelpTest {
	private MainMenuScreen game;

	@Before
	public void toMenu() throws Exception {
		if (GameCanvas.host == null)
			Emulator.startToMenu();
		game = (MainMenuScreen) GameCanvas.host;
		Emulator.waitFor("[start game]");
	}

	/**
	 * The second row of either menu is "instructions"; the help opens on page 1 of 3.
	 */
	private static void openHelp() throws Exception {
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.SELECT);
		Emulator.waitFor("instructions (1/3)|Welcome to Program.|");
	}

	/**
	 * Top edge of the current screen in the root, from MenuItem.getBounds().
	 */
	private int pageTop() {
		return game.currentScreen.getBounds()[1];
	}

	@Test
	public void keysTurnAndScrollThePagesAndClose() throws Exception {
		openHelp();
		Emulator.key(Emulator.RIGHT);
		Emulator.waitFor("instructions (2/3)|");
		// The key is pressed and not released, so it stays in the canvas's held keys while the
		// wait polls for the page to move.
		GameCanvas.host.keyPressed(Emulator.DOWN);
		Emulator.waitUntil("scroll down", () -> pageTop() < 0);
		GameCanvas.host.keyReleased(Emulator.DOWN);
		GameCanvas.host.keyPressed(Emulator.UP);
		Emulator.waitUntil("scroll up", () -> pageTop() == 18);
		GameCanvas.host.keyReleased(Emulator.UP);
		Emulator.key(Emulator.LEFT);
		Emulator.waitFor("instructions (1/3)|");
		// LEFT on the first page closes the help.
		Emulator.key(Emulator.LEFT);
		Emulator.waitFor("[start game]");
		openHelp();
		Emulator.key(Emulator.RIGHT);
		Emulator.key(Emulator.RIGHT);
		Emulator.waitFor("instructions (3/3)|");
		// RIGHT on the last page closes it too.
		Emulator.key(Emulator.RIGHT);
		Emulator.waitFor("[start game]");
		openHelp();
		Emulator.key('1');
		Emulator.waitFor("[start game]");
		assertTrue(!Emulator.screen().contains("instructions ("));
	}

	@Test
	public void tapsOnTheEdgesTurnAndScrollTheCentreCloses() throws Exception {
		int w = GameCanvas.width, h = GameCanvas.height;
		openHelp();
		Emulator.tap(w - 10, h / 2);
		Emulator.waitFor("instructions (2/3)|");
		// A held press near the bottom edge scrolls down and one near the top scrolls up; taps
		// near the left and right edges turn the pages.
		GameCanvas.host.pointerPressed(w / 2, h - 10);
		Emulator.waitUntil("scroll down", () -> pageTop() < 0);
		GameCanvas.host.pointerReleased(w / 2, h - 10);
		GameCanvas.host.pointerPressed(w / 2, 10);
		Emulator.waitUntil("scroll up", () -> pageTop() == 18);
		GameCanvas.host.pointerReleased(w / 2, 10);
		Emulator.tap(10, h / 2);
		Emulator.waitFor("instructions (1/3)|");
		Emulator.tap(w / 2, h / 2);
		Emulator.waitFor("[start game]");
	}

	@Test
	public void fromThePauseMenuHelpReturnsToIt() throws Exception {
		// SELECT starts a game and '0' pauses it, so the help opens here from the pause menu.
		Emulator.key(Emulator.SELECT);
		Emulator.key('0');
		Emulator.waitFor("[continue game]");
		openHelp();
		Emulator.key('1');
		Emulator.waitFor("[continue game]");
		Emulator.key(Emulator.SELECT);
		Emulator.waitForNo("continue game");
		Emulator.key(Emulator.CLEAR);
		Emulator.key('#');
	}
}
