/*
 * Runs the in-game side of a screen: onCommand drives the life-lost, game-over and high-score flow
 * from each item's command code in tags[2], while showQuitDialog, onItemAction and onKeyPressed
 * handle a quit confirmation dialog. The fields mode and savedMode are shared among them: opening
 * the dialog saves mode and sets -8, and choosing no restores it. menu holds the open dialog, so
 * showQuitDialog must run before the yes/no handling, which dereferences it. Most outcomes are
 * passed to the host, cast to MainMenuScreen, for pausing, transitions and scores.
 */
import javax.microedition.lcdui.Canvas;

public abstract class GameScreen extends Screen implements ScreenListener {
	public abstract void onUpdate();
	private Dialog menu;
	private int savedMode;
	/**
	 * Current mode read by onKeyPressed: -8 while the quit dialog is open, -3 after a life is
	 * lost, -4 once the game is over.
	 */
	private int mode;
	/**
	 * Lives left; each -6 command takes one, and once the count drops below 0 the game is over,
	 * which isActive and canPause report.
	 */
	private int lives;
	private MenuItem selectedItem;
	/**
	 * While positive, tick recomputes this and kills selectedItem once it reaches zero.
	 */
	private int holdTimer;

	/**
	 * Panel rectangle as x, y, width, height.
	 */
	private static int[] bounds;
	private static int panelWidth;
	private static int panelX;

	public final void flush() {
		super.flush();
	}

	public final void onShown() {
	}

	// Helper: create a button item wired to this screen as listener.
	private MenuItem createItem(String text, short command, int key) {
		return MainMenuScreen.addDialogButton(this, text, command, key, null);
	}

