/*
 * Drives the main menu with emulated keys and taps and checks the rendered text, where the
 * selected entry is bracketed and each line ends with '|'. Only the first test starts the
 * emulator, so the name-sorted order matters, and later tests count their key presses from the
 * start game entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;
import java.util.Hashtable;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The main menu's entries from the keypad; each test after the first starts and ends at the main menu.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
	@Test
	public void a_anyKeyEndsTheSplash() throws Exception {
		Emulator.start();
		assertFalse(Emulator.screen().contains("start game"));
		Emulator.key('1');
		assertEquals("[start game]|instructions|volume: 10|about game|exit game|get more games|", Emulator.screen());
	}

	@Test
	public void upAndDownMoveTheSelection() throws Exception {
		Emulator.key(Emulator.DOWN);
		Emulator.waitFor("|[instructions]|");
		Emulator.key(Emulator.UP);
		Emulator.key(Emulator.UP);
		Emulator.waitFor("|[get more games]|");
		Emulator.key(Emulator.DOWN);
		Emulator.waitFor("[start game]");
	}

	@Test
	public void aboutShowsTheVersionUntilAKey() throws Exception {
		// Three downs from start game reach about game.
		for (int i = 0; i < 3; i++)
			Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.SELECT);
		Emulator.waitFor("Program|Version 1.0.0|");
		Emulator.key('1');
		Emulator.waitFor("[start game]");
		assertFalse(Emulator.screen().contains("Version"));
		// Removes the about text from the host's private properties table by reflection. Without
		// it, selecting about game must still leave the menu, and a key must still bring the menu
		// back.
		Field properties = MainMenuScreen.class.getDeclaredField("properties");
		properties.setAccessible(true);
		((Hashtable) properties.get(GameCanvas.host)).remove("PGAboutText");
		for (int i = 0; i < 3; i++)
			Emulator.key(Emulator.DOWN);
		Emulator.waitFor("[about game]");
		Emulator.key(Emulator.SELECT);
		Emulator.waitForNo("about game");
		Emulator.key('1');
		Emulator.waitFor("[start game]");
	}

	@Test
	public void exitGameDialogNoReturnsToTheMenu() throws Exception {
		// Three ways to answer no, tried in turn: the '*' key, the left soft key, and, marked by
		// 0, a tap near the bottom-left corner of the display.
		int[] no = {'*', Emulator.LEFT_SOFT, 0};
		for (int i = 0; i < no.length; i++) {
			// Four downs from start game reach exit game.
			for (int j = 0; j < 4; j++)
				Emulator.key(Emulator.DOWN);
			Emulator.key(Emulator.SELECT);
			Emulator.waitFor("|Are you sure you want to quit?|# yes|* no|");
			if (no[i] == 0)
				Emulator.tap(5, GameCanvas.height - 5);
			else
				Emulator.key(no[i]);
			Emulator.waitForNo("Are you sure");
			Emulator.waitFor("[start game]");
		}
	}

	@Test
	public void moreGamesDialogNoReturnsToTheMenu() throws Exception {
		// Up from start game wraps round to get more games, the last entry.
		Emulator.key(Emulator.UP);
		Emulator.key(Emulator.SELECT);
		Emulator.waitFor("|[get more games]|Are you sure you want to quit?|# yes|* no|");
		Emulator.key('*');
		Emulator.waitForNo("Are you sure");
		Emulator.waitFor("[start game]");
	}

	@Test
	public void textsComeFromTheFileElseTheCodesFallback() throws Exception {
		MainMenuScreen game = (MainMenuScreen) GameCanvas.host;
		assertEquals("start game", game.getText("M_START_GAME", "fallback"));
		assertEquals("fallback", game.getText("M_NOT_IN_THE_FILE", "fallback"));
	}
}
