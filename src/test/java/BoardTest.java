/*
 * Drives the shared GameMIDlet through board play by calling keyPressed directly on the board and
 * menu canvases, then reads fields such as tileGrid, tanksLeft, score and boardState. Host.play
 * writes the six rows of stages into tileGrid while the intro shows, then presses 5 to begin.
 * Results that depend on the repaint timer, such as flames travelling or a banner appearing, are
 * awaited with Host.waitFor polling and not asserted at once. Most tests end through quitToMenu,
 * so the next test finds the main menu that startAtMenu reached once for the class.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Play on the board, from Start Game to level up, game over and the in-game menu, and the rules
 * they rest on. Each test starts and ends on the main menu; boards are laid out as rows of stages
 * while the intro runs.
 */
public class BoardTest {

    /**
     * One MIDlet serves every test in the class, so score, level and tileGrid carry over; tests
     * that depend on the score either read it first or set it.
     */
    private static GameMIDlet midlet;

    private static final String EMPTY = "000000";

    @BeforeClass
    public static void startAtMenu() {
        midlet = Host.startAtMenu();
    }

    /**
     * Reads the board's private cursorX or cursorY by reflection; the axis letter is appended to
     * the field name.
     */
    private static int cursor(String axis) {
        return (Integer) Host.field(GameMIDlet.boardScreen, "cursor" + axis);
    }

    /**
     * Polls every 10 ms, for up to 20 s, until no slot of the board's flames array holds a flame.
     */
    private static void waitForFlamesToEnd() {
        Host.waitFor("flames to end", () -> {
            for (Flame flame : GameMIDlet.boardScreen.flames) {
                if (flame != null) {
                    return false;
                }
            }
            return true;
        });
    }

    /** From play or the level-up screen: the in-game menu's Main Menu. */
    private static void quitToMenu() {
        Host.openGameMenu();
        // Key 8 steps down and wraps, so the loop reaches item 3 from any starting index; 5 then
        // picks it, and screen state 1 is the main menu.
        while (midlet.menuIndex != 3) {
            GameMIDlet.menuScreen.keyPressed(56);
        }
        GameMIDlet.menuScreen.keyPressed(53);
        assertEquals(1, GameMIDlet.screenState);
    }

    /**
     * Clones each row because Host.play writes into tileGrid's rows in place, and a shallow copy
     * would change along with them.
     */
    private static int[][] copyOfBoard() {
        int[][] copy = new int[6][];
        for (int row = 0; row < 6; row++) {
            copy[row] = midlet.tileGrid[row].clone();
        }
        return copy;
    }

    @Test
    public void startGameLaysAFreshBoardAtLevelOneAndKeepsTheScore() {
        OilGameCanvas board = GameMIDlet.boardScreen;
        // what an earlier game left behind
        midlet.score = 70;
        board.level = 3;
        board.tanksLeft = 2;
        int[][] before = copyOfBoard();
        midlet.menuIndex = 0;
        GameMIDlet.menuScreen.keyPressed(53);
        Host.waitFor("board", () -> Host.current() == board);
        assertEquals(-1, midlet.boardState);
        assertEquals(1, board.level);
        assertEquals(15, board.tanksLeft);
        assertEquals(70, midlet.score);
        // The new board is drawn at random, so it differs from the old one unless the draw happens
        // to repeat it.
        assertFalse(Arrays.deepEquals(before, midlet.tileGrid));
        for (int[] row : midlet.tileGrid) {
            for (int stage : row) {
                assertTrue(stage >= 0 && stage <= 4);
            }
        }
        assertEquals("Another day", midlet.messageLines[0]);
        // Waits until messageIndex reaches 2 before pressing 5, which moves boardState from -1
        // (the intro) to 0 (play).
        Host.waitFor("story scrolling", () -> board.messageIndex >= 2);
        board.keyPressed(53);
        assertEquals(0, midlet.boardState);
        quitToMenu();
    }