	static {
		panelWidth = 240;
		// Centers a 240-pixel panel: a 320-wide screen gives (320 - 240) / 2 = 40, and a screen
		// narrower than 240 gives a negative x.
		panelX = (GameCanvas.width - panelWidth) / 2;
		bounds = new int[4];
		bounds[0] = panelX;
		bounds[1] = 0;
		// Width and height are clamped to 240 by 320, so a 360 by 640 screen gives 240 by 320.
		bounds[2] = GameCanvas.width > 240 ? 240 : GameCanvas.width;
		bounds[3] = GameCanvas.height > 320 ? 320 : GameCanvas.height;

		// The font lookup's result is discarded; an exception is only printed, so class
		// initialisation still completes.
		try {
			MainMenuScreen.getFont();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The shift binds after the division, so the last argument is (width / 3) << 1, two thirds
		// of the screen width: 240 gives 160.
		new ProgressBar(-1, 3, 26, GameCanvas.width / 3 << 1);
		System.out.println("Game static OK");
	}

	public final void kill() {
		super.kill();
	}

	public final boolean tick() {
		if (holdTimer > 0) {
			holdTimer = (int) Math.max(0L, 2000L - System.currentTimeMillis());
			if (holdTimer == 0) {
				selectedItem.kill();
				selectedItem = null;
			}
		}
		return true;
	}

	/**
	 * Dispatches on the command code in tags[2]. -6 takes a life: from 0 lives the count drops to
	 * -1, the record is reset and a game-over item with code -4 is shown; otherwise a lost-life
	 * item with code -3 is shown. -4 shows a new-high-score item with code -1 when trySetScore(0)
	 * succeeds, and otherwise falls through to -1, which ends in markTransition. -5 and -3 do
	 * nothing.
	 */
	public final void onCommand(MenuItem item) {
		switch (item.tags[2]) {
			case -6:
				lives--;
				if (lives < 0) {
					((MainMenuScreen) GameCanvas.host).resetRecord();
					createItem(((MainMenuScreen) GameCanvas.host).getProperty("M_GAME_OVER"), (short) -4, 48);
					mode = -4;
					break;
				}
				this.displayState = 1;
				SliderControl slider = new SliderControl();
				slider.value = lives;
				if (slider.value >= 0) {
					slider.value = -1;
				}

				if (slider.value < 0) {
					slider.value = 0;
				}

				createItem(((MainMenuScreen) GameCanvas.host).getProperty("M_LOST_LIFE"), (short) -3, 24);
				mode = -3;
				return;
			case -5:
			case -3:
				return;
			case -4:
				if (((MainMenuScreen) GameCanvas.host).trySetScore(0)) {
					createItem(((MainMenuScreen) GameCanvas.host).getProperty("M_NEW_HIGH_SCORE"), (short) -1, 48);
					return;
				}
			case -1:
				((MainMenuScreen) GameCanvas.host).markTransition();
				return;
			default:
		}
	}

	public final boolean acceptsFocus(MenuItem item) {
		return true;
	}

	public final boolean onItemClick(MenuItem item, int x, int y) {
		return true;
	}

	public final void onItemEvent(MenuItem item, int value) {
	}

	public final boolean canInteract() {
		return true;
	}

	/**
	 * Kills the dialog, removes it from the host's screen stack and clears the field; menu must be
	 * non-null when this runs.
	 */
	private void closeDialog() {
		this.menu.kill();
		GameCanvas.host.getScreenStack().remove(this.menu);
		this.menu = null;
	}

	public final void onFocusChanged(boolean focused) {
	}

	/**
	 * Acts only when the superclass does not handle the event: event 408032 or 408033 with y at
	 * most 18, the top strip, pauses the game through the host and returns true. Every other path
	 * returns false, including when super handled the event.
	 */
	public final boolean onPointerEvent(int event, int x, int y) {
		if (!super.onPointerEvent(event, x, y)) {
			if (event == 408032) {
				if (y <= 18) {
					((MainMenuScreen) GameCanvas.host).pause();
					return true;
				}
			} else if (event == 408033) {
				if (y <= 18) {
					((MainMenuScreen) GameCanvas.host).pause();
					return true;
				}

				return false;
			}
		}

		return false;
	}

	/**
	 * Handles the quit dialog buttons: 10240 (yes) closes it and asks the host for a transition;
	 * 10241 (no) closes it, restores the mode saved by showQuitDialog and calls setPaused(true) on
	 * the host. 10242 and 10243 only kill the dialog, leaving menu set and on the stack. Other
	 * codes return false.
	 */
	public final boolean onItemAction(MenuItem item, int value) {
		switch (item.tags[2]) {
			case 10240:
				this.closeDialog();
				((MainMenuScreen) GameCanvas.host).markTransition();
				return true;
			case 10241:
				this.closeDialog();
				this.mode = this.savedMode;
				((MainMenuScreen) GameCanvas.host).setPaused(true);
				return true;
			case 10242:
				this.menu.kill();
				return true;
			case 10243:
				this.menu.kill();
				return true;
			default:
				return false;
		}
	}

	/**
	 * Keyboard path for the same dialogs. In mode -8 the star key or game action 15 acts like the
	 * no button, and the pound key or game action 17 like the yes button, matching the * and #
	 * markers set in showQuitDialog. In mode -7 either key only kills menu; other keys and modes
	 * are ignored.
	 */
	public final void onKeyPressed(int keyCode) {
		int gameAction = GameCanvas.host.getGameAction(keyCode);
		switch (this.mode) {
			case -8:
				if (keyCode != Canvas.KEY_STAR && gameAction != Canvas.KEY_STAR && gameAction != 15) {
					if (keyCode != Canvas.KEY_POUND && gameAction != Canvas.KEY_POUND && gameAction != 17) {
						break;
					}

					this.closeDialog();
					((MainMenuScreen) GameCanvas.host).markTransition();
					break;
				}

				this.closeDialog();
				this.mode = this.savedMode;
				((MainMenuScreen) GameCanvas.host).setPaused(true);
				return;
			case -7:
				if (keyCode != Canvas.KEY_STAR && gameAction != Canvas.KEY_STAR && gameAction != 15) {
					if (keyCode != Canvas.KEY_POUND && gameAction != Canvas.KEY_POUND && gameAction != 17) {
						break;
					}

					this.menu.kill();
					return;
				}

				this.menu.kill();
				return;
			default:
		}
	}

	/**
	 * Saves the current mode, switches to -8 and builds a full-screen dialog holding the prompt
	 * (code 0), yes (10240) pinned bottom-right and no (10241) at the bottom left, with this
	 * screen as listener so onItemAction receives the presses. getText falls back to the given
	 * English default. Always returns false.
	 */
	public final boolean showQuitDialog() {
		this.savedMode = this.mode;
		this.mode = -8;
		this.menu = new Dialog(0, 0, GameCanvas.width, GameCanvas.height);
		MainMenuScreen.addDialogButton(this.menu, ((MainMenuScreen) GameCanvas.host).getText("M_INGAME_QUIT", "Are you sure you want to quit?"), (short) 0, 0);
		MenuItem yesButton = MainMenuScreen.addDialogButton(this.menu, MainMenuScreen.showMarkers ? "# " + ((MainMenuScreen) GameCanvas.host).getText("M_YES", "yes") : ((MainMenuScreen) GameCanvas.host).getText("M_YES", "yes"), (short) 10240, 0);
		yesButton.setBottom(GameCanvas.height);
		yesButton.setRight(GameCanvas.width);
		yesButton.listener = this;
		MenuItem noButton = MainMenuScreen.addDialogButton(this.menu, MainMenuScreen.showMarkers ? "* " + ((MainMenuScreen) GameCanvas.host).getText("M_NO", "no") : ((MainMenuScreen) GameCanvas.host).getText("M_NO", "no"), (short) 10241, 0);
		noButton.setBottom(GameCanvas.height);
		noButton.setX(0);
		noButton.listener = this;
		GameCanvas.host.showDialog(this.menu);
		return false;
	}

	// a paused screen stays hidden under the pause menu, and a hidden screen doesn't tick
	public final void setPaused(boolean paused) {
		setFlag(1024, !paused);
	}

	public final boolean canPause() {
		return isActive();
	}

	// true while the game isn't over
	public final boolean isActive() {
		return lives >= 0;
	}
}
