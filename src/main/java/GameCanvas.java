import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// The canvas under every screen: it holds the root Dialog, ticks it, paints it and hands it the keys and taps.
public abstract class GameCanvas extends Canvas implements Runnable {
	public static String resourcePath = "/";
	public static boolean debug;
	public static int baseWidth;
	public static int baseHeight;
	public static int leftSoftKey;
	public static int rightSoftKey;
	public static int clearKey;
	public static long lastPauseTime;
	public static int width;
	public static int height;
	// the display's size against baseWidth and baseHeight, in 256ths
	public static int scaleX = 256;
	public static int scaleY = 256;
	public static boolean soundEnabled;
	public static SoundPlayer soundPlayer;
	public static GameCanvas host;
	public static int[] defaultColors = {0, 0, 0};
	private static MIDlet midlet;

	public boolean paused;
	// the area that the next paint clears first
	public int[] dirtyRect;
	// the area that paint draws in
	public int[] clipRect;
	// false: the next paint clears the whole screen first
	public boolean clipApplied;
	private Dialog root;
	private Thread thread;
	private int tickRate = 24;
	private Vector heldKeys = new Vector();

	public GameCanvas(MIDlet midlet, int preferredWidth, int preferredHeight) {
		setFullScreenMode(true);
		width = getWidth();
		height = getHeight();
		// baseWidth and baseHeight must be set and non-zero before this runs. For example, a 480
		// display on a 240 base gives 512.
		scaleX = (width << 8) / baseWidth;
		scaleY = (height << 8) / baseHeight;
		clipRect = new int[] {0, 0, width, height};
		root = new Dialog(0, 0, width, height);
		host = this;
	}

	public static void setMidlet(MIDlet m) {
		midlet = m;
		// Until a canvas is built, width and height are the base size.
		width = baseWidth;
		height = baseHeight;
	}

	public static MIDlet getMIDlet() {
		return midlet;
	}

	public static int scale(int value) {
		// The smaller scale is used so both axes fit. For example, scales 512 and 384 turn 10 into
		// 15.
		return value * Math.min(scaleX, scaleY) >> 8;
	}

	public static Image createImage(String name) throws IOException {
		return Image.createImage(resourcePath + name);
	}

	// the splash image, or null when it can't be loaded
	public static Image loadSplash(String name) {
		try {
			return createImage(name);
		} catch (Exception e) {
			return null;
		}
	}

	public abstract SoundPlayer createSoundPlayer();

	public abstract void startup();

	// once a tick
	public abstract void update();

	public abstract void pause();

	public abstract void resume();

	public abstract void onKeyPressed(int key);

	public abstract void onRepeat(int key);

	// a pointer event; true when it was handled
	public abstract boolean onPointer(int event, int x, int y);

	public void onPause() {
	}

	public void start() {
		soundPlayer = createSoundPlayer();
		startup();
		thread = new Thread(this);
		thread.start();
	}

	public void run() {
		// The loop ends once destroy() clears thread or another start() replaces it.
		while (thread == Thread.currentThread()) {
			// The deadline is taken before the work, so a tick lasts 1000/tickRate ms however long
			// the step takes. For example, 24 gives 41 ms.
			long next = System.currentTimeMillis() + 1000 / tickRate;
			// The key, pointer, focus and paint handlers share this lock, so none of them runs
			// during a step.
			synchronized (this) {
				if (!paused) {
					root.step();
					update();
				}
			}
			try {
				// The sleep is at least 1 ms, so the thread still yields when a tick overruns.
				Thread.sleep(Math.max(1, next - System.currentTimeMillis()));
			} catch (InterruptedException e) {
			}
		}
	}

	public void destroy() {
		thread = null;
	}

	// ticks a second
	public void setTickRate(int ticks) {
		tickRate = ticks;
	}

	public void prepareResume() {
		clipApplied = false;
	}

	public void repaintAll() {
		repaint();
	}

	public void refreshScreen() {
		repaint();
	}

	public void setBackground(int[] colors) {
		root.setColors(colors);
	}

	// the root Dialog holding what is shown
	public Dialog getDialogHost() {
		return root;
	}

	public Dialog getScreenStack() {
		return root;
	}

	public void add(MenuItem item) {
		root.add(item);
	}

	public void remove(MenuItem item) {
		root.remove(item);
	}

	public void showDialog(Dialog dialog) {
		root.add(dialog);
	}

	// the left soft key is 15 and the right one 17; a key with no game action is its own
	public int getGameAction(int key) {
		if (key == leftSoftKey)
			return 15;
		if (key == rightSoftKey)
			return 17;
		int action = super.getGameAction(key);
		return action != 0 ? action : key;
	}

	// a held key, by key code or game action
	public synchronized boolean isPressed(int key) {
		for (int i = 0; i < heldKeys.size(); i++) {
			int held = ((Integer) heldKeys.elementAt(i)).intValue();
			// A held key matches either by its code or by the game action it maps to.
			if (held == key || getGameAction(held) == key)
				return true;
		}
		return false;
	}

	protected synchronized void keyPressed(int key) {
		heldKeys.addElement(new Integer(key));
		onKeyPressed(key);
	}

	protected synchronized void keyRepeated(int key) {
		onRepeat(key);
	}

	protected synchronized void keyReleased(int key) {
		// This removes one held copy of the code, matched by Integer equality.
		heldKeys.removeElement(new Integer(key));
	}

	protected void pointerPressed(int x, int y) {
		pointer(408033, x, y);
	}

	protected void pointerDragged(int x, int y) {
		pointer(408032, x, y);
	}

	protected void pointerReleased(int x, int y) {
		pointer(408031, x, y);
	}

	// onPointer first, then the topmost shown item under the point that has a listener, then a Screen
	private synchronized void pointer(int event, int x, int y) {
		if (onPointer(event, x, y))
			return;
		MenuItem item = root.itemAt(x, y);
		// A listener that returns true stops the event. Otherwise a Screen still gets it, even one
		// that has a listener.
		if (item == null || item.listener != null && item.listener.onItemAction(item, event))
			return;
		if (item instanceof Screen && ((Screen) item).canInteract())
			((Screen) item).onPointerEvent(event, x, y);
	}

	protected void showNotify() {
		focus(true);
	}

	protected void hideNotify() {
		focus(false);
	}

	private synchronized void focus(boolean focused) {
		// Only Screens directly under the root hear focus changes.
		for (int i = 0; i < root.children.size(); i++) {
			Object item = root.children.elementAt(i);
			if (item instanceof Screen)
				((Screen) item).onFocusChanged(focused);
		}
	}

	protected synchronized void paint(Graphics g) {
		// After prepareResume, the next paint clears the whole screen once.
		if (!clipApplied) {
			dirtyRect = new int[] {0, 0, getWidth(), getHeight()};
			clipApplied = true;
		}
		if (dirtyRect != null) {
			g.setClip(dirtyRect[0], dirtyRect[1], dirtyRect[2], dirtyRect[3]);
			g.setColor(0);
			g.fillRect(dirtyRect[0], dirtyRect[1], dirtyRect[2], dirtyRect[3]);
			dirtyRect = null;
		}
		// The clip goes back to clipRect after the clear.
		g.setClip(clipRect[0], clipRect[1], clipRect[2], clipRect[3]);
		root.paint(g, 0, 0);
	}
}
