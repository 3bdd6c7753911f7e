// The game class that MenuMIDlet loads by name.
public class s extends MainMenuScreen {
	static {
		aboutEnabled = true;
		moreGamesEnabled = true;
	}

	public s() {
		super(GameCanvas.getMIDlet(), -1, -1);
	}

	public GameScreen createScreen() {
		return new PlayScreen();
	}

	public String getSavePrefix() {
		return "PG";
	}
}
