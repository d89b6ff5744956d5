import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The host starts GameMIDlet, the ad stand-in hands over, the bar fills, the prompt shows. */
public class StartTest {

    @Test
    public void loadingBarFillsIntoTheSoundPrompt() {
        Host.launch();
        assertTrue(VservManager.startMainApp);
        assertEquals(-1, GameMIDlet.screenState);
        Host.waitFor("bar filling", () -> GameMIDlet.screenState == -1 && GameMIDlet.instance.animFrame > 10);
        Host.waitFor("sound prompt", () -> GameMIDlet.screenState == -2);
        assertSame(GameMIDlet.menuScreen, Host.current());
    }
}
