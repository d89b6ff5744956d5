/*
 * Fetches the global score list over HTTP on a background thread and draws it as a name/score
 * table. The constructor starts a worker that polls fetchState every 60 ms. When another screen
 * sets it to 1, run() sends the player's name and email, reads the whole body into responseText,
 * and parseEntries() splits it into entries for paint() to draw. A failed fetch, like the FIRE
 * key, sends the display back to the main menu.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class HighScoreCanvas extends Canvas implements Runnable {
		private int rowHeight = 14;
		private int listTop = 66;
		/**
		 * 0 until requested, 1 when a fetch is wanted, 2 once the worker takes it. It stays at 2
		 * afterwards, so each new fetch needs a fresh 1. It is volatile so the worker sees writes
		 * made from the UI thread.
		 */
		volatile int fetchState;
		private String responseText;
		private int entryCount;
		private String[] entries;
		private Thread worker;

		HighScoreCanvas() {
			this.fetchState = 0;
			this.setFullScreenMode(true);
			worker = new Thread(this);
			worker.start();
		}

		// The response carries the entry count after '{'; entries are separated by "~~".
		private void parseEntries() {
			try {
				// The count is read from just after the first '{' to the end of the text, so it
				// parses only when nothing follows the number. Any exception here or below is
				// caught and printed.
				this.entryCount = Integer.parseInt(this.responseText
						.substring(this.responseText.indexOf('{') + 1,
								this.responseText.length()));
				this.entries = new String[this.entryCount];
				int index = 0;
				// Each pass cuts off the text before the next "~~" as one entry. For
				// "A-1~~B-2~~{2" the count is 2 and the entries are "A-1" and "B-2". Once index
				// reaches entryCount - 1 it stops advancing, so extra pieces overwrite the last
				// slot.
				while (this.responseText.indexOf("~~") != -1) {
					this.entries[index] = this.responseText.substring(0,
							this.responseText.indexOf("~~"));
					this.responseText = this.responseText
							.substring(this.responseText.indexOf("~~") + 2);
					if (index < this.entryCount - 1)
						index++;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		public final void run() {
			while (true) {
				// A fetch is requested by setting fetchState to 1. The worker moves it on to 2 as the
				// fetch starts, so a request made while a fetch is running is kept for the next one.
				if (this.fetchState == 1) {
					// Moving to 2 before any network work keeps the next pass of the loop from
					// starting this fetch again.
					this.fetchState++;
					HttpConnection connection = null;
					InputStream inputStream = null;
					try {
						// Cleared so the new body is not appended to the previous response.
						this.responseText = "";
						String serviceUrl = new StringBuffer(
								"http://www.acmegames.example/backend/globalhighscore1.asp?game=")
								.append("Oil").append("&series=").append("N240_320")
								.append("&name=").append(ScoreForm.encodeParam(GameMIDlet.instance.playerName)).append("&email=")
								.append(ScoreForm.encodeParam(GameMIDlet.instance.playerEmail)).toString();
						connection = (HttpConnection) Connector.open(serviceUrl);
						inputStream = connection.openInputStream();

						connection.getType();

						connection.getLength();

						connection.getResponseCode();

						int character;
						// Each byte becomes one char with no charset decoding, and the loop ends
						// at end of stream (-1).
						while ((character = inputStream.read()) != -1)
							this.responseText = new StringBuffer(
									String.valueOf(this.responseText)).append(
									(char) character).toString();
						System.out
								.println(new StringBuffer()
										.append("ch==----------------")
										.append(character).toString());
						this.parseEntries();
						this.repaint();
					} catch (Exception exception) {
						System.out.println(new StringBuffer("c==").append(
								connection).toString());
						// Any exception from opening or reading the connection returns the player
						// to the main menu (state 1).
						GameMIDlet.screenState = 1;
						GameMIDlet.instance.display.setCurrent(GameMIDlet.menuScreen);
						System.out.println("------------Exception-----------------");
						exception.printStackTrace();
					} finally {
						if (inputStream != null)
							try {
								inputStream.close();
							} catch (Exception exception) {
								System.out.println("is\u4e3a\u7a7a");
							}
						if (connection != null)
							try {
								connection.close();
							} catch (Exception exception) {
								System.out.println("c\u4e3a\u7a7a");
							}
						System.gc();
					}
				}
				try {
					Thread.sleep(60);
				} catch (InterruptedException exception) {
					exception.printStackTrace();
				}
			}
		}

		public final void paint(Graphics g) {
			// The clip covers the full 176x208 screen, and anchor 20 is TOP|LEFT.
			g.setClip(0, 0, 176, 208);
			g.drawImage(GameMIDlet.menuScreen.menuBackground, 0, 0, 20);
			GameMIDlet.instance.fontBlack.drawString(g, "Name", 30, this.listTop - 20, 20);
			GameMIDlet.instance.fontBlack.drawString(g, "Score", 105, this.listTop - 20, 20);
			// Only the first six entries get rows, placed 14 px apart from y=66.
			for (int index = 0; index < this.entryCount; index++) {
				if (index >= 6)
					continue;
				// When the first entry has no comma, rows are taken two slots further on, up to the
				// last entry.
				if (this.entries[0].indexOf(",") == -1) {
					// With two entries skipped, rows stop once index + 2 passes the last entry, so
					// at most entryCount - 2 rows are drawn.
					if (index + 2 >= this.entryCount)
						continue;
					if (this.entries[index + 2].indexOf(",") != -1) {
						GameMIDlet.instance.fontBlack.drawString(g, this.entries[index + 2].substring(0,
								this.entries[index + 2].indexOf(",")), 30,
								this.listTop + index * this.rowHeight, 20);
					} else {
						GameMIDlet.instance.fontBlack.drawString(g, this.entries[index + 2].substring(0,
								this.entries[index + 2].indexOf("-")), 30,
								this.listTop + index * this.rowHeight, 20);
					}
					GameMIDlet.instance.fontBlack
							.drawString(g, this.entries[index + 2]
									.substring(this.entries[index + 2]
											.indexOf("-") + 1), 105, this.listTop
									+ index * this.rowHeight, 20);
					continue;
				}
				// A name ends at the first ',' if there is one, otherwise at the first '-', and
				// the score is everything after the first '-'. "Ann,x-120" gives "Ann" and "120";
				// "Bob-90" gives "Bob" and "90".
				if (this.entries[index].indexOf(",") != -1) {
					GameMIDlet.instance.fontBlack.drawString(g, this.entries[index].substring(0,
							this.entries[index].indexOf(",")), 30, this.listTop
							+ index * this.rowHeight, 20);
				} else {
					GameMIDlet.instance.fontBlack.drawString(g, this.entries[index].substring(0,
							this.entries[index].indexOf("-")), 30, this.listTop
							+ index * this.rowHeight, 20);
				}
				GameMIDlet.instance.fontBlack.drawString(g, this.entries[index].substring(this.entries[index]
						.indexOf("-") + 1), 105, this.listTop + index
						* this.rowHeight, 20);
			}
		}

		public final void keyPressed(int keyCode) {
			int i;
			// FIRE returns to the main menu while the worker thread keeps polling.
			if ((i = this.getGameAction(keyCode)) == Canvas.FIRE) {
				try {
					GameMIDlet.screenState = 1;
					GameMIDlet.instance.display.setCurrent(GameMIDlet.menuScreen);
				} catch (Exception exception) {
				}

			}
		}
	}
