import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

/** # on the sound prompt turns sound on and starts the intro music; 5 opens the menu. */
public class SoundPromptTest {

    @Test
    public void poundTurnsSoundOnThenTheIntroLeadsToTheMenu() {
        GameMIDlet midlet = Host.start();
        GameMIDlet.menuScreen.keyPressed(35);
        assertEquals(1, midlet.soundEnabled);
        assertEquals(Player.STARTED, midlet.introPlayer.getState());
        assertEquals(0, GameMIDlet.screenState);
        Host.waitFor("intro image", () -> Host.pixel(64, 80) == 0x143C78);
        GameMIDlet.menuScreen.keyPressed(53);
        assertEquals(1, GameMIDlet.screenState);
    }
}
