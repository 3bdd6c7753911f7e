/*
 * Runs the front end of a MIDP game: the splash image, the main options menu, paged instructions
 * and about text, quit and more-games confirmations, a landscape warning, and pausing and resuming
 * the game screen that a subclass supplies. An integer mode decides how key presses, ticks and
 * item events are routed. setMode builds the screen for a mode and adds it to the canvas, while
 * onKeyPressed, onItemEvent and onItemAction turn input into mode changes. While the game is
 * paused its screen waits in pausedScreen under the menu, and setPaused(false) or the
 * transitionPending flag handled in update brings it back or tears it down. Text comes from a
 * lazily read properties resource, sounds from an indexed audio archive, and score, sound flag,
 * volume and a level id persist as one record in the "save_game" store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Subclasses provide the game screen through createScreen and the key prefix for help, about and
 * reset texts through getSavePrefix; this object also acts as the listener for its own menu items,
 * dialogs and touch zones.
 */
public abstract class MainMenuScreen extends GameCanvas implements ScreenListener {
	private static String splash1Name = "splash_1.png";
	private static String splash2Name = "splash_2.png";
	/**
	 * Set by the constructor to 240 by 320, then clamped to the canvas size.
	 */
	public static int panelWidth = -1;
	public static int panelHeight = -1;
	private static boolean defaultOff = false;
	/**
	 * When above 0 it picks the preselected main menu entry; when above -1, update forwards held
	 * UP and DOWN keys to the menu in mode 11.
	 */
	public static int musicTrack = -1;
	public static int[] borderColors = null;
	/**
	 * This and the layout values below are handed to each new OptionsMenu in buildMainMenu.
	 */
	private static int spacing = 1;
	/**
	 * Reset to the canvas height in the constructor and passed to the menu's setLayout.
	 */
	private static int menuHeight = GameCanvas.height;
	public static int rows = 1;
	private static int itemSpacing = 3;
	public static int rowHeight = 4;
	private static boolean secondaryOff = false;
	/**
	 * Adds "# " and "* " to the yes and no labels, matching the pound and star keys that mode 12
	 * treats as yes and no.
	 */
	public static boolean showMarkers = true;
	public static boolean doubleLayout = true;
	private static boolean hasSecondItem = true;
	/**
	 * startup clears this unless the GMG-Mode and GMG-URL application properties exist and the
	 * mode is not "off".
	 */
	public static boolean moreGamesEnabled = false;
	private static boolean alwaysShowHelp = true;
	/**
	 * Set by the top and bottom help touch zones and cleared by pointer event 408031, so update
	 * keeps scrolling while they are true.
	 */
	private boolean scrollUpTouched = false;
	private boolean scrollDownTouched = false;
	/**
	 * A quarter of the scale values; onPointer treats a tap inside these limits from the top-left
	 * corner as the pause key.
	 */
	private static int touchLimitX;
	private static int touchLimitY;
	private Screen menuScreen;
	private Dialog optionsMenu;
	private Screen previousScreen;
	private PanelModel[] icons;
	/**
	 * Handled on the next update tick, which discards the paused game and rebuilds the menu.
	 */
	public boolean transitionPending;
	/**
	 * Chooses whether update leaves the rebuilt menu in mode 10 or 11.
	 */
	public boolean pausedFromGame;
	private String moreGamesUrl = "";
	private boolean propsLoaded = false;
	/**
	 * Holds the game clip while pausing or the landscape warning replaces it with a full-screen
	 * clip.
	 */
	private int[] savedClip;
	/**
	 * Caches sound name to player id so each audio entry is decoded once.
	 */
	private Hashtable soundIds = new Hashtable();
	private static int clickSound = -1;
	/**
	 * Non-null means a game is paused behind the menu; several branches test this to choose
	 * between "continue" and "start" behaviour.
	 */
	private Dialog pausedScreen;
	private static int[] menuBackground = {0, 0, 24};
	private static int[] previousColors;
	private Font textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	private Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	/**
	 * Zero-based page shown in help or about mode, with pageCount pages drawn from pageTexts.
	 */
	private int page;
	private int pageCount;
	private Vector pageTexts;
	private Dialog instructionsScreen;
	private MenuItem upArrowPanel;
	private MenuItem downArrowPanel;
	private MenuItem leftArrowPanel;
	private MenuItem rightArrowPanel;
	/**
	 * Height of the last built page, compared with height - 36 (the space between the two 18-pixel
	 * bars) to decide whether scrolling applies.
	 */
	private int textHeight;
	private static int[] helpBgColors;
	private static int[] helpTextColors;
	private static int defaultBlue = 198;
	private static int scaledMargin = GameCanvas.scale(18);
	private static int iconCount = 8;
	private int imageFrame = 0;
	private int frameIndex = 0;
	/**
	 * A single slot, written first in the save record; trySetScore indexes it with frameIndex.
	 */
	private int[] savedScore = new int[1];
	/**
	 * Stays null until the first text lookup creates and fills it.
	 */
	private Hashtable properties = null;
	public PanelModel[] menuIcons;
	public Dialog currentScreen;
	private Dialog dialogBox;
	private Dialog helpContainer;
	private Dialog helpBackground;
	private Dialog quitDialog;
	private Dialog landscapeWarning;
	/**
	 * Values seen here include 2 splash, 3 menu build, 4 instructions, 7 and 20 game, 8 about, 11
	 * main menu, 12 quit, 15 landscape warning, 17 more games and 18 while a menu choice runs.
	 */
	private int mode;
	/**
	 * Mode that sizeChanged restores once the landscape warning is dismissed.
	 */
	private int modeBeforeResize;
	public static boolean aboutEnabled = false;
	public static int volume = 100;
	/**
	 * Persisted as a short in the save record; its start value equals the first of the 12041 to
	 * 12045 item tags handled in onItemAction.
	 */
	private short savedLevel = 12041;
	/**
	 * Loaded once and shared by every menu built afterwards.
	 */
	private static Image optionsImage;
	private static int[] buttonHighlight = {255, 225, 0};
	private static int[] buttonColors = {0, 97, 198};
	private static int[] buttonShadow = {0, 97, 198};
	private static BitmapFont menuFont;
	private static int[] defaultHelpBg;
	private static int[] defaultHelpFg;

	static {
		defaultHelpBg = new int[] {0, 97, 198};
		defaultHelpFg = new int[] {255, 225, 0};
	}

	/**
	 * The width and height given to super are -1. Touch limits are set from the scale, then the
	 * panel is clamped to the screen, so a 176 by 208 canvas gets a 176 by 208 panel.
	 */
	public MainMenuScreen(MIDlet midlet, int libid, int buttonsPrefix) {
		super(midlet, -1, -1);
		touchLimitX = GameCanvas.scaleX / 4;
		touchLimitY = GameCanvas.scaleY / 4;
		menuHeight = height;
		panelWidth = 240;
		panelHeight = 320;
		if (panelWidth > width)
			panelWidth = width;
		if (panelHeight > height)
			panelHeight = height;
	}

	/**
	 * Used by modes 7 and 20 before setMode's shared tail adds the new game screen.
	 */
	private void initialize() {
		setBackground(null);
		soundPlayer.stopAll();
		currentScreen = createScreen();
	}

	public final void markTransition() {
		transitionPending = true;
	}

