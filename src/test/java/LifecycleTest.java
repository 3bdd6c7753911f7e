/*
 * Starts a game from the menu, then checks each lifecycle call: pauseApp shows the continue entry,
 * startApp clears the paused flag, and destroyApp leaves no thread running GameCanvas.run.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;

// The MIDlet's pauseApp, startApp and destroyApp, as the emulator calls them, during a game.
public class LifecycleTest {
	/**
	 * True while any live thread's stack trace text still names GameCanvas.run.
	 */
	private static boolean ticking() {
		return Thread.getAllStackTraces().toString().contains("GameCanvas.run");
	}

	@Test
	public void pauseAppPausesTheGameStartAppResumesDestroyAppEndsTheTicks() throws Exception {
		Emulator.startToMenu();
		MenuMIDlet midlet = (MenuMIDlet) GameCanvas.getMIDlet();
		Emulator.key(Emulator.SELECT);
		Emulator.waitForNo("start game");
		midlet.pauseApp();
		Emulator.waitFor("[continue game]");
		midlet.startApp();
		assertFalse(GameCanvas.host.paused);
		Emulator.key(Emulator.SELECT);
		Emulator.waitForNo("continue game");
		Emulator.key(Emulator.SELECT);
		Emulator.waitFor("game over|");
		midlet.destroyApp(true);
		Emulator.waitUntil("end of the ticks", () -> !ticking());
	}
}
