import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The main and pause menu: a row per item, drawn with the row model's normal or selected frame and the
// item's text in the bitmap font. UP/DOWN move the selection; FIRE hands the selected id to the listener.
public class OptionsMenu extends Dialog {
	private static int itemCount;
	private PanelModel row;
	private BitmapFont font;
	Vector texts = new Vector();
	private Vector ids = new Vector();
	int selected;
	private int padding;
	private int rowHeight;
	private int itemSpacing;
	private int rows;
	private int spacing;
	private int anchorMode;
	private int[] borderColors;

	public OptionsMenu(ScreenListener listener, PanelModel row, BitmapFont font) {
		this.listener = listener;
		this.row = row;
		this.font = font;
	}

	public static boolean isReady() {
		return itemCount > 0;
	}

	public static void setItemCount(int count) {
		itemCount = count;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	// the space above and below the text in a row
	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	// the space between rows
	public void setItemSpacing(int itemSpacing) {
		this.itemSpacing = itemSpacing;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	// an outline around the menu; null = none
	public void setBorderColors(int[] borderColors) {
		this.borderColors = borderColors;
	}

	public void addItem(String text, PanelModel icon, int id) {
		texts.addElement(text);
		ids.addElement(new Integer(id));
		w = row.w + 2 * padding;
		h = ids.size() * (rowHeight() + itemSpacing) - itemSpacing + 2 * padding;
	}

	public void addItem(String text, PanelModel icon, int id, boolean adjustable, boolean disabled) {
		addItem(text, icon, id);
	}

	public void setSelected(int index) {
		selected = index;
	}

	public int getSelectedId() {
		return ((Integer) ids.elementAt(selected)).intValue();
	}

	public void setItemText(int id, PanelModel icon, String text) {
		texts.setElementAt(text, ids.indexOf(new Integer(id)));
	}

	// centres the menu in the given height
	public void setLayout(int mode, int areaHeight) {
		position[1] = areaHeight / 2;
	}

	public void setAnchorMode(int anchorMode) {
		this.anchorMode = anchorMode;
	}

	public void onKey(int key) {
		int action = GameCanvas.host.getGameAction(key);
		if (action == Canvas.UP)
			selected = (selected + ids.size() - 1) % ids.size();
		else if (action == Canvas.DOWN)
			selected = (selected + 1) % ids.size();
		else if (action == Canvas.FIRE)
			listener.onItemEvent(this, getSelectedId());
	}

	private int rowHeight() {
		return Math.max(row.h, font.getHeight() + 2 * rowHeight);
	}

	void paint(Graphics g, int left, int top) {
		left += position[0] - w / 2;
		top += position[1] - h / 2;
		if (borderColors != null) {
			g.setColor(borderColors[0], borderColors[1], borderColors[2]);
			g.drawRect(left, top, w - 1, h - 1);
		}
		int rowHeight = rowHeight();
		for (int i = 0; i < ids.size(); i++) {
			int rowTop = top + padding + i * (rowHeight + itemSpacing);
			row.setFrame(i == selected ? 1 : 0);
			row.paint(g, left + padding, rowTop + (rowHeight - row.h) / 2);
			String text = (String) texts.elementAt(i);
			g.setColor(255, 225, 0);
			font.drawString(g, text, left + (w - font.stringWidth(text)) / 2, rowTop + (rowHeight - font.getHeight()) / 2);
		}
	}
}
