// A screen of the game: a Dialog the size of the display that gets the keys and taps and ticks while shown.
public abstract class Screen extends Dialog {
	public static final int ALIGN = 3;

	public Screen() {
		this(0, 0);
	}

	public Screen(int left, int top) {
		// Screens have a fixed size, so adding children never resizes one.
		super(left, top, GameCanvas.width, GameCanvas.height);
	}

	// a pointer event on the screen; true when it was handled
	public boolean onPointerEvent(int event, int x, int y) {
		return false;
	}

	/**
	 * It is added on top of the root, so it paints last and is searched first for taps.
	 */
	public void open() {
		GameCanvas.host.showDialog(this);
	}

	// the clear key opens the quit dialog; other keys go to onKeyPressed
	public void onKey(int key) {
		// The clear key never reaches onKeyPressed.
		if (key == GameCanvas.clearKey)
			showQuitDialog();
		else
			onKeyPressed(key);
	}

	public abstract void onKeyPressed(int keyCode);

	public abstract boolean tick();

	public abstract void onShown();

	public abstract boolean canInteract();

	public abstract void onFocusChanged(boolean focused);

	public abstract boolean showQuitDialog();

	public abstract void onUpdate();
}
