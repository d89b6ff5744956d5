/*
 * Runs the Global Scorecard path against the ScoreServer that Host.startScoreServer reaches
 * through the HTTP proxy settings. Two scores are submitted, and the fetched list is checked both
 * as parsed entries and as painted pixels. For one request the proxy port then points at a local
 * socket that answers with a hand-written list. Finally the server is stopped so the fetch fails
 * and the game returns to the main menu.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The Global Scorecard notice, the fetch from the score server, and a failed fetch. */
public class ScorecardTest {

    @Test
    public void scorecardListsTheSubmittedScoresAndFallsBackWhenTheServerIsDown() throws Exception {
        ScoreServer server = Host.startScoreServer();
        Host.startAtMenu();
        Host.submit(Host.openScoreForm(90), "Ann", "ann@example.org", "okCommand");
        Host.waitFor("main menu", () -> Host.current() == GameMIDlet.menuScreen);
        // a name with a space goes into the fetch's URL too
        Host.submit(Host.openScoreForm(150), "Zoe Q", "zoe@example.org", "okCommand");
        Host.waitFor("main menu", () -> Host.current() == GameMIDlet.menuScreen);

        MenuScreen menu = GameMIDlet.menuScreen;
        // Three presses of 2 reach the scorecard item. Key 5 shows its notice (screen state 14),
        // where # goes back to the menu; after 5 again, * starts the fetch.
        for (int i = 0; i < 3; i++) {
            menu.keyPressed(50);
        }
        menu.keyPressed(53);
        assertEquals(14, GameMIDlet.screenState);
        menu.keyPressed(35);
        assertEquals(1, GameMIDlet.screenState);
        menu.keyPressed(53);
        menu.keyPressed(42);
        HighScoreCanvas scorecard = GameMIDlet.instance.scorecardScreen;
        Host.waitFor("scorecard", () -> Host.current() == scorecard && Host.field(scorecard, "entries") != null);
        // Highest score first, with the space in Zoe Q sent as an underscore.
        assertArrayEquals(new String[] { "Zoe_Q,-150", "Ann,-90" }, (String[]) Host.field(scorecard, "entries"));
        // the two rows are painted: black glyphs at the name column, 14 px apart from y 66
        Host.waitFor("rows painted", () -> Host.pixel(31, 70) == 0 && Host.pixel(31, 84) == 0);
        scorecard.keyPressed(-5);
        Host.waitFor("main menu", () -> Host.current() == menu);
        assertEquals(1, GameMIDlet.screenState);

        // a list whose first entry has no comma is painted from its third entry to its last
        try (ServerSocket once = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // For this one fetch the socket takes the proxy's place, and it waits at most 20 s for
            // the connection.
            once.setSoTimeout(20000);
            System.setProperty("http.proxyPort", String.valueOf(once.getLocalPort()));
            menu.keyPressed(53);
            menu.keyPressed(42);
            try (Socket client = once.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
                // Reads request header lines up to the blank line that ends them, then writes the
                // reply.
                while (!request.readLine().isEmpty()) {
                    // the request is not needed
                }
                // Split on ~~, this body has five pieces, but the entries field ends up with four.
                // The pixel checked at (31,70) lies in the first painted row, which is the third
                // entry.
                client.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\nTop-0~~Ann,-90~~Bob-60~~Cy,-30~~{4".getBytes("ISO-8859-1"));
            }
        } finally {
            // Restores the ScoreServer's port even if this exchange fails, so the last fetch goes
            // to the stopped server.
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        Host.waitFor("four entries", () -> ((String[]) Host.field(scorecard, "entries")).length == 4);
        Image image = Image.createImage(128, 160);
        scorecard.paint(image.getGraphics());
        int[] bob = new int[1];
        image.getRGB(bob, 0, 1, 31, 70, 1, 1);
        assertEquals(0, bob[0] & 0xFFFFFF);
        scorecard.keyPressed(-5);
        Host.waitFor("main menu", () -> Host.current() == menu);

        // With the server stopped the fetch fails, and the game falls back to the main menu at
        // screen state 1.
        server.stop();
        menu.keyPressed(53);
        menu.keyPressed(42);
        Host.waitFor("main menu after a failed fetch", () -> Host.current() == menu && GameMIDlet.screenState == 1);
    }
}
