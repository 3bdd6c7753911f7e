import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A region {x, y, w, h} of an image; nothing when the image is null.
public class Clip extends Panel {
	private Image image;
	private int[] source;

	public Clip(int x, int y, Image image, int[] source, int[] colors) {
		this.x = x;
		this.y = y;
		this.w = source[2];
		this.h = source[3];
		this.image = image;
		this.source = source;
		this.colors = colors;
	}

	public void paint(Graphics g, int left, int top) {
		if (image != null)
			g.drawRegion(image, source[0], source[1], w, h, 0, left, top, Graphics.TOP | Graphics.LEFT);
	}
}
