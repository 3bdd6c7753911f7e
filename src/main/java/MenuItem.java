import javax.microedition.lcdui.Graphics;

// An item of the widget tree: its PanelModel drawn around position, the item's centre in its parent Dialog.
public class MenuItem {
	public int[] position = new int[2];
	public short[] tags = new short[3];
	public ScreenListener listener;
	public int timer;
	protected PanelModel model;
	protected int w;
	protected int h;
	Dialog parent;
	boolean killed;
	private int flags = 1024;
	private short timeout;
	private int align;
	private int state;
	private int mappedEvent;
	private byte mappedKey;

	public MenuItem(PanelModel model) {
		this(model.x, model.y, model);
	}

	public MenuItem(int x, int y, PanelModel model) {
		this.model = model;
		if (model != null) {
			w = model.w;
			h = model.h;
		}
		setX(x);
		setY(y);
	}

	// x, y, width and height in the parent
	public int[] getBounds() {
		return new int[] {position[0] - w / 2, position[1] - h / 2, w, h};
	}

	public int getHeight() {
		return h;
	}

	public void setX(int x) {
		position[0] = x + w / 2;
	}

	public void setY(int y) {
		position[1] = y + h / 2;
	}

	public void setRight(int right) {
		setX(right - w);
	}

	public void setBottom(int bottom) {
		setY(bottom - h);
	}

	// counts ticks; at zero the item is killed and its listener's onCommand runs once
	public void setTimeout(short ticks) {
		timeout = ticks;
	}

	// hides the item; its parent drops it at the next tick
	public void kill() {
		killed = true;
		setFlag(1024, false);
	}

	// drops the item from its parent at once
	public void flush() {
		if (parent != null)
			parent.remove(this);
	}

	// 1024: shown
	public void setFlag(int flag, boolean on) {
		flags = on ? flags | flag : flags & ~flag;
	}

	final boolean isShown() {
		return (flags & 1024) != 0;
	}

	public void setAlign(int align) {
		this.align = align;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void mapEvent(int event, byte key) {
		mappedEvent = event;
		mappedKey = key;
	}

	void step() {
		if (timeout > 0 && --timeout == 0) {
			kill();
			if (listener != null)
				listener.onCommand(this);
		}
	}

	// left, top: the parent's top-left corner on the screen
	void paint(Graphics g, int left, int top) {
		if (model != null)
			model.paint(g, left + position[0] - w / 2, top + position[1] - h / 2);
	}
}
