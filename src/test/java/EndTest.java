/*
 * Walks the main menu down to its fifth row, "exit game", answers the quit question with '#', and
 * waits until the emulator's current MIDlet is no longer the game's.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

// "exit game", then '#', ends the MIDlet.
public class EndTest {
	@Test
	public void exitGameYesEndsTheMidlet() throws Exception {
		Emulator.startToMenu();
		for (int j = 0; j < 4; j++)
			Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.SELECT);
		Emulator.waitFor("Are you sure you want to quit?");
		Emulator.key('#');
		Emulator.waitUntil("end of the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != GameCanvas.getMIDlet());
	}
}
