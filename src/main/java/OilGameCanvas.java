/*
 * Runs the oil-spill cleanup game on a 6×6 board of animals, drawing each frame in paint and
 * changing state in keyPressed, with the current screen chosen by midlet.boardState. paint
 * advances frameTick, which paces every animation, then draws the intro, the board, the
 * level-complete, game-over or prompt screen. On the board, firing at a cell calls clickCell,
 * which raises that cell's oil level or, at level 4, empties it, scores it and launches up to four
 * flames. paint then moves those flames 5 pixels per frame and has them call clickCell on any
 * occupied cell they reach, which can chain clears into a combo. The midlet's tileGrid (oil level
 * per cell, 0 when empty) and gridCells (per-cell countdown) are shared with paint, keyPressed and
 * clickCell.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This screen is driven by midlet.boardState. -1 is the intro, 0 is play, 1 is level complete,
 * 2 is game over and 4 is the yes/no prompt, and state 3 is handled only by keyPressed.
 */
public final class OilGameCanvas extends BaseScreen
{
  /**
   * Scratch pixel offsets, recomputed for each cell and for the cursor, that squeeze the 22-pixel
   * grid a little toward the top-left as the column or row index grows.
   */
  private int columnOffset;
  private int rowOffset;
  /**
   * Either 0 or 3. Adding 3 to the oil image index swaps in the matching frame from
   * oilImages[3..6] while a cell's freshly raised stain plays.
   */
  private int oilImageShift;
  /**
   * Per-cell step counters for drawBurst, advanced every 8 ticks. Like flashFrames and
   * stainFrames, they are indexed row + col * 6, while gridCells uses row * 6 + col.
   */
  private int[] burstFrames;
  /**
   * Per-cell step counters for drawFlash, advanced every 4 ticks. drawBurst zeroes them once its
   * own counter passes 30.
   */
  private int[] flashFrames;
  /**
   * Per-cell stain counters, advanced on even ticks; after 8 steps no stain is drawn. They are
   * cleared only on the level-complete screen.
   */
  private int[] stainFrames;
  /**
   * The three bird offsets each grow by a fixed step per board frame and wrap to 0. cursorX is the
   * selected column and cursorY the selected row, both 0 to 5.
   */
  private int birdOffset1,
               birdOffset2,
               birdOffset3,
               cursorX,
               cursorY;
  /**
   * Slides backgroundImages[2] from x = -60 to 0, one pixel every 4 ticks, then restarts.
   */
  private int skyOffset;
  /**
   * Counts paint calls from 0 to 2000 and wraps to 0. Every "every N ticks" test is a modulo on
   * this value.
   */
  private int frameTick;
  /**
   * Vertical position of the wave strip, 2 pixels lower each frame, from 0 through 171 and then
   * back to 0.
   */
  private int waveY;
  /**
   * Cycles 0 to 10 to pick the wave frame: ticks 1–4 show waveImages[0], 5–10 show waveImages[1],
   * and the reset frame shows neither.
   */
  private int waveTick;
  /**
   * Each animal has five frames. Frames 0 and 1 form the idle alternation, frames 2–4 play in the
   * burst, and frame 2 is the washed pose in drawFlash. Columns 0 to 5 use dolphin, pelican,
   * penguin, seal, sea lion and tortoise in that order.
   */
  private Image[] dolphinImages;
  private Image[] pelicanImages;
  private Image[] penguinImages;
  private Image[] sealImages;
  private Image[] seaLionImages;
  private Image[] tortoiseImages;
  private Image[] sprayImages;
  private Image[] oilStainImages;
  /**
   * Holds seven frames: indices 0–3 for oil levels 1–4, and 3–6 for levels 1–4 while the stain
   * plays, through oilImageShift.
   */
  private Image[] oilImages;
  private Image[] fireImages;
  private Image[] backgroundImages;
  private Image[] mountainImages;
  private Image introAnimalImage;
  private Image textBoxImage;
  private Image comboBonusImage;
  private Image gameOverImage;
  private Image squaresImage;
  private Image[] birdImages;
  private Image[] waveImages;
  private Image[] digitImages;
  private Image timesImage;
  private Image oilTankImage;
  private Image scoreLabelImage;
  private Image saveImage;
  private Image saveScoreImage;
  private Image levelUpImage;
  private Image focusPaneImage;

  private GameMIDlet midlet;

  /**
   * Starts at 15. It gains 5 per level and 1 per combo and loses 1 for each fire on an occupied
   * cell. Reaching 0 with oil left ends the game.
   */
  int tanksLeft;
  /**
   * Raised in keyPressed before chooseDialog picks the next message, so chooseDialog there always
   * sees a level of 2 or more.
   */
  int level;

  /**
   * clickCell fills only the first 32 of these 36 slots.
   */
  Flame[] flames; /* flames travelling outward from a cleared cell */

  /**
   * Three-line scroll buffer for the intro text. Slots 0 and 1 are drawn, and slot 2 holds the
   * next line until the following shift moves it up.
   */
  private String[] visibleLines;

  /**
   * Next entry of midlet.messageLines to feed into the scroll buffer. It runs three past the end
   * so blank lines push the last text out.
   */
  int messageIndex;

