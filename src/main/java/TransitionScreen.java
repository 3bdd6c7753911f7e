/*
 * Base for screens that play a box animation and host a quit dialog. In state 23010800, tick moves
 * rect through phase 23010801, where it widens by twice slideStep per tick, then 23010802 and
 * 23010803, where it narrows until its width reaches zero, after which startHold parks state and
 * phase at 23010804; key and pointer presses skip ahead. States 23010805 and 23010806 belong to
 * the dialog in dialog and are handled by onKeyPressed and onItemAction. When the panel is smaller
 * than the screen, the constructor also shows the subclass's content in a static shared dialog
 * that focus changes and kill update.
 */
import javax.microedition.lcdui.Canvas;

public abstract class TransitionScreen extends Screen implements ScreenListener {
	public MainMenuScreen game;
	/**
	 * 23010800 while animating, 23010804 after startHold, 23010805 or 23010806 while a dialog is
	 * open, and 0 once a dialog has been answered.
	 */
	public int state;
	private static int panelWidth;
	private static int panelHeight;
	private static int panelX;
	private static int maxWidth = 240;
	private static int titleHeight;
	private static int buttonHeight;
	private static int padding;
	private static int margin;
	/**
	 * Each animation tick moves x and y by this and changes width and height by twice this, 12
	 * pixels.
	 */
	private static int slideStep;
	private int phase;
	// the dialog that a subclass's showQuitDialog opens, in state 23010805 (quit) or 23010806
	protected Dialog dialog;
	private static int[] bounds;
	private static boolean compact;
	/**
	 * Static, so every instance shares one; each compact construction replaces it, and any
	 * instance's kill or focus change acts on it.
	 */
	private static Dialog sharedDialog;
	private int holdDelay = 9;
	private static int[] shadowColor;
	private static int[] highlightColor;
	private static int[] normalColor;
	private static int[] disabledColor;
	/**
	 * Animated x, y, width, height; originalRect supplies the width that ends the growing phase.
	 */
	private int[] rect = new int[4];
	private int[] originalRect = new int[4];
	private MenuItem focusItem;
	private int holdTicks;

	public final void onShown() {
	}

	private void closeDialog() {
		dialog.kill();
		game.getScreenStack().remove(dialog);
		dialog = null;
	}

	public abstract void onUpdate();
	public abstract void onUnhandledKey();

	/**
	 * initLayout is a subclass override called from here, so it runs before the subclass's own
	 * field initializers.
	 */
	public TransitionScreen(MainMenuScreen game, int left, int top) {
		super(left, top);
		this.game = game;
		this.initLayout();
		if (MainMenuScreen.volume >= 0) {
			GameCanvas.soundPlayer.setVolume(MainMenuScreen.volume);
		}

		setY(0);
		// Leaves a third of the spare height above the panel: a 400-pixel screen with a 320 panel
		// gives y = 26. Width is centered instead, so 360 and 240 give x = 60.
		if (MainMenuScreen.panelHeight < GameCanvas.height) {
			setY((GameCanvas.height - MainMenuScreen.panelHeight) / 3);
			compact = true;
		}

		if (MainMenuScreen.panelWidth < GameCanvas.width) {
			setX((GameCanvas.width - MainMenuScreen.panelWidth) / 2);
			compact = true;
		}

		// compact may already be true from the static block when the screen exceeds 240 by 320.
		if (compact) {
			MenuItem content = new MenuItem(new PanelModel(this.createContent()));
			sharedDialog = new Dialog();
			sharedDialog.style = 0;
			sharedDialog.displayState = 1;
			sharedDialog.add(content);
			this.game.showDialog(sharedDialog);
		}
	}

	public final boolean canInteract() {
		return this.state != 23010805 && this.state != 23010806;
	}

	/**
	 * An unhandled pointer event 408033 during the animation becomes a FIRE key press, so it skips
	 * ahead like a key.
	 */
	public boolean onPointerEvent(int event, int x, int y) {
		if (!super.onPointerEvent(event, x, y)) {
			if (this.state == 23010800) {
				if (event == 408033) {
					this.onKeyPressed(Canvas.FIRE);
					return true;
				}
			}
			return false;
		} else {
			return true;
		}
	}

	public final void onCommand(MenuItem item) {
	}

	public final boolean acceptsFocus(MenuItem item) {
		return true;
	}

	public final boolean onItemClick(MenuItem item, int x, int y) {
		return false;
	}

	public final void onItemEvent(MenuItem item, int value) {
	}

	/**
	 * Same button codes as the quit dialog; each case resets state to 0, which makes canInteract
	 * true again.
	 */
	public final boolean onItemAction(MenuItem item, int value) {
		switch (item.tags[2]) {
			case 10240:
				this.state = 0;
				this.closeDialog();
				this.game.markTransition();
				return true;
			case 10241:
				this.closeDialog();
				this.state = 0;
				this.game.setPaused(true);
				return true;
			case 10242:
				this.state = 0;
				this.dialog.kill();
				return true;
			case 10243:
				this.state = 0;
				this.dialog.kill();
				return true;
			default:
				return false;
		}
	}