    @Test
    public void playMovesTheCursorWithWrapSpendsATankOnOilAndPauses() {
        // Only (col 0, row 0) holds stage 2 and (5,5) stage 1; every other cell is empty.
        OilGameCanvas board = Host.play("200000", EMPTY, EMPTY, EMPTY, EMPTY, "000001");
        Host.moveCursor(0, 0);
        // Cursor wrap: from column 0, key 4 goes to 5 and key 6 back to 0; from row 0, key 2 goes
        // to 5 and key 8 back to 0.
        board.keyPressed(52);
        assertEquals(5, cursor("X"));
        board.keyPressed(54);
        assertEquals(0, cursor("X"));
        board.keyPressed(50);
        assertEquals(5, cursor("Y"));
        board.keyPressed(56);
        assertEquals(0, cursor("Y"));
        // Firing on the stage 2 cell spends one tank (15 to 14) and raises the cell to stage 3.
        board.keyPressed(53);
        assertEquals(14, board.tanksLeft);
        assertEquals(3, midlet.tileGrid[0][0]);
        // # toggles pause; the black pixel at (61,127) only appears after a repaint tick draws
        // PAUSED, so it is awaited.
        board.keyPressed(35);
        assertTrue(midlet.isPaused);
        Host.waitFor("PAUSED inside the band", () -> Host.pixel(61, 127) == 0);
        board.keyPressed(35);
        assertFalse(midlet.isPaused);
        quitToMenu();
    }

    @Test
    public void emptyCellCostsNothingAndAClearedCellsFourFlamesRaiseTheCellsTheyHit() {
        // As (col,row): stage 4 at (4,4); stage 1 at (4,1), (1,4) and (4,5); stage 2 at (5,4).
        OilGameCanvas board = Host.play(EMPTY, "000010", EMPTY, EMPTY, "010042", "000010");
        int score = midlet.score;
        Host.moveCursor(0, 0);
        board.keyPressed(53);
        assertEquals(15, board.tanksLeft);
        Host.moveCursor(4, 4);
        // Firing on the stage 4 cell spends a tank, clears the cell to 0 and adds 5 points.
        board.keyPressed(53);
        assertEquals(14, board.tanksLeft);
        assertEquals(0, midlet.tileGrid[4][4]);
        assertEquals(score + 5, midlet.score);
        // fire on oil while a flame moves lands no hit and spends no tank
        Host.waitFor("flames moving", () -> midlet.flamesMoving);
        Host.moveCursor(1, 4);
        board.keyPressed(53);
        assertEquals(14, board.tanksLeft);
        waitForFlamesToEnd();
        // left, up, right and down
        assertEquals(2, midlet.tileGrid[4][1]);
        assertEquals(2, midlet.tileGrid[1][4]);
        assertEquals(3, midlet.tileGrid[4][5]);
        assertEquals(2, midlet.tileGrid[5][4]);
        quitToMenu();
    }

    @Test
    public void fourthClearOfAChainGivesFifteenPointsATankAndTheBanner() {
        // Four stage 4 cells side by side, so clearing (0,0) leads to four clears in one chain.
        OilGameCanvas board = Host.play("444400", EMPTY, EMPTY, EMPTY, EMPTY, "000001");
        int score = midlet.score;
        Host.moveCursor(0, 0);
        board.keyPressed(53);
        Host.waitFor("combo banner", () -> midlet.comboTimer > 0);
        waitForFlamesToEnd();
        assertEquals("[0, 0, 0, 0, 0, 0]", Arrays.toString(midlet.tileGrid[0]));
        // Four clears at 5 points each plus a 15 point bonus gives score + 35; one tank is spent
        // and one given back, which leaves 15.
        assertEquals(score + 4 * 5 + 15, midlet.score);
        assertEquals(15, board.tanksLeft);
        quitToMenu();
    }

    @Test
    public void cleanBoardEvenWithTheLastTankShowsLevelUpAndPoundStartsTheNextLevel() {
        // One stage 4 cell, so a single shot empties the board. Setting tanksLeft to 1 checks that
        // clearing the board with the last tank counts as a level up, not game over.
        OilGameCanvas board = Host.play("400000", EMPTY, EMPTY, EMPTY, EMPTY, EMPTY);
        String[] story = midlet.messageLines;
        midlet.score = 50;
        board.tanksLeft = 1;
        Host.moveCursor(0, 0);
        board.keyPressed(53);
        Host.waitFor("level-up screen", () -> midlet.boardState == 1);
        // 50 plus 5 for the clear.
        assertEquals(55, midlet.score);
        // # on the level-up screen adds 100 more (155) and starts level 2 with 5 tanks, a new
        // story array and a non-empty board, back in the intro state -1.
        board.keyPressed(35);
        assertEquals(2, board.level);
        assertEquals(155, midlet.score);
        assertEquals(5, board.tanksLeft);
        assertEquals(-1, midlet.boardState);
        assertTrue(story != midlet.messageLines);
        assertFalse(Arrays.deepEquals(new int[6][6], midlet.tileGrid));
        board.keyPressed(53);
        quitToMenu();
    }

