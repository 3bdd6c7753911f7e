import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// A button: a box in its colours, as wide as the text needs and at most the bar's width, at least the
// bar's height, with the text centred and wrapped inside the bar's border and the padding.
public class ButtonPanel extends Panel {
	// the text's rectangle in the panel: the box inside the border
	public int[] textBounds;
	private BitmapFont font;
	Vector lines;

	public ButtonPanel(BitmapFont font, ProgressBar bar, String text, int[] padding) {
		this.font = font;
		int border = bar.border;
		lines = wrap(text, bar.width - 2 * border - padding[0] - padding[2], null, font);
		int textWidth = 0;
		for (int i = 0; i < lines.size(); i++)
			textWidth = Math.max(textWidth, font.stringWidth((String) lines.elementAt(i)));
		w = Math.min(bar.width, textWidth + 2 * border + padding[0] + padding[2]);
		h = Math.max(bar.height, lines.size() * font.getHeight() + 2 * border + padding[1] + padding[3]);
		textBounds = new int[] {border, border, w - 2 * border, h - 2 * border};
	}

	public void paint(Graphics g, int left, int top) {
		if (colors != null) {
			g.setColor(colors[0], colors[1], colors[2]);
			g.fillRect(left, top, w, h);
		}
		g.setColor(0xFFFFFF);
		top += (h - lines.size() * font.getHeight()) / 2;
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			font.drawString(g, line, left + (w - font.stringWidth(line)) / 2, top + i * font.getHeight());
		}
	}
}