	/**
	 * Builds widgets by kind: kind 1 gives a dialog with one item, plus a second one placed at the
	 * first item's height (2 pixels right of its left edge when doubleLayout is set, otherwise at
	 * x 0); kind 3 stores j as the page and builds that instruction page; unknown kinds give null.
	 */
	public final MenuItem createWidget(int i, int j, int k) {
		switch (i) {
			case 1: {
				frameIndex = k + j;
				Dialog me = new Dialog();
				((PanelModel) null).setFrame(frameIndex);
				MenuItem mid = new MenuItem((PanelModel) null);
				me.add(mid);
				if (hasSecondItem) {
					((PanelModel) null).setFrame(frameIndex);
					MenuItem mid2 = new MenuItem((PanelModel) null);
					if (doubleLayout) {
						mid2.setBottom(mid.getHeight());
						mid2.setX(mid.getBounds()[0] + 2);
					} else {
						mid2.setBottom(mid.getHeight());
						mid2.position[0] = 0;
					}
					me.add(mid2);
				}
				return me;
			}
			case 2: {
				imageFrame = j;
				((PanelModel) null).setFrame(imageFrame);
				return new MenuItem((PanelModel) null);
			}
			case 3:
				page = j;
				return buildInstructionPage(page);
			default:
				return null;
		}
	}

	/**
	 * Binds an item to this listener and maps a raw event to a value that onItemEvent understands:
	 * kind 1 gets tag 14 with 23 mapped to 15 (back to the main menu), kind 2 gets tag 16 with 24
	 * mapped to 18.
	 */
	public final boolean onItemKey(int i, MenuItem mid) {
		switch (i) {
			case 1:
				mid.tags[2] = 14;
				mid.listener = this;
				mid.setState(1);
				mid.mapEvent(23, (byte) 15);
				return true;
			case 2:
				mid.tags[2] = 16;
				mid.listener = this;
				mid.setState(1);
				mid.mapEvent(24, (byte) 18);
				return true;
			default:
				return false;
		}
	}

	/**
	 * State 3 triggers a new check of whether the help arrows should show.
	 */
	public final void onStateChange(int i) {
		switch (i) {
			case 3:
				updateArrows();
				break;
			default:
				break;
		}
	}

