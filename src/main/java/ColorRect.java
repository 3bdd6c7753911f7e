import javax.microedition.lcdui.Graphics;

// A rectangle, filled or outlined in its colours; with no colours it draws nothing.
public class ColorRect extends Panel {
	public boolean filled = true;

	public ColorRect(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public void paint(Graphics g, int left, int top) {
		if (colors == null)
			return;
		g.setColor(colors[0], colors[1], colors[2]);
		if (filled)
			g.fillRect(left, top, w, h);
		else
			g.drawRect(left, top, w - 1, h - 1);
	}
}
