/*
 * Submits scores through the form that Host.openScoreForm opens, with one ScoreServer running for
 * the whole class and the HTTP proxy pointed at it. Each test checks one outcome of the form's OK
 * and Cancel commands: the local top-5 table in playerNames and playerScores, the DDBB record
 * store, the server's own list, a second OK while the first is pending, and an empty field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Scanner;

import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Save Score&Quit, the submit notice, the form, the top-5 table, "DDBB" and the server. */
public class SubmitScoreTest {

    /**
     * Shared by all tests; any test that redirects http.proxyPort sets it back to this server's
     * port afterwards.
     */
    private static ScoreServer server;

    @BeforeClass
    public static void startServerAndGame() throws Exception {
        server = Host.startScoreServer();
        Host.startAtMenu();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void okStoresTheScoreAndSendsItToTheServer() throws Exception {
        // 120 is above every other score these tests submit, so Zoe Q lands first in the table
        // whatever order the tests run in.
        ScoreForm form = Host.openScoreForm(120);
        Host.submit(form, "Zoe Q", "zoe@example.org", "okCommand");
        Host.waitFor("main menu", () -> GameMIDlet.screenState == 1 && Host.current() == GameMIDlet.menuScreen);
        // the host's connection was closed, which drops its URL connection
        assertNull(Host.field(Host.field(form, "connection"), "cn"));

        GameMIDlet midlet = GameMIDlet.instance;
        assertEquals("Zoe Q", midlet.playerNames[0]);
        assertEquals(120, midlet.playerScores[0]);
        RecordStore store = RecordStore.openRecordStore("DDBB", false);
        // Record 1 is read back as one modified UTF-8 string with its two-byte length prefix.
        String record = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readUTF();
        store.closeRecordStore();
        assertTrue(record, record.startsWith("Zoe Q@120/"));
        assertTrue(record, record.endsWith("%Zoe Q&zoe@example.org$+"));

        // Queries the server directly, bypassing the proxy with NO_PROXY. The \A delimiter makes
        // Scanner return the whole body as one token.
        URL list = new URL("http://127.0.0.1:" + server.port()
                + "/backend/globalhighscore1.asp?game=Oil");
        HttpURLConnection connection = (HttpURLConnection) list.openConnection(java.net.Proxy.NO_PROXY);
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            assertEquals("Zoe_Q,-120~~{1", scanner.useDelimiter("\\A").next());
        }
    }

    @Test
    public void secondOkWhileTheSubmissionIsPendingIsIgnored() throws Exception {
        ScoreForm form = Host.openScoreForm(30);
        // a proxy that takes the request and never answers keeps the submission pending; once it
        // closes, the submission fails
        try {
            // The socket's backlog takes the connection but nothing accepts or answers it, so the
            // first OK is still pending when the second is pressed. Leaving the try closes the
            // socket.
            try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
                Host.submit(form, "Cy", "cy@example.org", "okCommand");
                Host.submit(form, "Cy", "cy@example.org", "okCommand");
            }
            Host.waitFor("main menu", () -> Host.current() == GameMIDlet.menuScreen);
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        // Cy appears exactly once in the local table, even though OK was pressed twice and the
        // send failed.
        assertEquals(1, Collections.frequency(Arrays.asList(GameMIDlet.instance.playerNames), "Cy"));
    }

    @Test
    public void okWithAnEmptyFieldAsksForBoth() {
        ScoreForm form = Host.openScoreForm(40);
        // An empty e-mail keeps the form on screen and puts the prompt in its last item; Cancel
        // still works from there.
        Host.submit(form, "Ann", "", "okCommand");
        assertSame(form, Host.current());
        assertEquals("Please fill in name and e-mail\n", ((StringItem) form.get(form.size() - 1)).getText());
        Host.submit(form, "Ann", "", "cancelCommand");
        Host.waitFor("main menu", () -> Host.current() == GameMIDlet.menuScreen);
    }

    @Test
    public void cancelReturnsToTheMainMenu() {
        ScoreForm form = Host.openScoreForm(60);
        Host.submit(form, "Bob", "bob@example.org", "cancelCommand");
        Host.waitFor("main menu", () -> GameMIDlet.screenState == 1 && Host.current() == GameMIDlet.menuScreen);
        // Cancel stores nothing, so 60 appears nowhere in the table.
        for (int score : GameMIDlet.instance.playerScores) {
            assertTrue(score != 60);
        }
    }
}
