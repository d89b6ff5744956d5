/*
 * Renders the game's menus and info screens on one canvas and turns key presses into changes of
 * the shared GameMIDlet state. paint() switches on screenState to show a loading bar, a sound
 * prompt, the intro, the main and in-game menus, scrolling text pages, the top-five table and the
 * prompts for score submission and the global scorecard. keyPressed() moves menuIndex or
 * scrollOffset, handles the '#' and '*' choices, and passes FIRE to handleSelect(), which switches
 * screens or resets the board; state 888 then hands the display to the board screen. Volume
 * changes go to both the intro and bonus players.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.control.VolumeControl;

/**
 * Draws every menu screen, chosen by GameMIDlet.screenState. Key handlers change the state and then
 * repaint.
 */
public final class MenuCanvas extends BaseScreen {
	private GameMIDlet game;

	private Image loadingImage;

	private Image introImage;

	/**
	 * Package-visible because the high score screen draws it as its own background.
	 */
	Image menuBackground;

	private Image menuButton;

	private Image arrowDown;

	private Image arrowUp;

	private Image soundImage;

	private Image volumeOffImage;

	private Image volumeOnImage;

	private String[] menuItems;

	private String[] gameMenuItems;

	private VolumeControl volumeControl;

	private VolumeControl sfxVolumeControl;

	/**
	 * Runs in steps 0..5 and starts at 5. Each step is 20 on the players' 0-100 VolumeControl
	 * scale and 5 px of the volume bar.
	 */
	private int volumeLevel;

	public MenuCanvas(GameMIDlet gameMidlet) {
		this.game = gameMidlet;
		this.menuItems = new String[] { "Start Game", "Instructions",
				"Sound Off", "Top Score", "Global Scorecard",
				"About Acmegames", "Exit" };
		this.gameMenuItems = new String[] { "Save Score&Quit", "Continue",
				"New Game", "Main Menu", "Exit" };
		this.volumeLevel = 5;
		this.setFullScreenMode(true);
		this.loadingImage = loadImage("/loading.png");
		this.introImage = loadImage("/intro.png");
		this.menuBackground = loadImage("/mbg.png");
		this.arrowDown = loadImage("/arrowd.png");
		this.arrowUp = loadImage("/arrowu.png");
		this.menuButton = loadImage("/menu_btn.png");

		this.soundImage = loadImage("/soundImg.png");

		this.volumeOffImage = loadImage("/vol0.png");

		this.volumeOnImage = loadImage("/vol1.png");
	}

