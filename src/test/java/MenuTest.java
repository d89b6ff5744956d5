/*
 * Tests the main menu canvas by calling keyPressed on it directly and reading the shared MIDlet's
 * menuIndex, screenState, scrollOffset and soundEnabled, plus the canvas's private volumeLevel
 * through reflection. Menu index 1 opens Instructions (screen state 11), 5 opens About (15) and 2
 * is the Sound row. Screen state 1 is the menu. Two tests load the bitmap font: one draws with it,
 * and one loads it through a class loader that hands over its resources in small pieces.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu, the text pages and the Sound row (sound left off by *). */
public class MenuTest {

    /**
     * Started once for the class, with sound left off by *; the sound test relies on this when it
     * expects soundEnabled to be 0.
     */
    private static GameMIDlet midlet;

    @BeforeClass
    public static void startAtMenu() {
        midlet = Host.startAtMenu();
    }

    /**
     * Sends the same key code to the menu canvas the given number of times.
     */
    private static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            GameMIDlet.menuScreen.keyPressed(key);
        }
    }

    @Test
    public void menuMovesOverSevenItemsAndWrapsBothWays() {
        // Seven items, indices 0 to 6: key 2 from 0 wraps to 6, key 8 from 6 wraps to 0, six
        // presses of 8 walk from 0 to 6, and two presses of 2 go from 6 to 4.
        midlet.menuIndex = 0;
        press(50, 1);
        assertEquals(6, midlet.menuIndex);
        press(56, 1);
        assertEquals(0, midlet.menuIndex);
        press(56, 6);
        assertEquals(6, midlet.menuIndex);
        press(50, 2);
        assertEquals(4, midlet.menuIndex);
    }

    @Test
    public void instructionsScrollAndStopAtBothEnds() {
        midlet.menuIndex = 1;
        press(53, 1);
        assertEquals(11, GameMIDlet.screenState);
        assertEquals(26, midlet.messageLines.length);
        // Scrolling stops at the ends instead of wrapping. In both text tests the last offset is
        // the line count minus three: 26 lines give 23 here, and 12 give 9 for About.
        press(56, 30);
        assertEquals(23, midlet.scrollOffset);
        press(50, 30);
        assertEquals(0, midlet.scrollOffset);
        press(53, 1);
        assertEquals(1, GameMIDlet.screenState);
    }

    @Test
    public void aboutScrollsTheSameWay() {
        midlet.menuIndex = 5;
        press(53, 1);
        assertEquals(15, GameMIDlet.screenState);
        Host.waitFor("about text", () -> midlet.messageLines.length == 12);
        press(56, 20);
        assertEquals(9, midlet.scrollOffset);
        press(50, 20);
        assertEquals(0, midlet.scrollOffset);
        press(53, 1);
        assertEquals(1, GameMIDlet.screenState);
    }

    @Test
    public void soundRowTogglesTheMusicAndSetsTheVolumeWithinZeroToFive() {
        midlet.menuIndex = 2;
        // Key 5 on the Sound row turns sound on and starts the intro player. Keys 6 and 4 then set
        // the volume, which stays between 0 and 5 however often they are pressed.
        assertEquals(0, midlet.soundEnabled);
        press(53, 1);
        assertEquals(1, midlet.soundEnabled);
        assertEquals(Player.STARTED, midlet.introPlayer.getState());
        press(54, 1);
        assertEquals(5, volume());
        press(52, 7);
        assertEquals(0, volume());
        press(54, 2);
        assertEquals(2, volume());
        // With sound off again the player falls back to PREFETCHED, and key 4 no longer changes
        // the volume, which stays at 2.
        press(53, 1);
        assertEquals(0, midlet.soundEnabled);
        assertEquals(Player.PREFETCHED, midlet.introPlayer.getState());
        press(52, 1);
        assertEquals(2, volume());
    }

    @Test
    public void fontDrawsItsGlyphsAndNothingElse() {
        Image image = Image.createImage(20, 20);
        Graphics g = image.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 20, 20);
        midlet.fontBlack.drawString(g, "W", 0, 0, Graphics.TOP | Graphics.LEFT);
        // the glyph is a black 5x9 block from y 2, with nothing drawn over it in the white colour
        int[] block = new int[45];
        // A scan length of 5 copies the 5x9 block starting at (0,2) row by row into the 45 slots.
        image.getRGB(block, 0, 5, 0, 2, 5, 9);
        for (int pixel : block) {
            assertEquals(0, pixel & 0xFFFFFF);
        }
    }

    @Test
    public void fontLoadsFromAStreamThatGivesItsBytesInPieces() throws Exception {
        // BitmapFont defined again by a loader whose resource streams tell of no bytes ahead and
        // give at most 64 bytes a read, as a stream out of a jar may
        ClassLoader pieces = new ClassLoader(MenuTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Every class except BitmapFont goes to the parent loader, so the redefined font
                // works with the same game classes.
                if (!name.equals("BitmapFont")) {
                    return super.loadClass(name, resolve);
                }
                try (InputStream in = getParent().getResourceAsStream("BitmapFont.class")) {
                    // Reads the class file into a 20000 byte buffer until read returns 0 or -1,
                    // then defines it in this loader so that its resource lookups come back here.
                    byte[] code = new byte[20000];
                    int length = 0;
                    for (int n; (n = in.read(code, length, code.length - length)) > 0; length += n) {
                        // read the whole class file
                    }
                    return defineClass(name, code, 0, length);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }

            @Override
            public InputStream getResourceAsStream(String name) {
                // Class.getResourceAsStream on a class defined here asks this loader, so the font
                // file reaches BitmapFont through this wrapper. The wrapper reports 0 bytes
                // available and caps each read at 64.
                return new FilterInputStream(getParent().getResourceAsStream(name)) {
                    @Override
                    public int available() {
                        return 0;
                    }

                    @Override
                    public int read(byte[] buffer, int offset, int length) throws IOException {
                        return super.read(buffer, offset, Math.min(length, 64));
                    }
                };
            }
        };
        // load is called by reflection because the redefined class is a different class from the
        // BitmapFont this test was compiled against.
        assertNotNull(pieces.loadClass("BitmapFont").getMethod("load", String.class, int.class)
                .invoke(null, "/14b_0_Fugu.fnt", 14));
    }

    /**
     * Reads the menu canvas's private volumeLevel by reflection.
     */
    private static int volume() {
        return (Integer) Host.field(GameMIDlet.menuScreen, "volumeLevel");
    }
}
