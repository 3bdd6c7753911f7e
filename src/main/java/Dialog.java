import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// A group of items placed from its top-left corner. Dialog() takes its size from its children,
// Dialog(x, y, w, h) has its own.
public class Dialog extends MenuItem {
	public int displayState;
	public int style;
	Vector children = new Vector();
	private boolean fixedSize;
	private int[] colors;

	public Dialog() {
		super(0, 0, null);
	}

	public Dialog(int x, int y, int w, int h) {
		super(0, 0, null);
		this.w = w;
		this.h = h;
		fixedSize = true;
		setX(x);
		setY(y);
	}

	public void add(MenuItem item) {
		item.parent = this;
		children.addElement(item);
		fitToContent();
	}

	public void remove(MenuItem item) {
		children.removeElement(item);
	}

	public void clear() {
		children.removeAllElements();
		fitToContent();
	}

	public void layout() {
		fitToContent();
	}

	// a Dialog() takes the size of its children, keeping its top-left corner
	public void fitToContent() {
		if (fixedSize)
			return;
		// position holds the centre, so this is the corner before the resize. For example, centre
		// 50 with w 20 gives 40.
		int left = position[0] - w / 2;
		int top = position[1] - h / 2;
		w = 0;
		h = 0;
		// The new size reaches the farthest right and bottom edges of the children, measured from
		// this Dialog's corner. With no children it becomes 0 by 0.
		for (int i = 0; i < children.size(); i++) {
			int[] bounds = ((MenuItem) children.elementAt(i)).getBounds();
			w = Math.max(w, bounds[0] + bounds[2]);
			h = Math.max(h, bounds[1] + bounds[3]);
		}
		// This comes after w and h change, so the old corner is placed against the new size.
		setX(left);
		setY(top);
	}

	// clears the mark that kill() sets, so the parent keeps the item; whether it shows is setFlag's
	public void restore() {
		killed = false;
	}

	// RGB fill; null = none
	public void setColors(int[] colors) {
		this.colors = colors;
	}

	public int[] getColors() {
		return colors;
	}

	public void onKey(int key) {
	}

	public void onRepeat() {
	}

	// drops the killed children, ticks the shown ones
	void step() {
		super.step();
		// The children are copied first because remove() changes them during the loop, which would
		// skip the item after each removal.
		MenuItem[] items = new MenuItem[children.size()];
		children.copyInto(items);
		for (int i = 0; i < items.length; i++) {
			if (items[i].killed) {
				remove(items[i]);
			} else if (items[i].isShown()) {
				items[i].step();
				if (items[i] instanceof Screen)
					((Screen) items[i]).tick();
			}
		}
	}

	void paint(Graphics g, int left, int top) {
		left += position[0] - w / 2;
		top += position[1] - h / 2;
		if (colors != null) {
			g.setColor(colors[0], colors[1], colors[2]);
			g.fillRect(left, top, w, h);
		}
		for (int i = 0; i < children.size(); i++) {
			MenuItem item = (MenuItem) children.elementAt(i);
			if (item.isShown())
				item.paint(g, left, top);
		}
	}

	// the topmost shown item under x, y (in the parent) that has a listener or is a Screen
	MenuItem itemAt(int x, int y) {
		// x and y are now relative to this Dialog's corner, the frame that the children's bounds
		// use.
		x -= position[0] - w / 2;
		y -= position[1] - h / 2;
		// The last child added is painted last, so it is searched first.
		for (int i = children.size() - 1; i >= 0; i--) {
			MenuItem item = (MenuItem) children.elementAt(i);
			int[] bounds = item.getBounds();
			if (!item.isShown() || x < bounds[0] || y < bounds[1] || x >= bounds[0] + bounds[2] || y >= bounds[1] + bounds[3])
				continue;
			// Inside a child Dialog, its own items win over the Dialog itself.
			MenuItem hit = item instanceof Dialog ? ((Dialog) item).itemAt(x, y) : null;
			if (hit != null)
				return hit;
			if (item.listener != null || item instanceof Screen)
				return item;
		}
		return null;
	}
}
