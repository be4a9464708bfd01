/*
 * Runs a falling-block game as an applet. A background thread, started by start(), steps the game
 * every tick of 0.04 s; paint draws the state into an offscreen image and then copies that image
 * to the screen. Each frame the thread advances gameTime, drops the active piece on a schedule set
 * by the score, applies the queued key requests, and finds and removes full rows; keyDown only
 * records requests and moves gameState between title (0), play (>0) and game over (<0). A piece is
 * a 4×4 grid that is written into board when it can no longer fall, and clearing a row takes two
 * steps, one from run and one from paint. init must run before any drawing, because it creates the
 * offscreen buffer that every draw method uses.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Date;
import java.util.Random;

// Object variables

public class BLayer extends Applet implements Runnable 
{
	/**
	 * Double buffer: every draw method paints into offscreen, and paint copies offscreenImg to the
	 * screen in a single drawImage call.
	 */
	public Image offscreenImg;
		
	public Graphics offscreen;
	
// Variables associated with drawing the screen
	public Image currentImage;
	/**
	 * The game loop keeps running only while this field still refers to its own thread, so stop()
	 * ends the loop by setting it to null.
	 */
	public Thread runner;
	
	// Colour and font variables
	public Font fontSmall = new Font("Courier", Font.BOLD, 14);
	public FontMetrics fmSmall = getFontMetrics(fontSmall);

	public Font fontMedium = new Font("Courier", Font.BOLD, 18);
	public FontMetrics fmMedium = getFontMetrics(fontMedium);

	public Font fontLarge = new Font("Courier", Font.BOLD, 20);
	public FontMetrics fmLarge = getFontMetrics(fontLarge);

	public Font fontBig = new Font("Courier", Font.BOLD, 25);
	public FontMetrics fmBig = getFontMetrics(fontBig);

	public Font fontBigger = new Font("Courier", Font.BOLD, 35);
	public FontMetrics fmBigger = getFontMetrics(fontBigger);

	public Font fontTitle = new Font("Courier", Font.BOLD | Font.ITALIC, 150);
	public FontMetrics fmTitle = getFontMetrics(fontTitle);
	
	public Font fontGameOver = new Font("Courier", Font.BOLD, 70);
	public FontMetrics fmGameOver = getFontMetrics(fontGameOver);
	
	public Color colorBackground =  new Color(150, 255, 150);
	public Color colorDarkGreen = new Color(0, 150, 0);
	public Color colorMidGreen = new Color(100, 225, 100);
	public Color colorOrange = new Color(255, 120, 20);
	public Color colorPeach = new Color(255, 206, 156);
	public Color colorBrown = new Color(200, 120, 93);
	public Color colorBoard = new Color(254, 230, 240);
	public Color colorWallDark = new Color(200, 200, 200);
	public Color colorWallMid = new Color(220, 220, 220);
	public Color colorWallLight = new Color(235, 235, 235);
	public Color colorFrame = new Color(255, 153, 0);

	// Sound objects
	public AudioClip clipBlock;
	public AudioClip clipSlide;
	
	// Variables associated with the Timer
	public long freeMemory;
	/**
	 * Chooses the clip for playSound: 0 plays the slide clip and 1 plays the block clip.
	 */
	public int soundToPlay;
	public int seconds;
	public int lastSecond;
	public double lastSoundTime;
	/**
	 * Seconds of gameTime since the last clip started; playSound plays nothing while this is below
	 * one tick.
	 */
	public double timeSinceSound = 100.0;
	public double elapsedSeconds;
	/**
	 * Counts down by tick each frame; once it drops below zero, run asks for the slide clip, which
	 * resets it to speedFactor.
	 */
	public double soundCooldown;
	/**
	 * Becomes the slide-clip cooldown in seconds; run averages it with elapsedSeconds/60 about
	 * every ten seconds.
	 */
	public double speedFactor = 0.8;
	public Date date;

	public Random random = new Random();

	public int windowWidth = 500;
	public int windowHeight = 800;
	
	public int x1;
	public int y1;
	
	/**
	 * Game seconds per frame: run adds it to gameTime and sleeps 1000*tick = 40 ms, and frame
	 * counts are computed as gameTime/tick.
	 */
	public double tick = 0.04;
	public double gameTime;
	public double gameOverTime;
	public double scoreMultiplier = 1.0;
	
	/**
	 * 0 shows the title or help screen, a positive value means a game is in play, and -1 means the
	 * game is over.
	 */
	public int gameState;
	public int score;
	public int helpPage;
	/**
	 * Row-clear handshake: 0 means no full row is pending, run sets 1 when it finds one, paint
	 * turns 1 into 2 after drawing the highlight, and run clears the row at 2.
	 */
	public int rowState;
	/**
	 * Row index of the full row found by run's scan; drawCell highlights this row while rowState
	 * is 1.
	 */
	public int fullRow;
	/**
	 * Score shown on screen, which climbs toward score a little each repaint so the number counts
	 * up.
	 */
	public int displayScore;
	// Variables related to the layout of the game board
	public int wallThickness = 20;
	public int floorHeight = 30;

	// Variables related to the high score list
	public int highScoreSlots = 50;
	/**
	 * Scores in the order games ended; the first zero entry marks the end of the list for both
	 * appending and display.
	 */
	public int highScores[] = new int[highScoreSlots];	

	// Variables related to the game board
	public int boardCols = 25;
	public int boardRows = 30;
	public int cellWidth = 15;
	public int cellHeight = 15;  
	public int cellX;
	public int cellY;
	public int boardLeft = 200;
	public int boardTop = 20;
		
	/**
	 * Indexed [column][row], with row 0 at the top; 0 is empty and 1 is a settled brick.
	 */
	public int board[][] = new int[boardCols][boardRows];
	
	// Variables related to the current piece
	public int pieceSize = 4;
	public int pieceX;
	public int pieceY;
	// Total number of different piece formats
	public int pieceKinds = 40;
	/**
	 * Active piece, indexed [column][row] relative to (pieceX, pieceY); cells greater than 0 are
	 * solid.
	 */
	public int piece[][] = new int[pieceSize][pieceSize];
	public int rotatedPiece[][] = new int[pieceSize][pieceSize];
	/**
	 * Previewed piece, filled by loadNextPiece from nextKind and shifted into piece on the next
	 * call.
	 */
	public int nextPiece[][] = new int[pieceSize][pieceSize];

	/**
	 * 0 tells run to spawn a piece on the next frame, and 1 means a piece is falling; it is set
	 * back to 0 once the piece is written into board.
	 */
	public int pieceActive;
	public int nextKind;
	/**
	 * 1 asks for an anti-clockwise rotation and 2 for a clockwise one; rotatePiece reads it and
	 * resets it.
	 */
	public int rotateRequest;
	/**
	 * 1 asks for a move left, 2 for a move right and 3 for one extra row down; updatePieceFall
	 * handles one request per frame and then resets it.
	 */
	public int moveRequest;
	/**
	 * run sets this to 1 on frames where the piece should drop one row by gravity; updatePieceFall
	 * clears it afterwards.
	 */
	public int fallFlag;

	/**
	 * Releases the Graphics object that init obtained from the offscreen image.
	 */
	public void destroy() 
	{
	
		offscreen.dispose();

	}

	/**
	 * Draws one whole frame into the offscreen buffer (frame, settled cells, piece, preview, score
	 * and the text for the current gameState) and then copies it to the screen. It is called from
	 * update on the AWT thread and shares every field with run.
	 */
	public final void paint (Graphics gfx) 
	{
		setBackground (colorBackground);
		clearScreen (gfx);
		String s = new String("");
		int lineY = 0;

		drawBoardFrame();

		for (int i=0; i<boardCols; i++)
		for (int j=0; j<boardRows; j++)
		{
			cellX = i;
			cellY = j;
            
            if (board[cellX][cellY] > 0) drawCell();
			
		}
		
		// The highlighted row has now been drawn at least once, so moving to 2 lets run remove it;
		// this is why a full row flashes for one frame before it disappears.
		if (rowState == 1) rowState = 2;
		
		if (pieceActive > 0) 
		{
			drawPiece();
			drawNextPreview();
		}
		
		offscreen.setFont (fontLarge);
		offscreen.setColor (Color.red);
		// Counts up by 10, plus 40 more while still 40 or more behind. For example, displayScore 0
		// and score 200 give 50, then 100, then 150; at 160 the gap is too small for the extra 40,
		// so it steps to 170, 180, 190 and 200, and it is capped so it never passes score.
		if (displayScore < score)
		{
			displayScore += 10;
			if (displayScore+40 < score) displayScore += 40;	
			if (displayScore > score) displayScore = score;
		}
		s = "Score: " + displayScore;
		offscreen.drawString (s, 10, 20);




		offscreen.setColor (Color.magenta);
		offscreen.drawString ("Brick Layer", 320, 15); 
		
		// Print instructions and things like that
		if (gameState == 0)
		{
			if (helpPage == 0)
			{
                // Changes every 15 frames (0.6 s) and repeats after six values. For example,
                // gameTime 1.2 gives 30 frames, 30/15 = 2, and colour index 2.
                int colourSwitch = (int)(gameTime/tick/15) % 6;
				offscreen.setFont (fontTitle);
                switch (colourSwitch)
                {
                    case 0: offscreen.setColor (Color.red);
                            break;
                    case 1: offscreen.setColor (Color.yellow);
                            break;
                    case 2: offscreen.setColor (Color.green);
                            break;
                    case 3: offscreen.setColor (Color.magenta);
                            break;
                    case 4: offscreen.setColor (Color.orange);
                            break;
                    case 5: offscreen.setColor (Color.blue);
                            break;
                }
				offscreen.drawString ("Brick", 50, 140);
                switch (colourSwitch)
                {
                    case 0: offscreen.setColor (Color.blue);
                            break;
                    case 1: offscreen.setColor (Color.orange);
                            break;
                    case 2: offscreen.setColor (Color.magenta);
                            break;
                    case 3: offscreen.setColor (Color.green);
                            break;
                    case 4: offscreen.setColor (Color.yellow);
                            break;
                    case 5: offscreen.setColor (Color.red);
                            break;
                }
				offscreen.drawString ("Layer", 280, 285);
                switch (colourSwitch)
                {
                    case 0: offscreen.setColor (Color.yellow);
                            break;
                    case 1: offscreen.setColor (Color.yellow);
                            break;
                    case 2: offscreen.setColor (Color.red);
                            break;
                    case 3: offscreen.setColor (Color.red);
                            break;
                    case 4: offscreen.setColor (Color.magenta);
                            break;
                    case 5: offscreen.setColor (Color.magenta);
                            break;
                }
				// Steps through kinds 1 to 40, one every 20 frames, so the title screen shows each
				// shape in turn. Because gameState is 0, loadNextPiece adds no score here; piece
				// shows the kind loaded one call earlier.
				nextKind = 1+(int)(gameTime/tick/20) % pieceKinds; 
				loadNextPiece();
				// Places the demonstration piece at board column 11, row 20, so drawPiece draws it
				// inside the board area.
				pieceX = 11;
				pieceY = 20;
				drawPiece();
				offscreen.setFont (fontBig);
                offscreen.setColor (Color.magenta);
				offscreen.drawString ("Press 'F1' for help", 245, 410);
                offscreen.setColor (Color.red);
				offscreen.drawString ("Press 'space bar' to start the game", 125, 450);
                switch (colourSwitch)
                {
                    case 0: offscreen.setColor (Color.orange);
                            break;
                    case 1: offscreen.setColor (Color.orange);
                            break;
                    case 2: offscreen.setColor (Color.magenta);
                            break;
                    case 3: offscreen.setColor (Color.magenta);
                            break;
                    case 4: offscreen.setColor (Color.yellow);
                            break;
                    case 5: offscreen.setColor (Color.yellow);
                            break;
                }
				offscreen.setFont (fontMedium);
				offscreen.drawString ("Another free game designed by freegames.example", 100, 490);
			}
			else if (helpPage == 1)
			{
				offscreen.setFont (fontSmall);
				offscreen.setColor (colorDarkGreen);
				offscreen.drawString ("When bricks fall from the top one by one, you", 
					boardLeft, 50);
				offscreen.drawString ("use your keyboard to control the way of falling",
					boardLeft, 75);
				offscreen.drawString ("and let the bricks to seal the gaps among",
					boardLeft, 100);
				offscreen.drawString ("bricks.  Whenever a row of brick without gap is",
					boardLeft, 125);
				offscreen.drawString ("formed, you score some points and those bricks",
					boardLeft, 150);
				offscreen.drawString ("disappear.  But other rows with gaps will",
					boardLeft, 175);
				offscreen.drawString ("remain.  When the remaining bricks reach the",
					boardLeft, 200);
				offscreen.drawString ("top, no more brick can fall.  The game is over.",
					boardLeft, 225);
				// List the function keys
				offscreen.setColor (colorBrown);
				offscreen.drawString ("The function keys are listed below:",
					boardLeft, 265);
				offscreen.drawString ("Left arrow:        move left;",
					boardLeft, 290);
				offscreen.drawString ("Right arrow:       move right;",
					boardLeft, 315);
				offscreen.drawString ("Up arrow:          rotate anti-clockwise;",
					boardLeft, 340);
				offscreen.drawString ("Down arrow:        rotate clockwise;",
					boardLeft, 365);
				offscreen.drawString ("Space bar:         fall faster.",
					boardLeft, 390);
				offscreen.setColor (Color.red);
				offscreen.setFont (fontMedium);
				offscreen.drawString ("Press 'space bar' to start the game.",
					boardLeft-5, 450);
				offscreen.setColor (Color.yellow);
				offscreen.setFont (fontSmall);
				offscreen.drawString ("Press 'F2' back to the beginning page.", 
						235, 490);
				
			}
		}
		else if (gameState < 0)
		{
			offscreen.setFont (fontGameOver);
			offscreen.setColor (Color.red);
			offscreen.drawString ("Game Over!", 185, 200);
			offscreen.setFont (fontBigger);
			offscreen.setColor (colorDarkGreen);
			s = "Score: " + score;
			offscreen.drawString (s, 270, 300);
			
			// High Scores
			offscreen.setFont (fontBig);
			offscreen.setColor (Color.magenta);
			offscreen.drawString ("Score List: ", 600, 20);
			offscreen.setFont (fontSmall);
			offscreen.setColor (colorOrange);
			int xOffset = 600;
			
			// Lays out two columns of 25: entries 0 to 24 go at x 600, and entry 25 onward goes at
			// x 700 starting again at the top. For example, index 25 gives y = 20 + 18*1 = 38.
			for (int i=0; i<highScoreSlots; i++) 
			{
				if( highScores[i] > 0 )
				{
					s = (i+1) + "   " + highScores[i] + ";";
					lineY = 20+18*(i+1);
						if (i >= 25)
						{
							xOffset = 700;
							lineY = 20+18*(i-25+1);
						}
						offscreen.drawString (s, xOffset, lineY);
				}
				else if (highScores[i] == 0)
				{
					// A zero entry marks the end of the list, so setting i to highScoreSlots ends
					// the loop.
					i = highScoreSlots;
				}
			}
				
			// The replay prompt appears after 50 ticks, that is 2 seconds of gameTime past the end
			// of the game; keyDown uses the same delay before it accepts a restart.
			if ((gameTime-gameOverTime) > (50.0*tick))
			{
				offscreen.setFont(fontLarge);
				offscreen.setColor (colorOrange);
				offscreen.drawString ("Press 'space bar' to play again.", 200, 400);
			}
		}
		
		// Copies the finished frame to the screen in one step, so a half-drawn frame is never
		// shown.
		gfx.drawImage (offscreenImg, 0, 0, this); 
		s = null;

	}
	
	/* Clear the offscreen buffer */
	public final void clearScreen(Graphics gfx) 
	{
		// Fills the whole applet-sized buffer with the background colour, so nothing from the
		// previous frame is left behind.
		offscreen.setColor (getBackground());
		offscreen.fillRect (0, 0, size().width, size().height);
		offscreen.setColor (getForeground());
			
	}

	/**
	 * The default update clears the component before calling paint; calling paint directly lets
	 * the offscreen image replace the whole frame instead.
	 */
	public final void update (Graphics gfx) 
	{

		paint (gfx);

	}

	/* Preview the next piece */
	private final void drawNextPreview() 
	{
		// The preview is drawn at fixed screen position x 670, y 50, outside the board, using the
		// same cell size as the board.
		offscreen.setColor (Color.red);
		for (int i=0; i<pieceSize; i++)
		for (int j=0; j<pieceSize; j++)
		if (nextPiece[i][j] > 0)
		offscreen.fillRect(670+i*cellWidth, 50+j*cellHeight, 
			cellWidth, cellHeight);

	}

	private final void drawPiece() 
	{
		// While a game is in play the piece cycles through six colours every 15 frames, the same
		// rule the title uses; on the title screen it is red.
		if (gameState > 0)
		{
            int colourSwitch = (int)(gameTime/tick/15) % 6;
            
            offscreen.setFont (fontTitle);
            switch (colourSwitch)
            {
                case 0: offscreen.setColor (Color.red);
                        break;
                case 1: offscreen.setColor (Color.yellow);
                        break;
                case 2: offscreen.setColor (Color.green);
                        break;
                case 3: offscreen.setColor (Color.magenta);
                        break;
                case 4: offscreen.setColor (Color.orange);
                        break;
                case 5: offscreen.setColor (Color.blue);
                        break;
            }
		}
		else if (gameState == 0) offscreen.setColor (Color.red);
		boolean columnOnBoard = false;
		boolean rowOnBoard = false;
		for (int i=0; i<pieceSize; i++)
		for (int j=0; j<pieceSize; j++)
		{
			// A piece spawns with pieceY = -4, so some of its rows can be above the board; cells
			// with a negative column or row are skipped so that only the visible part is drawn.
			columnOnBoard = true;
			rowOnBoard = true;

			/* Only draw the part of the piece which is above 0 */ 
			if (i+pieceX < 0) columnOnBoard = false;
			if (j+pieceY < 0) rowOnBoard = false;
			
			if ((columnOnBoard)&(rowOnBoard)&(piece[i][j] > 0)) 
				offscreen.fillRect((i+pieceX)*cellWidth+boardLeft, 
				(j+pieceY)*cellHeight+boardTop, cellWidth, cellHeight); 
		}
	}

	/**
	 * Handles gravity first, when fallFlag is 1, and then at most one queued move: drop (3), right
	 * (2) or left (1), in that order of priority. Whenever a piece cannot go down it is written
	 * into board and pieceActive becomes 0, so run spawns a new piece on its next frame.
	 */
	private final void updatePieceFall() 
	{
		// Slow speed piece fall
		if (fallFlag == 1)
		{
			// Checks the cell below each solid cell that is on or below the top row; hitting the
			// floor (row 30) or a filled cell blocks the fall.
			boolean moveLegal = true;
			boolean columnOnBoard = false;
			boolean rowOnBoard = false;
			for (int i=0; i<pieceSize; i++)
			for (int j=0; j<pieceSize; j++)
			{
				columnOnBoard = true;
				rowOnBoard = true;

				/* Only detect the part of the piece which is above 0 */ 
				if (i+pieceX < 0) columnOnBoard = false;
				if (j+pieceY+1 < 0) rowOnBoard = false;
				if ((columnOnBoard)&(rowOnBoard)&(piece[i][j] > 0)) 
				{
					// If reached the floor
					if (j+pieceY+1 >= boardRows) moveLegal = false;
					// Or reached a filled position
					else if (board[i+pieceX][j+pieceY+1] > 0)
					moveLegal = false;
				}
			}

			// Piece can move downward
			if (moveLegal) 
			{
				// Nothing is written into board here; the piece simply sits one row lower, and
				// paint draws it there.
				pieceY++;
			}
			// Place the piece in permanent position
			else if (!moveLegal)
			{
				// The piece settles in the position it already has, with each solid on-board cell
				// becoming 1 in board.
				for (int i=0; i<pieceSize; i++)
				for (int j=0; j<pieceSize; j++)
				{
					columnOnBoard = true;
					rowOnBoard = true;
					/* Only detect the part of the piece which is above 0 */ 
					if (i+pieceX < 0) columnOnBoard = false;
					if (j+pieceY < 0) rowOnBoard = false;
					if ((columnOnBoard)&(rowOnBoard)&(piece[i][j] > 0)) 
					{
						if (board[i+pieceX][j+pieceY] == 0) 
						{
							board[i+pieceX][j+pieceY] = 1;
							// A brick settled into row 0 means the stack has reached the top.
							// gameState becomes -1 and the score is stored in the first empty slot
							// of highScores, after which k is set past the end so the score is
							// stored only once.
							if( (j+pieceY == 0)&(gameState >= 0) )   
							{
							// A very serious situation happens - Game over
								gameState = -1;
								gameOverTime = gameTime;
								for(int k=0; k<highScoreSlots; k++)
								{
									if( highScores[k] == 0)
									{
										highScores[k] = score; 
										k = highScoreSlots;
									}
								}
							}
						}		
						else System.out.println("Error !");
					}
				}
				// Deactivate the piece
				pieceActive = 0;
			}
			// Clears the gravity step so it happens once per frame in which run set it.
			fallFlag = 0;
		}

		boolean moveLegal = true;
		boolean columnOnBoard = false;
		boolean rowOnBoard = false;
		// Force the piece to moving down at moment of hitting the spaer bar
		if ((moveRequest == 3)&(pieceActive > 0)) 
		{	
			// The space bar gives one extra row down per key press, using the same floor and
			// collision test as gravity; if that row is blocked, the piece settles immediately.
			for (int i=0; i<pieceSize; i++)
			for (int j=0; j<pieceSize; j++)
			{
				columnOnBoard = true;
				rowOnBoard = true;
				/* Only detect the part of the piece which is above 0 */ 
				if (i+pieceX < 0) columnOnBoard = false;
				if (j+pieceY+1 < 0) rowOnBoard = false;
				if ((columnOnBoard)&(rowOnBoard)&(piece[i][j] > 0)) 
				{
					// If reached the floor
					if (j+pieceY+1 >= boardRows) moveLegal = false;
					// Or reached a filled position
					else if (board[i+pieceX][j+pieceY+1] > 0) 
					moveLegal = false;
				}
			}
			if (moveLegal) pieceY++;
			else if (!moveLegal)
			{
				// Settles the piece the same way as the gravity branch, skipping rows above the
				// board.
				for (int i=0; i<pieceSize; i++)
				for (int j=0; j<pieceSize; j++)
				if (j+pieceY >= 0)
				if (piece[i][j] > 0)
				{
					if (board[i+pieceX][j+pieceY] == 0) 
							{
								board[i+pieceX][j+pieceY] = 1;
								if( (j+pieceY == 0)&(gameState >= 0) )   
								{
									gameState = -1;
									gameOverTime = gameTime;
									for(int k=0; k<highScoreSlots; k++)
									{
										if( highScores[k] == 0)
										{
											highScores[k] = score; 
											k = highScoreSlots;
										}
									}
								}
						}
					else System.out.println("Error !");
				}
				pieceActive = 0;
			}
			// Each request is acted on once and then cleared, so a held key moves the piece only
			// as often as keyDown is called.
			moveRequest = 0;
			return;
		}
		// Move the piece to right
		else if ((moveRequest == 2)&(pieceActive > 0)) 
		{
			// The move is refused if any solid cell would reach column 25 or later, or would land
			// on a filled cell; rows above the board are checked only against the wall.
			moveLegal = true;
			for (int i=0; i<pieceSize; i++)
			for (int j=0; j<pieceSize; j++)
			{
				// Every solid cell is tested, so a single blocked cell cancels the whole move.
				if (piece[i][j] > 0) 
				{
					// If reached the right wall
					if (i+pieceX+1 >= boardCols) moveLegal = false;
					// Or reached a filled position on the board
					else if ((j+pieceY >= 0)&&(board[i+pieceX+1][j+pieceY] > 0))
					moveLegal = false;
				}
			}
			if (moveLegal) pieceX++;
			moveRequest = 0;
			return;
		}
		// Move the piece to left
		else if ((moveRequest == 1)&(pieceActive > 0)) 
		{
			// Same test as the move right, mirrored: a solid cell at column 0 blocks any move
			// further left.
			moveLegal = true;
			for (int i=0; i<pieceSize; i++)
			for (int j=0; j<pieceSize; j++)
			{
				if (piece[i][j] > 0) 
				{
					// If reached the left wall
					if (i+pieceX-1 < 0) moveLegal = false;
					// Or reached a filled position on the board
					else if ((j+pieceY >= 0)&&(board[i+pieceX-1][j+pieceY] > 0))
					moveLegal = false;
				}
			}
			if (moveLegal) pieceX--;
			moveRequest = 0;
			return;
		}
	}

	/**
	 * Builds the rotated shape in rotatedPiece and copies it into piece only if every solid cell
	 * fits on the board and lands on an empty cell; otherwise the piece keeps its current
	 * orientation. A rotation is therefore refused while any solid cell would be above row 0, so a
	 * piece that is still entering from the top cannot turn.
	 */
	private final void rotatePiece() 
	{
		boolean moveLegal;
        
		switch (rotateRequest) 
		{
			case 1: // Anti-clockwise rotation
				// rotated[i][j] = piece[3-j][i]. For example, a solid cell at piece[1][0] moves to
				// rotated[0][2].
				for (int i=0; i<pieceSize; i++)
				for (int j=0; j<pieceSize; j++) 
					rotatedPiece[i][j] = piece[pieceSize-j-1][i];
				rotateRequest = 0;
                break;
			case 2: // Clockwise rotation
				// rotated[i][j] = piece[j][3-i]. For example, a solid cell at piece[1][0] moves to
				// rotated[3][1].
				for (int i=0; i<pieceSize; i++)
				for (int j=0; j<pieceSize; j++) 
					rotatedPiece[i][j] = piece[j][pieceSize-i-1];
				rotateRequest = 0;
                break;
		}

		/* Detect the rotation legality */
		moveLegal = true;
		// Only cells equal to 1 are checked; the shapes store nothing but 0 and 1.
		for (int i=0; i<pieceSize; i++)
		for (int j=0; j<pieceSize; j++) 
		if (rotatedPiece[i][j] == 1)
		{
			// The range checks come before the board lookup, and that lookup runs only while
			// moveLegal is still true, so board is never indexed out of range.
			if (((i+pieceX < 0)|(i+pieceX >= boardCols))) moveLegal = false;
			if (((j+pieceY < 0)|(j+pieceY >= boardRows))) moveLegal = false;
			if (moveLegal) 
			if (board[i+pieceX][j+pieceY] == 1) moveLegal = false;		
		}
		/* The rotation is permitted */
		if (moveLegal) 
		{
			// Rotation happens in place, around the same pieceX and pieceY, and no wall kick is
			// tried.
			for (int i=0; i<pieceSize; i++)
			for (int j=0; j<pieceSize; j++)
				piece[i][j] = rotatedPiece[i][j];
		}
		
	}

	/* Load in the piece which is previewed */
	private final void loadNextPiece() 
	{
		/* Initialise the piece */
		for (int i=0; i<pieceSize; i++) 
		{
			for (int j=0; j<pieceSize; j++) 
			{
				// The old preview becomes the active piece, and the preview is cleared before the
				// new shape is drawn into it.
				piece[i][j] = nextPiece[i][j];
				nextPiece[i][j] = 0;
			}
		}
		// Both indexes of nextPiece are [column][row], so for example nextPiece[1][i] is a
		// vertical line in column 1. An unknown kind leaves the preview empty.
		switch (nextKind)
		{
			case 1: // I
					for (int i=0; i<pieceSize; i++) nextPiece[1][i] = 1;
					break;
			// Kinds 2, 15 and 33 all give the same single cell, so a random draw produces that
			// shape three times as often as a shape listed once; several other shapes are repeated
			// in the same way.
			case 2: // Dot
					nextPiece[2][2] = 1; 
					break;
			case 3: // L, reverse
					for (int i=0; i<pieceSize; i++) nextPiece[0][i] = 1; 
					for (int i=0; i<pieceSize; i++) nextPiece[i][0] = 1; 
					break;
			case 4: // Bar of three
					for (int i=1; i<pieceSize; i++) nextPiece[i][1] = 1; 
					break;
			case 5: // square
					nextPiece[1][1] = 1; 
					nextPiece[2][1] = 1;
					nextPiece[1][2] = 1;
					nextPiece[2][2] = 1;
					break;
			case 6: // --
					nextPiece[1][1] = 1; 
					nextPiece[2][1] = 1;
					break;
			case 7: // L
					nextPiece[1][1] = 1; 
					nextPiece[2][1] = 1;
					nextPiece[1][2] = 1; 
					break;
			case 8: // ++
					nextPiece[1][1] = 1; 
					nextPiece[2][1] = 1;
					nextPiece[1][2] = 1;
					nextPiece[3][1] = 1;
					break;
			case 9: // -+
					nextPiece[1][1] = 1; 
					nextPiece[2][1] = 1;
					nextPiece[2][2] = 1;
					nextPiece[0][1] = 1;
					break;
			case 10: // Bridge
					nextPiece[0][1] = 1; 
					for (int i=0; i<pieceSize; i++) nextPiece[i][0] = 1;
					nextPiece[3][1] = 1;
					break;
			case 11: // Z
					for (int i=0; i<pieceSize-1; i++) nextPiece[i][1] = 1; 
					for (int i=1; i<pieceSize; i++) nextPiece[i][2] = 1; 
					break;
			case 12: // Block
					for (int i=0; i<pieceSize; i++) nextPiece[i][1] = 1; 
					for (int i=0; i<pieceSize; i++) nextPiece[i][2] = 1; 
					break;
			case 13: // Square
					for (int i=0; i<pieceSize; i++)
					for (int j=0; j<pieceSize; j++)
						nextPiece[i][j] = 1;
					break;
			case 14: // L
					for (int i=1; i<pieceSize; i++)
						nextPiece[i][1] = 1;
					for (int j=2; j<pieceSize; j++)
						nextPiece[1][j] = 1;
					break;
			case 15: // Dot
					nextPiece[2][2] = 1; 
					break;
			case 16: // ++
					nextPiece[1][1] = 1; 
					nextPiece[2][1] = 1;
					nextPiece[1][2] = 1;
					nextPiece[3][1] = 1;
					break;
			case 17: // --
					nextPiece[1][1] = 1; 
					nextPiece[2][1] = 1;
					break;
			case 18: // __|
					for (int i=0; i<pieceSize; i++) nextPiece[i][1] = 1; 
					nextPiece[0][2] = 1;
					break;
			case 19: // |__
					for (int i=0; i<pieceSize-1; i++) nextPiece[i][1] = 1; 
					nextPiece[1][2] = 1;
					break;
			case 20: // JJL
					nextPiece[2][2] = 1; 
					nextPiece[2][1] = 1;
					nextPiece[1][2] = 1;
					break;
			case 21:
					for (int i=1; i<pieceSize; i++) nextPiece[1][i] = 1; 
					break;
			case 22: // VV
					nextPiece[1][1] = 1; 
					nextPiece[2][1] = 1;
					nextPiece[2][2] = 1;
					nextPiece[0][1] = 1;
					break;
			case 23: // --
					for (int i=1; i<pieceSize; i++) nextPiece[i][1] = 1; 
					for (int i=0; i<pieceSize-1; i++) nextPiece[i][2] = 1; 
					break;
			case 24: // -*
					for (int i=0; i<pieceSize; i++) nextPiece[i][1] = 1; 
					nextPiece[3][2] = 1;
					break;
			case 25: // >
					for (int i=1; i<pieceSize; i++)				
					for (int j=1; j<pieceSize-i+1; j++) nextPiece[i][j] = 1;
					break;
			case 26: // Block
					for (int i=1; i<pieceSize; i++)
					for (int j=1; j<pieceSize; j++) nextPiece[i][j] = 1;
					break;
			case 27: // Pair
					nextPiece[1][2] = 1; 
					nextPiece[2][2] = 1;
					break;
			case 28: // I
					for (int i=0; i<pieceSize; i++) nextPiece[1][i] = 1;
					break;
			case 29: // -
					for (int i=1; i<pieceSize; i++) nextPiece[1][i] = 1;
					break;
			case 30: // +
					nextPiece[1][1] = 1; 
					nextPiece[2][1] = 1;
					nextPiece[1][2] = 1; 
					nextPiece[1][0] = 1; 
					break;
			case 31: // U
					for (int i=0; i<pieceSize; i++) nextPiece[0][i] = 1; 
					for (int i=0; i<pieceSize; i++) nextPiece[i][0] = 1; 
					for (int i=0; i<pieceSize; i++) nextPiece[3][i] = 1; 
					break;
			case 32: // Big L
					for (int i=0; i<2; i++)
					for (int j=0; j<pieceSize; j++) nextPiece[i][j] = 1;
					for (int i=2; i<pieceSize; i++)
					for (int j=0; j<2; j++) nextPiece[i][j] = 1;
					break;
			case 33:
					nextPiece[2][2] = 1; 
					break;
			case 34: // L
					nextPiece[1][1] = 1; 
					nextPiece[2][1] = 1;
					nextPiece[1][2] = 1;
					break;
			case 35: // I
					for (int i=0; i<pieceSize; i++) nextPiece[i][1] = 1;
					break;
			case 36: // Block
					for (int i=0; i<pieceSize; i++)
					for (int j=1; j<pieceSize; j++) nextPiece[i][j] = 1;
					break;
			case 37: // ++
					for (int i=0; i<pieceSize; i++) nextPiece[0][i] = 1; 
					for (int i=0; i<pieceSize; i++) nextPiece[i][0] = 1; 
					nextPiece[1][3] = 1; 
					break;
			case 38: // Corner
					for (int i=1; i<pieceSize; i++) nextPiece[1][i] = 1; 
					for (int i=1; i<pieceSize; i++) nextPiece[i][1] = 1; 
					break;
			case 39: // Block
					for (int i=1; i<pieceSize; i++)
					for (int j=1; j<pieceSize-1; j++) nextPiece[i][j] = 1;
					break;
			case 40: // Corner
					for (int i=0; i<pieceSize; i++) nextPiece[0][i] = 1; 
					for (int i=0; i<pieceSize-1; i++) nextPiece[i][0] = 1;
					break;
		}

		// Each solid cell of the newly active piece is worth (int)(10*scoreMultiplier). For
		// example, a 4-cell square at multiplier 1.3 scores 4*13 = 52. No score is added outside
		// play.
		if (gameState > 0)
		/* Update the score */
		for (int i=0; i<pieceSize; i++)
		for (int j=0; j<pieceSize; j++)
		if (piece[i][j] == 1) 
		score += (int)(10*scoreMultiplier);

	}




	/**
	 * Draws the board cell at (cellX, cellY), which paint sets before each call, in yellow or
	 * magenta by checkerboard parity. The row pending removal is drawn in green and red instead.
	 */
	private final void drawCell() 
	{

		int parity = (cellX + cellY) % 2; 
		
		if (parity == 0) offscreen.setColor (Color.yellow);
		else offscreen.setColor (Color.magenta);
		// Only while rowState is 1 is the highlight drawn; paint moves rowState to 2 right after
		// the cells are drawn.
		if ((rowState == 1)&(cellY == fullRow))
		{
			if (parity == 0) offscreen.setColor (Color.green);
			else offscreen.setColor (Color.red);
		}
		offscreen.fillRect(cellX*cellWidth+boardLeft, cellY*cellHeight+boardTop, 
			cellWidth, cellHeight);

	}

	private final void drawBoardFrame() 
	{
		offscreen.setColor (colorBoard);
		// The board area is 25*15 = 375 px wide and 30*15 = 450 px tall, starting at x 200, so the
		// right wall begins at x 575.
		offscreen.fillRect(boardLeft-1, boardTop, 
			cellWidth*boardCols+1, cellHeight*boardRows); 
		
		// Draw the walls
		offscreen.setColor (colorWallDark);
		// Sides of the walls
		offscreen.fillRect(boardLeft-wallThickness, 0, 
			wallThickness, wallThickness+boardRows*cellHeight+floorHeight); 
		offscreen.fillRect(boardLeft+cellWidth*boardCols, 0,
			wallThickness, wallThickness+boardRows*cellHeight+floorHeight);
		// Floor
		offscreen.fillRect(boardLeft, wallThickness+boardRows*cellHeight, 
			cellWidth*boardCols, floorHeight); 
		// Top wall
		offscreen.setColor (Color.orange);
		// The top strip covers the boardTop rows above the first row, where pieces enter.
		offscreen.fillRect(boardLeft, 0, cellWidth*boardCols, boardTop); 
		
		// Walls Decoration
		offscreen.setColor (colorWallLight);
		// Sides of the walls
		offscreen.fillRect(boardLeft-wallThickness-2, 0, 
			2, wallThickness+boardRows*cellHeight+floorHeight-2); 
		offscreen.fillRect(boardLeft+cellWidth*boardCols+wallThickness, 0,
			2, wallThickness+boardRows*cellHeight+floorHeight-2);
		// Floor
		offscreen.fillRect(boardLeft-wallThickness, wallThickness+
			boardRows*cellHeight+floorHeight-4, 2*wallThickness+boardCols*cellWidth,
			2); 

		offscreen.setColor (colorWallMid);
		// Sides of the walls
		offscreen.fillRect(boardLeft-wallThickness-4, 0, 
			2, wallThickness+boardRows*cellHeight+floorHeight); 
		offscreen.fillRect(boardLeft+cellWidth*boardCols+wallThickness+2, 0,
			2, wallThickness+boardRows*cellHeight+floorHeight);
		// Floor
		offscreen.fillRect(boardLeft-wallThickness-2, wallThickness+
			boardRows*cellHeight+floorHeight-2, 2*wallThickness+boardCols*cellWidth+4,
			2);
		// Draw the borders of the game board
		offscreen.setColor (colorFrame);
		// Orange lines mark the left, right and bottom edges of the board area; the bottom edge is
		// at y 20 + 450 = 470, the top of the floor.
		offscreen.drawLine(boardLeft-1, 0, 
			boardLeft-1, wallThickness+boardRows*cellHeight); 
		offscreen.drawLine(boardLeft+cellWidth*boardCols, 0,
			boardLeft+cellWidth*boardCols, wallThickness+boardRows*cellHeight);
		offscreen.drawLine(boardLeft, wallThickness+cellHeight*boardRows, boardLeft+
			cellWidth*boardCols, wallThickness+boardRows*cellHeight); 
		// Draw the borders of the game board
		offscreen.drawLine(boardLeft-wallThickness, 0, 
			boardLeft+cellWidth*boardCols+wallThickness-1, 
			0);

		if (gameState < 0)
		{
			// The footer text is built one character at a time and drawn only on the game-over
			// screen.
			offscreen.setFont (fontSmall);
			offscreen.setColor (Color.orange);
			String s = new StringBuffer().append('V').append('i').append('s').append('i').append('t').toString();
			s = new StringBuffer().append(s).append("").append(' ').append('f').append('r').append('e').append('e').toString();
			s = new StringBuffer().append(s).append("").append('g').append('a').append('m').append('e').append('s').toString();
			s = new StringBuffer().append(s).append("").append('.').append('e').append('x').append('a').append('m').toString();
			s = new StringBuffer().append(s).append("").append('p').append('l').append('e').toString();
			s = new StringBuffer().append(s).append("").append(' ').append('f').append('o').append('r').append(' ').append('m').append('o').append('r').append('e').append(' ').toString();
			s = new StringBuffer().append(s).append("").append('g').append('a').append('m').append('e').append('s').append('.').toString();
			offscreen.drawString (s, 
				210, 490);
		}

	}

	/**
	 * Plays a clip only when at least one tick has passed since the last one and the runtime
	 * reports more than 10000 bytes free, so at most one clip starts per frame.
	 */
	private final void playSound() 
	{
		timeSinceSound = gameTime - lastSoundTime;
		freeMemory = Runtime.getRuntime().freeMemory();
		// The single & evaluates both operands, which here are plain comparisons.
		if ((timeSinceSound >= tick) & (freeMemory > 10000)) 
		{
			switch (soundToPlay) 
			{
				case 0: 
					if (clipSlide != null) 
					{
						clipSlide.play();
						// Starting the slide clip also restarts the cooldown in run, which decides
						// when it plays again.
						soundCooldown = speedFactor;
						lastSoundTime = gameTime;
					}
					break;
				case 1:
					if (clipBlock != null) 
					{
						clipBlock.play();
						lastSoundTime = gameTime;
					}
					break;
			}
		}
	}

	/**
	 * Puts the title screen back and empties the board for a new game; the high score list is
	 * kept.
	 */
	private final void resetGame() 
	{
		gameState = 0;
		score = 0;
		helpPage = 0;
		rowState = 0;
		fullRow = 0;
		displayScore = 0;
		for (int i=0; i<boardCols; i++)
		for (int j=0; j<boardRows; j++)
			board[i][j] = 0;

		/* Initialise the piece */
		for (int i=0; i<pieceSize; i++)
		for (int j=0; j<pieceSize; j++)
		{
			// The preview starts as a solid 4×4 block; the next loadNextPiece call moves it into
			// piece unless the title screen has loaded another shape first.
			nextPiece[i][j] = 1;
			piece[i][j] = nextPiece[i][j];
		}
		
	}


	/**
	 * Arrow keys only set requests here; run() acts on them on its next frame.
	 */
	public final boolean keyDown(Event ev, int key) 
	{

		// Only the low 16 bits of key are kept; below, comparing "k" + c with "k " is a test for
		// the space character.
		char c = (char)key;
		
		switch (key)
		{
			case Event.UP: if (gameState > 0) rotateRequest = 1; break; // Key Up
			case Event.DOWN: if (gameState > 0) rotateRequest = 2; break; // Key Down
			case Event.LEFT: if (gameState > 0) moveRequest = 1; break; // Key Left
			case Event.RIGHT: if (gameState > 0) moveRequest = 2; break; // Key Right
			case Event.F1: if (gameState == 0) helpPage = 1; break; // Press F1 key
			case Event.F2: if (gameState == 0) helpPage = 0; break; // Press F2 key
		}
	
		
		// Space restarts from the game-over screen only once 2 seconds (50 ticks) have passed, the
		// same delay that makes paint show the prompt.
		if ((gameState < 0)&(("k" + c).equals("K ")|
			("k" + c).equals("k "))&
			((gameTime-gameOverTime) > (50.0*tick)))
		{
			gameState = 0;
			resetGame();
			return true;
		}
		else if (gameState == 0)
		{
			// Starting a game leaves pieceActive at 0, so run spawns the first piece on its next
			// frame.
			if (("k" + c).equals("k "))
			{
				gameState = 1;
				pieceActive = 0;
				return true;
			}
		}
		else if ((gameState > 0)&(("k" + c).equals("k ")))
			{
				// During play, each space press queues one extra row down.
				moveRequest = 3;
				return true;
			}


		// Every key is reported as handled.
		return true;

	}

	/**
	 * Sleeps the calling thread for mil milliseconds; if interrupted, it returns early and the
	 * frame simply runs sooner.
	 */
	public final void pause (int mil) 
	{

		try 
		{
			Thread.sleep (mil);
		} 
		catch (InterruptedException e) 
		{
			// The interrupt is not passed on; the loop in run keeps going until runner changes.
			return;
		} 
		
	}

	/**
	 * Main game loop on the runner thread: one pass per tick advances time, runs the game rules
	 * while gameState > 0, asks for a repaint, handles sound and then sleeps 40 ms.
	 */
	public final void run() 
	{
		
		// Records the wall-clock second that the loop starts on, which the timer at the end of
		// each pass compares against.
		date = new Date();
		seconds = date.getSeconds();
		date = null;
		lastSecond = seconds;
		elapsedSeconds = 0.0;
		setBackground(Color.gray);
		Thread thisThread = Thread.currentThread();
		int frameCount;
		
		while (runner == thisThread) 
		{
			gameTime += tick;
			// Frame number since init, used to space out gravity steps.
			frameCount = (int)(gameTime/tick);
			if (gameState > 0)
			{
			// Higher score bands shorten the gravity interval and raise the score multiplier. For
			// example, score 12000 uses frameCount % 10, so the piece falls every 10 frames (0.4
			// s) and each cell is worth 13 points.
			if (score <= 10000) 
			{
				fallFlag = frameCount % 15;
				scoreMultiplier = 1.0;
			}
			else if ((score > 10000)&(score <= 25000))
			{
				fallFlag = frameCount % 10;
				scoreMultiplier = 1.3;
			}
			else if ((score > 25000)&(score <= 45000))
			{
				fallFlag = frameCount % 8;
				scoreMultiplier = 1.9;
			}
			else if ((score > 45000)&(score <= 75000))
			{
				fallFlag = frameCount % 6;
				scoreMultiplier = 2.5;
			}
			else if ((score > 75000)&(score <= 125000))
			{
				fallFlag = frameCount % 4;
				scoreMultiplier = 3.8;
			}
			else if ((score > 125000)&(score <= 200000))
			{
				fallFlag = frameCount % 3;
				scoreMultiplier = 5.0;
			}
			else if (score > 200000)
			{
				fallFlag = frameCount % 2;
				scoreMultiplier = 7.5;
			}

			// Turns the remainder into a flag: a remainder of 0 means this frame is a gravity
			// step, so fallFlag becomes 1 and the block clip is requested, and any other remainder
			// gives 0.
			if (fallFlag == 0)
			{
				fallFlag = 1;
				soundToPlay = 1;
				playSound();
			}
			else fallFlag = 0;
			
			// Game logic

			// Generate a new piece
			if (pieceActive == 0) 
			{
				// nextKind falls in 1 to 40, because (int)(39.99*r) for r in [0,1) is at most 39.
				nextKind = 1+(int)((pieceKinds-0.01)*random.nextDouble());  
				pieceActive = 1;
				loadNextPiece();
				pieceX = 10;
				// A new piece starts entirely above the board, rows -4 to -1, near the middle
				// column, and slides into view as it falls.
				pieceY = -pieceSize;
			}
			else if (pieceActive == 1) 
			{
				if (rotateRequest > 0) rotatePiece();
				updatePieceFall();
			}

			// Rows are scanned from the bottom up, and the lowest full row wins. Only one row is
			// cleared per cycle, over two frames, so several full rows are cleared one after
			// another. The scan keeps its state in rowFull, so that paint, on another thread, only
			// ever sees rowState set to 1 once fullRow holds a full row.
			if (rowState < 2)
			{
				for (int j=boardRows-1; j>=0; j--)
				{	
					int rowFull = 1;
					for (int i=0; i<boardCols; i++)
						if (board[i][j] == 0) rowFull = 0;
					
					if (rowFull == 1)
					{
						fullRow = j;
						rowState = 1;
						j = -1;
					}
				}
			}

			else if (rowState == 2)
			{
				// Erase the full row
				for (int j=fullRow; j>0; j--)
				for (int i=0; i<boardCols; i++)
					board[i][j] = board[i][j-1];
				// Clear the top row
				for (int i=0; i<boardCols; i++)
						board[i][0] = 0;
				// Each cleared row is worth 25*50 = 1250 points times the current multiplier, for
				// example 1625 at multiplier 1.3.
				score += (int)(boardCols*50*scoreMultiplier);
				rowState = 0;
				fullRow = 0; 
			}
			}
			// Only schedules a paint on the AWT thread; paint then reads the same fields this loop
			// changes.
			repaint();


			/* Sound Process */  
			soundCooldown -= tick;
			// When clipSlide is null the cooldown is never reset, so this branch runs on every
			// frame.
			if (soundCooldown < 0.0) 
			{
				soundToPlay = 0;
				playSound();
			}
			freeMemory = Runtime.getRuntime().freeMemory();
			pause((int)(1000.0*tick));
			
			elapsedSeconds += tick;
			
			/* Extra timer counter */
			date = new Date();
			seconds = date.getSeconds();
			date = null;
			
			// Runs only when the wall-clock second matches the starting second and more than 10 s
			// of ticks have built up, so it usually fires about once a minute of real time.
			if ((seconds == lastSecond)&(elapsedSeconds > 10.0))
			{
				// Averages speedFactor with elapsed minutes. For example, 0.8 and 10.04 s give
				// (0.8 + 0.167)/2, about 0.48.
				speedFactor += (elapsedSeconds/60.0);
				speedFactor /= 2.0;
				elapsedSeconds = 0.0;
			}
		}
		
	}

	/**
	 * Clearing runner makes the loop in run exit after its current pass.
	 */
	public void stop() 
	{
		
		if (runner != null) 
		{
			runner = null;
		}
		
	}

	/**
	 * Starts a new game thread only if none is running, so calling it twice does not create two
	 * loops.
	 */
	public void start() 
	{
		
		if (runner == null) 
		{
			runner = new Thread(this);
			runner.start();
		}
		
	}

	/**
	 * Must run before the first paint: it creates the offscreen buffer, loads the clips and sets
	 * the title-screen state.
	 */
	public void init() 
	{
		
		// The buffer is sized to the applet, so clearScreen and every fillRect draw within it.
		offscreenImg = createImage(size().width, size().height);
		offscreen = offscreenImg.getGraphics();

		// Both clips are loaded from the code base; if one cannot be loaded its field stays null,
		// and playSound skips it.
		clipSlide = getAudioClip(getCodeBase(), "sl.au");
		clipBlock = getAudioClip(getCodeBase(), "b.au");

		gameTime = 0.0;
		lastSoundTime = 0.0;	
		timeSinceSound = 100.0;
	
		gameState = 0;
		score = 0;
		helpPage = 0;
		rowState = 0;
		fullRow = 0;
		displayScore = 0;
		for (int i=0; i<boardCols; i++)
		for (int j=0; j<boardRows; j++)
			board[i][j] = 0;

		/* Initialise the piece */
		for (int i=0; i<pieceSize; i++)
		for (int j=0; j<pieceSize; j++)
		{
			nextPiece[i][j] = 1;
			piece[i][j] = nextPiece[i][j];
		}

		/* Initialise the high score list */
		for (int j=1; j<highScoreSlots; j++)
			highScores[j] = 0;


		// Asks for keyboard focus so that key presses reach keyDown.
		requestFocus();

	}

}
