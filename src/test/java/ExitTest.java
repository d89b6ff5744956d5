import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit on the main menu hands over to the end stand-in, which ends the MIDlet. */
public class ExitTest {

    @Test
    public void exitEndsTheMidlet() {
        GameMIDlet midlet = Host.startAtMenu();
        assertNotNull(MIDletBridge.getMIDletContext(midlet));
        midlet.menuIndex = 6;
        GameMIDlet.menuScreen.keyPressed(53);
        Host.waitFor("MIDlet ended", () -> MIDletBridge.getMIDletContext(midlet) == null);
    }
}
