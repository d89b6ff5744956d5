import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * Test helper: starts GameMIDlet in MicroEmulator's headless launcher, once per test JVM, and
 * waits for states that the host's repaint timer brings about.
 */
final class Host {

    interface Condition {
        boolean holds();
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
    }

    /** Starts the game and answers the sound prompt, intro and main menu up to the menu. */
    static GameMIDlet startAtMenu(String... extra) {
        GameMIDlet midlet = start(extra);
        GameMIDlet.menuScreen.keyPressed(42);
        GameMIDlet.menuScreen.keyPressed(53);
        waitFor("main menu", () -> GameMIDlet.screenState == 1);
        return midlet;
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