  /**
   * Sets up a fresh game on level 1 with 15 tanks, the cursor at the top-left cell, every
   * gridCells countdown at 0 and the intro state (-1) with animFrame 0, then loads every image
   * once so paint only draws.
   */
  public OilGameCanvas(GameMIDlet game)
  {
	midlet = game;
	// The 36 entries of each array give one counter per board cell.
	burstFrames = new int[36];
	flashFrames = new int[36];
	stainFrames = new int[36];
	visibleLines = new String[] { "", "", "" };
	messageIndex = 0;

	setFullScreenMode(true);

	level = 1;
	for (int cell = 0; cell < 36; cell++) {
		game.gridCells[cell] = 0;
	}
	tanksLeft = 15;
	cursorX = 0;
	cursorY = 0;
	flames = new Flame[36];
	// State -1 makes paint show the intro, with the animal sliding in as animFrame climbs.
	game.boardState = -1;
	game.animFrame = 0;

	dolphinImages = new Image[5];
	pelicanImages = new Image[5];
	penguinImages = new Image[5];
	sealImages = new Image[5];
	seaLionImages = new Image[5];
	tortoiseImages = new Image[5];

    // Frame files are numbered from 0 for animals but from 1 for mountain, wave, bird, fire and
    // oil images, so the loaders below differ by index + 1.
    for (int frame = 0; frame < 5; frame++) {
    	dolphinImages[frame] = BaseScreen.loadImage("/animals/dolphin_" + frame + ".png");
    	pelicanImages[frame] = BaseScreen.loadImage("/animals/pelican_" + frame + ".png");
    	penguinImages[frame] = BaseScreen.loadImage("/animals/penguin_" + frame + ".png");
    	sealImages[frame] = BaseScreen.loadImage("/animals/seal_" + frame + ".png");
    	seaLionImages[frame] = BaseScreen.loadImage("/animals/sea-lion_" + frame + ".png");
    	tortoiseImages[frame] = BaseScreen.loadImage("/animals/tortoise_" + frame + ".png");
	}

	mountainImages = new Image[2];
	oilImages = new Image[7];
	fireImages = new Image[4];
	backgroundImages = new Image[3];
	birdImages = new Image[4];
	waveImages = new Image[2];
	digitImages = new Image[10];
	sprayImages = new Image[4];
	oilStainImages = new Image[4];

	for (int index = 0; index < 2; index++) {
		mountainImages[index] = BaseScreen.loadImage("/mountain_" + (index + 1) + ".png");
		waveImages[index] = BaseScreen.loadImage("/wave_" + (index + 1) + ".png");
	}

	for (int index = 0; index < 3; index++) {
		backgroundImages[index] = BaseScreen.loadImage("/bg_" + index + ".png");
	}

	for (int index = 0; index < 4; index++) {
		birdImages[index] = BaseScreen.loadImage("/bird_" + (index + 1) + ".png");
		fireImages[index] = BaseScreen.loadImage("/fire" + (index + 1) + ".png");
		sprayImages[index] = BaseScreen.loadImage("/spray_" + index + ".png");
		oilStainImages[index] = BaseScreen.loadImage("/oilstain_" + index + ".png");
	}

	for (int index = 0; index < 7; index++) {
		oilImages[index] = BaseScreen.loadImage("/oil_" + (index + 1) + ".png");
	}

	for (int digit = 0; digit < 10; digit++) {
		digitImages[digit] = BaseScreen.loadImage("/numbers/" + digit + ".png");
	}
	oilTankImage = BaseScreen.loadImage("/oil-tank.png");
	timesImage = BaseScreen.loadImage("/numbers/x.png");
	squaresImage = BaseScreen.loadImage("/squares.png");
	introAnimalImage = BaseScreen.loadImage("/introduction_animal.png");
	textBoxImage = BaseScreen.loadImage("/textbox.png");
	comboBonusImage = BaseScreen.loadImage("/combo_bonus.png");
    gameOverImage = BaseScreen.loadImage("/gameover.png");
	scoreLabelImage = BaseScreen.loadImage("/txt_score.png");
	saveImage = BaseScreen.loadImage("/save.png");
	saveScoreImage = BaseScreen.loadImage("/savescore.png");
	levelUpImage = BaseScreen.loadImage("/levelup.png");
	focusPaneImage = BaseScreen.loadImage("/focuspane.png");
  }

