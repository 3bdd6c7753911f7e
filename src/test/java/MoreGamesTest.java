/*
 * Confirms get more games with '#', then checks three things: the emulator reports a request for
 * the configured URL, the running MIDlet changes, and no connection error is shown.
 */
import static org.junit.Assert.assertFalse;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

// "get more games", then '#', hands the JAD's GMG-URL to platformRequest and ends the MIDlet.
public class MoreGamesTest {
	@Test
	public void yesRequestsTheUrlAndEndsTheMidlet() throws Exception {
		final Vector messages = new Vector();
		// Collects each emulator message as its title plus its text, so the request URL can be
		// searched for later.
		Message.addListener((level, title, text, thrown) -> messages.addElement(title + " " + text));
		Emulator.startToMenu();
		Emulator.key(Emulator.UP);
		Emulator.key(Emulator.SELECT);
		Emulator.waitFor("Are you sure you want to quit?");
		Emulator.key('#');
		Emulator.waitUntil("request", () -> messages.toString().contains("http://localhost/"));
		Emulator.waitUntil("end of the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != GameCanvas.getMIDlet());
		assertFalse(Emulator.screen().contains("Connection Error"));
	}
}