	/**
	 * Builds the screen for a mode. Modes 4 and 8 add their own containers and return early; the
	 * others fall through to the shared tail, which records the mode, tags currentScreen with it,
	 * makes this its listener and adds it to the canvas.
	 */
	private void setMode(byte newMode) {
		switch (newMode) {
			case 2: {
				currentScreen = new Dialog(0, 0, width, height);
				Image splashImage2 = null;
				// With coords left at -1 the dialog gets no colours, and the clip below is
				// narrowed to the splash image bounds.
				int[] coords = new int[] { -1, -1, -1 };
				try {
					// If the image fails to load, splashImage2 stays null and the screen only
					// waits for its timeout or a key, which mode 2 answers by opening the menu.
					splashImage2 = createImage(splash2Name);
				} catch (Exception e) {
				}
				if (coords[0] == -1)
					currentScreen.setColors(null);
				else
					currentScreen.setColors(coords);
				if (splashImage2 != null) {
					MenuItem splashItem = new MenuItem(new PanelModel(splashImage2));
					splashItem.position[0] = width / 2;
					splashItem.setY(0);
					currentScreen.add(splashItem);
					if (coords[0] == -1) {
						clipRect[0] = splashItem.getBounds()[0];
						clipRect[1] = splashItem.getBounds()[1];
						clipRect[2] = splashItem.getBounds()[2];
						clipRect[3] = splashItem.getBounds()[3];
						// Clearing the flag makes the new clip rectangle take effect on the next
						// paint.
						clipApplied = false;
					}
				}
				currentScreen.setTimeout((short) 60);
				break;
			}
			case 3: {
				currentScreen = new Dialog();
				// The item count starts at 7 and grows by one each for about and more games, so
				// with both on it is 9.
				if (!OptionsMenu.isReady()) {
					Image image = loadOptionsImage();
					PanelModel it2 = new PanelModel(image, 0, 0, image.getWidth(), image.getHeight() / 2, 2, 16, 127);
					OptionsMenu menu = new OptionsMenu(this, it2, getFont());
					int mSize = 7;
					if (aboutEnabled)
						mSize++;
					if (moreGamesEnabled)
						mSize++;
					menu.setItemCount(mSize);
				}
				// Only a fresh start sets the menu background and calls the onStart hook; a paused
				// game keeps its own.
				if (pausedScreen == null) {
					setBackground(menuBackground);
					onStart();
				}
				showMainMenu();
				break;
			}
			case 4: {
				helpBgColors = defaultHelpBg;
				helpTextColors = defaultHelpFg;
				// The host colours are remembered so closeHelp can restore them.
				previousColors = getDialogHost().getColors();
				helpBackground = new Dialog(0, 0, width, height);
				helpBackground.setColors(helpBgColors);
				helpBackground.timer = 10;
				add(helpBackground);
				helpContainer = new Dialog(0, 0, width, height);
				if (pausedScreen != null)
					pausedScreen.layout();
				page = 0;
				mode = 4;
				setBackground(helpBgColors);
				pageCount = 0;
				pageTexts = new Vector();
				String sp = getSavePrefix();
				String text1;
				// Pages come from keys prefix+0, prefix+1 and so on until one is missing or empty,
				// and a non-empty prefix+n+"_TOUCH" replaces page n.
				while ((text1 = getProperty(sp + pageCount)) != null && text1.length() > 0) {
					String text2;
					if ((text2 = getProperty(sp + pageCount + "_TOUCH")) != null && text2.length() > 0)
						text1 = text2;
					// A page ending in "Version: " gets the MIDlet-Version property appended.
					if (text1.endsWith("Version: "))
						text1 = text1 + getMIDlet().getAppProperty("MIDlet-Version");
					pageTexts.addElement(text1);
					pageCount++;
				}

				instructionsScreen = new Dialog();
				// The arrow icons come from menuIcons in the order up, left, down, right, so
				// initScreenButtons must have run first; startup calls it.
				upArrowPanel = new MenuItem(menuIcons[0]);
				upArrowPanel.position[0] = width / 2;
				upArrowPanel.position[1] = 9;
				instructionsScreen.add(upArrowPanel);
				downArrowPanel = new MenuItem(menuIcons[2]);
				downArrowPanel.position[0] = width / 2;
				downArrowPanel.position[1] = height - 9;
				instructionsScreen.add(downArrowPanel);

				// One 18-pixel bar model is shared by the top and bottom items; 18 is also the
				// page's top offset and scroll step.
				ColorRect bar = new ColorRect(0, 0, width, 18);
				bar.setColors(helpBgColors);
				PanelModel panel = new PanelModel(bar);
				MenuItem mid = new MenuItem(panel);
				MenuItem mid2 = new MenuItem(0, height - 18, panel);
				instructionsScreen.setAlign(Screen.ALIGN);
				helpContainer.add(mid);
				helpContainer.add(mid2);
				leftArrowPanel = new MenuItem(menuIcons[1]);
				leftArrowPanel.position[0] = 18;
				leftArrowPanel.position[1] = height / 2;
				leftArrowPanel.setAlign(Screen.ALIGN);
				helpContainer.add(leftArrowPanel);
				rightArrowPanel = new MenuItem(menuIcons[3]);
				rightArrowPanel.position[0] = width - 18;
				rightArrowPanel.position[1] = height / 2;
				rightArrowPanel.setAlign(Screen.ALIGN);
				helpContainer.add(rightArrowPanel);
				showPage(0);
				instructionsScreen.setAlign(Screen.ALIGN);
				helpContainer.add(instructionsScreen);
				updateArrows();
				add(helpContainer);

				// touch zones: left, right, top, bottom and center
				Dialog me = new Dialog();
				int bottom = height - 54;
				int right = width - 54;
				mid = new MenuItem(new PanelModel(new ColorRect(0, 0, 54, height)));
				mid.listener = this;
				mid.tags[2] = 12032;
				me.add(mid);
				mid = new MenuItem(new PanelModel(new ColorRect(right, 0, width - right, height)));
				mid.listener = this;
				mid.tags[2] = 12033;
				me.add(mid);
				mid = new MenuItem(new PanelModel(new ColorRect(54, 0, right - 54, 54)));
				mid.listener = this;
				mid.tags[2] = 12034;
				me.add(mid);
				mid = new MenuItem(new PanelModel(new ColorRect(54, bottom, right - 54, height - bottom)));
				mid.listener = this;
				mid.tags[2] = 12035;
				me.add(mid);
				mid = new MenuItem(new PanelModel(new ColorRect(54, 54, right - 54, bottom - 54)));
				mid.listener = this;
				mid.tags[2] = 12036;
				me.add(mid);
				helpContainer.add(me);
				me.layout();
				// Returning here skips the shared tail, so mode stays 4 and the page built by
				// showPage is not added a second time.
				return;
			}
			case 7:
				initialize();
				break;
			case 8: {
				helpBgColors = defaultHelpBg;
				helpTextColors = defaultHelpFg;
				previousColors = getDialogHost().getColors();
				helpBackground = new Dialog(0, 0, width, height);
				helpBackground.setColors(helpBgColors);
				helpBackground.timer = 10;
				add(helpBackground);
				helpContainer = new Dialog(0, 0, width, height);
				// Mode 8 must be set before showPage so buildInstructionPage leaves out the
				// numbered title.
				mode = 8;
				if (pausedScreen != null)
					pausedScreen.layout();
				pageTexts = new Vector();
				page = 0;
				pageCount = 1;
				mode = 8;
				setBackground(helpBgColors);
				String sp = getSavePrefix();
				String aboutText = getText(sp + "AboutText", "");
				String version = getMIDlet().getAppProperty("MIDlet-Version");
				// '*' in the about text is replaced by the version
				int star = aboutText.indexOf('*');
				// Only the first star is replaced; "ver *" becomes "ver " followed by the version,
				// and a leading star puts the version first.
				if (star != -1) {
					if (star > 0 && star < aboutText.length()) {
						aboutText = aboutText.substring(0, star) + version + aboutText.substring(star + 1);
					} else if (star == 0) {
						aboutText = version + aboutText.substring(star + 1);
					} else {
						aboutText = aboutText.substring(0, star) + version;
					}
				}
				pageTexts.addElement(aboutText);

				instructionsScreen = new Dialog();
				upArrowPanel = new MenuItem(menuIcons[0]);
				upArrowPanel.position[0] = width / 2;
				upArrowPanel.position[1] = 9;
				instructionsScreen.add(upArrowPanel);
				downArrowPanel = new MenuItem(menuIcons[2]);
				downArrowPanel.position[0] = width / 2;
				downArrowPanel.position[1] = height - 9;
				instructionsScreen.add(downArrowPanel);

				ColorRect bar = new ColorRect(0, 0, width, 18);
				bar.setColors(helpBgColors);
				PanelModel panel = new PanelModel(bar);
				MenuItem mid = new MenuItem(panel);
				MenuItem mid2 = new MenuItem(0, height - 18, panel);
				instructionsScreen.setAlign(Screen.ALIGN);
				helpContainer.add(mid);
				helpContainer.add(mid2);
				leftArrowPanel = new MenuItem(menuIcons[1]);
				leftArrowPanel.position[0] = 18;
				leftArrowPanel.position[1] = height / 2;
				leftArrowPanel.setAlign(Screen.ALIGN);
				helpContainer.add(leftArrowPanel);
				rightArrowPanel = new MenuItem(menuIcons[3]);
				rightArrowPanel.position[0] = width - 18;
				rightArrowPanel.position[1] = height / 2;
				rightArrowPanel.setAlign(Screen.ALIGN);
				helpContainer.add(rightArrowPanel);
				showPage(0);
				instructionsScreen.setAlign(Screen.ALIGN);
				helpContainer.add(instructionsScreen);

				updateArrows();

				add(helpContainer);

				// touch zones: left, right, top, bottom and center
				Dialog me = new Dialog();
				int bottom = height - 54;
				int right = width - 54;
				mid = new MenuItem(new PanelModel(new ColorRect(0, 0, 54, height)));
				mid.listener = this;
				mid.tags[2] = 12032;
				me.add(mid);
				mid = new MenuItem(new PanelModel(new ColorRect(right, 0, width - right, height)));
				mid.listener = this;
				mid.tags[2] = 12033;
				me.add(mid);
				mid = new MenuItem(new PanelModel(new ColorRect(54, 0, right - 54, 54)));
				mid.listener = this;
				mid.tags[2] = 12034;
				me.add(mid);
				mid = new MenuItem(new PanelModel(new ColorRect(54, bottom, right - 54, height - bottom)));
				mid.listener = this;
				mid.tags[2] = 12035;
				me.add(mid);
				mid = new MenuItem(new PanelModel(new ColorRect(54, 54, right - 54, bottom - 54)));
				mid.listener = this;
				mid.tags[2] = 12036;
				me.add(mid);

				helpContainer.add(me);
				me.layout();
				return;
			}
			// Mode 13 builds nothing and leaves mode and currentScreen unchanged.
			case 13:
				return;
			case 20:
				initialize();
				break;
			default:
				break;
		}
		// Once showMainMenu has created the options menu, mode 3 becomes 11 so keys go to that
		// menu.
		mode = newMode;
		if (mode == 3 && optionsMenu != null)
			mode = 11;
		currentScreen.timer = 10;
		currentScreen.tags[2] = newMode;
		if (currentScreen.listener == null)
			currentScreen.listener = this;
		add(currentScreen);
		// A new game screen gets one update straight away, right after it is added.
		if (newMode == 7) {
			((GameScreen) currentScreen).onUpdate();
		}
	}

	/**
	 * Replaces the shown page with page i, centred horizontally and placed 18 pixels down, just
	 * below the top bar.
	 */
	private void showPage(int i) {
		if (currentScreen != null)
			currentScreen.kill();
		currentScreen = (Dialog) buildInstructionPage(i);
		currentScreen.position[0] = width / 2;
		currentScreen.setY(18);
		currentScreen.timer = 10;
		add(currentScreen);
	}

