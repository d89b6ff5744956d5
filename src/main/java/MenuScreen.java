/*
 * Draws and drives every screen other than the board: loading bar, sound prompt, intro, main menu,
 * instructions, top scores, scorecard notice, about text, save menu and score-submit prompt, all
 * on a fixed 128 by 160 area. paint chooses what to draw from GameMIDlet.screenState. keyPressed
 * and handleSelect change that state, the menu index, the scroll offset, sound and volume, then
 * ask for a repaint. Startup runs from state -1 (loading bar) to -2 (sound prompt) to 0 (intro) to
 * 1 (main menu). State 888 resets the menu and switches the display to the board screen, and 999
 * leads to the save menu in state 99; new-game setup writes straight into the board screen's
 * fields.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.control.VolumeControl;

public final class MenuScreen extends BaseScreen
{
    private Image loadingImage;
    private Image introImage;
    Image menuBackground;
    private Image menuButton;
    private Image arrowDown;
    private Image arrowUp;
    private Image soundIcon;
    private Image volumeOffIcon;
    private Image volumeOnIcon;
    /**
     * Index 2 holds the sound label, which paint and the sound toggle rewrite to match
     * soundEnabled.
     */
    private String[] mainMenuItems;
    private String[] saveMenuItems;
    private VolumeControl sfxVolume;
    private VolumeControl bonusVolume;
    /**
     * Volume step from 0 to 5, starting at 5; each step is worth 20 on the players' 0 to 100
     * volume scale.
     */
    private int volumeLevel;
    private GameMIDlet midlet;
    
    /**
     * All images are loaded once here; paint later drops loadingImage and introImage after their
     * screens have passed.
     */
    public MenuScreen(final GameMIDlet midlet) {
        this.midlet = midlet;
        this.mainMenuItems = new String[] { "Start Game", "Instructions", "Sound Off", "Top Score", "Global Scorecard", "About Zentasoft", "Exit" };
        this.saveMenuItems = new String[] { "Save Score&Quit", "Continue", "New Game", "Main Menu", "Exit" };
        this.volumeLevel = 5;
        this.setFullScreenMode(true);
        this.loadingImage = BaseScreen.loadImage("/loading.png");
        this.introImage = BaseScreen.loadImage("/intro.png");
        this.menuBackground = BaseScreen.loadImage("/mbg.png");
        this.arrowDown = BaseScreen.loadImage("/arrowd.png");
        this.arrowUp = BaseScreen.loadImage("/arrowu.png");
        this.menuButton = BaseScreen.loadImage("/menu_btn.png");
        this.soundIcon = BaseScreen.loadImage("/soundImg.png");
        this.volumeOffIcon = BaseScreen.loadImage("/vol0.png");
        this.volumeOnIcon = BaseScreen.loadImage("/vol1.png");
    }
    
    /**
     * Fills the area black and centres the text at 64,80, the middle of the 128 by 160 area;
     * anchor 3 centres it both ways.
     */
    private static void drawLoadingScreen(final Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 128, 160);
        GameMIDlet.instance.fontWhite.drawString(g, "LOADING...", 64, 80, 3);
    }
    
    private void drawScrollList(final Graphics g, final String[] lines, int offsetIndex) {
        for (int i = 0; i < 8; ++i) {
            if (i + offsetIndex >= 0 && i + offsetIndex < lines.length) {
                GameMIDlet.instance.fontBlack.drawString(g, lines[i + offsetIndex], 64, 55 + i * 12, 3);
            }
        }
        if (lines.length > 8) {
            if (offsetIndex == 0 && lines.length > 6) {
                g.drawImage(this.arrowDown, 60, 156, 3);
            }
            else if (offsetIndex >= lines.length - 8) {
                g.drawImage(this.arrowUp, 60, 156, 3);
            }
            else {
                g.drawImage(this.arrowUp, 60, 149, 3);
                g.drawImage(this.arrowDown, 60, 156, 3);
            }
        }
    }
    
    /**
     * Painting can change the state itself: states -1, 888 and 999 move GameMIDlet.screenState on,
     * so the next repaint shows a different screen.
     */
    @Override
    public final void paint(final Graphics g) {
        switch (GameMIDlet.screenState) {
            case 0: {
                // The intro no longer needs the loading image, so its reference is dropped for
                // collection.
                this.loadingImage = null;
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 128, 160);
                g.drawImage(this.introImage, 0, 0, 20);
                break;
            }
            case 1: {
                // The intro image is dropped, and collection is requested, once the main menu is
                // reached.
                this.introImage = null;
                System.gc();
                this.drawBackground(g);
                // The label is rewritten from soundEnabled on every repaint, before the items are
                // drawn, and with sound on, start() is called on every repaint of the menu.
                if (this.midlet.soundEnabled == 0) {
                    this.mainMenuItems[2] = "Sound Off";
                }
                else if (this.midlet.soundEnabled == 1) {
                    this.mainMenuItems[2] = "Sound On";
                    try {
                        GameMIDlet.instance.introPlayer.start();
                    }
                    catch (Exception ex) {}
                }
                this.drawMenuItems(g, this.mainMenuItems, this.midlet.menuIndex);
                // Volume bar: the full "on" image is clipped to 5 pixels per level over the "off"
                // image, so level 3 shows its first 15 pixels.
                if (this.mainMenuItems[2] == "Sound On") {
                    g.drawImage(this.volumeOffIcon, 94, 68, 20);
                    g.setClip(103, 69, 5 * this.volumeLevel, 20);
                    g.drawImage(this.volumeOnIcon, 103, 69, 20);
                    break;
                }
                break;
            }
            case 11: {
                this.drawBackground(g);
                GameMIDlet.instance.fontBlack.drawString(g, "Instruction", 64, 40, 3);
                this.drawScrollList(g, this.midlet.messageLines, this.midlet.scrollOffset);
                break;
            }
            case -1: {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, 128, 160);
                g.drawImage(this.loadingImage, 64, 80, 3);
                final GameMIDlet midlet = this.midlet;
                // Each paint of this state advances animFrame. Frames 1 to 21 fill the 106-pixel
                // frame 5 pixels per frame, so frame 10 draws 50 pixels; the paint after frame 21
                // switches to the sound prompt and resets the counter.
                ++midlet.animFrame;
                if (this.midlet.animFrame <= 21) {
                    g.setColor(0);
                    g.drawRect(64 - this.loadingImage.getWidth() / 2 + 3, 80 + this.loadingImage.getHeight() / 2 + 6, 106, 8);
                    g.setColor(0);
                    g.fillRect(64 - this.loadingImage.getWidth() / 2 + 4, 80 + this.loadingImage.getHeight() / 2 + 6 + 1, this.midlet.animFrame * 5, 7);
                    break;
                }
                GameMIDlet.screenState = -2;
                this.midlet.animFrame = 0;
                break;
            }
            // Sound prompt; keyPressed takes the answer from # or * and moves on to the intro in
            // state 0.
            case -2: {
                g.setColor(16777215);
                g.fillRect(0, 0, 128, 160);
                g.drawImage(this.soundIcon, 64, 80, 3);
                GameMIDlet.instance.fontBlack.drawString(g, "Yes(#)", 88, 145, 20);
                GameMIDlet.instance.fontBlack.drawString(g, "No(*)", 1, 145, 20);
                break;
            }
            // Draws one loading frame, clears the pause flag and menu index, sets state 0 and
            // hands the display to the board screen.
            case 888: {
                drawLoadingScreen(g);
                this.midlet.isPaused = false;
                this.midlet.menuIndex = 0;
                GameMIDlet.screenState = 0;
                this.midlet.display.setCurrent(GameMIDlet.boardScreen);
                break;
            }
            // Draws one loading frame; the next repaint shows the save menu.
            case 999: {
                drawLoadingScreen(g);
                GameMIDlet.screenState = 99;
                break;
            }
            case 99: {
                this.drawBackground(g);
                this.drawMenuItems(g, this.saveMenuItems, this.midlet.menuIndex);
                break;
            }
            // Score-submit prompt: # or fire opens the score form, and * returns to the main menu.
            case 100: {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, 128, 160);
                // The lines are rebuilt on every paint; scrolling works on the same messageLines
                // field.
                this.midlet.messageLines = new String[] { "Submit your score", "to compete with", "gamers all round ", "the globe.(This ", "feature will depend", "on carrier networks", "and handest", "compatibility.)" };
                this.drawBackground(g);
                this.drawScrollList(g, this.midlet.messageLines, this.midlet.scrollOffset);
                g.setColor(0);
                g.fillRect(0, 145, 128, 15);
                GameMIDlet.instance.fontWhite.drawString(g, "Yes(#)", 88, 145, 20);
                GameMIDlet.instance.fontWhite.drawString(g, "No(*)", 2, 145, 20);
                break;
            }
            // Top-score table: names at x 17 and scores at x 70, one row every 18 pixels from y
            // 60, in array order.
            case 13: {
                g.drawImage(this.menuBackground, 0, 0, 20);
                g.setColor(0);
                g.drawRect(15, 44, 87, 109);
                g.drawLine(15, 58, 102, 58);
                g.drawLine(61, 44, 61, 153);
                for (int i = 0; i < 5; ++i) {
                    GameMIDlet.instance.fontBlack.drawString(g, new StringBuffer(String.valueOf(this.midlet.playerScores[i])).toString(), 70, 60 + i * 18, 20);
                }
                for (int i = 0; i < 5; ++i) {
                    GameMIDlet.instance.fontBlack.drawString(g, this.midlet.playerNames[i], 17, 60 + i * 18, 20);
                }
                GameMIDlet.instance.fontBlack.drawString(g, "Name", 17, 43, 20);
                GameMIDlet.instance.fontBlack.drawString(g, "Score", 67, 43, 20);
                break;
            }
            // On this notice # returns to the main menu, and * opens the high-score canvas with
            // fetchState set to 1.
            case 14: {
                this.drawBackground(g);
                this.midlet.messageLines = new String[] { "Retrieval of ", "Global Scorecard", "will depend", "on carrier ", "networks and ", "handset ", "compatibility" };
                this.drawScrollList(g, this.midlet.messageLines, this.midlet.scrollOffset);
                g.setColor(0);
                g.fillRect(0, 145, 128, 15);
                GameMIDlet.instance.fontWhite.drawString(g, "Back(#)", 83, 145, 20);
                GameMIDlet.instance.fontWhite.drawString(g, "Continue(*)", 2, 145, 20);
                break;
            }
            case 15: {
                this.drawBackground(g);
                GameMIDlet.instance.fontBlack.drawString(g, "About Zentasoft", 64, 40, 3);
                this.midlet.messageLines = new String[] { "Did you know ", "that Fugu is a ", "fatal delicacy? ", "Now experience ", "the same heart ", "pounding but yet", "prepared ", "deliciously menu", "of games @www.", "zentasoft.example.", "What r u waiting ", "for? Get Hooked!" };
                this.drawScrollList(g, this.midlet.messageLines, this.midlet.scrollOffset);
                break;
            }
        }
    }
    
    /**
     * Each case pairs a negative device key code with a key code for a digit, # or *, matching the
     * on-screen labels such as Yes(#) and No(*). After any key, handled or not, the screen is
     * repainted.
     */
    @Override
    public final void keyPressed(final int keyCode) {
        switch (keyCode) {
            case -7:
            case 35: {
                // The state checks run one after another, but this branch moves to state 0, so no
                // later check matches in the same key press.
                if (GameMIDlet.screenState == -2) {
                    this.midlet.soundEnabled = 1;
                    try {
                        GameMIDlet.instance.introPlayer.start();
                    }
                    catch (Exception ex) {
                        System.out.println("-------------sound--start-----------");
                    }
                    GameMIDlet.screenState = 0;
                }
                // Hands the midlet's current score to the score form, which then becomes the
                // current display.
                if (GameMIDlet.screenState == 100) {
                    GameMIDlet.openScoreForm(this.midlet, false);
                }
                if (GameMIDlet.screenState == 14) {
                    GameMIDlet.screenState = 1;
                    break;
                }
                break;
            }
            case -6:
            case 42: {
                if (GameMIDlet.screenState == -2) {
                    this.midlet.soundEnabled = 0;
                    GameMIDlet.screenState = 0;
                }
                // From the submit prompt, * sets state 1, so the following check for state 14 does
                // not match.
                if (GameMIDlet.screenState == 100) {
                    GameMIDlet.screenState = 1;
                }
                if (GameMIDlet.screenState == 14) {
                    this.midlet.scorecardScreen.fetchState = 1;
                    this.midlet.display.setCurrent(GameMIDlet.instance.scorecardScreen);
                    break;
                }
                break;
            }
            case -5:
            case 53: {
                this.handleSelect();
                break;
            }
            case -4:
            case 54: {
                // Volume goes up only on the main menu with the sound item selected and sound on,
                // and only below 5; the new level goes to both players, so step 4 sets 80.
                if (GameMIDlet.screenState == 1 && this.midlet.menuIndex == 2 && this.mainMenuItems[2] == "Sound On" && this.volumeLevel < 5) {
                    ++this.volumeLevel;
                    this.sfxVolume = (VolumeControl)((Controllable)GameMIDlet.instance.introPlayer).getControl("VolumeControl");
                    this.bonusVolume = (VolumeControl)((Controllable)GameMIDlet.instance.bonusPlayer).getControl("VolumeControl");
                    this.sfxVolume.setLevel(this.volumeLevel * 20);
                    this.sfxVolume.setLevel(this.volumeLevel * 20);
                    this.bonusVolume.setLevel(this.volumeLevel * 20);
                    System.out.println(new StringBuffer("volsound11==").append(this.volumeLevel).toString());
                    break;
                }
                break;
            }
            case -3:
            case 52: {
                // Volume down stops at 0, which sets both players to volume 0.
                if (GameMIDlet.screenState == 1 && this.midlet.menuIndex == 2 && this.mainMenuItems[2] == "Sound On" && this.volumeLevel > 0) {
                    --this.volumeLevel;
                    this.sfxVolume = (VolumeControl)((Controllable)GameMIDlet.instance.introPlayer).getControl("VolumeControl");
                    this.bonusVolume = (VolumeControl)((Controllable)GameMIDlet.instance.bonusPlayer).getControl("VolumeControl");
                    this.sfxVolume.setLevel(this.volumeLevel * 20);
                    this.bonusVolume.setLevel(this.volumeLevel * 20);
                    System.out.println(new StringBuffer("volsound==").append(this.volumeLevel).toString());
                    break;
                }
                break;
            }
            case -2:
            case 56: {
                switch (GameMIDlet.screenState) {
                    case 1: {
                        // Moving down past the last item wraps to the first: on the seven-item
                        // main menu, index 6 goes to 0.
                        this.midlet.menuIndex = ((this.midlet.menuIndex >= this.mainMenuItems.length - 1) ? 0 : (this.midlet.menuIndex + 1));
                        break;
                    }
                    case 99: {
                        this.midlet.menuIndex = ((this.midlet.menuIndex >= this.saveMenuItems.length - 1) ? 0 : (this.midlet.menuIndex + 1));
                        break;
                    }
                    case 11:
                    case 14:
                    case 15:
                    case 100: {
                        // Scrolling down stops once the offset reaches the line count minus 3, so
                        // the last view keeps three lines; the twelve about lines allow offsets 0
                        // to 9.
                        if (this.midlet.scrollOffset < this.midlet.messageLines.length - 3) {
                            ++this.midlet.scrollOffset;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case -1:
            case 50: {
                switch (GameMIDlet.screenState) {
                    case 1: {
                        // Moving up from index 0 wraps to the last item: 6 on the main menu and 4
                        // on the save menu.
                        this.midlet.menuIndex = ((this.midlet.menuIndex <= 0) ? (this.midlet.menuIndex + (this.mainMenuItems.length - 1)) : (this.midlet.menuIndex - 1));
                        break;
                    }
                    case 99: {
                        this.midlet.menuIndex = ((this.midlet.menuIndex <= 0) ? (this.midlet.menuIndex + (this.saveMenuItems.length - 1)) : (this.midlet.menuIndex - 1));
                        break;
                    }
                    case 11:
                    case 14:
                    case 15:
                    case 100: {
                        if (this.midlet.scrollOffset > 0) {
                            --this.midlet.scrollOffset;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
        }
        this.repaint();
    }
    
    /**
     * Acts on the fire key: it moves between screens by state, and on the main menu and save menu
     * it acts on menuIndex.
     */
    private void handleSelect() {
        switch (GameMIDlet.screenState) {
            case 0: {
                this.midlet.animFrame = 0;
                GameMIDlet.screenState = 1;
                break;
            }
            case 11:
            case 13:
            case 15: {
                GameMIDlet.screenState = 1;
                break;
            }
            case 1: {
                // Any choice from the main menu makes text screens start at their first line.
                this.midlet.scrollOffset = 0;
                switch (this.midlet.menuIndex) {
                    case 0: {
                        try {
                            this.midlet.introPlayer.stop();
                        }
                        catch (Exception ex) {}
                        // New game: clears all 36 cells and flame slots, resets the board to level
                        // 1 with tanksLeft 15, draws a fresh random grid, then reaches the board
                        // through state 888. The New Game entry in the save menu repeats these
                        // steps, so the two must be kept in step.
                        for (int i = 0; i < 36; ++i) {
                            this.midlet.gridCells[i] = 0;
                            GameMIDlet.boardScreen.flames[i] = null;
                        }
                        this.midlet.comboTimer = 0;
                        GameMIDlet.boardScreen.messageIndex = 0;
                        GameMIDlet.boardScreen.level = 1;
                        GameMIDlet.boardScreen.chooseDialog();
                        GameMIDlet.boardScreen.tanksLeft = 15;
                        this.midlet.boardState = -1;
                        this.midlet.randomizeGrid();
                        GameMIDlet.screenState = 888;
                        break;
                    }
                    case 1: {
                        // The instruction text is set here; paint for state 11 only reads
                        // messageLines.
                        GameMIDlet.screenState = 11;
                        this.midlet.messageLines = new String[] { "You start with ", "15 attempts to ", "clean up the ", "oil spill. Use", "LEFT/4-RIGHT/6", "-UP/2-DOWN/8", "keys to move", "over the grid.", "Use FIRE/5 key", "on a grid to", "reduce the oil", "level in the ", "grid. Create ", "combos to earn", "more attempts", "and give ", "yourself a ", "chance to ", "proceed through", "more levels.", "Get 10 bonus ", "attempts for", "each level ", "cleared. How ", "many levels", "can you clear?" };
                        break;
                    }
                    case 2: {
                        // The label and the flag change together, and the intro music starts or
                        // stops with them; exceptions from the player are ignored.
                        if (this.midlet.soundEnabled == 1) {
                            this.mainMenuItems[2] = "Sound Off";
                            this.midlet.soundEnabled = 0;
                            try {
                                this.midlet.introPlayer.stop();
                            }
                            catch (Exception ex2) {}
                            break;
                        }
                        if (this.midlet.soundEnabled == 0) {
                            this.mainMenuItems[2] = "Sound On";
                            this.midlet.soundEnabled = 1;
                            try {
                                this.midlet.introPlayer.start();
                            }
                            catch (Exception ex3) {}
                            break;
                        }
                        break;
                    }
                    case 3: {
                        GameMIDlet.screenState = 13;
                        break;
                    }
                    case 4: {
                        GameMIDlet.screenState = 14;
                        break;
                    }
                    case 5: {
                        GameMIDlet.screenState = 15;
                        break;
                    }
                    case 6: {
                        // Exit hands over to showEndAd.
                        this.midlet.showEndAd();
                        break;
                    }
                }
                break;
            }
            case 100: {
                // Fire on the submit prompt works like # and opens the score form.
                GameMIDlet.openScoreForm(this.midlet, true);
                break;
            }
            case 99: {
                switch (this.midlet.menuIndex) {
                    case 0: {
                        // Save Score&Quit goes to the submit prompt first.
                        GameMIDlet.screenState = 100;
                        break;
                    }
                    // Continue leaves the grid and board as they are and sets boardState to 0;
                    // the new-game paths set it to -1.
                    case 1: {
                        this.midlet.menuIndex = 0;
                        this.midlet.boardState = 0;
                        GameMIDlet.screenState = 888;
                        break;
                    }
                    case 2: {
                        for (int i = 0; i < 36; ++i) {
                            this.midlet.gridCells[i] = 0;
                            GameMIDlet.boardScreen.flames[i] = null;
                        }
                        this.midlet.randomizeGrid();
                        GameMIDlet.boardScreen.messageIndex = 0;
                        this.midlet.boardState = -1;
                        GameMIDlet.boardScreen.level = 1;
                        GameMIDlet.boardScreen.chooseDialog();
                        GameMIDlet.boardScreen.tanksLeft = 15;
                        this.midlet.comboTimer = 0;
                        GameMIDlet.screenState = 888;
                        break;
                    }
                    case 3: {
                        // Main Menu resets the selection so the highlight starts at the first
                        // item.
                        this.midlet.menuIndex = 0;
                        GameMIDlet.screenState = 1;
                        break;
                    }
                    case 4: {
                        this.midlet.showEndAd();
                        break;
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Clears to black, then draws the menu background from the top-left corner.
     */
    private void drawBackground(final Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 128, 160);
        g.drawImage(this.menuBackground, 0, 0, 20);
    }
    
    /**
     * Items are drawn 16 pixels apart (i << 4), so index 3 has its text at y 93 and its highlight
     * button at y 94. The selected item gets the button image and white text; the others get black
     * text.
     */
    private void drawMenuItems(final Graphics g, final String[] menuItems, final int selectedItem) {
        for (int i = 0; i < menuItems.length; ++i) {
            if (GameMIDlet.screenState == 1) {
                if (i == selectedItem) {
                    g.drawImage(this.menuButton, 65, 46 + (i << 4), 3);
                    GameMIDlet.instance.fontWhite.drawString(g, menuItems[i], 64, 45 + (i << 4), 3);
                }
                else {
                    GameMIDlet.instance.fontBlack.drawString(g, menuItems[i], 64, 45 + (i << 4), 3);
                }
            }
            else if (i == selectedItem) {
                g.drawImage(this.menuButton, 65, 46 + (i << 4), 3);
                GameMIDlet.instance.fontWhite.drawString(g, menuItems[i], 64, 45 + (i << 4), 3);
            }
            else {
                GameMIDlet.instance.fontBlack.drawString(g, menuItems[i], 64, 45 + (i << 4), 3);
            }
        }
    }
}
