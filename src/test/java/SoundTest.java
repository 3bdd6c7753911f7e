/*
 * Works the sound entry from the menu: selecting it toggles between off and a volume line, and
 * left and right step the volume. The state is then read back from the save_game record store and
 * by running startup again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

// The click from audio.dat, and the sound entry: on, off and the volume, saved and read back at a start.
public class SoundTest {
	@Test
	public void soundEntrySwitchesAndSetsTheVolumeAndSavesIt() throws Exception {
		MainMenuScreen game = Emulator.startToMenu();
		int click = game.getSoundId("click");
		assertTrue(click >= 0);
		final Vector events = new Vector();
		// Lets the test wait until the click has played to its end.
		GameCanvas.soundPlayer.players[click].addPlayerListener((player, event, data) -> events.addElement(event));
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.SELECT);
		Emulator.waitFor("|[sound is off]|");
		Emulator.key(Emulator.SELECT);
		Emulator.waitFor("|[volume: 10]|");
		Emulator.waitUntil("click", () -> events.contains("endOfMedia"));
		Emulator.key(Emulator.LEFT);
		Emulator.key(Emulator.LEFT);
		Emulator.key(Emulator.RIGHT);
		Emulator.waitFor("|[volume: 9]|");

		// The first record holds an int the test skips, then the sound flag, then the volume,
		// which is saved times ten, so 9 reads back as 90.
		DataInputStream saved = new DataInputStream(new ByteArrayInputStream(RecordStore.openRecordStore("save_game", false).enumerateRecords(null, null, false).nextRecord()));
		saved.readInt();
		assertTrue(saved.readBoolean());
		assertEquals(90, saved.readInt());
		for (int i = 0; i < 9; i++)
			Emulator.key(Emulator.LEFT);
		Emulator.waitFor("|[sound is off]|");
		// Setting the volume to 100 first shows that startup loads the saved zero volume and the
		// off state.
		MainMenuScreen.volume = 100;
		game.startup();
		assertFalse(GameCanvas.soundEnabled);
		assertEquals(0, MainMenuScreen.volume);
	}
}
