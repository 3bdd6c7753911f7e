/*
 * Adds test-built items straight into the running canvas's widget tree, under the host's monitor,
 * and checks how timeouts and taps reach their listeners.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

// The rules of the widget tree that the jobs rest on, on the running MIDlet's canvas.
public class RulesTest {
	/**
	 * Logs command calls and onItemAction events in arrival order, and accepts every focus and
	 * click.
	 */
	static class Recorder implements ScreenListener {
		Vector heard = new Vector();

		public void onCommand(MenuItem item) {
			heard.addElement("command");
		}

		public boolean acceptsFocus(MenuItem item) {
			return true;
		}

		public boolean onItemClick(MenuItem item, int x, int y) {
			return true;
		}

		public void onItemEvent(MenuItem item, int value) {
		}

		public boolean onItemAction(MenuItem item, int event) {
			heard.addElement("tap " + event);
			return true;
		}
	}

	@BeforeClass
	public static void toMenu() throws Exception {
		Emulator.startToMenu();
	}

	/**
	 * Builds a 16x16 item at x,y, wires the listener and adds it to the host; callers hold the
	 * host's monitor while calling it.
	 */
	private static MenuItem add(Recorder listener, int x, int y) {
		MenuItem item = new MenuItem(new PanelModel(new ColorRect(x, y, 16, 16)));
		item.listener = listener;
		GameCanvas.host.add(item);
		return item;
	}

	@Test
	public void aTimeoutKillsItsItemAndTellsItsListenerOnce() throws Exception {
		Recorder listener = new Recorder();
		final MenuItem item;
		synchronized (GameCanvas.host) {
			item = add(listener, 0, 100);
			item.setTimeout((short) 3);
		}
		Emulator.waitUntil("item dropped", () -> !GameCanvas.host.getDialogHost().children.contains(item));
		assertEquals("[command]", listener.heard.toString());
	}

	@Test
	public void aTapReachesTheTopmostShownItem() throws Exception {
		Recorder below = new Recorder();
		Recorder above = new Recorder();
		MenuItem top;
		synchronized (GameCanvas.host) {
			add(below, 0, 150);
			top = add(above, 0, 150);
			// Both items cover the same spot. Flag 1024 is cleared on the top item before the
			// press and set again before the release, and each listener must then log its own
			// expected event value.
			top.setFlag(1024, false);
		}
		GameCanvas.host.pointerPressed(8, 158);
		top.setFlag(1024, true);
		GameCanvas.host.pointerReleased(8, 158);
		assertEquals("[tap 408033]", below.heard.toString());
		assertEquals("[tap 408031]", above.heard.toString());
	}
}
