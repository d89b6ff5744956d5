/*
 * Runs an oil-cleanup puzzle on a 6 by 6 board as an LCDUI Canvas whose paint call both draws a
 * frame and advances the game, switching on midlet.boardState between the intro story, play, level
 * up, game over and a No/Yes prompt. During play each cell's oil stage in midlet.tileGrid picks an
 * animal and an oil image, while per-cell timers here and midlet.gridCells drive the stain, splash
 * and spray animations. keyPressed spends oil and calls collectOil, which raises a cell's stage
 * or, at stage 4, clears it and launches moving effects that paint advances and that can hit
 * further oiled cells in a chain. Paint then derives oilOnBoard and flamesMoving to end the level
 * or the game.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game canvas: draws the oil spill board, the intro text, the level up and game over screens
 * and handles the key input.
 */
public final class GameScreen extends BaseScreen{

    /**
     * Cursor column, 0 to 5; keyPressed wraps it at either edge, and it is the second index of
     * midlet.tileGrid.
     */
    private int cursorCol;// current column
    /**
     * Cursor row, 0 to 5, wrapped the same way; it is the first index of midlet.tileGrid, so a hit
     * reads tileGrid[cursorRow][cursorCol].
     */
    private int cursorRow;// current row

    /**
     * Starts at 15. A hit on an oiled cell takes one, a fourth clear in one chain gives one back
     * and each level up adds 10. With it at 0 or below and oil still on the board, paint ends the
     * game.
     */
    int oilLeft; // oil left
    /**
     * Starts at 1 and grows only on level up; chooseMessage reads it to pick the story text, and
     * the level up screen shows level + 1.
     */
    int level; // level reached

    /**
     * Spray timer per cell, indexed row + col * 6 (column-major, unlike midlet.gridCells, which
     * uses row * 6 + col). drawSpraySequence raises it every fourth frame and drawSplash clears it
     * once birdTimers passes 30.
     */
    private int[] stainTimers;
    /**
     * Splash timer per cell with the same column-major index. drawSplash raises it every eighth
     * frame to step through animal and spray frames, and drawSpraySequence sets it back to 0 once
     * its own run passes 30, so the two timers hand a cell back and forth.
     */
    private int[] birdTimers;
    /**
     * Stain frame counter per cell with the same index, raised every second frame while a freshly
     * hit cell is drawn; values 0 to 7 pick one of four stain images and higher values draw none.
     * Only the level up screen clears it.
     */
    private int[] stainCounters;

    /**
     * offsetX and offsetY are the per-column and per-row pixel nudges worked out in paint before
     * each cell or the cursor is drawn; oilFrameOffset is 3 while a cell shows its hit stain,
     * moving the oil image index to later frames; the three drift values move the birds.
     */
    private int offsetX, offsetY, oilFrameOffset, bird1Drift, bird2Drift, bird3Drift;

