/*
 * Splits the text into lines and stores them with the size they take up (w is the widest line, h
 * is the line count times the font height). Both setFont and setMaxWidth redo this, so paint draws
 * the lines for the latest font and width.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Text in a Font and its colours, wrapped at setMaxWidth.
public class TextLabel extends Panel {
	String text;
	private Font font = Font.getDefaultFont();
	private int maxWidth;
	private Vector lines;

	public TextLabel(String text) {
		this.text = text;
		setMaxWidth(0);
	}

	public void setFont(Font font) {
		this.font = font;
		setMaxWidth(maxWidth);
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
		// A maxWidth of 0 keeps the whole text on one line.
		lines = wrap(text, maxWidth, font, null);
		w = 0;
		for (int i = 0; i < lines.size(); i++)
			w = Math.max(w, font.stringWidth((String) lines.elementAt(i)));
		h = lines.size() * font.getHeight();
	}

	public void paint(Graphics g, int left, int top) {
		// Without colours nothing is drawn, but the label keeps its w and h.
		if (colors == null)
			return;
		g.setColor(colors[0], colors[1], colors[2]);
		g.setFont(font);
		for (int i = 0; i < lines.size(); i++)
			g.drawString((String) lines.elementAt(i), left, top + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
	}
}
