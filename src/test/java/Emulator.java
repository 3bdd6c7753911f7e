import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.Assert;
import org.microemu.app.Headless;

// Starts MenuMIDlet as MicroEmulator starts it, in-process and headless, sends it keys and taps, and reads
// the texts shown. Each test class runs in its own JVM (see pom.xml), so it starts the MIDlet once.
class Emulator {
	/**
	 * These are the negative codes for the special keys. Digits, '*' and '#' are sent as their
	 * characters.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;

	interface Check {
		boolean holds() throws Exception;
	}

	// the JAD's attributes reach getAppProperty; extra: more emulator options, e.g. --resizableDevice W H
	static MainMenuScreen start(String... extra) throws Exception {
		File jad = File.createTempFile("Program", ".jad");
		jad.deleteOnExit();
		FileWriter out = new FileWriter(jad);
		// MenuTest's "Version 1.0.0" and MoreGamesTest's URL come from these attributes.
		out.write("MIDlet-Version: 1.0.0\nGMG-Mode: on\nGMG-URL: http://localhost/\n");
		out.close();
		// The array holds four fixed options, then the extras, then the MIDlet class last.
		String[] args = new String[extra.length + 5];
		args[0] = "--appclassloader";
		// With the system class loader, the MIDlet's classes are the ones the tests use, so
		// statics like GameCanvas.host are shared.
		args[1] = "system";
		args[2] = "--propertiesjad";
		args[3] = jad.getPath();
		System.arraycopy(extra, 0, args, 4, extra.length);
		args[args.length - 1] = "MenuMIDlet";
		Headless.main(args);
		// The cast assumes the MIDlet's canvas is a MainMenuScreen.
		return (MainMenuScreen) GameCanvas.host;
	}

	// started, past the splash, at the main menu
	static MainMenuScreen startToMenu() throws Exception {
		MainMenuScreen game = start();
		waitFor("[start game]");
		return game;
	}

	static void key(int code) {
		// The key is pressed and released at once, so no key stays held. Tests that hold a key
		// call keyPressed themselves.
		GameCanvas.host.keyPressed(code);
		GameCanvas.host.keyReleased(code);
	}

	static void tap(int x, int y) {
		GameCanvas.host.pointerPressed(x, y);
		GameCanvas.host.pointerReleased(x, y);
	}

	// the texts shown, in drawing order, each followed by '|'; the selected menu row in brackets
	static String screen() {
		StringBuffer text = new StringBuffer();
		// The canvas lock stops the tick thread from changing the tree during the read.
		synchronized (GameCanvas.host) {
			collect(GameCanvas.host.getDialogHost(), text);
		}
		return text.toString();
	}

	private static void collect(MenuItem item, StringBuffer text) {
		// A hidden item hides everything beneath it.
		if (!item.isShown())
			return;
		if (item instanceof OptionsMenu) {
			OptionsMenu menu = (OptionsMenu) item;
			for (int i = 0; i < menu.texts.size(); i++)
				text.append(i == menu.selected ? "[" + menu.texts.elementAt(i) + "]" : menu.texts.elementAt(i)).append('|');
		}
		Panel content = item.model == null ? null : item.model.getContent();
		if (content instanceof TextLabel)
			text.append(((TextLabel) content).text).append('|');
		if (content instanceof ButtonPanel) {
			Vector lines = ((ButtonPanel) content).lines;
			for (int i = 0; i < lines.size(); i++)
				text.append(lines.elementAt(i)).append(i + 1 < lines.size() ? " " : "|");
		}
		if (item instanceof Dialog)
			for (int i = 0; i < ((Dialog) item).children.size(); i++)
				collect((MenuItem) ((Dialog) item).children.elementAt(i), text);
	}

	// polls for at most 10 s
	static void waitUntil(String what, Check check) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!check.holds()) {
			if (System.currentTimeMillis() > end)
				Assert.fail("no " + what + " on: " + screen());
			Thread.sleep(20);
		}
	}

	static void waitFor(final String text) throws Exception {
		waitUntil("'" + text + "'", () -> screen().contains(text));
	}

	static void waitForNo(final String text) throws Exception {
		waitUntil("end of '" + text + "'", () -> !screen().contains(text));
	}
}