    /**
     * Counts paint calls in every mode, 0 to 2000 and then back to 0; the modulo tests on it
     * (every 2nd, 4th or 8th frame) pace all cell timers and the cloud scroll.
     */
    private int frameCounter;
    /**
     * Cloud layer offset, 0 to 60, added to -60, so the layer slides from x -60 towards 0 and then
     * jumps back.
     */
    private int cloudScroll;
    /**
     * Wave image phase, 0 to 10, advanced on each background draw.
     */
    private int waveFrame;
    /**
     * Vertical wave offset, raised by 2 per background draw up to 280 and then reset to 0.
     */
    private int waveScroll;
    private Image[] dolphinImages, pelicanImages, penguinImages, sealImages, seaLionImages, tortoiseImages, sprayImages;
    private Image[] oilStainImages, oilImages, fireImages, backgroundImages, mountainImages;
    private Image introImage, textboxImage;
    private Image gameOverImage, comboBonusImage, squaresImage;
    private Image[] birdImages, waveImages, numberImages;
    private Image xImage, oilTankImage, scoreTextImage, saveImage, saveScoreImage, levelUpImage, focusPaneImage;
    /**
     * The three story lines shown in the intro text box, oldest first; drawBackground shifts them
     * up and feeds slot 2 from midlet.messageLines.
     */
    private String[] textLines;
    /**
     * Next line of midlet.messageLines to feed into textLines; it runs three past the end, so
     * blank lines push the last text out, and then it wraps to 0.
     */
    int textIndex;
    private GameMIDlet midlet;
    /**
     * Slots for moving effects, null when free. collectOil fills free slots among the first 32,
     * and paint moves, draws and frees them; any non-null slot keeps flamesMoving true.
     */
    Tile[] fireEffects;
    //--------------------------------------------------------------------------------------------------------------
    public GameScreen(GameMIDlet midlet) {
        this.midlet = midlet;
        birdTimers = new int[ 36 ]; // animation timer of the returning animal per cell
        stainTimers = new int[ 36 ]; // spray animation timer per cell
        stainCounters = new int[ 36 ]; // counter for animating stained water
        // Three empty lines to begin with, so the first story lines scroll in from the bottom of
        // the box.
        textLines = new String[] {"", "", ""}; // scrolling text lines
        textIndex = 0;
        setFullScreenMode( true ); // full screen
        level = 1; // initial level
        // Clears the shared stain state for all 36 cells. gridCells is indexed row * 6 + col and
        // holds 20 down to 10 after a hit, negative values while a cleaned cell plays its splash,
        // and 0 otherwise.
        for( int i = 0; i < 36; i++ ){
            midlet.gridCells[i] = 0; // no oil here
        }
        oilLeft = 15; // start oil
        cursorCol = 0; // initial column
        cursorRow = 0; // initial row
        fireEffects = new Tile[ 36 ]; // fire effect tiles
        midlet.boardState = -1; // start with the intro
        midlet.animFrame = 0; // intro animation counter
        // load animal images
        dolphinImages = new Image[5];
        pelicanImages = new Image[5];
        penguinImages = new Image[5];
        sealImages = new Image[5];
        seaLionImages = new Image[5];
        tortoiseImages = new Image[5];
        // Frame use per animal in paint: 0 and 1 alternate for the idle blink, 0 to 4 step through
        // the splash after cleaning, and 2 also shows under the last spray frame of the follow-up
        // spray.
        for(int i = 0; i < 5; i++ ){
            dolphinImages[i] = loadImage( "/animals/dolphin_" + i + ".png" ); // dolphin
            pelicanImages[i] = loadImage( "/animals/pelican_" + i + ".png" ); // pelican
            penguinImages[i] = loadImage( "/animals/penguin_" + i + ".png" ); // penguin
            sealImages[i] = loadImage( "/animals/seal_" + i + ".png" ); // seal
            seaLionImages[i] = loadImage( "/animals/sea-lion_" + i + ".png" ); // sea lion
            tortoiseImages[i] = loadImage( "/animals/tortoise_" + i + ".png" ); // tortoise
        }
        // arrays for images
        mountainImages = new Image[ 2 ];
        oilImages = new Image[ 7 ];
        fireImages = new Image[ 4 ];
        backgroundImages = new Image[ 3 ];
        birdImages = new Image[ 4 ];
        waveImages = new Image[2];
        numberImages = new Image[ 10 ];
        sprayImages = new Image[4];
        oilStainImages = new Image[4];

        // Mountain, wave, bird, fire and oil file names are numbered from 1 while bg, spray and
        // oilstain start at 0, hence the i + 1 in some paths.
        for(int i = 0; i < 2; i++ ){
            mountainImages[i] = loadImage( "/mountain_" + (i + 1) + ".png" );
            waveImages[i] = loadImage( "/wave_" + (i + 1) + ".png" );
        }
        for(int i = 0; i < 3; i++ ){
            backgroundImages[i] = loadImage( "/bg_" + i + ".png" ); // background layers
        }
        for(int i = 0; i < 4; i++ ){
            birdImages[i] = loadImage( "/bird_" + (i + 1) + ".png" );
            fireImages[i] = loadImage( "/fire" + (i + 1) + ".png" );
            sprayImages[i] = loadImage( "/spray_" + i + ".png" );
            oilStainImages[i] = loadImage( "/oilstain_" + i + ".png" );
        }
        // Seven oil frames: paint uses index stage - 1 for plain stages 1 to 4, and stage + 2 for
        // stages 2 to 4 while the hit stain shows, so indexes 4 to 6 appear only during the stain.
        for(int i = 0; i < 7; i++ ){
            oilImages[i] = loadImage( "/oil_" + (i + 1) + ".png" );
        }
        // Digit images 0 to 9, indexed directly by a decimal digit in drawScore, drawStatusBar and
        // the level up screen.
        for(int i = 0; i < 10; i++ ){
            numberImages[i] = loadImage( "/numbers/" + i + ".png" );
        }
        oilTankImage = loadImage( "/oil-tank.png" );
        xImage = loadImage( "/numbers/x.png" );
        squaresImage = loadImage( "/squares.png" );
        introImage = loadImage( "/introduction_animal.png" );
        textboxImage = loadImage( "/textbox.png" );
        comboBonusImage = loadImage( "/combo_bonus.png" );
        gameOverImage = loadImage( "/gameover.png" );
        scoreTextImage = loadImage( "/txt_score.png" );
        saveImage = loadImage( "/save.png" );
        saveScoreImage = loadImage( "/savescore.png" );
        levelUpImage = loadImage( "/levelup.png" );
        focusPaneImage = loadImage( "/focuspane.png" );
    }
    //--------------------------------------------------------------------------------------------------------------
    public final void paint(Graphics g) {
        // global animation counter
        if( frameCounter < 2000 ){
            frameCounter++;
        } else frameCounter = 0;
        // midlet.boardState is the screen mode here: -1 intro, 0 playing, 1 level up, 2 game
        // over, 4 the No/Yes prompt, and keyPressed also reacts to 3. Adding a mode means adding a
        // case both here and in keyPressed.
        switch( midlet.boardState ){
            case -1: // intro: draw the background and UI elements
                // drawBackground also plays the intro animal and story text while boardState is
                // -1, and drawScore shows only its label in this mode.
                drawBackground( g );
                drawStatusBar( g );
                drawScore( g );
                break;
            case 0: // playing
                // isPaused is the pause flag while playing, toggled by pound. While it is set
                // nothing else in this branch runs: no effect moves, no cell timer advances and
                // neither end check is made.
                if( midlet.isPaused ){ // paused
                    // No background is drawn while paused; only this white bar and the word are
                    // painted.
                    g.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM ) );
                    g.setColor( 255, 255, 255 ); //white color
                    g.fillRect( 0, 115, 240, 20 );
                    GameMIDlet.instance.fontBlack.drawString( g, "PAUSED", 120, 120, Graphics.TOP | Graphics.LEFT );
                } else { // frame is animated and game logic is processed
                    drawBackground( g );
                    // Set when any cell holds oil in this scan, then copied to midlet.oilOnBoard
                    // after the loop.
                    boolean anyTile = false;
                    for( int row = 0; row < 6; row++ ){ // loop through rows
                        for( int col = 0; col < 6; col++ ){ // loop through columns
                            // A cell's centre is 5 + index * 40 + 17 minus these nudges; for
                            // example row 5, column 5 is centred at x 5 + 200 + 17 - 7 = 215 and y
                            // 5 + 200 + 17 - 10 = 212.
                            switch( row ){ // set vertical offset based on row
                                case 0: offsetY = 0;
                                break;
                                case 1: offsetY = 0;
                                break;
                                case 2: offsetY = 4;
                                break;
                                case 3: offsetY = 6;
                                break;
                                case 4: offsetY = 8;
                                break;
                                case 5: offsetY = 10;
                                break;
                            }

                            switch( col ){ // set horizontal offset based on column
                                case 0: offsetX = 0;
                                break;
                                case 1: offsetX = 0;
                                break;
                                case 2: offsetX = 2;
                                break;
                                case 3: offsetX = 4;
                                break;
                                case 4: offsetX = 4;
                                break;
                                case 5: offsetX = 7;
                                break;
                            }
                            // tileGrid holds the cell's oil stage, 0 when clean. An oiled cell
                            // first draws its column's animal and then the oil image on top of it.
                            if( midlet.tileGrid[ row ][ col ] != 0 ){ // cell covered with oil
                                switch( col ){ // each column has its own animal
                                    case 0: drawAlternating( g, dolphinImages[0], dolphinImages[1], 5 + col * 40 + 17 - offsetX, 5 + row * 40 + 17 - offsetY ); // draw animation alternating
                                    break;
                                    case 1: drawAlternating( g, pelicanImages[0], pelicanImages[1], 5 + col * 40 + 17 - offsetX, 5+ row * 40 + 17 - offsetY );
                                    break;
                                    case 2: drawAlternating( g, penguinImages[0], penguinImages[1], 5+ col * 40 + 17 - offsetX, 5 + row * 40 + 17 - offsetY );
                                    break;
                                    case 3: drawAlternating( g, sealImages[0], sealImages[1], 5 + col * 40 + 17 - offsetX, 5 + row * 40 + 17 - offsetY );
                                    break;
                                    case 4: drawAlternating( g, seaLionImages[0], seaLionImages[1], 5 + col * 40 + 17 - offsetX, 5 + row * 40 + 17 - offsetY );
                                    break;
                                    case 5: drawAlternating( g, tortoiseImages[0], tortoiseImages[1], 5 + col * 40 + 17 - offsetX, 5 + row * 40 + 17 - offsetY );
                                    break;
                                }
                                // Stages 2 to 4 can carry a hit stain; stage 1 takes the else
                                // branch below and always shows oilImages[0].
                                if( midlet.tileGrid[ row ][ col ] != 1 ){ // draw stains
                                    // collectOil sets gridCells to 20 on a hit and this code
                                    // lowers it by one per frame, so values 20 to 16 give five
                                    // stained frames, 15 to 10 show the plain image while counting
                                    // down, and the 9 that follows is cleared to 0 on the next
                                    // frame.
                                    if( midlet.gridCells[row*6+col] > 15 ){ // freshly hit: animate the stain
                                        oilFrameOffset = 3; // adjusting the offset
                                        int stainX = 5+ col * 40 + 17 - offsetX;
                                        int stainY = 5 + row * 40 + 17 - offsetY;
                                        // Counts 0-1, 2-3, 4-5 and 6-7 pick stain images 0 to 3,
                                        // and the counter rises only every second frame.
                                        if( frameCounter % 2 == 0 ){
                                            stainCounters[ row + col * 6 ]++;
                                        }
                                        if( stainCounters[ row + col * 6 ] < 2 ){
                                            g.drawImage( oilStainImages[ 0 ], stainX - oilStainImages[ 0 ].getWidth() / 2, stainY - oilStainImages[ 0 ].getHeight() / 2, Graphics.TOP | Graphics.LEFT );
                                        } else {
                                            if( stainCounters[ row + col * 6 ] < 4 ){
                                                g.drawImage( oilStainImages[ 1 ], stainX - oilStainImages[ 1 ].getWidth() / 2, stainY - oilStainImages[ 1 ].getHeight() / 2, Graphics.TOP | Graphics.LEFT );
                                            } else {
                                                if( stainCounters[ row + col * 6 ] < 6 ){
                                                    g.drawImage( oilStainImages[ 2 ], stainX - oilStainImages[ 2 ].getWidth() / 2, stainY - oilStainImages[ 2 ].getHeight() / 2, Graphics.TOP | Graphics.LEFT );
                                                } else {
                                                    if( stainCounters[ row + col * 6 ] < 8 ){
                                                        g.drawImage( oilStainImages[ 3 ], stainX - oilStainImages[ 3 ].getWidth() / 2, stainY  - oilStainImages[ 3 ].getHeight() / 2, Graphics.TOP | Graphics.LEFT );
                                                    }
                                                }
                                            }
                                        }
                                    }else{
                                        oilFrameOffset = 0;
                                        if( midlet.gridCells[ row * 6 + col ] < 10 )
                                            midlet.gridCells[ row * 6 + col ] = 0;
                                    }
                                    // Example: stage 3 during the stain draws oilImages[3 - 1 + 3]
                                    // = oilImages[5], and after it oilImages[2]; the image is
                                    // centred on the cell centre.
                                    g.drawImage( oilImages[ midlet.tileGrid[ row ][ col ] - 1 + oilFrameOffset ],
                                        5 + col * 40 + 17 - oilImages[ midlet.tileGrid[ row ][ col ] - 1 + oilFrameOffset ].getWidth() / 2 - offsetX,
                                        5 + row * 40 + 17 - oilImages[ midlet.tileGrid[ row ][ col ] - 1 + oilFrameOffset ].getHeight() / 2 - offsetY, Graphics.TOP | Graphics.LEFT );
                                    if( midlet.gridCells[ row * 6 + col ] != 0 ){ // decrement stain
                                        midlet.gridCells[ row * 6 + col ]--;
                                    }
                                } else { // first stage of oil
                                    // Stage 1 has no stain, so any leftover count is dropped.
                                    midlet.gridCells[ row * 6 + col ] = 0;
                                    g.drawImage( oilImages[0], 5 + col * 40 + 17 - oilImages[ 0 ].getWidth() / 2 - offsetX,
                                        5+ row * 40 + 17 - oilImages[ 0 ].getHeight() / 2 - offsetY, Graphics.TOP | Graphics.LEFT );

                                }
                                anyTile = true; // oil is still on the board
                            } else { // no oil here
                                // Only cells remembered in the midlet fields by the cleaning
                                // splash below get this follow-up: viewX/viewY from column 4,
                                // viewWidth/viewHeight from column 2 and frameCount/tickCount from
                                // column 0, each holding the row and column of the latest such
                                // cell. The spray sequence starts once the splash timer passes 30.
                                if( birdTimers[row+col*6] > 30  &&  ( ( row == midlet.viewX &&
                                    col == midlet.viewY ) || ( row == midlet.viewWidth && col== midlet.viewHeight ) ||
                                    ( row == midlet.frameCount && col == midlet.tickCount ) ) ){
                                    switch( col ){
                                        case 0: drawSpraySequence( g, row, col, dolphinImages[0], dolphinImages[1], dolphinImages[2], 5 + col * 40 + 17 - offsetX, 5 + row * 40 + 17 - offsetY );
                                        break;
                                        case 1: drawSpraySequence( g, row, col, pelicanImages[0], pelicanImages[1], pelicanImages[2], 5 + col * 40 + 17 - offsetX, 5 + row * 40 + 17 - offsetY );
                                        break;
                                        case 2: drawSpraySequence( g, row, col, penguinImages[0], penguinImages[1], penguinImages[2], 5 + col * 40 + 17 - offsetX, 5+ row * 40 + 17 - offsetY );
                                        break;
                                        case 3: drawSpraySequence( g, row, col, sealImages[0], sealImages[1], sealImages[2], 5 + col * 40 + 17 - offsetX, 5 + row * 40 + 17 - offsetY );
                                        break;
                                        case 4: drawSpraySequence( g, row, col, seaLionImages[0], seaLionImages[1], seaLionImages[2], 5 + col * 40 + 17 - offsetX, 5 + row * 40 + 17 - offsetY );
                                        break;
                                        case 5: drawSpraySequence( g, row, col, tortoiseImages[0], tortoiseImages[1], tortoiseImages[2], 5 + col * 40 + 17 - offsetX, 5 + row * 40 + 17 - offsetY );
                                        break;
                                    }
                                }
                                // After the spray sequence passes 30 on a remembered cell the
                                // splash plays again. drawSplash clears stainTimers when
                                // birdTimers passes 30 and drawSpraySequence clears birdTimers
                                // when stainTimers passes 30, so a remembered clean cell keeps
                                // cycling between the two.
                                if( stainTimers[row+col*6] > 30 && ( ( row == midlet.viewX &&
                                    col == midlet.viewY ) || ( row == midlet.viewWidth && col == midlet.viewHeight ) ||
                                    ( row == midlet.frameCount && col == midlet.tickCount ) ) ){
                                    switch( col ){
                                        case 0: drawSplash( g, row, col, dolphinImages[2], dolphinImages[3], dolphinImages[4], dolphinImages[1], dolphinImages[0], 5 + col * 40 + 17 - offsetX, 5 + row * 40 + 17 - offsetY );
                                        break;
                                        case 1: drawSplash( g, row, col, pelicanImages[2], pelicanImages[3], pelicanImages[4], pelicanImages[1], pelicanImages[0], 5 + col * 40 + 17 - offsetX, 5 + row * 40 + 17 - offsetY  );
                                        break;
                                        case 2: drawSplash( g, row, col, penguinImages[2], penguinImages[3], penguinImages[4], penguinImages[1], penguinImages[0], 5 + col * 40 + 17 - offsetX, 5 + row * 40 + 17 - offsetY );
                                        break;
                                        case 3: drawSplash( g, row, col, sealImages[2], sealImages[3], sealImages[4], sealImages[1], sealImages[0], 5 + col * 40 + 17 - offsetX, 5 + row * 40 + 17 - offsetY  );
                                        break;
                                        case 4: drawSplash( g, row, col, seaLionImages[2], seaLionImages[3], seaLionImages[4], seaLionImages[1], seaLionImages[0], 5 + col * 40 + 17 - offsetX, 5 + row * 40 + 17 - offsetY  );
                                        break;
                                        case 5: drawSplash( g, row, col, tortoiseImages[2], tortoiseImages[3], tortoiseImages[4], tortoiseImages[1], tortoiseImages[0], 5 + col * 40 + 17 - offsetX, 5 + row * 40 + 17 - offsetY  );
                                        break;
                                    }
                                }
                                // collectOil sets -1 when a stage 4 cell is cleared. The splash
                                // plays until birdTimers passes 30; the count then runs -2 to -6
                                // over five frames and is reset to 0, which ends this branch.
                                if( midlet.gridCells[row*6+col] < 0 ){ // freshly cleaned cell
                                    switch( col ){
                                        // Columns 0, 2 and 4 record the cleaned cell's row and
                                        // column in the midlet fields tested above; the other
                                        // columns record nothing and get no follow-up spray.
                                        case 0: midlet.frameCount = row; midlet.tickCount = col;
                                            drawSplash( g, row, col, dolphinImages[2], dolphinImages[3], dolphinImages[4], dolphinImages[1], dolphinImages[0], 5 + col * 40 + 17 - offsetX, 5 + row * 40 + 17 - offsetY );
                                        break;
                                        case 1: drawSplash( g, row, col, pelicanImages[2], pelicanImages[3], pelicanImages[4], pelicanImages[1], pelicanImages[0], 5 + col * 40 + 17 - offsetX, 5 + row * 40 + 17 - offsetY );
                                        break;
                                        case 2: drawSplash( g, row, col, penguinImages[2], penguinImages[3], penguinImages[4], penguinImages[1], penguinImages[0], 5 + col * 40 + 17 - offsetX, 5 + row * 40 + 17 - offsetY );
                                            midlet.viewWidth = row; midlet.viewHeight = col;
                                        break;
                                        case 3: drawSplash( g, row, col, sealImages[2], sealImages[3], sealImages[4], sealImages[1], sealImages[0], 5 + col * 40 + 17 - offsetX, 5 + row * 40 + 17 - offsetY );
                                        break;
                                        case 4: drawSplash( g, row, col, seaLionImages[2], seaLionImages[3], seaLionImages[4], seaLionImages[1], seaLionImages[0], 5 + col * 40 + 17 - offsetX, 5 + row * 40 + 17 - offsetY );
                                            midlet.viewX = row; midlet.viewY = col;
                                        break;
                                        case 5: drawSplash( g, row, col, tortoiseImages[2], tortoiseImages[3], tortoiseImages[4], tortoiseImages[1], tortoiseImages[0], 5 + col * 40 + 17 - offsetX, 5 + row * 40 + 17 - offsetY );
                                        break;
                                    }
                                    if( birdTimers[row+col*6] > 30 ){
                                        midlet.gridCells[ row * 6 + col ]--;
                                        if( midlet.gridCells[ row * 6 + col ] < -5 ){
                                            midlet.gridCells[ row * 6 + col ] = 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // oilOnBoard means "some cell still holds oil" as seen by this frame's
                    // scan. The level-done check below reads it, so it must be set after the board
                    // loop and before that check.
                    midlet.oilOnBoard = anyTile;
                    // The cursor frame uses the same nudges as the cells but is drawn at the
                    // cell's top-left corner, x * 40 - offsetX, without the 5 + 17 centring;
                    // column 5 gives x 200 - 7 = 193.
                    int x = cursorCol; int y = cursorRow; int xx = x; int yy = y;
                    // Adjust drawing offsets based on current cursor position
                    switch( yy ){
                        case 0: offsetY = 0;
                        break;
                        case 1: offsetY = 0;
                        break;
                        case 2: offsetY = 4;
                        break;
                        case 3: offsetY = 6;
                        break;
                        case 4: offsetY = 8;
                        break;
                        case 5: offsetY = 10;
                        break;
                    }
                    switch( xx ){
                        case 0: offsetX = 0;
                        break;
                        case 1: offsetX = 0;
                        break;
                        case 2: offsetX = 2;
                        break;
                        case 3: offsetX = 4;
                        break;
                        case 4: offsetX = 4;
                        break;
                        case 5: offsetX = 7;
                        break;
                    }
                    g.drawImage( focusPaneImage, x * 40 - offsetX, y * 40 - offsetY, Graphics.TOP | Graphics.LEFT ); // cursor frame
                    drawStatusBar( g );
                    drawScore( g );
                    // Effects move in a 176-pixel space that is scaled by 240 / 176 for drawing;
                    // for example pixelX 88 draws at 88 * 240 / 176 + 5 = 125.
                    boolean anyEffect = false;
                    for( int i = 0; i < 36; i++ ){
                        if( fireEffects[i] != null ){
                            anyEffect = true; // animating fire effect here
                            g.drawImage( fireImages[ fireEffects[i].type ], fireEffects[i].pixelX * 240 / 176 + 5, fireEffects[i].pixelY * 240 / 176  + 4, Graphics.TOP | Graphics.LEFT );
                            // Each effect first moves 5 pixels in its direction and is dropped
                            // once it passes the board edge: 3 on the left and top, 133 on the
                            // right, 132 at the bottom.
                            switch( fireEffects[i].type ){
                                case 0: // handle each type of fire direction
                                    fireEffects[i].pixelX -= 5; // move left
                                    if( fireEffects[i].pixelX <= 3 ){
                                        fireEffects[i] = null; // remove
                                    }
                                    break;
                                case 1:
                                    fireEffects[i].pixelY -= 5; // move up
                                    if( fireEffects[i].pixelY <= 3 ){
                                        fireEffects[i] = null; // remove
                                    }
                                break;
                                case 2: // move right
                                    fireEffects[i].pixelX += 5;
                                    if( fireEffects[i].pixelX >= 133 ){
                                        fireEffects[i] = null;
                                    }
                                break;
                                case 3: // move down
                                    fireEffects[i].pixelY += 5;
                                    if( fireEffects[i].pixelY >= 132 ){
                                        fireEffects[i] = null;
                                    }
                                break;
                            }
                            // A surviving effect tests the cell under its leading edge at 28
                            // pixels per cell: left and up use (pixelX - 1) / 28 and pixelY / 28,
                            // while right and down add 33 to the moving coordinate. Example: a
                            // right-moving effect at pixelX 60 tests column (60 - 1 + 33) / 28 =
                            // 3.
                            if( fireEffects[i] != null ) {
                                boolean removeFire = false;
                                switch( fireEffects[i].type ){
                                    case 0: // the effect hits oil: stop it and hit that cell
                                    case 1:
                                        if( midlet.tileGrid[ fireEffects[i].pixelY / 28 ][ ( fireEffects[i].pixelX - 1 ) / 28 ] != 0 ){
                                            removeFire = true;
                                            // collectOil may fill free slots; slots after i are
                                            // moved and drawn later in this same pass, while slots
                                            // before i wait for the next frame. Slot i is still
                                            // taken during the call, so its own hit cannot reuse
                                            // it.
                                            collectOil( ( fireEffects[i].pixelX - 1 ) / 28, fireEffects[i].pixelY / 28 );
                                        }
                                    break;
                                    case 2:
                                        if( midlet.tileGrid[ fireEffects[i].pixelY / 28 ][ ( fireEffects[i].pixelX - 1 + 33 ) / 28 ] != 0 ){
                                            removeFire = true;
                                            collectOil( ( fireEffects[i].pixelX - 1 + 33 ) / 28, fireEffects[i].pixelY / 28 );
                                        }
                                    break;
                                    case 3:
                                        if( midlet.tileGrid[ ( fireEffects[i].pixelY + 33 ) / 28 ][ ( fireEffects[i].pixelX - 1 ) / 28 ] != 0 ){
                                            removeFire = true;
                                            collectOil( ( fireEffects[i].pixelX - 1 ) / 28, ( fireEffects[i].pixelY + 33 ) / 28 );
                                        }
                                    break;
                                }
                                if( removeFire ){
                                    fireEffects[i] = null;
                                }
                            }
                        }
                    }
                    // flamesMoving means "some fire effect is still moving". The end checks
                    // below and the hit in keyPressed both wait for it to be false, so a chain
                    // reaction always finishes before the level can end or the player can hit
                    // again.
                    midlet.flamesMoving = anyEffect;
                    // midlet.comboTimer counts down the combo banner frames. collectOil sets it to 10,
                    // so the banner shows for ten playing frames.
                    if( midlet.comboTimer != 0 ){ // combo bonus banner
                        // Centred at half the board image's size, the board being drawn at (1, 0)
                        // by drawBackground.
                        g.drawImage( comboBonusImage, squaresImage.getWidth() / 2, squaresImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER );
                        midlet.comboTimer--;
                    }
                    // Game over needs an empty tank, oil on the board and no effect in flight,
                    // since a running chain may still clear the board.
                    if( !midlet.flamesMoving && oilLeft <= 0 && midlet.oilOnBoard ){ // no more oil: game over
                        midlet.boardState = 2;
                        // The score is zeroed at the moment game over is reached.
                        midlet.score = 0;
                    }
                    // Level done needs no oil on the board and no effect in flight. oilOnBoard
                    // reflects the scan at the start of this frame, so a cell cleared by an effect
                    // this frame is noticed one frame later.
                    if( !midlet.oilOnBoard && !midlet.flamesMoving){ // board is clean: level done
                        // With boardState 1 the next frame draws the level up screen, and
                        // keyPressed then waits for pound to start the next level.
                        midlet.boardState = 1;
                    }
                    // Bird 1 flies down and left by 3 pixels a frame from (175, -63); it shows
                    // frame 0 while x is above 39, frame 1 while x is above -86, and then nothing
                    // until the drift wraps at 2000.
                    if( bird1Drift < 2000 ){
                        bird1Drift += 3;
                    } else bird1Drift = 0; // reset the bird's flight when the limit is reached
                    if( 175 - bird1Drift > 39 ){ // switch to the second bird image past this point
                        g.drawImage( birdImages[0], 175 - bird1Drift, -63 + bird1Drift, Graphics.TOP | Graphics.LEFT );
                    } else {
                        if( 175 - bird1Drift > -86 ){
                            g.drawImage( birdImages[1], 175 - bird1Drift, -63 + bird1Drift, Graphics.TOP | Graphics.LEFT );
                        }
                    }

                    // Bird 2 moves 4 pixels right and down each frame from (10, -29) and is drawn
                    // every frame, so it is off screen for most of its cycle up to 2150.
                    if( bird2Drift < 2150 ){ // another bird, reset at 2150
                        bird2Drift += 4; // increment
                    } else bird2Drift = 0;
                    g.drawImage( birdImages[2], 10 + bird2Drift, -29 + bird2Drift, Graphics.TOP | Graphics.LEFT );
                    // Bird 3 crosses at a fixed y of 77, moving right 2 pixels a frame from x -42.
                    if( bird3Drift < 2250 ){
                        bird3Drift += 2;
                    } else bird3Drift = 0;
                    if( bird3Drift < 2300 ){
                        g.drawImage( birdImages[3], -42 + bird3Drift, 77, Graphics.TOP | Graphics.LEFT );
                    }
                }
            break;
            case 1: // level up
                g.fillRect( 0, 0, 240, 320 );
                g.drawImage( GameMIDlet.menuScreen.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT );
                GameMIDlet.instance.fontBlack.drawString( g, "Oil's well that ends", 120, 90, Graphics.HCENTER | Graphics.VCENTER );
                GameMIDlet.instance.fontBlack.drawString( g, "well. Move on to", 120, 110, Graphics.HCENTER | Graphics.VCENTER );
                GameMIDlet.instance.fontBlack.drawString( g, "level " + ( level + 1 ), 120, 130, Graphics.HCENTER | Graphics.VCENTER );
                // The oil count is drawn as two digits, tens then units, so 7 shows as 0 and 7.
                g.drawImage( oilTankImage, 69, 166, Graphics.TOP | Graphics.LEFT );
                g.drawImage( numberImages[ oilLeft / 10 ], 138, 186, Graphics.TOP | Graphics.LEFT );
                g.drawImage( numberImages[ oilLeft % 10 ], 151, 186, Graphics.TOP | Graphics.LEFT );
                g.drawImage( xImage, 119, 186, Graphics.TOP | Graphics.LEFT );
                g.drawImage( saveScoreImage, 1, 320 - saveScoreImage.getHeight(), Graphics.TOP | Graphics.LEFT );
                g.drawImage( levelUpImage, 240 - levelUpImage.getWidth(), 320 - levelUpImage.getHeight(), Graphics.TOP | Graphics.LEFT );
                // Cleared on every frame of this screen, so the next level starts with fresh stain
                // and splash animations; stainTimers is not cleared here.
                for( int i = 0; i < 36; i++ ){
                    stainCounters[i] = 0; // reset the cell animations
                    birdTimers[i] = 0;
                }
            break;
            case 2: // game over
                // Only the game over image is drawn in this mode, centred the same way as the
                // combo banner.
                g.drawImage( gameOverImage, squaresImage.getWidth() / 2, squaresImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER );
            break;
            case 4:
                // Background with a black bottom bar labelling star as No and pound as Yes.
                drawBackground( g );
                g.setColor( 0 ); // black
                g.fillRect( 0, 300, 240, 20 ); //(0,300) to (240,320)
                GameMIDlet.instance.fontWhite.drawString( g, "No(*)", 1, 300, Graphics.TOP | Graphics.LEFT );
                GameMIDlet.instance.fontWhite.drawString( g, "Yes(#)", 215, 300, Graphics.TOP | Graphics.LEFT );
            break;
        }
    }
    //--------------------------------------------------------------------------------------------------------------
    private void drawScore( Graphics g ){
        g.drawImage( scoreTextImage, 166, 260, Graphics.TOP | Graphics.LEFT );
        if( midlet.boardState != -1 ){
            if( midlet.score >= 10000 ){
                g.drawImage( numberImages[ midlet.score / 10000 ], 158, 286, Graphics.TOP | Graphics.LEFT ); //10000's column
                g.drawImage( numberImages[ ( midlet.score - ( midlet.score / 10000 ) * 10000 ) / 1000 ], 172, 286, Graphics.TOP | Graphics.LEFT ); // 1000's
                g.drawImage( numberImages[ ( midlet.score - (midlet.score / 1000) * 1000 ) / 100 ], 186, 286, Graphics.TOP | Graphics.LEFT ); //100's
                g.drawImage( numberImages[ ( midlet.score - ( midlet.score / 100 ) * 100 ) / 10 ], 200, 286, Graphics.TOP | Graphics.LEFT ); // 10's
                g.drawImage( numberImages[ midlet.score - ( midlet.score / 10 ) * 10 ], 213, 286, Graphics.TOP | Graphics.LEFT ); // 1's
            } else if( midlet.score >= 1000  && midlet.score < 10000 ){
                g.drawImage( numberImages[ midlet.score / 1000 ], 165, 286, Graphics.TOP | Graphics.LEFT );
                g.drawImage( numberImages[ ( midlet.score - ( midlet.score / 1000 ) * 1000 ) / 100 ], 179, 286, Graphics.TOP | Graphics.LEFT );
                g.drawImage( numberImages[ ( midlet.score - ( midlet.score / 100 ) * 100 ) / 10 ], 192, 286, Graphics.TOP | Graphics.LEFT );
                g.drawImage( numberImages[ midlet.score - ( midlet.score / 10 ) * 10 ], 205, 286, Graphics.TOP | Graphics.LEFT );
            } else if( midlet.score >= 100 && midlet.score < 1000 ){
                g.drawImage( numberImages[ midlet.score / 100 ], 172, 286, Graphics.TOP | Graphics.LEFT );
                g.drawImage( numberImages[ ( midlet.score - ( midlet.score / 100 ) * 100 ) / 10 ], 185, 286, Graphics.TOP | Graphics.LEFT );
                g.drawImage( numberImages[ midlet.score - ( midlet.score / 10 ) * 10 ], 198, 286, Graphics.TOP | Graphics.LEFT );
            } else if( midlet.score >= 10 && midlet.score < 100 ){
                g.drawImage( numberImages[ midlet.score / 10 ], 177, 286, Graphics.TOP | Graphics.LEFT );
                g.drawImage( numberImages[ midlet.score - ( midlet.score / 10 ) * 10 ], 191, 286, Graphics.TOP | Graphics.LEFT );
            } else if( midlet.score < 10 ){
                g.drawImage( numberImages[ midlet.score ], 186, 286, Graphics.TOP | Graphics.LEFT );
            }
        }
    }
    //--------------------------------------------------------------------------------------------------------------
    private void drawAlternating( Graphics g, Image image1, Image image2, int x, int y ){
        int rand = 20 + Math.abs( midlet.random.nextInt() % 100 );
        if( frameCounter % rand == 0 ){
            g.drawImage( image1, x - image1.getWidth() / 2, y - image1.getHeight() / 2, Graphics.TOP | Graphics.LEFT );
        } else g.drawImage( image2, x - image2.getWidth() / 2, y - image2.getHeight() / 2, Graphics.TOP | Graphics.LEFT );
    }
    //--------------------------------------------------------------------------------------------------------------
    // This method animates a cleaned animal's frames followed by the spray frames
    private void drawSplash( Graphics g, int row, int col, Image img1, Image img2, Image img3, Image img4, Image img5, int x, int y ){
        // birdTimers steps every eighth frame: 0 to 7 show img5, 8 shows img4, 9 img1, 10 img2, 11
        // img3, 12 to 15 the four spray images, and 16 to 30 nothing.
        if( frameCounter % 8 == 0 ){
            birdTimers[ row + col * 6 ]++;
        }
        if( birdTimers[ row + col * 6 ] < 8 ){
            g.drawImage( img5, x - img5.getWidth() / 2, y - img5.getHeight() / 2, Graphics.TOP | Graphics.LEFT );
        } else {
            if( birdTimers[ row + col * 6 ] < 9 ){
                g.drawImage( img4, x - img4.getWidth() / 2, y - img4.getHeight() / 2, Graphics.TOP | Graphics.LEFT );
            } else {
                if( birdTimers[ row + col * 6 ] < 10 ){
                    g.drawImage( img1, x - img1.getWidth() / 2, y - img1.getHeight() / 2, Graphics.TOP | Graphics.LEFT );
                } else {
                    if( birdTimers[ row + col * 6 ] < 11 ){
                        g.drawImage( img2, x - img2.getWidth() / 2, y - img2.getHeight() / 2, Graphics.TOP | Graphics.LEFT );
                    } else {
                        if( birdTimers[ row + col * 6 ] < 12 ){
                            g.drawImage( img3, x - img3.getWidth() / 2, y - img3.getHeight() / 2, Graphics.TOP | Graphics.LEFT );
                        } else {
                            if( birdTimers[ row + col * 6 ] < 13 ){ // splash
                                g.drawImage( sprayImages[0], x - sprayImages[0].getWidth() / 2, y - sprayImages[0].getHeight() / 2, Graphics.TOP | Graphics.LEFT );
                            } else {
                                if( birdTimers[ row + col * 6 ] < 14 ){ // splash
                                    g.drawImage( sprayImages[1], x - sprayImages[1].getWidth() / 2, y - sprayImages[1].getHeight() / 2, Graphics.TOP | Graphics.LEFT );
                                } else {
                                    if( birdTimers[ row + col * 6 ] < 15 ){ // splash
                                        g.drawImage( sprayImages[2], x - sprayImages[2].getWidth() / 2, y - sprayImages[2].getHeight() / 2, Graphics.TOP | Graphics.LEFT );
                                    } else {
                                        if( birdTimers[ row + col * 6 ] < 16 ){ // splash
                                            g.drawImage( sprayImages[3], x - sprayImages[3].getWidth() / 2, y - sprayImages[3].getHeight() / 2, Graphics.TOP | Graphics.LEFT );
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Past 30 the splash is done; clearing stainTimers lets drawSpraySequence start from its
        // first spray frame on a remembered cell.
        if( birdTimers[ row + col * 6 ] > 30 ){
            stainTimers[ row + col * 6 ] = 0;
        }
    }
    //--------------------------------------------------------------------------------------------------------------
    // This method plays the spray frames, then shows the animal blinking
    private void drawSpraySequence(Graphics g, int row, int col, Image img1, Image img2, Image img3, int x, int y ){
        // stainTimers steps every fourth frame: 0-1, 2-3 and 4-5 show spray images 0 to 2, 6-7
        // show img3 under spray image 3, 8 to 30 blink between img1 and img2, and above 30 nothing
        // is drawn.
        if( frameCounter % 4 == 0 ){
            stainTimers[ row + col * 6 ]++;
        }
        // Drawn again on every call, so the blink divisor changes each frame, the same way as in
        // drawAlternating.
        int rand = 20 + Math.abs( midlet.random.nextInt() % 100 );
        if( stainTimers[ row+col*6 ] < 2 ){
            g.drawImage( sprayImages[0], x - sprayImages[0].getWidth() / 2, y - sprayImages[0].getHeight() / 2, Graphics.TOP | Graphics.LEFT );
        } else {
            if( stainTimers[ row+col*6 ] < 4 ){
                g.drawImage( sprayImages[1], x - sprayImages[1].getWidth() / 2, y - sprayImages[1].getHeight() / 2, Graphics.TOP | Graphics.LEFT );
            } else {
                if( stainTimers[ row+col*6 ] < 6 ){
                    g.drawImage( sprayImages[2], x - sprayImages[2].getWidth() / 2, y - sprayImages[2].getHeight() / 2, Graphics.TOP | Graphics.LEFT );
                } else {
                    if( stainTimers[ row+col*6 ] < 8 ){
                        g.drawImage( img3, x - img3.getWidth() / 2, y - img3.getHeight() / 2, Graphics.TOP | Graphics.LEFT );
                        g.drawImage( sprayImages[3], x - sprayImages[3].getWidth() / 2, y - sprayImages[3].getHeight() / 2, Graphics.TOP | Graphics.LEFT );
                    } else {
                        if( stainTimers[ row+col*6 ] >= 8 && stainTimers[ row+col*6 ] <= 30 ){
                            if( frameCounter % rand == 0 ){
                                g.drawImage( img1, x - img1.getWidth() / 2, y - img1.getHeight() / 2, Graphics.TOP | Graphics.LEFT );
                            } else g.drawImage( img2, x - img2.getWidth() / 2, y - img2.getHeight() / 2, Graphics.TOP | Graphics.LEFT );
                        } else {
                            if( stainTimers[ row+col*6 ] > 30 ){
                                // Clearing birdTimers ends the caller's birdTimers > 30 test, and
                                // the stainTimers > 30 test in paint then replays drawSplash on
                                // this cell.
                                birdTimers[ row + col * 6 ] = 0;
                            }
                        }
                    }
                }
            }
        }
    }
    //--------------------------------------------------------------------------------------------------------------
    // This method is responsible for drawing the status bar at the bottom of the screen,
    // showing current oil level and saving option.
    private void drawStatusBar( Graphics g){
        g.drawImage( saveImage, 0, 320 - saveImage.getHeight(), Graphics.TOP | Graphics.LEFT );
        g.drawImage( oilTankImage, 31, 253, Graphics.TOP | Graphics.LEFT );
        g.drawImage( xImage, 77, 277, Graphics.TOP | Graphics.LEFT );
        // Two digits at x 96 and 108 from 10 up, one digit at x 96 below 10.
        if( oilLeft >= 10 ){
            g.drawImage( numberImages[ ( oilLeft / 10 ) ], 96, 277, Graphics.TOP | Graphics.LEFT );
            g.drawImage( numberImages[ ( oilLeft - ( oilLeft / 10 ) * 10 ) ], 108, 277, Graphics.TOP | Graphics.LEFT );
        } else {
            g.drawImage( numberImages[ oilLeft ], 96, 277, Graphics.TOP | Graphics.LEFT );
        }
    }
    //--------------------------------------------------------------------------------------------------------------
    // This method is responsible for drawing the background for the game screen.
    private void drawBackground( Graphics g ){
        // Layers from back to front: white, backgroundImages[1], the cloud layer, the waves,
        // backgroundImages[0], the board squares, the intro animal and text box, then the two
        // mountains, which are drawn last and so overlap everything before them. Called in the
        // intro, play and prompt modes, so the scrolling advances in each.
        g.setColor( 255, 255, 255 ); // white
        g.fillRect( 0, 0, 240, 320 );
        g.drawImage( backgroundImages[ 1 ], 0, 0, Graphics.TOP | Graphics.LEFT );
        // The cloud offset rises once every four frames, so the full 60-pixel slide takes 240
        // frames before it jumps back.
        if( cloudScroll < 60 ){ // scroll the cloud layer every fourth frame
            if( frameCounter % 4 == 0 )
                cloudScroll++;
        } else cloudScroll = 0;
        g.drawImage( backgroundImages[ 2 ], -60 + cloudScroll, 0, Graphics.TOP | Graphics.LEFT );
        // Waves move 2 pixels down per call and return to the top after 280.
        if( waveScroll < 280 ){
            waveScroll += 2; // move the waves down
        } else waveScroll = 0;
        if( waveFrame < 10 ){ // wave image alternates every 5 frames; nothing drawn on the reset frame
            waveFrame++;
            if( waveFrame < 5 ){
                g.drawImage( waveImages[0], 0, 0 + waveScroll, Graphics.TOP | Graphics.LEFT );
            }else{
                g.drawImage( waveImages[1], 0, 0 + waveScroll, Graphics.TOP | Graphics.LEFT );
            }
        } else waveFrame = 0;
        g.drawImage( backgroundImages[ 0 ], -34, 246, Graphics.TOP | Graphics.LEFT );
        g.drawImage( squaresImage, 1, 0, Graphics.TOP | Graphics.LEFT );
        if( midlet.boardState == -1 ){
            // The animal slides left 2 pixels per frame from x 128 until animFrame reaches 58,
            // where 128 - 58 = 70 matches the resting x drawn in the else branch.
            if( midlet.animFrame < 58 ){ // slide the intro animal in
                midlet.animFrame += 2;
                g.drawImage( introImage, 128 - midlet.animFrame, 127, Graphics.TOP | Graphics.LEFT );
            } else {
                g.drawImage( introImage, 70, 127, Graphics.TOP | Graphics.LEFT );
                // messageLines is read on every frame, so a new message from chooseMessage takes
                // effect with the next line fed in.
                String[] altText = midlet.messageLines;
                g.drawImage( textboxImage, 11, 28, Graphics.TOP | Graphics.LEFT );
                // Every 12 frames the lines move up one slot and a new one enters at the bottom;
                // in between, each line is drawn (animFrame - 70) % 12 pixels higher, so the text
                // rises one pixel a frame. For example animFrame 71 draws the bottom line at y 74
                // and 81 at y 64, and 82 shifts the lines and draws it back at 75.
                if( ( midlet.animFrame - 70 ) % 12 == 0 ){
                    textLines[0] = textLines[1];
                    textLines[1] = textLines[2];
                    // After the last message line blanks are fed until textIndex reaches length +
                    // 3 and wraps: an 11-line message feeds indexes 0 to 10, three blanks at 11,
                    // 12 and 13, and wraps at 14.
                    if( textIndex < altText.length ){
                        textLines[2] = altText[textIndex];
                    } else textLines[2] = "";
                    textIndex++;
                    if( textIndex == altText.length + 3 ){
                        textIndex = 0;
                    }
                }
                // scrolling text lines of the story
                GameMIDlet.instance.fontBlack.drawString( g, textLines[2], 36, 75 - ( midlet.animFrame - 70 ) % 12, Graphics.TOP | Graphics.LEFT );
                GameMIDlet.instance.fontBlack.drawString( g, textLines[1], 36, 63 - ( midlet.animFrame - 70 ) % 12, Graphics.TOP | Graphics.LEFT );
                GameMIDlet.instance.fontBlack.drawString( g, textLines[0], 36, 51 - ( midlet.animFrame - 70 ) % 12, Graphics.TOP | Graphics.LEFT );
                midlet.animFrame++;
            }
        }
        g.drawImage( mountainImages[1], -46, 222, Graphics.TOP | Graphics.LEFT );
        g.drawImage( mountainImages[0], 14, 181, Graphics.TOP | Graphics.LEFT );
    }
    //--------------------------------------------------------------------------------------------------------------

    /** *keyPressed* This method handles the key presses made by the user:
    *   pause, leaving to the title screen, saving the score, level up, starting the game,
    *   hitting oil and moving the cursor
    *   @param keyCode representing the keys on the keyboard
    */
    public final void keyPressed(int keyCode) {
        // The negative codes are handled beside the standard Canvas key constants: -7 with pound,
        // -6 with star, -5 with 5, and -4 to -1 with 6, 4, 8 and 2 for movement.
        switch( keyCode ){
            case -7:
            case Canvas.KEY_POUND:
                switch( midlet.boardState ){
                    case 0:
                        midlet.isPaused = ! midlet.isPaused;
                    break;
                    case 1:
                        // level is raised before chooseMessage, so that call never sees level 1
                        // here and picks a random text. The new board comes from
                        // midlet.randomizeGrid and the story intro runs again; textLines keep
                        // their old lines, which scroll out as new ones enter.
                        level++;
                        chooseMessage();
                        midlet.score += 100;
                        oilLeft += 10;
                        midlet.comboTimer = 0;
                        midlet.randomizeGrid();
                        textIndex = 0;
                        midlet.boardState = -1;
                    break;
                    // In mode 3 both pound and star open the score form, passing false here and
                    // true for star.
                    case 3:
                        GameMIDlet.openScoreForm( midlet, false );
                    break;
                }
            break;
            case -6:
            case Canvas.KEY_STAR:
                switch( midlet.boardState ){
                    case 0:
                    case 1:
                        // Leaving to the menu from play or the level up screen sets screenState to
                        // 999; collectOil also uses screenState as its chain counter, and a hit
                        // resets it to 0 before counting.
                        GameMIDlet.screenState = 999;
                        midlet.display.setCurrent( GameMIDlet.menuScreen );
                    break;
                    case 3:
                        GameMIDlet.openScoreForm( midlet, true );
                    break;
                }
            break;
            case -5: // select
            case Canvas.KEY_NUM5:
                switch( midlet.boardState ){
                    case -1:
                        // Starting play sets animFrame to 70, so a later intro skips the slide and
                        // begins with a line shift, since (70 - 70) % 12 is 0.
                        midlet.animFrame = 70;
                        midlet.boardState = 0;
                    break;
                    case 0:
                        // Nothing happens while paused. Only a hit that lands on an oiled cell uses
                        // a unit of oil.
                        if( midlet.isPaused ) break;
                        // Both the oil charge and the hit need no effect in flight, so a press
                        // while effects move costs nothing and does nothing. A hit on a clean cell
                        // also costs nothing, and collectOil leaves that cell alone.
                        if( midlet.tileGrid[cursorRow][cursorCol] != 0 && !midlet.flamesMoving ){
                            oilLeft--;
                        }
                        if( !midlet.flamesMoving ){
                            // Resetting the chain counter before the player's hit makes the
                            // player's own clear the first of the four that earn the combo bonus.
                            GameMIDlet.screenState = 0;
                            collectOil( cursorCol, cursorRow );
                        }
                    break;
                    case 2:
                        // Leaving game over sets screenState to 1 before showing the menu.
                        GameMIDlet.screenState = 1;
                        midlet.display.setCurrent( GameMIDlet.menuScreen );
                    break;
                }
            break;
        }
        // move the cursor while playing
        if( midlet.boardState == 0 ){
            switch( keyCode ){
                case -4: case Canvas.KEY_NUM6: // right
                    cursorCol = ( cursorCol >= 5 ) ? 0 : cursorCol + 1;
                break;
                case -3: case Canvas.KEY_NUM4: // left
                    cursorCol = ( cursorCol <= 0 ) ? cursorCol + 5 : cursorCol - 1;
                break;
                case -2: case Canvas.KEY_NUM8: // down
                    cursorRow = ( cursorRow >= 5 ) ? 0 : cursorRow + 1;
                break;
                case -1: case Canvas.KEY_NUM2: // up
                    cursorRow = ( cursorRow <= 0 ) ? cursorRow + 5 : cursorRow - 1;
                break;
            }
        }
    }
    //--------------------------------------------------------------------------------------------------------------

    private void collectOil(int x, int y) {
        if( midlet.tileGrid[ y ][ x ] == 4 ){ // last stage of the spill
            midlet.score += 5;
            midlet.tileGrid[ y ][ x ] = 0; // mark tile as no more oil
            midlet.gridCells[ y * 6 + x ] = -1; // start the animal's return animation
            int count = 0; // number of effects spawned
            // Fills the first free slots among 0 to 31, passing count 0 to 3 as the last argument;
            // setting i to 100 stops the loop once four are placed, and with fewer free slots
            // fewer effects start.
            for( int i = 0; i < 32; i++ ){
                if( fireEffects[i] == null ){
                    fireEffects[i] = new Tile( midlet, x, y, count );
                    count++;
                }
                if( count == 4 ){ // one effect per direction, leave the loop
                    i = 100;
                }
            }
            // screenState counts stage 4 clears since the player's last hit. The fourth clear in
            // one chain adds 15 points and one oil, shows the combo banner for 10 frames and
            // restarts the count, so a chain of eight clears pays the bonus twice.
            GameMIDlet.screenState++; // chain counter
            if( GameMIDlet.screenState == 4 ){
                midlet.score += 15; // combo bonus
                // The bonus sound plays only when soundEnabled is 1 and the player exists; an
                // Exception thrown by start is ignored and play goes on.
                if( midlet.soundEnabled == 1 ){
                    try{
                        if( midlet.bonusPlayer != null && midlet.soundEnabled == 1 ){
                            midlet.bonusPlayer.start();
                        }
                    }catch (Exception e){}
                }
                oilLeft++;
                midlet.comboTimer = 10;
                GameMIDlet.screenState = 0;
            }
        } else if( midlet.tileGrid[y][x] != 0 ){
            midlet.tileGrid[ y ][ x ]++;
            // paint reads this count of 20 and shows the stained oil frame for the first five
            // frames.
            midlet.gridCells[ y * 6 + x ] = 20;
        }
    }
    //--------------------------------------------------------------------------------------------------------------
    public final void chooseMessage() {
        if( level == 1 ){
            midlet.messageLines = new String[]{ "Another day", "another", "enivronmental", "disaster. Mop",
            "up spilled oil", "and save the oil", "drenched wildlife", "from meeting",
            "their doom. Do", "your bit for the", "environment now!"
            };
        } else{
            // Each case builds a new array, so the intro reads a fresh list whose length decides
            // when textIndex wraps.
            int rand = Math.abs( midlet.random.nextInt() ) % 10;
            switch( rand ){
                case 0:
                    midlet.messageLines = new String[]{ "The oil skimmers",
                    "don\u2019t seem to be", "working, its up", "to you to save ",
                    "each oil soaked", "bird, one winged", "creature at a", "time."
                    };
                break;
                case 1:
                    midlet.messageLines = new String[]{ "Bravo! The birds",
                    "are taking flight", "once more, but", "its nesting season",
                    "for the turtles", "and the beaches are", "filled with oily",
                    "sludge. More work", "for you to do."
                    };
                break;
                case 2:
                    midlet.messageLines = new String[]{ "Nothing looks ",
                    "sorrier than a ", "baby seal covered", "in oil. Get the ",
                    "detergent out and", "clean this mess up", "as soon as possible"
                    };
                break;
                case 3:
                    midlet.messageLines =  new String[]{ "The oil companies",
                    "have tried, the", "coast guard has", "done its bit, the",
                    "government has", "given up, but the", "spill continues ",
                    "to grow. Its just", "you left at the", "front line."
                    };
                break;
                case 4:
                    midlet.messageLines = new String[]{ "Great going, you",
                    "are half way ", "there. You have", "collected enough",
                    "spilled oil to", "power a small", "nation, but ",
                    "there is more ", "work to be done."
                    };
                break;
                case 5:
                    midlet.messageLines = new String[]{ "Didn\u2019t you just",
                    "wish that we ", "used solar power,", "unfortunately ",
                    "what we sow is", "what we reap, ", "and the price ",
                    "of an oil spill", "is pretty steep."
                    };
                break;
                case 6:
                    midlet.messageLines = new String[]{ "The world is ",
                    "watching with ", "bated breath as", "you attempt to",
                    "singlehandedly", "save the planet", "from the biggest",
                    "oil spill ever.", "Do not disappoint", "them."
                    };
                break;
                case 7:
                    midlet.messageLines = new String[]{ "Didn\u2019t you just",
                    "wish that we ", "used solar power,", "unfortunately ",
                    "what we sow is", "what we reap,and",
                    "the price of an", "oil spill is", "pretty steep."
                    };
                break;
                case 8:
                case 9:
                    midlet.messageLines = new String[]{ "Nothing looks",
                    "sorrier than a ", "baby seal ", "covered in oil.",
                    "Get the ", "detergent out", "and clean this", "mess up as ",
                    "soon as possible"
                    };
            }
        }
    }
}
