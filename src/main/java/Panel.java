import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// What a PanelModel draws: a box at its own x, y, w, h, in RGB colours (null = none).
public abstract class Panel {
	public int x;
	public int y;
	public int w;
	public int h;
	protected int[] colors;

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	// left, top: where the box is on the screen
	public abstract void paint(Graphics g, int left, int top);

	// the words of text in lines no wider than maxWidth (0: one line), measured in font or else in bitmapFont
	static Vector wrap(String text, int maxWidth, Font font, BitmapFont bitmapFont) {
		Vector lines = new Vector();
		String line = null;
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0)
				end = text.length();
			String word = text.substring(start, end);
			String longer = line == null ? word : line + " " + word;
			int width = font != null ? font.stringWidth(longer) : bitmapFont.stringWidth(longer);
			if (line != null && maxWidth > 0 && width > maxWidth) {
				lines.addElement(line);
				longer = word;
			}
			line = longer;
			start = end + 1;
		}
		lines.addElement(line);
		return lines;
	}
}
