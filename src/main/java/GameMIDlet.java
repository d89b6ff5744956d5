/*
 * Acts as the MIDlet entry point and holds the game state that every screen shares. startApp
 * either runs startMainApp at once or first hands the MIDlet to a VservManager with a start-time
 * configuration, and a static flag lets only one such manager be built; showEndAd does the same on
 * exit with an end-time configuration. constructorMainApp creates the grid, random source,
 * screens, fonts and sound players and parses the saved score record. startMainApp sets the screen
 * state to -1 and shows the menu screen. MenuScreen and the board screen read and write fields
 * such as screenState, menuIndex, scrollOffset, soundEnabled and the grid arrays directly.
 */
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    
    /**
     * Set to this object in constructorMainApp before the screens are built, so screens reach
     * fonts, players and shared fields through it.
     */
    public static GameMIDlet instance;
    public static MenuScreen menuScreen;
    public static OilGameCanvas boardScreen;
    private ScoreForm scoreForm;
    
    public BitmapFont fontBlack;
    public BitmapFont fontWhite;
    
    public int viewX;
    public int viewY;
    public int viewWidth;
    public int viewHeight;
    public int frameCount;
    public int tickCount;
    Display display;
    int menuIndex;
    public HighScoreCanvas scorecardScreen;

    
    /**
     * State number that MenuScreen.paint and keyPressed switch on to choose what to draw and how
     * keys act; -1 is the loading bar set by startMainApp, and 888 hands control to the board
     * screen.
     */
    public static int screenState;
    /**
     * 1 when sound is on and 0 when it is off; the menu's sound label and the intro music follow
     * it.
     */
    byte soundEnabled;
    Player introPlayer;
    Player bonusPlayer;
    /**
     * First line shown by the scrolling text screens; it is reset to 0 whenever a main menu item
     * is chosen.
     */
    int scrollOffset;
    /**
     * Five top-score names, with the scores at the same index in playerScores, filled from the
     * saved record and shown in array order on the top-score screen.
     */
    String[] playerNames;
    int[] playerScores;
    String playerName;
    String playerEmail;
    String playerCountry;
    int score;
    int boardState;
    boolean oilOnBoard;
    boolean flamesMoving;
    boolean isPaused;
    int animFrame;
    int comboTimer;
    /**
     * 6 by 6 tile values from 0 to 4, refilled by randomizeGrid.
     */
    int[][] tileGrid;
    /**
     * 36 entries, one per grid cell, cleared to 0 at startup and on each new game.
     */
    int[] gridCells;
    Random random;
    String[] messageLines;
    
    static Hashtable configHashTable;
    static MIDlet vservMidlet;
    /**
     * Guards that let startApp and showEndAd each build their manager at most once, even if they
     * run again.
     */
    static boolean isStartInstanceRunning = false;
    static boolean isEndInstanceRunning = false;
    
    /**
     * animFrame 0 makes the loading bar start empty, and screenState -1 makes MenuScreen paint
     * that bar first; boardState -1 is the same value the new-game paths set.
     */
    public void startMainApp() {
        animFrame = 0;
        screenState = -1;
        boardState = -1;
        display = Display.getDisplay(this);
        display.setCurrent(menuScreen);
    }
    
    public void pauseMainApp() {
    }
    
    public void destroyApp(boolean unconditional) {
    }
    
    /**
     * The guard is checked only after destroyApp runs and vservMidlet is set, so a repeated call
     * still does those two steps and only skips building a second manager.
     */
    public final void showEndAd() {
        destroyApp(true);
        vservMidlet = this;
        if (isEndInstanceRunning) {
            return;
        }
        isEndInstanceRunning = true;
        configHashTable = new Hashtable();
        configHashTable.put("staticAdOnlyOnFailure", "false");
        configHashTable.put("zoneId", "YOUR_ZONE_ID");
        configHashTable.put("viewMandatory", "true");
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
        configHashTable.put("staticAdPosition", "0");
        configHashTable.put("staticAdTemplate", "staticAd_end.txt");
        configHashTable.put("showAds", "true");
        new VservManager(vservMidlet, configHashTable).showAtEnd();
    }
    
    /**
     * Each cell draws a number from 0 to 12: 0–2 give tile 0, 3–5 tile 1, 6–8 tile 2, 9–10 tile 3
     * and 11–12 tile 4. Tiles 0 to 2 each come up with odds 3/13 and tiles 3 and 4 with 2/13; for
     * example, a draw of 10 gives tile 3.
     */
    public final void randomizeGrid() {
        for (int r = 0; r < 6; ++r) {
            for (int c = 0; c < 6; ++c) {
                // If nextInt returns Integer.MIN_VALUE, Math.abs leaves it negative and so is the
                // remainder; no case matches, and that cell keeps its previous value.
                final int randomValue = Math.abs(random.nextInt()) % 13;
                switch (randomValue) {
                    case 0:
                    case 1:
                    case 2: {
                        tileGrid[r][c] = 0;
                        continue;
                    }
                    case 3:
                    case 4:
                    case 5: {
                        tileGrid[r][c] = 1;
                        continue;
                    }
                    case 6:
                    case 7:
                    case 8: {
                        tileGrid[r][c] = 2;
                        continue;
                    }
                    case 9:
                    case 10: {
                        tileGrid[r][c] = 3;
                        continue;
                    }
                    case 11:
                    case 12: {
                        tileGrid[r][c] = 4;
                        continue;
                    }
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * The score is handed over through a static on ScoreForm because the new screen is built
     * with no arguments, so the static has to be set before the constructor runs.
     */
    static void openScoreForm(final GameMIDlet midlet, final boolean resume) {
        ScoreForm.score = midlet.score;
        midlet.scoreForm = new ScoreForm();
        midlet.display.setCurrent(midlet.scoreForm);
    }
    
    @Override
    public void pauseApp() {
        // A pause is ignored until VservManager.startMainApp is set.
        if (!VservManager.startMainApp) {
            return;
        }
        pauseMainApp();
    }
    
    /**
     * menuScreen, which startMainApp shows, is created only here, so this method has to run first.
     */
    public void constructorMainApp() {
        soundEnabled = 1;
        bonusPlayer = null;
        scrollOffset = 0;
        score = 0;
        isPaused = false;
        comboTimer = 0;
        tileGrid = new int[6][6];
        gridCells = new int[36];
        random = new Random();
        instance = this;
        for (int i = 0; i < 36; ++i) {
            gridCells[i] = 0;
        }
        scorecardScreen = new HighScoreCanvas();
        menuScreen = new MenuScreen(this);
        boardScreen = new OilGameCanvas(this);
        playerNames = new String[5];
        playerScores = new int[5];
        // Any failure while loading the fonts or creating or preparing the players is swallowed.
        // Whatever was assigned before the failure stays, and bonusPlayer stays null if its
        // creation never completed.
        try {
            fontWhite = BitmapFont.load("/14w_0_Fugu.fnt", 14);
            fontBlack = BitmapFont.load("/14b_0_Fugu.fnt", 14);
            introPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/intro.mid"), "audio/midi");
            introPlayer.prefetch();
            introPlayer.realize();
            bonusPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/bonus.mid"), "audio/midi");
            bonusPlayer.prefetch();
            bonusPlayer.realize();
        }
        catch (Exception ex) {}
        final GameMIDlet midlet = this;
        ScoreForm.loadRecords();
        // Each field sits between two delimiters found with indexOf. If a delimiter is missing,
        // indexOf returns -1 and substring or parseInt throws; the catch keeps the entries already
        // parsed, and the later names stay null and the later scores stay 0.
        if (ScoreForm.savedData != null && !ScoreForm.savedData.equals("")) {
            // the stored record holds five name/score pairs and three more fields, split by fixed delimiter characters
            try {
                midlet.playerNames[0] = ScoreForm.savedData.substring(0, ScoreForm.savedData.indexOf(64));
                midlet.playerScores[0] = Integer.parseInt(ScoreForm.savedData.substring(ScoreForm.savedData.indexOf(64) + 1, ScoreForm.savedData.indexOf(47)));
                midlet.playerNames[1] = ScoreForm.savedData.substring(ScoreForm.savedData.indexOf(47) + 1, ScoreForm.savedData.indexOf(42));
                midlet.playerScores[1] = Integer.parseInt(ScoreForm.savedData.substring(ScoreForm.savedData.indexOf(42) + 1, ScoreForm.savedData.indexOf(126)));
                midlet.playerNames[2] = ScoreForm.savedData.substring(ScoreForm.savedData.indexOf(126) + 1, ScoreForm.savedData.indexOf(94));
                midlet.playerScores[2] = Integer.parseInt(ScoreForm.savedData.substring(ScoreForm.savedData.indexOf(94) + 1, ScoreForm.savedData.indexOf(40)));
                midlet.playerNames[3] = ScoreForm.savedData.substring(ScoreForm.savedData.indexOf(40) + 1, ScoreForm.savedData.indexOf(41));
                midlet.playerScores[3] = Integer.parseInt(ScoreForm.savedData.substring(ScoreForm.savedData.indexOf(41) + 1, ScoreForm.savedData.indexOf(33)));
                midlet.playerNames[4] = ScoreForm.savedData.substring(ScoreForm.savedData.indexOf(33) + 1, ScoreForm.savedData.indexOf(35));
                midlet.playerScores[4] = Integer.parseInt(ScoreForm.savedData.substring(ScoreForm.savedData.indexOf(35) + 1, ScoreForm.savedData.indexOf(37)));
                midlet.playerName = ScoreForm.savedData.substring(ScoreForm.savedData.indexOf(37) + 1, ScoreForm.savedData.indexOf(38));
                midlet.playerEmail = ScoreForm.savedData.substring(ScoreForm.savedData.indexOf(38) + 1, ScoreForm.savedData.indexOf(36));
                midlet.playerCountry = ScoreForm.savedData.substring(ScoreForm.savedData.indexOf(36) + 1, ScoreForm.savedData.indexOf(43));
            }
            catch (Exception e) {
                System.out.println("-----------scoreinit-----end-----------");
            }
        }
        // Runs last because it needs random and tileGrid, both created above.
        this.randomizeGrid();
    }
    
    @Override
    protected void startApp() {
        // If the manager has already marked the main app as started, the menu is shown right away;
        // otherwise a start-time manager is built once.
        if (VservManager.startMainApp) {
            startMainApp();
            return;
        }
        if (isStartInstanceRunning) {
            return;
        }
        isStartInstanceRunning = true;
        configHashTable = new Hashtable();
        configHashTable.put("staticAdOnlyOnFailure", "false");
        configHashTable.put("staticAdTemplate", "staticAd_start.txt");
        configHashTable.put("zoneId", "YOUR_ZONE_ID");
        configHashTable.put("viewMandatory", "true");
        configHashTable.put("staticAdPosition", "0");
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
        configHashTable.put("showAds", "true");
        new VservManager(this, configHashTable).showAtStart();
    }
}
