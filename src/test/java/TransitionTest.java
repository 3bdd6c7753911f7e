/*
 * Mounts a small TransitionScreen subclass and checks several things. Its content must go into a
 * shared dialog on the host, and show and hide notices must change that dialog's displayState.
 * Keys must reach onUnhandledKey or the quit dialog, and kill must hide the dialog until the tree
 * drops it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// TransitionScreen, the base offered to game code, through a short subclass on a display larger than its
// 240x320 panel.
public class TransitionTest {
	/**
	 * Counts unhandled keys and replaces the quit dialog with a plain full-display dialog, setting
	 * a fixed state and returning false.
	 */
	static class Transition extends TransitionScreen {
		Panel content;
		int unhandledKeys;

		Transition() {
			super((MainMenuScreen) GameCanvas.host, 0, 0);
		}

		public void initLayout() {
		}

		public Panel createContent() {
			return content = new ColorRect(0, 0, 240, 320);
		}

		public void onUpdate() {
		}

		public void onUnhandledKey() {
			unhandledKeys++;
		}

		public boolean showQuitDialog() {
			state = 23010805;
			GameCanvas.host.showDialog(dialog = new Dialog(0, 0, GameCanvas.width, GameCanvas.height));
			return false;
		}
	}

	@Test
	public void contentShowsInTheSharedDialogThatFollowsFocusAndDies() throws Exception {
		Emulator.start("--resizableDevice", "320", "480");
		Transition screen;
		Dialog shared;
		synchronized (GameCanvas.host) {
			screen = new Transition();
			GameCanvas.host.add(screen);
			Dialog root = GameCanvas.host.getDialogHost();
			// The shared dialog is the second-to-last child of the dialog host right after the
			// add.
			shared = (Dialog) root.children.elementAt(root.children.size() - 2);
		}
		assertSame(screen.content, ((MenuItem) shared.children.elementAt(0)).model.getContent());
		assertEquals(1, shared.displayState);
		GameCanvas.host.showNotify();
		assertEquals(804001, shared.displayState);
		GameCanvas.host.hideNotify();
		assertEquals(1, shared.displayState);
		screen.onKey('5');
		assertEquals(1, screen.unhandledKeys);
		// The clear key opens the quit dialog, which blocks interaction until '*' closes it.
		screen.onKey(GameCanvas.clearKey);
		Dialog quit = screen.dialog;
		assertFalse(screen.canInteract());
		screen.onKey('*');
		assertTrue(screen.canInteract());
		assertFalse(quit.isShown());
		screen.kill();
		assertFalse(shared.isShown());
		Emulator.waitUntil("shared dialog dropped", () -> !GameCanvas.host.getDialogHost().children.contains(shared));
	}
}
