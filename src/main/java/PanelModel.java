import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// What a MenuItem draws: nothing, an image, a Panel, or a region of an image with frames stacked below it.
public class PanelModel {
	int x;
	int y;
	int w;
	int h;
	private Image image;
	private Panel content;
	private int[][] frames = new int[1][];
	private int frame;

	public PanelModel() {
	}

	public PanelModel(Image image) {
		this(image, 0, 0, image.getWidth(), image.getHeight(), 1, 0, 0);
	}

	public PanelModel(Panel content) {
		this.content = content;
		x = content.x;
		y = content.y;
		w = content.w;
		h = content.h;
	}

	// frame i is the w x h region at sourceX, sourceY + i * h
	public PanelModel(Image image, int sourceX, int sourceY, int w, int h, int frameCount, int anchor, int alpha) {
		this.image = image;
		this.w = w;
		this.h = h;
		frames = new int[frameCount][];
		for (int i = 0; i < frameCount; i++)
			frames[i] = new int[] {sourceX, sourceY + i * h};
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	public int getFrame() {
		return frame;
	}

	public int[][] getFrames() {
		return frames;
	}

	public Panel getContent() {
		return content;
	}

	void paint(Graphics g, int left, int top) {
		if (content != null)
			content.paint(g, left, top);
		else if (image != null && frames[frame] != null)
			g.drawRegion(image, frames[frame][0], frames[frame][1], w, h, 0, left, top, Graphics.TOP | Graphics.LEFT);
	}
}
