import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK that GameMIDlet calls at start and at exit. It shows no ad: at start it
 * sets the startMainApp flag and hands over to the game at once, and at the end it ends the MIDlet.
 */
public class VservManager {

    public static boolean startMainApp = false;

    private MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        startMainApp = true;
        ((GameMIDlet) midlet).constructorMainApp();
        ((GameMIDlet) midlet).startMainApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
