// The box that a button is drawn on: its value (-1: none shown), border, height and width in pixels.
public class ProgressBar {
	public int value;
	public int border;
	public int height;
	public int width;

	public ProgressBar(int value, int border, int height, int width) {
		this.value = value;
		this.border = border;
		this.height = height;
		this.width = width;
	}
}
