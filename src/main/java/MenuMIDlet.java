/*
 * Entry point: startApp writes GameCanvas's static settings on every call, creates and starts the
 * canvas on the first call and resumes it on later ones, while pauseApp and destroyApp forward to
 * it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MenuMIDlet extends MIDlet {
	private GameCanvas game;

	public void startApp() {
		GameCanvas.resourcePath = "/";
		GameCanvas.debug = false;
		GameCanvas.baseHeight = 320;
		GameCanvas.baseWidth = 240;
		GameCanvas.leftSoftKey = -6;
		GameCanvas.rightSoftKey = -7;
		GameCanvas.clearKey = -8;

		if (game == null) {
			GameCanvas.setMidlet(this);
			try {
				game = (GameCanvas) Class.forName("s").newInstance();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			Display.getDisplay(this).setCurrent(game);
			game.start();
		} else {
			long now = System.currentTimeMillis();
			// Pauses first only when not already paused and more than 1000 ms have passed since
			// the last such pause, then resumes.
			if (!game.paused && now - GameCanvas.lastPauseTime > 1000) {
				GameCanvas.lastPauseTime = now;
				game.pause();
			}
			game.prepareResume();
			game.paused = false;
			game.resume();
		}
	}

	public void pauseApp() {
		if (game != null && !game.paused) {
			game.paused = true;
			game.pause();
		}
	}

	public void destroyApp(boolean unconditional) {
		game.destroy();
	}
}
