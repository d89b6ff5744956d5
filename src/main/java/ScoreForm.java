import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * High score submission screen.
 * Asks for the player's name and email, stores the local high score
 * table and sends the score to the backend server via HTTP GET.
 */
public final class ScoreForm extends Form implements
      Runnable,CommandListener{	private static GameMIDlet midlet;

  static int score = 0;
  /** response from servr */
  private int response;
  /** HttpConnection object */
  private HttpConnection connection;
  private static RecordStore recordStore;
  static String savedData = "0%A!B";
  // Input fields for player info
  private TextField nameField; // player name
  private TextField emailField; // player email
  private TextField countryField; // player country
  private Command cancelCommand; // cancel submission
  private Command okCommand; // submit score
  private Thread networkThread; // background HTTP thread

  /**
   * Constructor
   */
  public ScoreForm() {
    super("Submit Your Score");
    // set the midlet local variable to the MIDlets instance
    midlet = GameMIDlet.instance;

    // construct the commands and controls
    okCommand = new Command("OK", Command.SCREEN, 1);
    cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    nameField = new TextField("Name:", "", 15, TextField.ANY);
    emailField = new TextField("Email:", "", 30, TextField.ANY);
    countryField = new TextField("Country:", "", 30, TextField.ANY);
    // restore last entered name/email
    if (midlet.playerName != null) nameField.setString(midlet.playerName);
    if (midlet.playerEmail != null) emailField.setString(midlet.playerEmail);

    // add the commands and controls to the form
    addCommand(okCommand);
    addCommand(cancelCommand);
    append(nameField);append(emailField);
    
    networkThread = new Thread(this);
    // declare the actions for our commands
    setCommandListener(this);
  }

  /**
   * To perform action for command
   *
   * @param cmd Command
   *
   * @param s Displayable
   */
  public final void commandAction(Command cmd, Displayable s) {
	    if (cmd == okCommand) {
	      // A second OK while the submission is still running is ignored.
	      if (networkThread.isAlive()) return;
	      midlet.playerName = nameField.getString();
	      midlet.playerEmail = emailField.getString();
	      midlet.playerCountry = countryField.getString();
	      if (midlet.playerName.equals("") || midlet.playerName == null ||
	          midlet.playerEmail.equals("") || midlet.playerEmail == null) {
	        append("Please fill in name and e-mail\n");
	        return;
	      }
	      saveGame();
	      append("Name:" + midlet.playerName + "\nEmail: " +
	             midlet.playerEmail + "\nScore: " +
	             score + "\n");
	      networkThread.start();
	    } else if (cmd == cancelCommand) {
	      GameMIDlet.screenState = 1;
	      GameMIDlet.instance.display.setCurrent(GameMIDlet.menuScreen);
	    }
	  }

  /**
   * Save the players name and score into the record store.
   */
  private void saveGame() {
    System.out.println("saveGame is called...");
    boolean inserted = false;
    int tempScore = score;
    String tempString = midlet.playerName;
    for (int i = 0; i < 5; i++) {
      if (midlet.playerScores[i] < tempScore) {
        inserted = true;
        int temp = midlet.playerScores[i];
        midlet.playerScores[i] = tempScore;
        tempScore = temp;
        String temp2 = midlet.playerNames[i];
        midlet.playerNames[i] = tempString;
        tempString = temp2;
      }
    }
    savedData = midlet.playerNames[0] + "@" + midlet.playerScores[0] + "/" +
        midlet.playerNames[1] + "*" + midlet.playerScores[1] + "~" +
        midlet.playerNames[2] + "^" + midlet.playerScores[2] + "(" +
        midlet.playerNames[3] + ")" + midlet.playerScores[3] + "!" +
        midlet.playerNames[4] + "#" + midlet.playerScores[4] + "%" +
        midlet.playerName + "&" + midlet.playerEmail + "$" +
        midlet.playerCountry + "+";
    try {
      byte[] record;
      try {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeUTF(savedData);
        record = baos.toByteArray();
        dos.close();
      }
      catch (IOException ie) {
        throw new RecordStoreException();
      }
      recordStore = RecordStore.openRecordStore("DDBB", true);
      recordStore.setRecord(1, record, 0, record.length);
      closeRecords();
    }
    catch (RecordStoreException rse) {
      closeRecords();
    }
  }

  /**
  * Perform loading of saved game.
  */
  static void loadRecords() {
    System.out.println("getRecord called...");
    try {
      recordStore = RecordStore.openRecordStore("DDBB", true);
      if (recordStore.getNumRecords() == 0) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
          byte[] record;
          try {
            savedData = "A@0/B*0~C^0(D)0!E#0%&$+";
            dos.writeUTF(savedData);
            record = baos.toByteArray();
            dos.close();

          }
          catch (IOException ie) {
            System.out.println(ie);
            throw new RecordStoreException();
          }
          recordStore.addRecord(record, 0, record.length);
        }
        catch (RecordStoreException rse) {
          closeRecords();
          System.out.println(rse);
        }
      }
      else {
        byte[] data = recordStore.getRecord(1);
        if (data != null) {
          try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            savedData = dis.readUTF();
            System.out.println("gameData=" + savedData);
            dis.close();
            if (savedData.equals(""))
              savedData = "A@0/B*0~C^0(D)0!E#0%&$+";
          }
          catch (IOException ie) {
          }
        }
      }
    }
    catch (RecordStoreException rse) {
      System.out.println(rse);
    }
    closeRecords();
  }

  /**
   * Close record store.
   */
  private static void closeRecords() {
    if (recordStore != null) {
      try {
        recordStore.closeRecordStore();
      }
      catch (RecordStoreException rse) {
      }
      recordStore = null;
    }
  }

  /**
   * Percent-encode a value for use in a URL query parameter.
   * A null value is encoded as the text "null".
   */
  static String encodeParam(String s) {
    String text = String.valueOf(s);
    byte[] bytes;
    try {
      bytes = text.getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      bytes = text.getBytes();
    }
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < bytes.length; i++) {
      int b = bytes[i] & 0xFF;
      if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
          || b == '-' || b == '_' || b == '.' || b == '*') {
        out.append((char) b);
      } else {
        out.append('%');
        out.append("0123456789ABCDEF".charAt(b >> 4));
        out.append("0123456789ABCDEF".charAt(b & 0xF));
      }
    }
    return out.toString();
  }

  /**
   * Submit score to backend server. Runs in background thread so UI stays
   * responsive, then returns to the title screen.
   */
  public final void run() {
    append("Please wait while retrieving online scores...");
    try {
    	
      System.out.println("midlet.newlyname=" + this.midlet.playerName);
      System.out.println("midlet.newlycountry=" + this.midlet.playerCountry);
      System.out.println("midlet.newlyemai=" + this.midlet.playerEmail);
      String URL = ("http://scores.example/backend/scoresubmission.asp?game=Oil&name=" + encodeParam(this.midlet.playerName.replace(' ', '_')) + "&score=" + this.score + "&series=N240_320" + "&email=" + encodeParam(this.midlet.playerEmail) + "&country=" + encodeParam(this.midlet.playerCountry));
      this.connection = (HttpConnection) Connector.open(URL);
      this.response = this.connection.getResponseCode();
      System.out.println("xxxxxxxxxxxxx:" + this.response);
      while (this.size() > 0) {
        this.delete(this.size() - 1);
      }
      this.removeCommand(this.okCommand);

    } catch (Exception e) {
      e.printStackTrace();
      while (this.size() >= 1) {
        this.delete(this.size() - 1);
      }
      this.append("Connection Failed\n");

    } // end catch
    finally {
    	        if (this.connection != null)
    	          try { this.connection.close(); } catch (IOException e) { }
    	        GameMIDlet.screenState = 1;
    	        GameMIDlet.instance.display.setCurrent(GameMIDlet.menuScreen);
    	      } // end finally
  } // end run
}