	public final boolean tick() {
		switch (this.state) {
			case 23010800:
				switch (this.phase) {
					case 23010801:
						this.rect[0] -= slideStep;
						this.rect[1] -= slideStep;
						this.rect[2] += slideStep << 1;
						this.rect[3] += slideStep << 1;
						// With an original width of 100, a width of 103 or more ends the growing
						// phase.
						if (this.rect[2] > this.originalRect[2] + 2) {
							this.phase = 23010802;
						}
						break;
					case 23010802:
						++this.holdTicks;
						if (this.holdTicks == 0) {
							this.phase = 23010803;
						}
						break;
					case 23010803:
						this.rect[0] += slideStep;
						this.rect[1] += slideStep;
						this.rect[2] -= slideStep << 1;
						this.rect[3] -= slideStep << 1;
						// Once width reaches zero or below, the animation ends and startHold takes
						// over.
						if (this.rect[2] <= 0) {
							this.startHold();
						}
				}
		}

		return true;
	}

	/**
	 * During the animation a key skips ahead: phases 23010800 and 23010807 go straight to the
	 * hold, and growing or pausing jumps to shrinking. In the dialog states pound or game action
	 * 17 acts like button 10240 and star or game action 15 like 10241 in state 23010805; other
	 * keys are ignored there. Any other state passes the key to onUnhandledKey.
	 */
	public final void onKeyPressed(int keyCode) {
		int gameAction = this.game.getGameAction(keyCode);
		switch (this.state) {
			case 23010800:
				switch (this.phase) {
					case 23010800:
					case 23010807:
						this.startHold();
						return;
					case 23010801:
					case 23010802:
						this.phase = 23010803;
						return;
					default:
						return;
				}
			case 23010805:
				if (keyCode != Canvas.KEY_STAR && gameAction != Canvas.KEY_STAR && gameAction != 15) {
					if (keyCode != Canvas.KEY_POUND && gameAction != Canvas.KEY_POUND && gameAction != 17) {
						return;
					}

					this.state = 0;
					this.closeDialog();
					this.game.markTransition();
					return;
				}

				this.closeDialog();
				this.state = 0;
				this.game.setPaused(true);
				return;
			case 23010806:
				if (keyCode != Canvas.KEY_STAR && gameAction != Canvas.KEY_STAR && gameAction != 15) {
					if (keyCode != Canvas.KEY_POUND && gameAction != Canvas.KEY_POUND && gameAction != 17) {
						return;
					}

					this.state = 0;
					this.dialog.kill();
					return;
				}

				this.state = 0;
				this.dialog.kill();
				return;
			default:
				this.onUnhandledKey();
		}
	}

	/**
	 * Setting both fields to 23010804 stops tick's animation and sends later keys to
	 * onUnhandledKey.
	 */
	private void startHold() {
		System.out.println("end state hold");
		this.state = 23010804;
		this.phase = 23010804;
		this.focusItem = null;
	}

	public abstract void initLayout();

	/**
	 * Also kills the static shared dialog, whichever instance created it.
	 */
	public final void kill() {
		super.kill();
		if (sharedDialog != null) {
			sharedDialog.kill();
		}
	}

	public abstract boolean showQuitDialog();

	/**
	 * Switches the shared dialog's displayState between 804001 when focused and 1 otherwise.
	 */
	public final void onFocusChanged(boolean focused) {
		if (focused) {
			if (sharedDialog != null) {
				sharedDialog.displayState = 804001;
			}
		} else if (sharedDialog != null) {
			sharedDialog.displayState = 1;
		}

	}

	public abstract Panel createContent();

	static {
		// A 360 by 640 screen gives panelX 60, compact true and bounds {60, 0, 240, 320};
		// panelWidth and panelHeight copy the clamped size.
		panelX = (GameCanvas.width - maxWidth) / 2;
		if (GameCanvas.width > 240 || GameCanvas.height > 320) {
			compact = true;
		}

		bounds = new int[]{panelX, 0, GameCanvas.width > 240 ? 240 : GameCanvas.width, GameCanvas.height > 320 ? 320 : GameCanvas.height};
		panelWidth = bounds[2];
		panelHeight = bounds[3];
		titleHeight = 14;
		buttonHeight = 18;
		padding = 9;
		margin = 9;
		slideStep = 6;
		shadowColor = new int[]{8, 39, 3};
		highlightColor = new int[]{1, 13, 1};
		normalColor = new int[]{105, 255, 92};
		disabledColor = new int[]{200, 255, 92};
	}
}
