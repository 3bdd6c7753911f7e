import javax.microedition.lcdui.Canvas;

// Stands in for the game proper, which this code doesn't hold: a play field filling the screen.
// FIRE ends the player's life through GameScreen's own -6 command, so that its game-over flow runs.
public class PlayScreen extends GameScreen {
	private MenuItem hit;

	public void onUpdate() {
		ColorRect field = new ColorRect(0, 0, GameCanvas.width, GameCanvas.height);
		field.setColors(new int[] {0, 90, 40});
		add(new MenuItem(new PanelModel(field)));
	}

	public void onKey(int key) {
		// hit is set once, so FIRE adds the lost-life dialog only the first time. Other keys, and
		// later FIREs, go to GameScreen.
		if (hit == null && isActive() && GameCanvas.host.getGameAction(key) == Canvas.FIRE) {
			hit = MainMenuScreen.addDialogButton(this, ((MainMenuScreen) GameCanvas.host).getProperty("M_LOST_LIFE"), (short) -6, 12);
			return;
		}
		super.onKey(key);
	}
}