	/**
	 * Anchor 3 is HCENTER|VCENTER, so the text centres on (88,104), the middle of the screen.
	 */
	private static void drawLoading(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 176, 208);
		GameMIDlet.instance.fontWhite.drawString(g, "LOADING...", 88, 104, 3);
	}

	// Shows up to six lines starting at offset, with scroll arrows when the text is longer.
	private void drawScrollList(Graphics g, String[] scrollList, int offset) {
		for (int row = 0; row < 6; row++) {
			// The bounds check lets offsets run past the end of the list; rows with no line stay
			// blank.
			if (row + offset >= 0 && row + offset < scrollList.length)
				GameMIDlet.instance.fontBlack.drawString(g, scrollList[row + offset], 88, 70 + row * 12, 3);
		}
		// Lists shorter than six lines get no arrows. With 8 lines, offset 0 shows only the down
		// arrow, offset 1 shows both, and offset 2 or more shows only the up arrow (2 >= 8-6).
		if (scrollList.length >= 6) {
			if (offset == 0 && scrollList.length > 6) {
				g.drawImage(this.arrowDown, 91, 156, 3);
			} else if (offset >= scrollList.length - 6) {
				g.drawImage(this.arrowUp, 91, 156, 3);
			} else {
				g.drawImage(this.arrowUp, 90, 149, 3);
				g.drawImage(this.arrowDown, 91, 156, 3);
			}
		}
	}

	public final void paint(Graphics g) {
		switch (GameMIDlet.screenState) {
		case -1:
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, 176, 208);
			g.drawImage(this.loadingImage, 88, 104, 3);
			// animFrame counts paints. The bar grows 5 px per paint inside a 106 px outline and
			// reaches 105 px at frame 21; the next paint moves on to the sound prompt (-2).
			this.game.animFrame++;
			if (this.game.animFrame > 21) {
				GameMIDlet.screenState = -2;
				this.game.animFrame = 0;
			} else {
				g.setColor(0);
				g
						.drawRect(88 - this.loadingImage.getWidth() / 2 + 3,
								104 + this.loadingImage.getHeight() / 2 + 12,
								106, 8);
				g.setColor(0);
				g.fillRect(88 - this.loadingImage.getWidth() / 2 + 4,
						104 + this.loadingImage.getHeight() / 2 + 12 + 1,
						this.game.animFrame * 5, 7);
			}
			break;
		case -2:
			g.setColor(16777215);
			g.fillRect(0, 0, 176, 208);

			g.drawImage(this.soundImage, 88, 104, 3);
			GameMIDlet.instance.fontBlack.drawString(g, "Yes(#)", 136, 193, 20);
			GameMIDlet.instance.fontBlack.drawString(g, "No(*)", 1, 193, 20);
			break;
		case 0:
			// Dropped here; only state -1 draws it.
			this.loadingImage = null;
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 176, 208);
			g.drawImage(this.introImage, 0, 0, 20);
			break;
		// Each of 999 and 888 draws one loading frame and then switches. 999 goes to the in-game
		// menu (99) on the next paint. 888 clears menuIndex, sets state 0 and shows the board
		// screen.
		case 999:
			drawLoading(g);
			GameMIDlet.screenState = 99;
			break;
		case 888:
			drawLoading(g);
			this.game.isPaused = false;
			this.game.menuIndex = 0;
			GameMIDlet.screenState = 0;
			this.game.display.setCurrent(GameMIDlet.boardScreen);
			break;
		case 1:
			// The intro image is released once the main menu shows, and gc runs on each such
			// paint.
			this.introImage = null;
			System.gc();
			this.drawBackground(g);
			// The label is re-synced from soundEnabled on every paint of the main menu, before
			// the items are drawn.
			if (this.game.soundEnabled == 0)
				this.menuItems[2] = "Sound Off";
			else if (this.game.soundEnabled == 1) {
				this.menuItems[2] = "Sound On";
				try {
					// While sound is on, the intro player is started again on every main-menu
					// paint, and start failures are ignored.
					GameMIDlet.instance.introPlayer.start();
				} catch (Exception e) {
				}
			}
			this.drawMenuItems(g, this.menuItems, this.game.menuIndex);
			// == matches because the label is only set from these literals, and Java interns equal
			// literals to one object.
			if (this.menuItems[2] == "Sound On") {
				g.drawImage(this.volumeOffImage, 128, 74, 20);
				// The clip reveals 5 px of the full bar per step. For example, level 3 shows 15 px
				// of volumeOnImage over the empty one.
				g.setClip(137, 75, 5 * this.volumeLevel, 20);
				g.drawImage(this.volumeOnImage, 137, 75, 20);
			}
			break;
		case 99:
			this.drawBackground(g);
			this.drawMenuItems(g, this.gameMenuItems, this.game.menuIndex);
			break;
		case 100:
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, 176, 208);
			// Reassigned on each paint; the scroll keys read its length for their limit.
			this.game.messageLines = new String[] { "Submit your score",
					"to compete with", "gamers all round ", "the globe.(This ",
					"feature will depend", "on carrier networks",
					"and handest", "compatibility.)" };
			this.drawBackground(g);
			this.drawScrollList(g, this.game.messageLines, this.game.scrollOffset);
			g.setColor(0);
			g.fillRect(0, 193, 176, 15);
			GameMIDlet.instance.fontWhite.drawString(g, "Yes(#)", 136, 193, 20);
			GameMIDlet.instance.fontWhite.drawString(g, "No(*)", 2, 193, 20);
			break;
		case 11:
			this.drawBackground(g);
			GameMIDlet.instance.fontBlack.drawString(g, "Instruction", 88, 56, 3);
			this.drawScrollList(g, this.game.messageLines, this.game.scrollOffset);
			break;
		case 13:
			g.drawImage(this.menuBackground, 0, 0, 20);
			g.setColor(0);
			g.drawRect(28, 54, 122, 89);
			g.drawLine(28, 73, 150, 73);
			g.drawLine(89, 54, 89, 143);
			// Five rows 14 px apart from y=72: scores in the right column and names in the left.
			for (int i = 0; i < 5; i++)
				GameMIDlet.instance.fontBlack.drawString(g, new StringBuffer(String
						.valueOf(this.game.playerScores[i])).toString(), 110,
						72 + i * 14, 20);
			for (int i = 0; i < 5; i++)
				GameMIDlet.instance.fontBlack.drawString(g, this.game.playerNames[i], 45, 72 + i * 14, 20);
			GameMIDlet.instance.fontBlack.drawString(g, "Name", 30, 56, 20);
			GameMIDlet.instance.fontBlack.drawString(g, "Score", 95, 56, 20);
			break;
		case 14:
			this.drawBackground(g);
			this.game.messageLines = new String[] { "Retrieval of Global",
					"Scorecard will depend", "on carrier networks",
					"and handset ", "compatibility" };
			this.drawScrollList(g, this.game.messageLines, this.game.scrollOffset);
			g.setColor(0);
			g.fillRect(0, 193, 176, 15);
			GameMIDlet.instance.fontWhite.drawString(g, "Back(#)", 131, 193, 20);
			GameMIDlet.instance.fontWhite.drawString(g, "Continue(*)", 2, 193, 20);
			break;
		case 15:
			this.drawBackground(g);
			GameMIDlet.instance.fontBlack.drawString(g, "About Acmegames", 88, 56, 3);
			this.game.messageLines = new String[] { "Did you know that",
					"Fugu is a fatal", "delicacy? Now", "experience the",
					"same heart ", "pounding but yet",
					"deliciously prepared", "menu of games @",
					"www.acmegames.example.", "What r u waiting ", "for? Get Hooked!" };
			this.drawScrollList(g, this.game.messageLines, this.game.scrollOffset);
		}
	}

	public final void keyPressed(int keyCode) {
		switch (keyCode) {
		// down / '8'
		case -6:
		case 6:
		case 56:
			switch (GameMIDlet.screenState) {
			case 1:
				// Wraps from the last item back to 0.
				this.game.menuIndex = (this.game.menuIndex >= this.menuItems.length - 1 ? 0
						: this.game.menuIndex + 1);
				break;
			case 11:
			case 14:
			case 15:
			case 100:
				// The offset may grow to length - 3, so the last line can scroll up to the third
				// row. With the 18 instruction lines the limit is 15.
				if (this.game.scrollOffset < this.game.messageLines.length - 3)
					this.game.scrollOffset++;
				break;
			case 99:
				this.game.menuIndex = (this.game.menuIndex >= this.gameMenuItems.length - 1 ? 0
						: this.game.menuIndex + 1);
			}
			break;
		// up / '2'
		case -1:
		case 1:
		case 50:
			switch (GameMIDlet.screenState) {
			case 1:
				// From 0 it wraps to the last item, 0 + 6 = 6 for the seven main items.
				this.game.menuIndex = (this.game.menuIndex <= 0 ? this.game.menuIndex
						+ (this.menuItems.length - 1) : this.game.menuIndex - 1);
				break;
			case 11:
			case 14:
			case 15:
			case 100:
				if (this.game.scrollOffset > 0)
					this.game.scrollOffset--;
				break;
			case 99:
				this.game.menuIndex = (this.game.menuIndex <= 0 ? this.game.menuIndex
						+ (this.gameMenuItems.length - 1) : this.game.menuIndex - 1);
			}
			break;
		// left / '4': volume down
		case -2:
		case 2:
		case 52:
			// Acts only on the main menu's sound row, with sound on and the level above 0. Going
			// from 5 to 4 sets both players to 80.
			if (GameMIDlet.screenState == 1 && this.game.menuIndex == 2
					&& this.menuItems[2] == "Sound On" && this.volumeLevel > 0) {
				this.volumeLevel--;
				// Both controls are looked up again on every change and cast from the players.
				this.volumeControl = (VolumeControl) ((Controllable) GameMIDlet.instance.introPlayer)
						.getControl("VolumeControl");

				this.sfxVolumeControl = (VolumeControl) ((Controllable) GameMIDlet.instance.bonusPlayer)
						.getControl("VolumeControl");

				this.volumeControl.setLevel(this.volumeLevel * 20);
				this.sfxVolumeControl.setLevel(this.volumeLevel * 20);
				System.out.println(new StringBuffer("volsound==").append(
						this.volumeLevel).toString());
			}
			break;
		// right / '6': volume up
		case -5:
		case 5:
		case 54:
			if (GameMIDlet.screenState == 1 && this.game.menuIndex == 2
					&& this.menuItems[2] == "Sound On" && this.volumeLevel < 5) {
				this.volumeLevel++;
				this.volumeControl = (VolumeControl) ((Controllable) GameMIDlet.instance.introPlayer)
						.getControl("VolumeControl");

				this.sfxVolumeControl = (VolumeControl) ((Controllable) GameMIDlet.instance.bonusPlayer)
						.getControl("VolumeControl");

				this.volumeControl.setLevel(this.volumeLevel * 20);
				this.volumeControl.setLevel(this.volumeLevel * 20);
				this.sfxVolumeControl.setLevel(this.volumeLevel * 20);
				System.out.println(new StringBuffer("volsound11==").append(
						this.volumeLevel).toString());
			}
			break;
		// '#'
		case -22:
		case 22:
		case 35:
			// The checks run in order, so '#' on the sound prompt sets state 0 and none of the
			// later checks match. On the submit prompt '#' opens the score form with false; on the
			// scorecard notice it returns to the main menu.
			if (GameMIDlet.screenState == -2) {
				this.game.soundEnabled = 1;
				try {
					GameMIDlet.instance.introPlayer.start();
				} catch (Exception exception) {
					System.out.println("-------------sound--start-----------");
				}
				GameMIDlet.screenState = 0;
			}
			if (GameMIDlet.screenState == 100)
				GameMIDlet.openScoreForm(this.game, false);
			if (GameMIDlet.screenState == 14)
				GameMIDlet.screenState = 1;
			break;
		// '*'
		case -21:
		case 21:
		case 42:
			// '*' declines sound on the prompt and leaves the submit prompt for the main menu. On
			// the scorecard notice it requests a fetch (fetchState 1) before showing the scorecard
			// canvas, whose worker picks the request up on its next poll.
			if (GameMIDlet.screenState == -2) {
				this.game.soundEnabled = 0;
				GameMIDlet.screenState = 0;
			}
			if (GameMIDlet.screenState == 100)
				GameMIDlet.screenState = 1;
			if (GameMIDlet.screenState == 14) {
				this.game.scorecardScreen.fetchState = 1;
				this.game.display.setCurrent(GameMIDlet.instance.scorecardScreen);
			}
			break;
		// fire / '5'
		case -20:
		case 20:
		case 53:
			this.handleSelect();
		}
		// Repaints after every key, including keys no case handles.
		this.repaint();
	}

	/**
	 * Handles FIRE for each screen. The intro goes to the main menu, and the text pages and score
	 * table return to it. The submit prompt opens the score form with true, and both menus act on
	 * menuIndex.
	 */
	private void handleSelect() {
		switch (GameMIDlet.screenState) {
		case 0:
			this.game.animFrame = 0;
			GameMIDlet.screenState = 1;
			break;
		case 1:
			// Every main-menu choice starts text pages at the top.
			this.game.scrollOffset = 0;
			switch (this.game.menuIndex) {
			case 0:
				try {
					this.game.introPlayer.stop();
				} catch (Exception exception) {
				}
				// New game: clears all 36 cells and flames, resets combos, messages, level 1 and
				// 15 tanks, and marks the board -1 before randomizing it. State 888 then shows one
				// loading frame and switches to the board.
				for (int i = 0; i < 36; i++) {
					this.game.gridCells[i] = 0;
					GameMIDlet.boardScreen.flames[i] = null;
				}
				this.game.comboTimer = 0;
				GameMIDlet.boardScreen.messageIndex = 0;
				GameMIDlet.boardScreen.level = 1;
				GameMIDlet.boardScreen.chooseDialog();
				GameMIDlet.boardScreen.tanksLeft = 15;
				this.game.boardState = -1;
				this.game.randomizeGrid();
				GameMIDlet.screenState = 888;
				break;
			case 1:
				GameMIDlet.screenState = 11;
				this.game.messageLines = new String[] { "You start with 15 ",
						"attempts to clean up", "the oil spill. Use",
						"LEFT/4-RIGHT/6-UP/2 ", "-DOWN/8 keys to move ",
						"over the grid. Use ", "FIRE/5 key on a grid ",
						"to reduce the oil level ", "in the grid. Create ",
						"combos to earn more", "attempts and give",
						"yourself a chance to ", "proceed through more",
						"levels. Get 10 bonus", " attempts for each",
						"level cleared. How ", "many levels can you",
						"clear?" };
				break;
			case 2:
				// Label, flag and intro music change together, so the re-sync in paint finds
				// matching values.
				if (this.game.soundEnabled == 1) {
					this.menuItems[2] = "Sound Off";
					this.game.soundEnabled = 0;
					try {
						this.game.introPlayer.stop();
					} catch (Exception exception) {
					}
				} else if (this.game.soundEnabled == 0) {
					this.menuItems[2] = "Sound On";
					this.game.soundEnabled = 1;
					try {
						this.game.introPlayer.start();
					} catch (Exception exception) {
					}
				}
				break;
			case 3:
				GameMIDlet.screenState = 13;
				break;
			case 4:
				GameMIDlet.screenState = 14;
				break;
			case 5:
				GameMIDlet.screenState = 15;
				break;
			case 6:
				this.game.showEndAd();
			}
			break;
		case 11:
		case 13:
		case 15:
			GameMIDlet.screenState = 1;
			break;
		case 100:
			GameMIDlet.openScoreForm(this.game, true);
			break;
		case 99:
			switch (this.game.menuIndex) {
			case 0:
				GameMIDlet.screenState = 100;
				break;
			case 1:
				this.game.menuIndex = 0;
				// Continue leaves the grid as it is and uses boardState 0. The new-game paths use
				// -1.
				this.game.boardState = 0;
				GameMIDlet.screenState = 888;
				break;
			case 2:
				// Same reset as Start Game on the main menu, except that the intro player is not
				// stopped.
				for (int i = 0; i < 36; i++) {
					this.game.gridCells[i] = 0;
					GameMIDlet.boardScreen.flames[i] = null;
				}
				this.game.randomizeGrid();
				GameMIDlet.boardScreen.messageIndex = 0;
				this.game.boardState = -1;
				GameMIDlet.boardScreen.level = 1;
				GameMIDlet.boardScreen.chooseDialog();
				GameMIDlet.boardScreen.tanksLeft = 15;
				this.game.comboTimer = 0;
				GameMIDlet.screenState = 888;
				break;
			case 3:
				this.game.menuIndex = 0;
				GameMIDlet.screenState = 1;
				break;
			case 4:
				this.game.showEndAd();
			}
		}
	}

	private void drawBackground(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, 176, 208);
		g.drawImage(this.menuBackground, 0, 0, 20);
	}

	/**
	 * The selected row gets the button image behind white text, and other rows get black text.
	 * Rows are 14 px apart from y=56, with the button centred 3 px below the text.
	 */
	private void drawMenuItems(Graphics g, String[] menuItems, int currentItem) {
		for (int index = 0; index < menuItems.length; index++) {
			if (GameMIDlet.screenState == 1) {
				if (index == currentItem) {
					g.drawImage(this.menuButton, 83, 59 + index * 14, 3);
					GameMIDlet.instance.fontWhite.drawString(g, menuItems[index], 88, 56 + index * 14, 3);
				} else
					GameMIDlet.instance.fontBlack.drawString(g, menuItems[index], 88, 56 + index * 14, 3);
			} else if (index == currentItem) {
				g.drawImage(this.menuButton, 83, 59 + index * 14, 3);
				GameMIDlet.instance.fontWhite.drawString(g, menuItems[index], 88, 56 + index * 14, 3);
			} else
				GameMIDlet.instance.fontBlack.drawString(g, menuItems[index], 88, 56 + index * 14, 3);
		}
	}
}