	/**
	 * Builds one page dialog. Outside about mode it starts with the title "instructions
	 * (n/count)". Lines are split at "\n", so "ab\r\ncd" gives "ab" and "cd". Empty lines are
	 * skipped, lines wrapped in angle brackets get a placeholder label, and other lines wrap to
	 * width - 36. Each line moves the next down by its height plus 18, and the final offset is
	 * stored in textHeight for scrolling.
	 */
	private MenuItem buildInstructionPage(int i) {
		Dialog me = new Dialog();
		String message = pageTexts.elementAt(i).toString();
		MenuItem mid = null;
		if (mode != 8) {
			TextLabel lb = new TextLabel(getText("M_INSTRUCTIONS", "instructions") + " (" + (i + 1) + "/" + pageCount + ")");
			lb.setFont(titleFont);
			lb.setColors(helpTextColors);
			mid = new MenuItem(new PanelModel(lb));
			mid.setY(0);
			me.add(mid);
		}
		Vector lineList = new Vector();
		int indx = 0;
		int lastIndx;
		// the character before each line break is dropped as well
		for (; indx < message.length() && (lastIndx = message.indexOf("\n", indx)) != -1; indx = lastIndx + 1) {
			lineList.addElement(message.substring(indx, lastIndx - 1));
		}
		if (indx < message.length())
			lineList.addElement(message.substring(indx, message.length()));
		Enumeration e = lineList.elements();
		int posY;
		if (mid != null)
			posY = mid.getHeight() + 18;
		else
			posY = 0;
		while (e.hasMoreElements()) {
			String line = e.nextElement().toString();
			if (line.length() != 0) {
				MenuItem lbmi;
				if (line.startsWith("<") && line.endsWith(">")) {
					lbmi = new MenuItem(new PanelModel(new TextLabel("undefined")));
				} else {
					TextLabel txt = new TextLabel(line);
					txt.setFont(textFont);
					txt.setColors(helpTextColors);
					txt.setMaxWidth(width - 36);
					lbmi = new MenuItem(new PanelModel(txt));
				}
				lbmi.setY(posY);
				me.add(lbmi);
				posY += lbmi.getHeight() + 18;
			}
		}
		textHeight = posY;
		me.fitToContent();
		return me;
	}

	protected void onStart() {
	}

	/**
	 * Marks the whole screen dirty and lets the active or paused game screen know it is visible
	 * again before redrawing.
	 */
	private void restoreScreen() {
		GameCanvas.host.dirtyRect = new int[] { 0, 0, width, height };
		if (currentScreen instanceof PlayScreen) {
			((GameScreen) currentScreen).onShown();
		} else if (pausedScreen != null) {
			((GameScreen) pausedScreen).onShown();
		}
		refreshScreen();
	}

	/**
	 * The current screen is killed only when no game is paused, so a paused game survives leaving
	 * the menu.
	 */
	private void clearDialogs() {
		if (optionsMenu != null)
			optionsMenu.kill();
		optionsMenu = null;
		menuScreen = null;
		if (pausedScreen == null && currentScreen != null)
			currentScreen.kill();
	}

	/**
	 * Cuts four 10 by 10 cells from menu_items.png at x 144 or 154 and y 0 or 10; the order is up,
	 * left, down, right.
	 */
	public void initScreenButtons() {
		Image image = null;
		try {
			image = createImage("menu_items.png");
		} catch (Exception e) {
		}
		menuIcons = new PanelModel[4];
		menuIcons[0] = new PanelModel(new Clip(0, 0, image, new int[] {144, 0, 10, 10}, null));
		menuIcons[1] = new PanelModel(new Clip(0, 0, image, new int[] {154, 0, 10, 10}, null));
		menuIcons[2] = new PanelModel(new Clip(0, 0, image, new int[] {144, 10, 10, 10}, null));
		menuIcons[3] = new PanelModel(new Clip(0, 0, image, new int[] {154, 10, 10, 10}, null));
	}

	/**
	 * Returns the cached image, or null if loading fails.
	 */
	private static Image loadOptionsImage() {
		if (optionsImage == null) {
			try {
				optionsImage = createImage("options.png");
			} catch (Exception ex) {
			}
		}
		return optionsImage;
	}

	public static BitmapFont getFont() {
		if (menuFont == null) {
			loadFont();
		}
		return menuFont;
	}

