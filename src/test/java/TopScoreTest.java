/*
 * Checks that the top score table survives a restart: one JVM writes it through the host's file
 * record store, and a second JVM reads it back. The test JVM submits 150 for Ann, then starts a
 * child JVM on this class's main with the same class path and user.home, and searches the child's
 * output for the line main prints.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The Top Score table is read from the record store at start and outlives a restart. */
public class TopScoreTest {

    @Test
    public void topScoresComeFromTheRecordStoreAndOutliveARestart() throws Exception {
        // A fresh temporary user.home, which the child JVM also gets through -Duser.home.
        File home = Files.createTempDirectory("oil-home").toFile();
        System.setProperty("user.home", home.getPath());
        ScoreServer server = Host.startScoreServer();
        GameMIDlet midlet = Host.startAtMenu("--rms", "file");
        // a new store starts with the table A to E at 0
        assertEquals("[A, B, C, D, E]", Arrays.toString(midlet.playerNames));
        Host.submit(Host.openScoreForm(150), "Ann", "ann@example.org", "okCommand");
        Host.waitFor("main menu", () -> Host.current() == GameMIDlet.menuScreen);
        server.stop();

        Process restart = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + home, "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
                "TopScoreTest").redirectErrorStream(true).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Drains the output to the end of the stream before waitFor so the child cannot block on a
        // full pipe. waitFor then reports whether the child ended within 60 s.
        try (InputStream in = restart.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                output.write(buffer, 0, n);
            }
        }
        assertTrue(restart.waitFor(60, TimeUnit.SECONDS));
        assertTrue(output.toString(), output.toString().contains("TOP [Ann, B, C, D, E] [150, 0, 0, 0, 0]"));
    }

    /** The restarted game: opens Top Score, waits for it to be painted and prints its table. */
    public static void main(String[] args) {
        // Index 3 opens Top Score (screen state 13). The black pixel at (18,64) shows the table
        // has been painted before it is printed.
        GameMIDlet midlet = Host.startAtMenu("--rms", "file");
        midlet.menuIndex = 3;
        GameMIDlet.menuScreen.keyPressed(53);
        Host.waitFor("top score page", () -> GameMIDlet.screenState == 13 && Host.pixel(18, 64) == 0);
        System.out.println("TOP " + Arrays.toString(midlet.playerNames) + " " + Arrays.toString(midlet.playerScores));
        // BaseScreen's repaint Timer thread is not a daemon, so without this exit the JVM would
        // not end on its own.
        System.exit(0);
    }
}
