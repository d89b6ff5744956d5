import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: starts GameMIDlet in MicroEmulator's headless launcher, once per test JVM, and
 * waits for states that the host's repaint timer brings about.
 */
final class Host {

    /** The last frame the host painted, 128x160. */
    private static volatile int[] frame;

    interface Condition {
        boolean holds();
    }

    /** Starts the score server stand-in on a free loopback port and points the HTTP proxy at it. */
    static ScoreServer startScoreServer() throws java.io.IOException {
        ScoreServer server = new ScoreServer().start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Starts the game with the given extra host arguments and waits for the sound prompt. */
    static GameMIDlet start(String... extra) {
        launch(extra);
        waitFor("sound prompt", () -> GameMIDlet.screenState == -2);
        return GameMIDlet.instance;
    }

    /** Starts the game with the given extra host arguments. */
    static void launch(String... extra) {
        String[] args = new String[extra.length + 6];
        System.arraycopy(extra, 0, args, 0, extra.length);
        String[] tail = { "--appclassloader", "system", "--resizableDevice", "128", "160", "GameMIDlet" };
        System.arraycopy(tail, 0, args, extra.length, tail.length);
        Headless.main(args);
        try {
            Field context = Common.class.getDeclaredField("emulatorContext");
            context.setAccessible(true);
            ((EmulatorContext) context.get(MIDletBridge.getMicroEmulator())).getDisplayComponent()
                    .addDisplayRepaintListener(image -> {
                        int[] pixels = new int[128 * 160];
                        image.getRGB(pixels, 0, 128, 0, 0, 128, 160);
                        frame = pixels;
                    });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The pixel at (x, y) of the last frame the host painted, as 0xRRGGBB. */
    static int pixel(int x, int y) {
        return frame[y * 128 + x] & 0xFFFFFF;
    }

    /** Starts the game and answers the sound prompt, intro and main menu up to the menu. */
    static GameMIDlet startAtMenu(String... extra) {
        GameMIDlet midlet = start(extra);
        GameMIDlet.menuScreen.keyPressed(42);
        GameMIDlet.menuScreen.keyPressed(53);
        waitFor("main menu", () -> GameMIDlet.screenState == 1);
        return midlet;
    }

    /** From the main menu: Start Game, lay out the board (rows of stages) during the intro, then 5 to play. */
    static OilGameCanvas play(String... rows) {
        GameMIDlet midlet = GameMIDlet.instance;
        midlet.menuIndex = 0;
        GameMIDlet.menuScreen.keyPressed(53);
        waitFor("board", () -> current() == GameMIDlet.boardScreen);
        for (int row = 0; row < rows.length; row++) {
            for (int col = 0; col < 6; col++) {
                midlet.tileGrid[row][col] = rows[row].charAt(col) - '0';
            }
        }
        GameMIDlet.boardScreen.keyPressed(53);
        waitFor("play", () -> !midlet.flamesMoving);
        return GameMIDlet.boardScreen;
    }

    /** Moves the board's cursor with 6 and 8 to (col, row). */
    static void moveCursor(int col, int row) {
        OilGameCanvas board = GameMIDlet.boardScreen;
        while ((Integer) field(board, "cursorX") != col) {
            board.keyPressed(54);
        }
        while ((Integer) field(board, "cursorY") != row) {
            board.keyPressed(56);
        }
    }

    /** From play: * opens the in-game menu. */
    static void openGameMenu() {
        GameMIDlet.boardScreen.keyPressed(42);
        waitFor("in-game menu", () -> GameMIDlet.screenState == 99);
    }

    /** From the main menu: Start Game, play, then the in-game menu's Save Score&Quit and # to the form. */
    static ScoreForm openScoreForm(int score) {
        play();
        GameMIDlet.instance.score = score;
        openGameMenu();
        GameMIDlet.menuScreen.keyPressed(53);
        waitFor("submit notice", () -> GameMIDlet.screenState == 100);
        GameMIDlet.menuScreen.keyPressed(35);
        waitFor("score form", () -> current() instanceof ScoreForm);
        return (ScoreForm) current();
    }

    /** Fills the form's name and e-mail and presses its command with the given label. */
    static void submit(ScoreForm form, String name, String email, String command) {
        ((TextField) form.get(0)).setString(name);
        ((TextField) form.get(1)).setString(email);
        form.commandAction((Command) field(form, command), form);
    }

    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause(10);
        }
    }

    static Displayable current() {
        return GameMIDlet.instance.display.getCurrent();
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