  /**
   * Advances the shared tick, then draws one frame for the current boardState. On the board it
   * also steps every countdown, moves the flames and decides whether the game is lost or the level
   * is won, so game logic runs at the paint rate.
   */
  public final void paint(Graphics graphics)
  {
	// The tick wraps after 2000, so it takes the 2001 values 0 through 2000.
	if (frameTick < 2000) {
		frameTick += 1;
	}
	else {
		frameTick = 0;
	}

	switch (midlet.boardState)
    {
    // The intro reuses drawBackground, which handles the sliding animal and scrolling text while
    // boardState is -1. drawScore skips its digits in this state.
    case -1:
    	drawBackground(graphics);
    	drawHud(graphics);
    	drawScore(graphics);
    	break;
    case 1:
    	// Fills with whatever colour is current, then covers it with the menu background.
    	graphics.fillRect(0, 0, 128, 160);
    	graphics.drawImage(GameMIDlet.menuScreen.menuBackground, 0, 0, 20);
    	GameMIDlet.instance.fontBlack.drawString(graphics, "Oil's well that", 64, 55, 3);
    	GameMIDlet.instance.fontBlack.drawString(graphics, "endswell. Move", 64, 70, 3);
    	GameMIDlet.instance.fontBlack.drawString(graphics, "on to level " + (level + 1), 64, 85, 3);
    	graphics.drawImage(oilTankImage, 48, 109, 20);
    	// Always draws two digits, so 7 tanks shows as 0 and 7.
    	graphics.drawImage(digitImages[(tanksLeft / 10)], 82, 121, 20);
    	graphics.drawImage(digitImages[(tanksLeft % 10)], 90, 121, 20);
    	graphics.drawImage(timesImage, 72, 121, 20);
    	graphics.drawImage(saveScoreImage, 1, 160 - saveScoreImage.getHeight(), 20);
    	graphics.drawImage(levelUpImage, 128 - levelUpImage.getWidth(), 160 - levelUpImage.getHeight(), 20);

    	// Resetting these counters here lets every cell's stain and burst animation start again
    	// from step 0 on the next level.
    	for (int cell = 0; cell < 36; cell++)
        {
          stainFrames[cell] = 0;
          burstFrames[cell] = 0;
        }
        break;
	case 0:
    	// isPaused being true shows the pause banner, and the '#' key toggles it in state 0.
    	if (midlet.isPaused)
        {
    	  // System face, bold, medium size, using the MIDP Font constants 0, 1 and 0.
    	  graphics.setFont(Font.getFont(0, 1, 0));
    	  graphics.setColor(255, 255, 255);
    	  // Only this white bar is painted while paused. The board keeps its last frame behind it
    	  // and no countdown or flame advances.
    	  graphics.fillRect(0, 115, 240, 20);
    	  GameMIDlet.instance.fontBlack.drawString(graphics, "PAUSED", 64, 120, 17);
        }
        else {
        	drawBackground(graphics);

            /*====================== Draw the tile grid ========================= */
            boolean anyOil = false;
    		// Visits every cell row by row and draws the animal, its oil and any stain, burst or
    		// flash animation. It also notes whether any cell is still occupied.
    		for (int row = 0; row < 6; row++) {
    	      for (int col = 0; col < 6; col++)
	            {
		    	// Maps each row and column index to a pixel offset. A cell's centre is index * 22
		    	// + 12 minus its offset. For example, row 4, column 3 centres at x = 66 + 12 - 4 =
		    	// 74 and y = 88 + 12 - 8 = 92.
		    	switch (row) {
	            case 0:
	            case 1:
	              rowOffset = 0;
	              break;
	            case 2:
	              rowOffset = 4;
	              break;
	            case 3:
	              rowOffset = 6;
	              break;
	            case 4:
	              rowOffset = 8;
	              break;
	            case 5:
	              rowOffset = 9;
	              break;
	            }
	            switch (col) {
	            case 0:
	            case 1:
	            	columnOffset = 0;
	              break;
	            case 2:
	            	columnOffset = 2;
	              break;
	            case 3:
	            case 4:
	            	columnOffset = 4;
	              break;
	            case 5:
	            	columnOffset = 6;
	              break;
	            }
	            // A non-zero tileGrid value is the cell's oil level, which runs from 1 to 4.
	            // clickCell empties a cell at 4 back to 0.
	            if (midlet.tileGrid[row][col] != 0) {
                	/*=================== Draw the animal of this column ==============================*/
                	switch (col) {
                    case 0:
                    	// The animal is drawn first so the oil image drawn next covers it.
                    	drawAlternating(
                        		graphics, dolphinImages[0], dolphinImages[1], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
                      break;
                    case 1:
                    	drawAlternating(
                        		graphics, pelicanImages[0], pelicanImages[1], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
                      break;
                    case 2:
                    	drawAlternating(
                        		graphics, penguinImages[0], penguinImages[1], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
                      break;
                    case 3:
                    	drawAlternating(
                        		graphics, sealImages[0], sealImages[1], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
                      break;
                    case 4:
                    	drawAlternating(
                        		graphics, seaLionImages[0], seaLionImages[1], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
                      break;
                    case 5:
                    	drawAlternating(
                        		graphics, tortoiseImages[0], tortoiseImages[1], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
                      break;
                    }

                    /*=================== Draw the oil on top unless tileGrid == 1 ====================== */
                	if (midlet.tileGrid[row][col] != 1)
                    {
                	// clickCell sets gridCells to 20 when it raises a level. While the value is
                	// above 15 (five frames, 20 down to 16), the shifted oil frame and the stain
                	// animation are shown.
                	if (midlet.gridCells[row * 6 + col] > 15)
                      {
                		oilImageShift = 3;
                		int x = col * 22 + 12 - columnOffset;
                		int y = row * 22 + 12 - rowOffset;
                		// Counted only on even ticks, so each of the four stain frames lasts about
                		// 4 ticks.
                		if (frameTick % 2 == 0) {
                			stainFrames[(row + col * 6)] += 1;
                        }
                		if (stainFrames[(row + col * 6)] < 2) {
                			graphics.drawImage(oilStainImages[0], x - oilStainImages[0].getWidth() / 2, y - oilStainImages[0].getHeight() / 2, 20);
                        }
                        else if (stainFrames[(row + col * 6)] < 4) {
                        	graphics.drawImage(oilStainImages[1], x - oilStainImages[1].getWidth() / 2, y - oilStainImages[1].getHeight() / 2, 20);
                        }
                        else if (stainFrames[(row + col * 6)] < 6) {
                        	graphics.drawImage(oilStainImages[2], x - oilStainImages[2].getWidth() / 2, y - oilStainImages[2].getHeight() / 2, 20);
                        }
                        else if (stainFrames[(row + col * 6)] < 8) {
                        	graphics.drawImage(oilStainImages[3], x - oilStainImages[3].getWidth() / 2, y - oilStainImages[3].getHeight() / 2, 20);
                        }
                      }
                      else {
                    	  oilImageShift = 0;
                    	  // Below 10 the countdown is cut to 0, so the plain oil frame shows for
                    	  // values 15 down to 10 and the count stops there.
                    	  if (midlet.gridCells[row * 6 + col] < 10) {
                    		  midlet.gridCells[(row * 6 + col)] = 0;
                    	  }
                      }
                      // The index is level - 1 plus the shift. For example, level 3 just after a
                      // click uses oilImages[5], and five frames later oilImages[2]. The largest
                      // is level 4 with shift 3, giving index 6.
                      graphics.drawImage(oilImages[(midlet.tileGrid[row][col] - 1 + oilImageShift)],
                                         col * 22 + 12 - oilImages[
                     	(midlet.tileGrid[row][col] - 1 + oilImageShift)].getWidth() / 2 - columnOffset, row * 22 + 12 - oilImages[
                     	  (midlet.tileGrid[row][col] - 1 + oilImageShift)].getHeight() / 2 - rowOffset, 20);

                      // Counts the stain timer down by one per frame.
                      if (midlet.gridCells[row * 6 + col] != 0)
                      {
                    	  midlet.gridCells[(row * 6 + col)] -= 1;
                      }
                    }
                    else {
                      // Level 1 uses oilImages[0] with no stain and keeps its countdown at 0.
                      midlet.gridCells[(row * 6 + col)] = 0;
                      graphics.drawImage(oilImages[0],
                      col * 22 + 12 - oilImages[0].getWidth() / 2 - columnOffset, row * 22 + 12 - oilImages[0].getHeight() / 2 - rowOffset, 20);
                    }
                    // Any occupied cell counts as oil left, including level 1.
                    anyOil = true;
	            }
	            else {
                   // Once a burst has finished, a flash plays only at the three positions recorded
                   // below from bursts in columns 4, 2 and 0. Their counters hand over to each
                   // other, so the two animations can alternate there.
                   if ((burstFrames[(row + col * 6)] > 30) && (((row == midlet.viewX) && (col == midlet.viewY)) ||
                                                           ((row == midlet.viewWidth) && (col == midlet.viewHeight)) ||
                                                           ((row == midlet.frameCount) && (col == midlet.tickCount))))
	                   {
	                	   switch (col)
	                	   {
		                   case 0:
		                	   drawFlash(
	                        		   graphics, row, col, dolphinImages[0], dolphinImages[1], dolphinImages[2], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
		                	   break;
		                   case 1:
		                	   drawFlash(
	                        		   graphics, row, col, pelicanImages[0], pelicanImages[1], pelicanImages[2], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
		                	   break;
		                   case 2:
		                	   drawFlash(
	                        		   graphics, row, col, penguinImages[0], penguinImages[1], penguinImages[2], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
		                	   break;
		                   case 3:
		                	   drawFlash(
	                        		   graphics, row, col, sealImages[0], sealImages[1], sealImages[2], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
		                	   break;
		                   case 4:
		                	   drawFlash(
	                        		   graphics, row, col, seaLionImages[0], seaLionImages[1], seaLionImages[2], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
		                	   break;
		                   case 5:
		                	   drawFlash(
	                        		   graphics, row, col, tortoiseImages[0], tortoiseImages[1], tortoiseImages[2], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
		                	   break;
	                	   }
	                   }
	                   // When a flash has run past 30 steps at a recorded position, the burst is
	                   // replayed. drawFlash has just zeroed burstFrames, so it starts from its
	                   // first frame.
	                   if ((flashFrames[(row + col * 6)] > 30) && (((row == midlet.viewX) && (col == midlet.viewY)) ||
	                   										((row == midlet.viewWidth) && (col == midlet.viewHeight)) ||
	                    									((row == midlet.frameCount) && (col == midlet.tickCount))))
	                    {
	                	   switch (col)
	                	   {
		                   case 0:
		                	   drawBurst(
	                        		   graphics, row, col, dolphinImages[2], dolphinImages[3], dolphinImages[4], dolphinImages[1], dolphinImages[0], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
		                	   break;
		                   case 1:
		                	   drawBurst(
	                        		   graphics, row, col, pelicanImages[2], pelicanImages[3], pelicanImages[4], pelicanImages[1], pelicanImages[0], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
		                	   break;
		                   case 2:
		                	   drawBurst(
	                        		   graphics, row, col, penguinImages[2], penguinImages[3], penguinImages[4], penguinImages[1], penguinImages[0], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
		                	   break;
		                   case 3:
		                	   drawBurst(
	                        		   graphics, row, col, sealImages[2], sealImages[3], sealImages[4], sealImages[1], sealImages[0], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
		                	   break;
		                   case 4:
		                	   drawBurst(
	                        		   graphics, row, col, seaLionImages[2], seaLionImages[3], seaLionImages[4], seaLionImages[1], seaLionImages[0], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
		                	   break;
		                   case 5:
		                	   drawBurst(
	                        		   graphics, row, col, tortoiseImages[2], tortoiseImages[3], tortoiseImages[4], tortoiseImages[1], tortoiseImages[0], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
		                	   break;
	                	   }
	                   }
	                   // clickCell sets -1 when it empties a cell, so negative values mark a burst
	                   // in progress.
	                   if (midlet.gridCells[(row * 6 + col)] < 0)
	                   {
	                	   switch (col)
	                	   {
		                   case 0:
		                	   // Records the cell as the last burst in column 0. Columns 2 and 4
		                	   // below fill the other two position pairs that the flash checks
		                	   // compare against.
		                	   midlet.frameCount = row;
		                	   midlet.tickCount = col;
		                	   drawBurst(
	                        		   graphics, row, col, dolphinImages[2], dolphinImages[3], dolphinImages[4], dolphinImages[1], dolphinImages[0], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
	                		   break;
		                   case 1:
		                	   drawBurst(
	                        		   graphics, row, col, pelicanImages[2], pelicanImages[3], pelicanImages[4], pelicanImages[1], pelicanImages[0], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
		                	   break;
		                   case 2:
		                	   midlet.viewWidth = row;
		                	   midlet.viewHeight = col;
		                	   drawBurst(
	                        		   graphics, row, col, penguinImages[2], penguinImages[3], penguinImages[4], penguinImages[1], penguinImages[0], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
		                	   break;
		                   case 3:
		                	   drawBurst(
	                        		   graphics, row, col, sealImages[2], sealImages[3], sealImages[4], sealImages[1], sealImages[0], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
		                	   break;
		                   case 4:
		                	   midlet.viewX = row;
		                	   midlet.viewY = col;
		                	   drawBurst(
	                        		   graphics, row, col, seaLionImages[2], seaLionImages[3], seaLionImages[4], seaLionImages[1], seaLionImages[0], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
		                	   break;
		                   case 5:
		                	   drawBurst(
	                        		   graphics, row, col, tortoiseImages[2], tortoiseImages[3], tortoiseImages[4], tortoiseImages[1], tortoiseImages[0], col * 22 + 12 - columnOffset, row * 22 + 12 - rowOffset);
		                	   break;
	                	   }
	                	   // After the burst passes 30 steps, the countdown drops one per frame
	                	   // from -1. At -6 it resets to 0, giving five more frames. drawBurst
	                	   // keeps zeroing flashFrames here until then.
	                	   if (burstFrames[(row + col * 6)] > 30)
		                    {
	                    	   midlet.gridCells[(row * 6 + col)] -= 1;
		                       if (midlet.gridCells[(row * 6 + col)] < -5) {
		                    	   midlet.gridCells[(row * 6 + col)] = 0;
		                      }
		                    }
	                   }
	            }
	           }
   		  }

    		/* oilOnBoard holds whether any oil is left on the board */
    		midlet.oilOnBoard = anyOil;

            /*--------Draw Focus Pane--------*/
    		switch (cursorY) {
    		case 0:
    		case 1:
    			rowOffset = 0;
    			break;
    		case 2:
    			rowOffset = 4;
    			break;
    		case 3:
    			rowOffset = 6;
    			break;
    		case 4:
    			rowOffset = 8;
    			break;
    		case 5:
    			rowOffset = 9;
    			break;
    		}
    		switch (cursorX) {
    		case 0:
    		case 1:
    			columnOffset = 0;
    			break;
    		case 2:
    			columnOffset = 2;
    			break;
    		case 3:
    		case 4:
    			columnOffset = 4;
    			break;
    		case 5:
    			columnOffset = 6;
    			break;
    		}
    		// The focus pane's top-left corner uses the same offset tables as the cells but
    		// without the +12 centring.
    		graphics.drawImage(focusPaneImage, cursorX * 22 - columnOffset, cursorY * 22 - rowOffset, 20);

            /*--------Draw "HUD" (HeadsUp Display)--------*/
    		drawHud(graphics);

            /*--------Draw "Score"--------*/
    		drawScore(graphics);

            /*-------- Move the flames and let them hit neighbouring cells --------*/
            boolean anyFlame = false;
            // Each live flame is drawn, moved 5 pixels in its direction and removed past the board
            // edge. A flame that is still alive then checks the cell ahead of it and is consumed
            // if that cell is occupied.
            for (int index = 0; index < 36; index++)
            {
            	if (flames[index] != null) {
            		anyFlame = true;
            		// Direction 0 moves left, 1 up, 2 right and 3 down, and it also selects the
            		// fire image.
            		graphics.drawImage(fireImages[flames[index].direction], flames[index].x * 128 / 128, flames[index].y * 128 / 127,
                                 20);
            		switch (flames[index].direction)
            		{
            		  case 0:
                    	  flames[index].x -= 5;
            			  if (flames[index].x <= 3)
                          {
            				  flames[index] = null;
                          }
                        break;
            		 case 1:
                    	  flames[index].y -= 5;
            			  if (flames[index].y <= 3) {
            			  	flames[index] = null;
                          }
                        break;
            		 case 2:
            			 flames[index].x += 5;
            			 if (flames[index].x >= 110) {
            				 flames[index] = null;
                          }
                        break;
            		 case 3:
            			 flames[index].y += 5;
            			 if (flames[index].y >= 110) {
            				 flames[index] = null;
                          }
                        break;
            		}

            		 if (flames[index] != null)
                     {
            			 boolean hit = false;
                       switch (flames[index].direction)
                       {
	                       case 0:
	                       case 1:
	                         // Left and up moves look at the cell that holds the flame's own
	                         // top-left corner, using plain division by 22 without the display
	                         // offsets. For example, x = 45, y = 44 gives column 44 / 22 = 2 and
	                         // row 2.
	                         if (midlet.tileGrid[(flames[index].y / 22)][((flames[index].x - 1) / 22)] != 0)
	                         {
	                           hit = true;
	                           // A hit counts as a click. It raises that cell's oil or, at level
	                           // 4, empties it and chains more flames, so combos can grow without
	                           // further key presses.
	                           clickCell((flames[index].x - 1) / 22,
	                                     flames[index].y / 22);
	                         }
	                         break;
	                       case 2:
	                         // Moving right, the check looks one cell ahead. For example, x = 40
	                         // gives column (40 - 1 + 22) / 22 = 2, the cell the flame is
	                         // entering.
	                         if (midlet.tileGrid[(flames[index].y / 22)][((flames[index].x - 1 + 22) / 22)] != 0)
	                         {
	                           hit = true;
	                           clickCell((flames[index].x - 1 + 22) / 22,
	                                     flames[index].y / 22);
	                         }
	                         break;
	                       case 3:
	                         // Moving down, the check looks one row ahead, at (y + 22) / 22.
	                         if (midlet.tileGrid[((flames[index].y + 22) / 22)][((flames[index].x - 1) / 22)] != 0)
	                         {
	                           hit = true;
	                           clickCell((flames[index].x - 1) / 22,
	                                     (flames[index].y + 22) / 22);
	                         }
	                         break;
                       }

                       if (hit) {
                         flames[index] = null;
                       }
                     }
            	}
            }

            /* flamesMoving holds whether any flame is still moving */
            midlet.flamesMoving = anyFlame;

            /*-------- Show the combo bonus --------*/
            if (midlet.comboTimer != 0)
            {
            	// comboTimer is set to 10 by a combo, so the banner stays for ten frames.
            	graphics.drawImage(comboBonusImage, squaresImage.getWidth() / 2, squaresImage.getHeight() / 2, 3);
            	midlet.comboTimer -= 1;
            }

            /*=================== Game over when no tanks and some oil are left ==============================*/
            if (!midlet.flamesMoving && tanksLeft <= 0 && midlet.oilOnBoard)
            {
            	// The checks wait until no flame is moving, because a flame still in flight may
            	// clear more cells or use up the last oil.
            	midlet.boardState = 2;
            	midlet.score = 0;
            }

            /*=================== Level complete when the board is clean ==============================*/
            if (!midlet.oilOnBoard && !midlet.flamesMoving)
            {
            	// The level is complete only once every cell is empty and the flames have
            	// finished. This cannot fire in the same frame as game over, which needs oil left
            	// on the board.
            	midlet.boardState = 1;
            }

            /*=================== Draw "Bird" animations in Background ==============================*/
            if (birdOffset1 < 2000) {
            	// Bird 1 flies down-left 3 pixels per frame from (175, -63). It swaps to its
            	// second image once x falls to 39, disappears once x reaches -86, and returns when
            	// the offset wraps after 2000.
            	birdOffset1 += 3;
            }
            else {
            	birdOffset1 = 0;
            }

            if (175 - birdOffset1 > 39)
            {
            	graphics.drawImage(birdImages[0], 175 - birdOffset1, -63 + birdOffset1, 20);
            }
            else if (175 - birdOffset1 > -86)
              {
            		graphics.drawImage(birdImages[1], 175 - birdOffset1, -63 + birdOffset1, 20);
              }

              // Bird 2 flies down-right 4 pixels per frame from (10, -29) and wraps after 2150.
              if (birdOffset2 < 2150) {
              	birdOffset2 += 4;
              }
              else {
            	  birdOffset2 = 0;
              }

              graphics.drawImage(birdImages[2], 10 + birdOffset2, -29 + birdOffset2, 20);
              // Bird 3 crosses horizontally at y = 77, 2 pixels per frame from x = -42, and wraps
              // after 2250.
              if (birdOffset3 < 2250) {
            	  birdOffset3 += 2;
              }
              else {
            	  birdOffset3 = 0;
              }

              if (birdOffset3 < 2300)
              	graphics.drawImage(birdImages[3], -42 + birdOffset3, 77, 20);
        }
        break;
case 2:
// Anchor 3 centres the image on (64, 80), the middle of the 128 × 160 screen.
graphics.drawImage(gameOverImage, 64, 80, 3);
break;
case 4:
// The prompt draws the background with labels that map No to '*' and Yes to '#'.
drawBackground(graphics);
graphics.setColor(0);
graphics.fillRect(0, 140, 128, 20);
GameMIDlet.instance.fontWhite.drawString(graphics, "No(*)", 1, 140, 20);
GameMIDlet.instance.fontWhite.drawString(graphics, "Yes(#)", 103, 140, 20);
break;
}
}

/**
 * Draws the score label, then picks the digit count by range. Each shorter number starts further
 * right: x = 79, 83, 89, 92 and 96 for five to one digits.
 */
private void drawScore(Graphics graphics) {
    graphics.drawImage(scoreLabelImage, 84, 128, 20);
    // The score is drawn only outside the intro. Each
    // digit is peeled off by truncating division; for example, 1234 gives 1, (1234 - 1000) / 100 =
    // 2, (1234 - 1200) / 10 = 3 and 1234 - 1230 = 4.
    if (midlet.boardState != -1)
      if (midlet.score >= 10000) {
        // There are five places at most; at 100000 or more, score / 10000 would index past
        // digitImages[9].
        graphics.drawImage(digitImages[(midlet.score / 10000)], 79, 143, 20);
        graphics.drawImage(digitImages[((midlet.score - midlet.score / 10000 * 10000) / 1000)], 89, 143, 20);
        graphics.drawImage(digitImages[((midlet.score - midlet.score / 1000 * 1000) / 100)], 97, 143, 20);
        graphics.drawImage(digitImages[((midlet.score - midlet.score / 100 * 100) / 10)], 107, 143, 20);
        graphics.drawImage(digitImages[(midlet.score - midlet.score / 10 * 10)], 117, 143, 20);
      } else {
        if ((midlet.score >= 1000) && (midlet.score < 10000)) {
          graphics.drawImage(digitImages[(midlet.score / 1000)], 83, 143, 20);
          graphics.drawImage(digitImages[((midlet.score - midlet.score / 1000 * 1000) / 100)], 93, 143, 20);
          graphics.drawImage(digitImages[((midlet.score - midlet.score / 100 * 100) / 10)], 102, 143, 20);
          graphics.drawImage(digitImages[(midlet.score - midlet.score / 10 * 10)], 112, 143, 20);
        } else {
          if ((midlet.score >= 100) && (midlet.score < 1000)) {
            graphics.drawImage(digitImages[(midlet.score / 100)], 89, 143, 20);
            graphics.drawImage(digitImages[((midlet.score - midlet.score / 100 * 100) / 10)], 99, 143, 20);
            graphics.drawImage(digitImages[(midlet.score - midlet.score / 10 * 10)], 107, 143, 20);
          } else {
            if ((midlet.score >= 10) && (midlet.score < 100)) {
              graphics.drawImage(digitImages[(midlet.score / 10)], 92, 143, 20);
              graphics.drawImage(digitImages[(midlet.score - midlet.score / 10 * 10)], 102, 143, 20);
            } else {
              if (midlet.score < 10) {
                graphics.drawImage(digitImages[midlet.score], 96, 143, 20);
              }
            }
          }
        }
      }
  }

  /* Mostly shows usualImage, now and then rareImage. */
  private void drawAlternating(Graphics graphics, Image rareImage, Image usualImage, int x, int y)
  {
    // A fresh period from 20 to 119 is drawn on every call. For example, a period of 30 shows
    // rareImage when frameTick is 60, so the rare frame shows at irregular moments.
    int period = 20 + Math.abs(midlet.random.nextInt() % 100);
    if (frameTick % period == 0) {
      graphics.drawImage(rareImage, x - rareImage.getWidth() / 2, y - rareImage.getHeight() / 2, 20);
    } else
      graphics.drawImage(usualImage, x - usualImage.getWidth() / 2, y - usualImage.getHeight() / 2, 20);
  }

  /* Plays frame0..frame4 and then the spray, one step every 8 ticks. */
  private void drawBurst(Graphics graphics, int row, int col, Image frame2, Image frame3, Image frame4, Image frame1, Image frame0, int x, int y)
  {
    // The step advances only on ticks divisible by 8. Step 0–7 holds the first frame, steps 8–11
    // play frames 1–4, steps 12–15 play the four spray frames, and steps 16–30 draw nothing.
    if (frameTick % 8 == 0) {
      burstFrames[(row + col * 6)] += 1;
    }
    if (burstFrames[(row + col * 6)] < 8) {
      graphics.drawImage(frame0, x - frame0.getWidth() / 2, y - frame0.getHeight() / 2, 20);
    }
    else if (burstFrames[(row + col * 6)] < 9) {
      graphics.drawImage(frame1, x - frame1.getWidth() / 2, y - frame1.getHeight() / 2, 20);
    }
    else if (burstFrames[(row + col * 6)] < 10) {
      graphics.drawImage(frame2, x - frame2.getWidth() / 2, y - frame2.getHeight() / 2, 20);
    }
    else if (burstFrames[(row + col * 6)] < 11) {
      graphics.drawImage(frame3, x - frame3.getWidth() / 2, y - frame3.getHeight() / 2, 20);
    }
    else if (burstFrames[(row + col * 6)] < 12) {
      graphics.drawImage(frame4, x - frame4.getWidth() / 2, y - frame4.getHeight() / 2, 20);
    }
    else if (burstFrames[(row + col * 6)] < 13) {
      graphics.drawImage(sprayImages[0], x - sprayImages[0].getWidth() / 2, y - sprayImages[0].getHeight() / 2, 20);
    }
    else if (burstFrames[(row + col * 6)] < 14) {
      graphics.drawImage(sprayImages[1], x - sprayImages[1].getWidth() / 2, y - sprayImages[1].getHeight() / 2, 20);
    }
    else if (burstFrames[(row + col * 6)] < 15) {
      graphics.drawImage(sprayImages[2], x - sprayImages[2].getWidth() / 2, y - sprayImages[2].getHeight() / 2, 20);
    }
    else if (burstFrames[(row + col * 6)] < 16) {
      graphics.drawImage(sprayImages[3], x - sprayImages[3].getWidth() / 2, y - sprayImages[3].getHeight() / 2, 20);
    }
    // Past step 30 the flash counter is held at 0, so a flash at this cell starts from the
    // beginning once the burst is done.
    if (burstFrames[(row + col * 6)] > 30)
      flashFrames[(row + col * 6)] = 0;
  }

  /* Plays the spray, then shows the cleaned animal, one step every 4 ticks. */
  private void drawFlash(Graphics graphics, int row, int col, Image rareImage, Image usualImage, Image washedImage, int x, int y)
  {
    // Advances every 4 ticks. Steps 0–7 play the spray over the washed pose, steps 8–30 show the
    // cleaned animal's idle alternation, and past 30 the burst counter is zeroed.
    if (frameTick % 4 == 0) {
      flashFrames[(row + col * 6)] += 1;
    }
    // The period is computed on every call, as in drawAlternating, but it is used only in the idle
    // phase.
    int period = 20 + Math.abs(midlet.random.nextInt() % 100);

    if (flashFrames[(row + col * 6)] < 2) {
      graphics.drawImage(sprayImages[0], x - sprayImages[0].getWidth() / 2, y - sprayImages[0].getHeight() / 2, 20);
      return;
    }
    if (flashFrames[(row + col * 6)] < 4) {
      graphics.drawImage(sprayImages[1], x - sprayImages[1].getWidth() / 2, y - sprayImages[1].getHeight() / 2, 20);
      return;
    }
    if (flashFrames[(row + col * 6)] < 6) {
      graphics.drawImage(sprayImages[2], x - sprayImages[2].getWidth() / 2, y - sprayImages[2].getHeight() / 2, 20);
      return;
    }
    if (flashFrames[(row + col * 6)] < 8) {
      graphics.drawImage(washedImage, x - washedImage.getWidth() / 2, y - washedImage.getHeight() / 2, 20);
      graphics.drawImage(sprayImages[3], x - sprayImages[3].getWidth() / 2, y - sprayImages[3].getHeight() / 2, 20);
      return;
    }
    if ((flashFrames[(row + col * 6)] >= 8) && (flashFrames[(row + col * 6)] <= 30)) {
      if (frameTick % period == 0) {
        graphics.drawImage(rareImage, x - rareImage.getWidth() / 2, y - rareImage.getHeight() / 2, 20);
        return;
      }
      graphics.drawImage(usualImage, x - usualImage.getWidth() / 2, y - usualImage.getHeight() / 2, 20);
      return;
    }
    // Drawing nothing past step 30 and zeroing the burst counter lets the burst branch in paint
    // restart its sequence.
    if (flashFrames[(row + col * 6)] > 30)
      burstFrames[(row + col * 6)] = 0;
  }

  /**
   * Draws the save label, the tank icon, the "x" sign and the tank count, using one digit below 10
   * and two from 10 up.
   */
  private void drawHud(Graphics graphics)
  {
    graphics.drawImage(saveImage, 0, 160 - saveImage.getHeight(), 20);

    graphics.drawImage(oilTankImage, 18, 127, 20);
    graphics.drawImage(timesImage, 41, 137, 20);
    if (tanksLeft >= 10) {
      graphics.drawImage(digitImages[(tanksLeft / 10)], 53, 137, 20);
      graphics.drawImage(digitImages[(tanksLeft - tanksLeft / 10 * 10)], 61, 137, 20);
    } else {
      graphics.drawImage(digitImages[tanksLeft], 53, 137, 20);
    } }

  /**
   * Draws the layered scenery shared by the intro, the board and the prompt: sky, sliding cloud
   * layer, moving waves, ground, grid, intro animal and text, then the mountains on top. It
   * advances its own animation offsets as it draws.
   */
  private void drawBackground(Graphics graphics) { graphics.setColor(255, 255, 255);

    graphics.fillRect(0, 0, 128, 160);

    graphics.drawImage(backgroundImages[1], 0, 0, 20);

    // The cloud layer moves only every fourth tick, so a full 60-pixel slide takes about 240
    // frames.
    if (skyOffset < 60) {
      if (frameTick % 4 == 0)
        skyOffset += 1;
    }
    else {
      skyOffset = 0;
    }
    graphics.drawImage(backgroundImages[2], -60 + skyOffset, 0, 20);

    if (waveY < 171) {
      waveY += 2;
    }
    else {
      waveY = 0;
    }
    if (waveTick < 10) {
      waveTick += 1;

      if (waveTick < 5)
        graphics.drawImage(waveImages[0], 0, 0 + waveY, 20);
      else {
        graphics.drawImage(waveImages[1], 0, 0 + waveY, 20);
      }
    }
    else {
      waveTick = 0;
    }
    graphics.drawImage(backgroundImages[0], -14, 126, 20);

    // The grid image is drawn after the sea layers and before the mountains, so the mountains
    // overlap its lower part.
    graphics.drawImage(squaresImage, 0, 0, 20);
    // Only the intro uses animFrame here. It climbs by 2 until 90, sliding the animal from x = 126
    // to 38, and afterward by 1 per frame to drive the text scroll.
    if (midlet.boardState == -1) {
      if (midlet.animFrame < 90) {
        midlet.animFrame += 2;
        graphics.drawImage(introAnimalImage, 128 - midlet.animFrame, 67, 20);
      } else {
        graphics.drawImage(introAnimalImage, 38, 67, 20);

        // chooseDialog sets these lines when a level is passed. The scroller reads whatever
        // messageLines currently holds.
        String[] lines = midlet.messageLines;

        graphics.drawImage(textBoxImage, 0, 0, 20);

        /* scroll the message up by one line every 12 frames */
        if ((midlet.animFrame - 70) % 12 == 0) {
          // A shift happens when (animFrame - 70) is a multiple of 12. After the slide ends at 90,
          // the first shift comes at 94 and then every 12 frames.
          visibleLines[0] = visibleLines[1];
          visibleLines[1] = visibleLines[2];
          // Once the index passes the last line, blanks are fed in. Three blanks empty the buffer,
          // and then the index returns to 0. For example, 15 lines use indices 0–14, blanks at
          // 15–17, and the index resets when it reaches 18.
          if (messageIndex < lines.length)
            visibleLines[2] = lines[messageIndex];
          else {
            visibleLines[2] = "";
          }
          messageIndex += 1;
          if (messageIndex == lines.length + 3) {
            messageIndex = 0;
          }
        }
        GameMIDlet.instance.fontBlack.drawString(graphics, visibleLines[1], 17, 63 - (midlet.animFrame - 70) % 12 -
          14 - 14 - 5, 20);
        GameMIDlet.instance.fontBlack.drawString(graphics, visibleLines[0], 17, 51 - (midlet.animFrame - 70) % 12 -
          14 - 14 - 5, 20);

        midlet.animFrame += 1;
      }
    }
    graphics.drawImage(mountainImages[1], -37, 113, 20);
    graphics.drawImage(mountainImages[0], 17, 104, 20); }

  /**
   * Handles input through the MIDP key codes '#' (35), '*' (42) and '5' (53), each grouped with a
   * negative device key code. What each key does depends on boardState. The direction keys '2',
   * '4', '6' and '8' move the cursor on the board, with wrap-around.
   */
  public final void keyPressed(int keyCode)
  {
    switch (keyCode) {
    case -7:
    case 35:
      // '#' pauses or resumes the board, starts the next level from the level-complete screen, and
      // opens the score form in state 3.
      switch (midlet.boardState)
      {
      case 0:
        midlet.isPaused = !midlet.isPaused;
        break;
      case 1:
        // Each new level adds 100 to the score and 5 tanks, clears the combo display, refills the
        // grid and restarts the message from its first line.
        level += 1;

        // level is raised first, so chooseDialog takes its random branch rather than the level-1
        // text.
        chooseDialog();

        midlet.score += 100;

        tanksLeft += 5;
        midlet.comboTimer = 0;

        midlet.randomizeGrid();

        messageIndex = 0;
        // Returning to state -1 replays the intro with the newly chosen lines, starting from the
        // first line because messageIndex is 0.
        midlet.boardState = -1;
        break;
      case 3:
        GameMIDlet.openScoreForm(midlet, false);
        break;
      }
      break;
    case -6:
    case 42:
      switch (midlet.boardState)
      {
      case 0:
      case 1:
        // From the board or level-complete screen, '*' returns to the menu. screenState is set to
        // 999 here, while on the board it otherwise serves as the combo counter.
        GameMIDlet.screenState = 999;
        midlet.display.setCurrent(GameMIDlet.menuScreen);
        break;
      case 3:
        GameMIDlet.openScoreForm(midlet, true);
        break;
      }
      break;
    case -5:
    case 53:
      switch (midlet.boardState)
      {
      case -1:
        // Skipping the intro puts animFrame at 70, so the next intro's slide resumes from there:
        // it climbs by 2 to 90, and the animal enters at x = 56 instead of 126.
        midlet.animFrame = 70;
        midlet.boardState = 0;
        break;
      case 0:
        // While paused the fire key does nothing. A tank is spent on a non-empty cell only when
        // no moving flame keeps clickCell from running.
        if (midlet.isPaused) break;
        if (midlet.tileGrid[cursorY][cursorX] != 0 && !midlet.flamesMoving) {
          tanksLeft -= 1;
        }
        if (!midlet.flamesMoving) {
          // Zeroing screenState starts a fresh combo count for this shot. clickCell on an empty
          // cell changes nothing, but the counter is still reset.
          GameMIDlet.screenState = 0;
          clickCell(cursorX, cursorY);
        }
        break;
      case 2:
        // Any fire press on the game-over screen goes back to the menu with screenState 1.
        GameMIDlet.screenState = 1;
        midlet.display.setCurrent(GameMIDlet.menuScreen);
        break;
      }
      break;
    }
    // The cursor moves only on the board, even while paused. It wraps at both edges: from column 5
    // right to 0, and from 0 left to 5, and the same for rows.
    if (midlet.boardState == 0) {
      switch (keyCode) {
      case -4:
      case 54:
        cursorX = (cursorX >= 5 ? 0 : cursorX + 1);
        break;
      case -3:
      case 52:
        cursorX = (cursorX <= 0 ? cursorX + 5 : cursorX - 1);
        return;
      case -2:
      case 56:
        cursorY = (cursorY >= 5 ? 0 : cursorY + 1);
        return;
      case -1:
      case 50:
        cursorY = (cursorY <= 0 ? cursorY + 5 : cursorY - 1);
        return;
      }
    }
  }

  /**
   * Applies one shot or flame hit to the cell at (col, row). A level-4 cell is emptied and scored.
   * Other occupied cells gain one oil level and restart their stain countdown, and empty cells are
   * left alone.
   */
  private void clickCell(int col, int row)
  {
    // Emptying scores 5 and sets gridCells to -1 so paint starts the burst animation for this
    // cell.
    if (midlet.tileGrid[row][col] == 4) {
      midlet.score += 5;
      midlet.tileGrid[row][col] = 0;
      midlet.gridCells[(row * 6 + col)] = -1;

      /* launch one flame in each of the four directions */
      int spawned = 0;

      // Fills free slots in index order with directions 0, 1, 2 and 3. If fewer than four of the
      // first 32 slots are free, fewer flames start.
      for (int index = 0; index < 32; index++) {
        if (flames[index] == null) {
          flames[index] = new Flame(midlet, col, row, spawned);
          spawned += 1;
        }
        if (spawned == 4) break;
      }
      // screenState counts cells emptied since the last fire press. The fourth one in a chain is a
      // combo worth 15 points and a tank, and shows the banner. For example, a shot clearing one
      // cell whose flames clear three more reaches 4, and the count then restarts at 0.
      if ((++GameMIDlet.screenState) == 4) {
        midlet.score += 15;
        try
        {
          // The sound plays only when a player exists and soundEnabled is 1. Any exception from
          // start is ignored so a sound failure cannot interrupt the game.
          if ((midlet.bonusPlayer != null) && (midlet.soundEnabled == 1)) {
            midlet.bonusPlayer.start();
          }
        }
        catch (Exception e) {
        }
        tanksLeft += 1;
        midlet.comboTimer = 10;
        GameMIDlet.screenState = 0;
        return;
      }
      return;
    }
    // Levels 1–3 step up by one, and the countdown of 20 makes paint show the stained frames for
    // five frames.
    if (midlet.tileGrid[row][col] != 0) {
      midlet.tileGrid[row][col] += 1;
      midlet.gridCells[(row * 6 + col)] = 20;
    }
  }

  /**
   * Replaces midlet.messageLines with the text for the intro scroller. Level 1 gets a fixed
   * message, and later levels get one of ten random picks, where some picks share the same text.
   */
  public final void chooseDialog()
  {
    int i;
    if (level == 1) {
      midlet.messageLines = new String[] { "Another day", "another", "enivronmental", "disaster. Mop", "up spilled ", "oil and save ", "the oil", "drenched ", "wildlife", "from meeting", "their doom. ", "Do your bit ", "for the", "environment", "now!" };
    }
    else
    {
      // Math.abs of Integer.MIN_VALUE stays negative, so the remainder can be negative. Then no
      // case matches and messageLines keeps its previous lines.
      switch (i = Math.abs(midlet.random.nextInt()) % 10) {
      case 0:
        midlet.messageLines = new String[] { "The oil ", "skimmers", "don\u2019t seem", "to be", "working, ", "its up", "to you to  ", "save each ", "oil soaked", "bird, one ", "winged ", "creature at ", "a time." };
        break;
      case 1:
        midlet.messageLines = new String[] { "Bravo! The ", "birds are ", "taking ", "flight", "once more, ", "but its ", "nesting ", "season", "for the ", "turtles and ", "the beaches ", "are filled ", "with oily", "sludge. ", "More work", "for you to ", "do." };
        break;
      case 2:
        midlet.messageLines = new String[] { "Nothing ", "looks ", "sorrier than", "a baby seal", "covered in", "oil. Get the", "detergent ", "out and", "clean this ", "mess up", "as soon as ", "possible" };
        break;
      case 3:
        midlet.messageLines = new String[] { "The oil ", "companies", "have tried,", "the coast", "guard has", "done its ", "bit, the", "government", "has given ", "up, but the", "spill ", "continues ", "to grow. ", "Its just", "you left at", "the front", "line." };
        break;
      case 4:
        midlet.messageLines = new String[] { "Great going,", "you are", "half way ", "there. You ", "have", "collected ", "enough", "spilled oil ", "to power a ", "small nation,", "but there", "is more ", "work to ", "be done." };
        break;
      case 5:
        midlet.messageLines = new String[] { "Didn\u2019t you ", "just wish ", "that we ", "used solar ", "power,", "unfortunately ", "what we sow ", "is what we  ", "reap, and ", "the price ", "of an oil ", "spill is ", "pretty steep." };
        break;
      case 6:
        midlet.messageLines = new String[] { "The world  ", "is watching  ", "with bated ", "breath as", "you attempt ", "to ", "singlehandedly", "save the ", "planet from", "the biggest", "oil spill ", "ever. Do not", "disappoint", "them." };
        break;
      case 7:
        midlet.messageLines = new String[] { "Didn\u2019t you ", "just wish ", "that we ", "used solar ", "power,", "unfortunately ", "what we sow ", "is what we  ", "reap, and ", "the price ", "of an oil ", "spill is ", "pretty steep." };
        break;
      case 9:
      case 8:
        midlet.messageLines = new String[] { "Nothing", "looks", "sorrier than ", "a baby seal ", "covered in ", "oil. Get the ", "detergent ", "out and  ", "clean this", "mess up as", " soon as ", "possible." };
      }
    }
  }
}
