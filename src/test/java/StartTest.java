/*
 * Checks that the first screen spans the full display width and that the menu then appears without
 * any key.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void splashThenMenuAfterItsTimeout() throws Exception {
		MainMenuScreen game = Emulator.start();
		assertTrue(game.currentScreen.getBounds()[2] == GameCanvas.width);
		Emulator.waitFor("[start game]|instructions|volume: 10|about game|exit game|get more games|");
	}
}