    @Test
    public void noTanksLeftAndNoFlameMovingIsGameOver() {
        // The stage 1 cell is only raised, not cleared, so the last tank leaves the board
        // non-empty with no flame moving.
        OilGameCanvas board = Host.play("100000", EMPTY, EMPTY, EMPTY, EMPTY, "000001");
        midlet.score = 50;
        board.tanksLeft = 1;
        Host.moveCursor(0, 0);
        board.keyPressed(53);
        Host.waitFor("game over", () -> midlet.boardState == 2);
        // Game over resets the score from 50 to 0. Key 5 then returns to the main menu, so this
        // test does not use quitToMenu.
        assertEquals(0, midlet.score);
        board.keyPressed(53);
        assertEquals(1, GameMIDlet.screenState);
        Host.waitFor("main menu", () -> Host.current() == GameMIDlet.menuScreen);
    }

    @Test
    public void inGameMenuWrapsContinuesWithTheBoardAndStartsANewGame() {
        // Firing on (0,0) raises its stage 1 to 2 and leaves 14 tanks; this is the state that
        // continuing from the menu must keep.
        OilGameCanvas board = Host.play("123400", EMPTY, EMPTY, EMPTY, EMPTY, "000001");
        Host.moveCursor(0, 0);
        board.keyPressed(53);
        int[][] kept = copyOfBoard();
        Host.openGameMenu();
        MenuScreen menu = GameMIDlet.menuScreen;
        assertEquals(0, midlet.menuIndex);
        // The in-game menu wraps over five items: key 2 from 0 goes to 4, and key 8 from 4 goes
        // back to 0.
        menu.keyPressed(50);
        assertEquals(4, midlet.menuIndex);
        menu.keyPressed(56);
        assertEquals(0, midlet.menuIndex);
        // Index 1 continues the game: boardState becomes 0, with the same board and tank count as
        // before.
        menu.keyPressed(56);
        menu.keyPressed(53);
        Host.waitFor("board again", () -> Host.current() == board);
        assertEquals(0, midlet.boardState);
        assertTrue(Arrays.deepEquals(kept, midlet.tileGrid));
        assertEquals(14, board.tanksLeft);

        Host.openGameMenu();
        // Two presses of 8 then 5 start a new game: intro state -1, 15 tanks and a fresh board.
        menu.keyPressed(56);
        menu.keyPressed(56);
        menu.keyPressed(53);
        Host.waitFor("new game", () -> Host.current() == board);
        assertEquals(-1, midlet.boardState);
        assertEquals(15, board.tanksLeft);
        assertFalse(Arrays.deepEquals(kept, midlet.tileGrid));
        // Key 5 leaves the new game's intro before quitting.
        board.keyPressed(53);
        quitToMenu();
    }

    @Test
    public void randomizeGridDrawsZeroToFourWithThreeThreeThreeTwoTwoWeights() {
        int[] counts = new int[5];
        // 2000 draws of 36 cells give 72000 samples. Weights 3,3,3,2,2 out of 13 mean stages 0 to
        // 2 should each make up about 0.231 of them and stages 3 and 4 about 0.154, within 0.01.
        for (int i = 0; i < 2000; i++) {
            midlet.randomizeGrid();
            for (int[] row : midlet.tileGrid) {
                for (int stage : row) {
                    counts[stage]++;
                }
            }
        }
        double[] weights = { 3, 3, 3, 2, 2 };
        for (int stage = 0; stage < 5; stage++) {
            assertEquals("stage " + stage, weights[stage] / 13, counts[stage] / 72000.0, 0.01);
        }
    }
}