	/**
	 * Creates a new OptionsMenu on each call, replacing optionsMenu. Tag 5 routes its events to
	 * handleMenuChoice, and the image's top half is used for the item frame.
	 */
	private final void buildMainMenu() {
		try {
			Image image = loadOptionsImage();
			PanelModel it = new PanelModel(image, 0, 0, image.getWidth(), image.getHeight() / 2, 2, 16, 127);
			OptionsMenu main = new OptionsMenu(this, it, getFont());
			main.tags[2] = 5;
			main.setPadding(6);
			main.setRowHeight(rowHeight);
			main.setItemSpacing(itemSpacing);
			main.setRows(rows);
			main.setSpacing(spacing);
			main.setBorderColors(borderColors);
			optionsMenu = main;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Found ids are cached. A failed load returns -1 and is not cached, so the next call tries the
	 * archive again.
	 */
	public final int getSoundId(String note) {
		if (soundIds.containsKey(note)) {
			return ((Integer) soundIds.get(note)).intValue();
		}
		int soundID = -1;
		try {
			byte[] b = readEntry(getClass().getResourceAsStream("/audio.dat"), note);
			soundID = soundPlayer.addFromBytes(b, 0, 1);
			soundIds.put(note, new Integer(soundID));
		} catch (Exception e) {
			System.out.println("Error Loading Sound '" + note + "'");
		}
		return soundID;
	}

	/**
	 * The order matters: sound and button graphics are prepared, saved settings are read, the
	 * more-games state is settled before menu icons are sized, and only then does the splash mode
	 * start.
	 */
	public void startup() {
		setTickRate(24);
		soundEnabled = true;
		soundPlayer.setVolume(volume);
		clickSound = getSoundId("click");
		initScreenButtons();
		loadFont();
		new ProgressBar(-1, 3, 26, width / 5 << 2);
		RecordStore recordsStore = null;
		savedScore = new int[1];
		try {
			// Opening with false throws when no save exists, so the catch leaves defaults with
			// sound on. Fields are read in the order saveGame writes them: int score, boolean
			// sound, int volume, short level.
			recordsStore = RecordStore.openRecordStore("save_game", false);
			RecordEnumeration enumeration = recordsStore.enumerateRecords(null, null, false);
			int j = enumeration.nextRecordId();
			byte[] buffer = recordsStore.getRecord(j);
			DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(buffer));
			for (int i = 0; i < 1; i++)
				savedScore[0] = dataInputStream.readInt();
			soundEnabled = dataInputStream.readBoolean();
			volume = dataInputStream.readInt();
			soundPlayer.setVolume(volume);
			savedLevel = dataInputStream.readShort();
			recordsStore.closeRecordStore();
			dataInputStream.close();
			recordsStore = null;
			System.gc();
		} catch (Exception e) {
			soundEnabled = true;
		}
		if (recordsStore != null) {
			try {
				recordsStore.closeRecordStore();
			} catch (Exception e1) {
			}
		}
		if (moreGamesEnabled) {
			String gmode = getMIDlet().getAppProperty("GMG-Mode");
			moreGamesUrl = getMIDlet().getAppProperty("GMG-URL");
			if (gmode == null || moreGamesUrl == null || gmode.toLowerCase().equals("off"))
				moreGamesEnabled = false;
		}
		// This must happen before the first getMenuItems call, which sizes the icon array once.
		if (moreGamesEnabled)
			iconCount++;
		setMode((byte) 2);
		// A device already in landscape gets the warning on top of the splash.
		if (isWide(getWidth(), getHeight())) {
			showLandscapeWarning();
			return;
		}
	}

	/**
	 * Per-tick work. A pending transition first discards the paused game and rebuilds the menu. In
	 * help or about mode, held up or down keys or touches scroll the page by 18 pixels per tick
	 * when it overflows. With height 320 and textHeight 400, scrolling down stops at y = 320 - 18
	 * - 400 = -98 and scrolling up stops at y = 18.
	 */
	public final void update() {
		if (transitionPending) {
			if (pausedScreen == null)
				pausedScreen = currentScreen;
			trySetScore(0);
			if (optionsMenu != null)
				optionsMenu.kill();
			pausedScreen.kill();
			remove(pausedScreen);
			pausedScreen = null;
			currentScreen = null;
			transitionPending = false;
			setMode((byte) 3);
			if (!pausedFromGame) {
				mode = 11;
			} else {
				mode = 10;
			}
			pausedFromGame = false;
		}
		if (mode != 4 && mode != 8) {
			if (mode == 11 && musicTrack > -1) {
				if (isPressed(UP)) {
					onKeyPressed(UP);
				} else if (isPressed(DOWN)) {
					onKeyPressed(DOWN);
				}
			}
		} else {
			MenuItem page = currentScreen;
			if (!isPressed(UP) && !isPressed(KEY_NUM2) && !scrollUpTouched) {
				if ((isPressed(DOWN) || isPressed(KEY_NUM8) || scrollDownTouched) && textHeight > height - 36) {
					if (page.getBounds()[1] + textHeight > height - 18)
						page.setY(Math.max(page.getBounds()[1] - 18, height - 18 - textHeight));
				}
			} else if (textHeight > height - 36) {
				if (page.getBounds()[1] < 18)
					page.setY(Math.min(page.getBounds()[1] + 18, 18));
			}
		}
		repaintAll();
	}

	/**
	 * Sets mode 12 and puts the yes button at the bottom right (tag 25071) and no at the bottom
	 * left (tag 25072); the key and touch handlers act on those.
	 */
	private void showQuitDialog() {
		mode = 12;
		quitDialog = new Dialog(0, 0, width, height);
		buttonHighlight = new int[] { 255, 225, 0 };
		buttonColors = new int[] { 0, 97, 198 };
		buttonShadow = new int[] { 0, 97, 198 };
		addDialogButton(quitDialog, getText("M_QUIT", "Are you sure you want to quit?"), (short) 0, 0);
		MenuItem mi = addDialogButton(quitDialog,
				showMarkers ? "# " + getText("M_YES", "yes") : getText("M_YES", "yes"), (short) 0, 0);
		mi.setBottom(height);
		mi.setRight(width);
		mi.tags[2] = 25071;
		mi.listener = this;
		mi = addDialogButton(quitDialog,
				showMarkers ? "* " + getText("M_NO", "no") : getText("M_NO", "no"), (short) 0, 0);
		mi.setBottom(height);
		mi.setX(0);
		mi.tags[2] = 25072;
		mi.listener = this;
		add(quitDialog);
	}

	/**
	 * Allows 12 pixels of slack: 240 by 228 is not wide, 240 by 227 is.
	 */
	private static boolean isWide(int w, int h) {
		return w > h + 12;
	}

	/**
	 * Keeps the current clip and mode, hides the screens by clearing flag 1024, and enters mode
	 * 15, where every key is ignored.
	 */
	private void showLandscapeWarning() {
		savedClip = clipRect;
		clipRect = new int[] { 0, 0, width, height };
		GameCanvas.host.clipApplied = false;
		if (currentScreen != null)
			currentScreen.setFlag(1024, false);
		if (optionsMenu != null)
			optionsMenu.setFlag(1024, false);
		modeBeforeResize = mode;
		mode = 15;
		landscapeWarning = new Dialog(0, 0, width, height);
		landscapeWarning.setColors(GameCanvas.defaultColors);
		addDialogButton(landscapeWarning, getText("M_LANDSCAPE", "Landscape mode not supported."), (short) 0, 0);
		add(landscapeWarning);
	}

	public final void quitGame() {
		getMIDlet().notifyDestroyed();
	}

	/**
	 * Only a clear portrait size (h >= w) dismisses the warning, so sizes where w exceeds h by 12
	 * or less change nothing.
	 */
	public void sizeChanged(int w, int h) {
		if (isWide(w, h) && mode != 15) {
			showLandscapeWarning();
			return;
		}
		if (h >= w && mode == 15) {
			clipRect = savedClip;
			GameCanvas.host.clipApplied = false;
			restoreScreen();
			mode = modeBeforeResize;
			if (currentScreen != null)
				currentScreen.setFlag(1024, true);
			if (optionsMenu != null)
				optionsMenu.setFlag(1024, true);
			landscapeWarning.kill();
			landscapeWarning = null;
			// A warning raised during the splash goes straight on to the menu instead of returning
			// to the splash.
			if (mode == 1 || mode == 2) {
				currentScreen.listener = null;
				currentScreen.kill();
				resetClip();
				currentScreen.flush();
				setMode((byte) 3);
				return;
			}
			if (currentScreen instanceof PlayScreen)
				((PlayScreen) currentScreen).onShown();
		}
	}

	/**
	 * Outside the splash and game modes with nothing paused, it only plays the click; otherwise it
	 * redraws and silences sound.
	 */
	public final void resume() {
		if (mode != 0 && mode != 7 && mode != 20 && mode != 2 && mode != 1 && pausedScreen == null) {
			playClick();
			return;
		}
		restoreScreen();
		soundPlayer.stopAll();
	}

	public final void pause() {
		onPause();
		// A game screen that refuses pausing vetoes the whole pause.
		if (currentScreen instanceof GameScreen && !((GameScreen) currentScreen).canPause())
			return;
		setPaused(true);
	}

	/**
	 * Pausing takes effect only in modes 7 or 20 with nothing already paused: the clip is saved,
	 * the game is hidden and held, and the menu is shown. Unpausing relies on pausedScreen and
	 * savedClip having been set by that path, then returns to mode 7.
	 */
	public final void setPaused(boolean paused) {
		if (paused) {
			if (pausedScreen == null && (mode == 7 || mode == 20)) {
				System.gc();
				savedClip = clipRect;
				clipRect = new int[] { 0, 0, width, height };
				GameCanvas.host.clipApplied = false;
				soundPlayer.stopAll();
				((GameScreen) currentScreen).setPaused(true);
				currentScreen.setFlag(1024, false);
				pausedScreen = currentScreen;
				currentScreen = null;
				showMainMenu();
				return;
			}
			soundPlayer.stopAll();
			return;
		}
		if (optionsMenu != null)
			optionsMenu.kill();
		clipRect = savedClip;
		GameCanvas.host.clipApplied = false;
		pausedScreen.setFlag(1024, true);
		currentScreen = pausedScreen;
		restoreScreen();
		super.paused = false;
		((GameScreen) currentScreen).setPaused(false);
		pausedScreen = null;
		mode = 7;
	}

	public final void onRepeat(int keyCode) {
		switch (mode) {
			case 7:
			case 20:
				currentScreen.onRepeat();
				break;
			default:
				break;
		}
	}

	/**
	 * Routes a key by mode; game keys come from getGameAction, while some checks use the raw key
	 * code.
	 */
	public final void onKeyPressed(int key) {
		int gameKey = getGameAction(key);
		switch (mode) {
			case 1:
				remove(currentScreen);
				resetClip();
				setMode((byte) 2);
				return;
			case 2:
				remove(currentScreen);
				resetClip();
				setMode((byte) 3);
				return;
			case 3:
			case 10:
				((Screen) null).onKey(key);
				break;
			// In help, up and down are handled as scrolling by update; left on the first page or
			// right on the last closes help, and any other key closes it at once.
			case 4:
			case 8:
				switch (gameKey) {
					case UP:
					case DOWN:
					case KEY_NUM2:
					case KEY_NUM8:
						return;
					case LEFT:
					case KEY_NUM4:
						if (page == 0) {
							closeHelp();
							return;
						}
						page--;
						showPage(page);
						updateArrows();
						return;
					case RIGHT:
					case KEY_NUM6:
						if (page == pageCount - 1) {
							closeHelp();
							return;
						}
						page++;
						showPage(page);
						updateArrows();
						return;
					default:
						closeHelp();
						return;
				}
			case 7:
			case 20:
				// Key 0 pauses the game; every other key goes to the game screen.
				if (key != KEY_NUM0 && gameKey != KEY_NUM0) {
					currentScreen.onKey(key);
					return;
				}
				pause();
				return;
			case 11: {
				OptionsMenu mainMenu = (OptionsMenu) optionsMenu;
				// Item 8 is the volume entry. Left lowers the volume by 10 and turns sound off at
				// 0; right raises it up to 100. The label shows volume / 10, so 70 shows "7". The
				// key is still passed on to the menu afterwards.
				if (mainMenu.getSelectedId() == 8) {
					switch (gameKey) {
						case LEFT: {
							if ((volume -= 10) <= 0) {
								volume = 0;
								soundEnabled = false;
								mainMenu.setItemText(8, null, getText("M_SOUND_IS_OFF", "sound is off"));
								soundPlayer.stopAll();
								saveGame();
								return;
							}
							mainMenu.setItemText(8, null, getText("M_VOLUME", "volume") + ": " + volume / 10);
							soundPlayer.setVolume(volume);
							saveGame();
							break;
						}
						case RIGHT: {
							if ((volume += 10) > 100)
								volume = 100;
							boolean wasSound = soundEnabled;
							soundEnabled = true;
							if (!wasSound && pausedScreen == null) {
								playClick();
							}
							mainMenu.setItemText(8, null, getText("M_VOLUME", "volume") + ": " + volume / 10);
							soundPlayer.setVolume(volume);
							saveGame();
							break;
						}
						default:
							break;
					}
				}
				optionsMenu.onKey(key);
				return;
			}
			case 12:
			case 17:
				// Star, key 1 or game action 15 hide the dialog. Pound, key 3 or action 17
				// confirm: mode 12 quits, and mode 17 opens the more-games URL and then quits
				// whether or not the request worked.
				if (gameKey != 15 && key != KEY_STAR && key != KEY_NUM1) {
					if (gameKey != 17 && key != KEY_POUND && key != KEY_NUM3) {
						break;
					}
					if (mode == 12) {
						quitGame();
						return;
					}
					// more games link
					boolean failure = false;
					try {
						getMIDlet().platformRequest(moreGamesUrl);
						soundPlayer.stopAll();
					} catch (ConnectionNotFoundException e) {
						failure = true;
					} catch (Throwable e) {
						e.printStackTrace();
						failure = true;
					}
					if (failure) {
						addDialogButton(getDialogHost(),
								getText("M_CONNECTION_ERROR", "Connection Error"), (short) 0, 36);
					}
					quitGame();
					mode = 11;
					return;
				}
				hideDialog();
				return;
			case 13:
				onCancel();
				return;
			case 14:
				return;
			case 15:
				return;
			case 16:
				return;
			default:
				break;
		}
	}

	/**
	 * Closes the quit or more-games dialog and rebuilds the main menu.
	 */
	private void hideDialog() {
		quitDialog.kill();
		optionsMenu.kill();
		showMainMenu();
	}

	private void onCancel() {
		((Dialog) null).flush();
		((MenuItem) null).kill();
		dialogBox = null;
		setMode((byte) 3);
		mode = 11;
	}

	/**
	 * Restores the colours saved when help opened and removes all help containers. With no paused
	 * game it rebuilds the menu through mode 3; otherwise it brings the paused screen back and
	 * shows the menu over it.
	 */
	private void closeHelp() {
		if (currentScreen != null)
			currentScreen.kill();
		setBackground(previousColors);
		helpContainer.clear();
		helpContainer.kill();
		instructionsScreen.kill();
		helpContainer = null;
		previousScreen = null;
		System.gc();
		helpBackground.kill();
		if (pausedScreen == null) {
			setMode((byte) 3);
			return;
		}
		pausedScreen.restore();
		restoreScreen();
		showMainMenu();
	}

	/**
	 * Widens the clip to the whole canvas and makes it apply on the next paint.
	 */
	private final void resetClip() {
		clipRect[0] = 0;
		clipRect[1] = 0;
		clipRect[2] = width;
		clipRect[3] = height;
		clipApplied = false;
	}

	/**
	 * The cases match mode numbers that setMode stores in a screen's tag: splash 1 leads to splash
	 * 2, and splash 2 leads to the menu.
	 */
	public final void onCommand(MenuItem cmd) {
		switch (cmd.tags[2]) {
			case 1:
				resetClip();
				currentScreen.setColors(null);
				currentScreen.flush();
				GameCanvas.loadSplash("splash_1.png");
				setMode((byte) 2);
				return;
			case 2:
				resetClip();
				currentScreen.flush();
				GameCanvas.loadSplash("splash_2.png");
				setMode((byte) 3);
				break;
			default:
				break;
		}
	}

	public final boolean acceptsFocus(MenuItem cmd) {
		return true;
	}

	public final boolean onItemClick(MenuItem cmd, int x, int y) {
		return true;
	}

	/**
	 * When the page is taller than the space between the bars, the arrows stay aligned for
	 * scrolling; otherwise the instruction dialog is laid out again.
	 */
	private final void updateArrows() {
		if (textHeight > height - 36) {
			leftArrowPanel.setAlign(Screen.ALIGN);
			rightArrowPanel.setAlign(Screen.ALIGN);
			instructionsScreen.setAlign(Screen.ALIGN);
			return;
		}
		instructionsScreen.layout();
	}

	/**
	 * Dispatches on the sender's tag: 5 is the main menu, 7 cancels, and 14 and 16 are the widgets
	 * set up in onItemKey.
	 */
	public final void onItemEvent(MenuItem sender, int val) {
		switch (sender.tags[2]) {
			case 5:
				handleMenuChoice(val);
				return;
			case 7:
				onCancel();
				return;
			case 14:
				switch (val) {
					case 15:
						sender.setState(0);
						showMainMenu();
						return;
					default:
						return;
				}
			case 16:
				switch (val) {
					case 18: {
						Panel content = ((PanelModel) null).getContent();
						int index;
						for (index = 0; index < ((Object[]) null).length && null != content; index++) {
						}
						sender.setState(0);
						handleMenuChoice(index);
						break;
					}
					default:
						break;
				}
				return;
			default:
				break;
		}
	}

	/**
	 * Mode 18 has no case in onKeyPressed, so keys are ignored until a branch sets a new mode. The
	 * choice values match the ids given to addItem in showMainMenu.
	 */
	private void handleMenuChoice(int val) {
		mode = 18;
		switch (val) {
			case 0:
				// start game
				clearDialogs();
				setMode((byte) 7);
				return;
			case 1:
				// continue game
				if (pausedScreen == null) {
					clearDialogs();
					setMode((byte) 20);
					return;
				}
				pausedFromGame = false;
				setPaused(false);
				return;
			case 2:
				// instructions
				if (pausedScreen == null) {
					clearDialogs();
				} else {
					optionsMenu.kill();
				}
				setMode((byte) 4);
				return;
			case 3: {
				soundEnabled = false;
				soundPlayer.stopAll();
				((PanelModel) null).getFrames()[((PanelModel) null).getFrame()] = null;
				((ScreenListener) optionsMenu).onItemEvent((MenuItem) null, 6);
				mode = 11;
				saveGame();
				return;
			}
			case 4:
				// If the paused game is still active, teardown is left to update through
				// transitionPending; otherwise the game resumes and its screen is hidden.
				if (pausedScreen != null) {
					pausedFromGame = true;
					if (((GameScreen) pausedScreen).isActive()) {
						transitionPending = true;
						return;
					}
					Dialog sc = pausedScreen;
					setPaused(false);
					sc.setFlag(1024, false);
					return;
				}
				imageFrame = 0;
				optionsMenu.kill();
				mode = 10;
				((Screen) null).open();
				return;
			case 5:
				pausedFromGame = false;
				if (pausedScreen != null) {
					if (((GameScreen) pausedScreen).isActive()) {
						transitionPending = true;
						return;
					}
					Dialog sc = pausedScreen;
					setPaused(false);
					sc.setFlag(1024, false);
					return;
				}
				showQuitDialog();
				break;
			case 6: {
				soundEnabled = true;
				((PanelModel) null).getFrames()[((PanelModel) null).getFrame()] = null;
				((ScreenListener) optionsMenu).onItemEvent((MenuItem) null, 6);
				mode = 11;
				saveGame();
				if (!(currentScreen instanceof PlayScreen) && pausedScreen == null) {
					playClick();
					return;
				}
				break;
			}
			case 7:
				// about
				if (pausedScreen == null) {
					clearDialogs();
				} else {
					optionsMenu.kill();
				}
				setMode((byte) 8);
				return;
			case 8: {
				if (soundEnabled) {
					((OptionsMenu) optionsMenu).setItemText(8, null, getText("M_SOUND_IS_OFF", "sound is off"));
					soundEnabled = false;
					soundPlayer.stopAll();
				} else {
					// Turning sound back on raises the volume to at least 10, so the label never
					// shows 0.
					if (volume < 10)
						volume = 10;
					((OptionsMenu) optionsMenu).setItemText(8, null, getText("M_VOLUME", "volume") + ": " + volume / 10);
					soundEnabled = true;
					if (pausedScreen == null) {
						playClick();
					}
				}
				saveGame();
				mode = 11;
				return;
			}
			case 9:
				clearDialogs();
				setMode((byte) 13);
				return;
			case 10:
				showQuitDialog();
				mode = 17;
				return;
			default:
				break;
		}
	}

	/**
	 * Builds a fresh menu each time. "Continue game" replaces "start game" while paused, and the
	 * sound entry shows either the volume or "sound is off". With nothing paused and about and
	 * more games off, the items are start, instructions, volume and exit.
	 */
	private void showMainMenu() {
		buildMainMenu();
		PanelModel[] itemIcons = getMenuItems();
		OptionsMenu menu = (OptionsMenu) optionsMenu;
		if (pausedScreen == null)
			menu.addItem(getText("M_START_GAME", "start game"), itemIcons[0], 0);
		if (pausedScreen != null)
			menu.addItem(getText("M_CONTINUE_GAME", "continue game"), itemIcons[1], 1);
		if (alwaysShowHelp || pausedScreen == null)
			menu.addItem(getText("M_INSTRUCTIONS", "instructions"), itemIcons[2], 2);
		if (soundEnabled) {
			menu.addItem(getText("M_VOLUME", "volume") + ": " + volume / 10, itemIcons[3], 8, true, false);
		} else {
			menu.addItem(getText("M_SOUND_IS_OFF", "sound is off"), itemIcons[3], 8, true, false);
		}
		if (aboutEnabled && (alwaysShowHelp || pausedScreen == null))
			menu.addItem(getText("M_ABOUT_GAME", "about game"), itemIcons[4], 7);
		menu.addItem(getText("M_EXIT_GAME", "exit game"), itemIcons[5], 5);
		if (moreGamesEnabled)
			menu.addItem(getText("M_GET_MORE_GAMES", "get more games"), itemIcons[5], 10);
		if (musicTrack > 0) {
			menu.setSelected(musicTrack);
		}
		menu.position[0] = width / 2;
		menu.setLayout(2, menuHeight);
		menu.setAnchorMode(2);
		mode = 11;
		add(optionsMenu);
	}

	/**
	 * The array is allocated once with the iconCount of that moment, so later changes to iconCount
	 * do not resize it.
	 */
	private PanelModel[] getMenuItems() {
		if (icons == null) {
			icons = new PanelModel[iconCount];
			try {
				createImage("options.png");
				for (int i = 0; i < iconCount; i++) {
					icons[i] = new PanelModel();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return icons;
	}

	/**
	 * Only event 408031 is considered, and a tap inside the top-left limits counts as the pause
	 * key.
	 */
	public final boolean onPointer(int event, int x, int y) {
		if (event != 408031) {
			return false;
		}
		// tapping the top left corner acts as the pause key
		if (y < touchLimitY && x < touchLimitX) {
			onKeyPressed(KEY_NUM0);
			return true;
		}
		return false;
	}

	/**
	 * Event 408031 clears both scroll flags; event 408033 on a tagged item acts on it. Touch zones
	 * and quit buttons become the same key presses or dialog actions as their keys.
	 */
	public final boolean onItemAction(MenuItem item, int event) {
		if (event == 408031) {
			scrollUpTouched = false;
			scrollDownTouched = false;
			return false;
		}
		if (event != 408033) {
			return false;
		}
		switch (item.tags[2]) {
			case 12032:
				onKeyPressed(LEFT);
				return true;
			case 12033:
				onKeyPressed(RIGHT);
				return true;
			case 12034:
				scrollUpTouched = true;
				onKeyPressed(UP);
				return true;
			case 12035:
				scrollDownTouched = true;
				onKeyPressed(DOWN);
				return true;
			case 12036:
				onKeyPressed(FIRE);
				return true;
			case 12041:
			case 12042:
			case 12043:
			case 12044:
			case 12045: {
				short id = item.tags[2];
				Enumeration enumeration = ((Vector) null).elements();
				while (enumeration.hasMoreElements()) {
					MenuItem entry = (MenuItem) enumeration.nextElement();
					if (entry.tags[2] != id) {
						continue;
					}
					((Object) null).toString();
					savedLevel = id;
					((MenuItem) null).position[0] = entry.position[0];
					((MenuItem) null).position[1] = entry.position[1];
					break;
				}
				onKeyPressed(FIRE);
				return true;
			}
			case 25071:
				quitGame();
				return true;
			case 25072:
				hideDialog();
				return true;
			default:
				return false;
		}
	}

	// the archive holds entries of name, offset and length followed by the data
	private static byte[] readEntry(InputStream in, String searchStr) throws IOException {
		DataInputStream din = new DataInputStream(in);
		while (true) {
			short len = din.readShort();
			byte[] buffer = new byte[len];
			readFully(in, buffer, buffer.length);
			if (searchStr.equals(new String(buffer))) {
				int offset = din.readInt();
				int length = din.readInt();
				in.skip(offset);
				byte[] file = new byte[length];
				readFully(in, file, file.length);
				in.close();
				return file;
			}
			in.skip(8L);
		}
	}

	/**
	 * Returns how many bytes arrived, which is fewer than len if the stream ends early or a read
	 * fails.
	 */
	private static int readFully(InputStream in, byte[] b, int len) {
		int count = 0;
		try {
			while (count < len) {
				int read = in.read(b, count, len - count);
				if (read < 0) {
					return count;
				}
				count += read;
			}
			return count;
		} catch (Exception ex) {
			return count;
		}
	}

	/**
	 * The resource is a series of UTF key and value pairs ending at an empty key. A key ending in
	 * "ML" loses its last three characters, so "ABC_ML" is stored as "ABC". Any exception also
	 * marks loading done, so it is never retried.
	 */
	private void loadProperties() {
		DataInputStream din = new DataInputStream(GameCanvas.host.getClass().getResourceAsStream("/properties.txt"));
		try {
			while (true) {
				String key = din.readUTF();
				if (key.length() == 0) {
					din.close();
					propsLoaded = true;
					return;
				}
				if (key.endsWith("ML")) {
					key = key.substring(0, key.length() - 3);
				}
				String value = din.readUTF();
				properties.put(key, value);
			}
		} catch (Exception e) {
			propsLoaded = true;
			return;
		}
	}

	/**
	 * Missing and empty texts both fall back.
	 */
	public final String getText(String key, String fallback) {
		String text;
		if ((text = lookupProperty(key, true)) != null && text.length() > 0) {
			return text;
		}
		return fallback;
	}

	public final String getProperty(String key) {
		return lookupProperty(key, true);
	}

	/**
	 * The first call creates the table, loads it and looks again. Before loading has finished, a
	 * miss triggers another load and caches "" for a key still absent; after that, misses return
	 * null.
	 */
	private String lookupProperty(String prop, boolean updateCache) {
		if (properties == null) {
			properties = new Hashtable();
			loadProperties();
			return lookupProperty(prop, updateCache);
		}
		String result;
		if ((result = (String) properties.get(prop)) == null && !propsLoaded) {
			loadProperties();
			String loaded;
			if ((loaded = (String) properties.get(prop)) != null) {
				return loaded;
			}
			properties.put(prop, "");
			return "";
		}
		return result;
	}

	public final SoundPlayer createSoundPlayer() {
		return new SoundPlayer(this);
	}

	public static void playSound(int soundId, int loops) {
		soundPlayer.play(soundId, loops);
	}

	public abstract GameScreen createScreen();

	public abstract String getSavePrefix();

	/**
	 * Only a higher score replaces the stored one and is saved at once; the result tells whether
	 * it was recorded.
	 */
	public final boolean trySetScore(int score) {
		if (savedScore[frameIndex] >= score) {
			return false;
		}
		savedScore[frameIndex] = score;
		saveGame();
		return true;
	}

	/**
	 * All existing records are deleted before one is added, so the store always holds a single
	 * record in the layout startup reads. Any failure closes the store and returns false.
	 */
	private boolean saveGame() {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("save_game", true);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			for (int i = 0; i < 1; i++) {
				dos.writeInt(savedScore[0]);
			}
			dos.writeBoolean(soundEnabled);
			dos.writeInt(volume);
			dos.writeShort(savedLevel);
			dos.close();
			byte[] buffer = bos.toByteArray();
			RecordEnumeration re = store.enumerateRecords(null, null, false);
			while (re.hasNextElement()) {
				store.deleteRecord(re.nextRecordId());
			}
			store.addRecord(buffer, 0, buffer.length);
			bos.close();
			store.closeRecordStore();
			store = null;
			return true;
		} catch (Exception e) {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (Exception e2) {
				}
			}
			return false;
		}
	}

	public void playClick() {
		playSound(clickSound, 1);
	}

	public static MenuItem addDialogButton(Dialog dialog, String text, short id, int timeout) {
		return addDialogButton(dialog, text, id, timeout, null);
	}

	public static MenuItem addDialogButton(Dialog dialog, String text, short id, int timeout, int[] padding) {
		// The button is seven eighths of the dialog width, rounded down by the integer division: a
		// 240-wide dialog gives 210.
		int dialogButtonWidth = dialog.getBounds()[2] / 8 * 7;
		int[] buttonPadding = null;
		Dialog dialogButton = new Dialog();
		ProgressBar bar = new ProgressBar(-1, 3, 26, dialogButtonWidth);
		ButtonPanel buttonPanel = new ButtonPanel(menuFont, bar, text,
				buttonPadding == null ? new int[] { 4, 4, 4, 4 } : buttonPadding);
		buttonPanel.setColors(buttonColors);
		dialogButton.add(new MenuItem(new PanelModel(buttonPanel)));
		dialogButton.position[0] = width / 2;
		dialogButton.position[1] = height / 2;
		// Keeps the centred button's top at least 9 pixels from the edge.
		if (dialogButton.getBounds()[1] < 9) {
			dialogButton.setY(9);
		}
		int[] bounds = buttonPanel.textBounds;
		// A highlight outline traces the text bounds, and a second outline one pixel larger sits
		// outside it.
		ColorRect inner = new ColorRect(bounds[0], bounds[1], bounds[2], bounds[3]);
		inner.filled = false;
		inner.setColors(buttonHighlight);
		dialogButton.add(new MenuItem(new PanelModel(inner)));
		ColorRect outer = new ColorRect(bounds[0] - 1, bounds[1] - 1, bounds[2] + 2, bounds[3] + 2);
		outer.filled = false;
		outer.setColors(GameCanvas.defaultColors);
		dialogButton.add(new MenuItem(new PanelModel(outer)));
		if (timeout > 0)
			dialogButton.setTimeout((short) timeout);
		dialogButton.tags[2] = id;
		// Only dialogs that implement ScreenListener receive the button's events.
		if (dialog instanceof ScreenListener)
			dialogButton.listener = (ScreenListener) dialog;
		dialog.add(dialogButton);
		return dialogButton;
	}

	/**
	 * If loading fails, menuFont stays null and getFont tries again on its next call.
	 */
	private static void loadFont() {
		try {
			menuFont = new BitmapFont("/MaxxiBold20px.gfnt");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites record 1 of the store named by the save prefix with a single zero byte; this is a
	 * different store from "save_game".
	 */
	public final void resetRecord() {
		try {
			RecordStore rs = RecordStore.openRecordStore(getSavePrefix(), true);
			rs.setRecord(1, new byte[1], 0, 1);
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
