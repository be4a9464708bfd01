/*
 * Drives BLayer through key presses and direct writes to its public fields, then reads the fields
 * it leaves after single frames of its own loop. Each test gets a fresh game and frame from
 * open(). close() stops the loop thread and waits for it. Helpers place a brick, set board cells
 * or set the game time, and runFrom() or step() lets the loop thread run until a sound ends it.
 * The asserts that follow read fields the loop no longer writes.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.applet.AudioClip;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The game in a shown frame, started by the host stand-in, with its own thread running the frames.
// The host's context counts the sounds played; a test may ask it to stop the game at the next
// sound, which lets the game's own loop run one frame at a time.

public class BLayerTest
{
	public BLayer game;
	public AppletFrame frame;
	/**
	 * URLs in the order the game asked for clips, filled on the test thread while the frame's
	 * constructor runs init().
	 */
	public List<URL> asked = new ArrayList<URL>();
	/**
	 * Synchronized because the loop thread adds names while tests count them.
	 */
	public List<String> played = Collections.synchronizedList (new ArrayList<String>());
	public volatile boolean stopOnSound;
	/**
	 * Written before stopOnSound is cleared, so a thread that sees the flag cleared also sees this
	 * thread.
	 */
	public volatile Thread stopped;

	@BeforeEach
	public void open ()
	{
		game = new BLayer ();
		frame = new AppletFrame (game)
		{
			public AudioClip getAudioClip (URL url)
			{
				asked.add (url);
				AudioClip clip = super.getAudioClip (url);
				// The file name after the last slash, such as "sl.au"; tests count plays by this
				// name.
				String name = url.getPath ().substring (url.getPath ().lastIndexOf ('/') + 1);
				return new AudioClip ()
				{
					public void play ()
					{
						played.add (name);
						clip.play ();
						if (stopOnSound)
						{
							stopped = Thread.currentThread ();
							stopOnSound = false;
							// Called on the loop thread itself; runFrom() then joins that thread
							// to see it end.
							game.stop ();
						}
					}

					public void loop ()
					{
						clip.loop ();
					}

					public void stop ()
					{
						clip.stop ();
					}
				};
			}
		};
	}

	@AfterEach
	public void close () throws InterruptedException
	{
		// Taken before stop() so the join waits on the thread that was running.
		Thread loop = game.runner;
		game.stop ();
		// The loop must be done with the window before it goes
		if (loop != null) loop.join (60000);
		frame.dispose ();
	}

	public void key (int code, char c)
	{
		// dispatchEvent hands the event to the game's listeners on the calling thread, so its
		// effect is in place when key() returns.
		game.dispatchEvent (new KeyEvent (game, KeyEvent.KEY_PRESSED, System.currentTimeMillis (), 0, code, c));
	}

	public void key (int code)
	{
		key (code, KeyEvent.CHAR_UNDEFINED);
	}

	public static void waitFor (BooleanSupplier state) throws InterruptedException
	{
		// Polls every 10 ms up to 6000 times, about a minute, then fails if the state still does
		// not hold.
		for (int i=0; (i<6000)&&!state.getAsBoolean (); i++) Thread.sleep (10);
		assertTrue (state.getAsBoolean ());
	}

	/* Runs the game's loop from the given frame count until its next sound, which stops it */
	public void runFrom (int frameCount) throws InterruptedException
	{
		// Half a tick short of frameCount ticks, e.g. 14.5 ticks for 15, so that frame is the next
		// the loop comes to.
		game.gameTime = (frameCount-0.5)*game.tick;
		game.lastSoundTime = -100.0;
		// A loop left running, such as the one the frame starts, is reused; a new one starts only
		// when there is none.
		boolean running = game.runner != null;
		stopOnSound = true;
		if (!running) game.start ();
		waitFor (() -> !stopOnSound);
		// Joining makes the loop's writes visible here and keeps it from changing fields under the
		// asserts.
		stopped.join (60000);
		assertFalse (stopped.isAlive ());
	}

	/* One frame: a fall frame stops at its block sound, any other at the slide sound */
	public void step (int frameCount) throws InterruptedException
	{
		// A negative cooldown lets the frame's sound play; soundsComeFromTheCodeBase sets it high
		// to pass a frame silently.
		game.soundCooldown = -1.0;
		runFrom (frameCount);
	}

	/* The game stopped in play with a brick active */
	public void play () throws InterruptedException
	{
		// The first frame runs on the title page, so the space below starts a game and the second
		// frame brings in a brick.
		step (1);
		key (KeyEvent.VK_SPACE, ' ');
		step (1);
		assertEquals (1, game.pieceActive);
	}

	/* A brick of the given cells, as column, row pairs */
	public static int[][] shape (int... cells)
	{
		int[][] brick = new int[4][4];
		// Each pair marks brick[column][row]; an odd count of values fails at the last one with an
		// index out of range.
		for (int k=0; k<cells.length; k+=2) brick[cells[k]][cells[k+1]] = 1;
		return brick;
	}

	public static String cells (int[][] brick)
	{
		String s = "";
		// Column by column, so shape (1,1, 2,1, 3,1) reads back as "1,1 2,1 3,1"; an empty brick
		// gives "".
		for (int i=0; i<4; i++)
		for (int j=0; j<4; j++)
			if (brick[i][j] > 0) s += i + "," + j + " ";
		return s.trim ();
	}

	public void brick (int[][] brick, int x, int y)
	{
		// The array itself becomes the piece, not a copy.
		game.piece = brick;
		game.pieceX = x;
		game.pieceY = y;
	}

	@Test
	public void titleAndHelpPages ()
	{
		key (KeyEvent.VK_F1);
		assertEquals (1, game.helpPage);
		key (KeyEvent.VK_F2);
		assertEquals (0, game.helpPage);
		// On the title page an arrow sets no move request.
		key (KeyEvent.VK_LEFT);
		assertEquals (0, game.moveRequest);
		assertEquals (0, game.gameState);
		key (KeyEvent.VK_SPACE, ' ');
		assertEquals (1, game.gameState);
		key (KeyEvent.VK_F1);
		assertEquals (0, game.helpPage);
	}

	@Test
	public void spaceStartsAGame () throws InterruptedException
	{
		game.score = 25;
		waitFor (() -> game.displayScore == 25);
		step (1);
		// With every draw 0.0, the next brick is four cells in column 1.
		game.random = new Random ()
		{
			public double nextDouble ()
			{
				return 0.0;
			}
		};
		key (KeyEvent.VK_SPACE, ' ');
		step (1);
		assertEquals (1, game.gameState);
		assertEquals (-4, game.pieceY);
		assertEquals ("1,0 1,1 1,2 1,3", cells (game.nextPiece));
		// Starting adds 10 points per cell of the brick in play, e.g. 25 + 40 for four cells.
		assertEquals (25 + 10*cells (game.piece).split (" ").length, game.score);
		// Frame 15 is a fall frame at this score, moving the brick from row -4 to -3.
		step (15);
		assertEquals (-3, game.pieceY);
	}

	@Test
	public void arrowsMoveTheBrick () throws InterruptedException
	{
		play ();
		brick (shape (0,0), 10, 10);
		key (KeyEvent.VK_LEFT);
		step (1);
		assertEquals (9, game.pieceX);
		key (KeyEvent.VK_RIGHT);
		step (1);
		assertEquals (10, game.pieceX);
		// Cells on both sides now block the move either way.
		game.board[11][10] = 1;
		game.board[9][10] = 1;
		key (KeyEvent.VK_RIGHT);
		step (1);
		key (KeyEvent.VK_LEFT);
		step (1);
		assertEquals (10, game.pieceX);
		game.pieceX = 0;
		key (KeyEvent.VK_LEFT);
		step (1);
		assertEquals (0, game.pieceX);
		game.pieceX = 24;
		key (KeyEvent.VK_RIGHT);
		step (1);
		assertEquals (24, game.pieceX);
	}

	@Test
	public void upAndDownRotateTheBrick () throws InterruptedException
	{
		play ();
		brick (shape (1,1, 2,1, 3,1), 10, 10);
		// Up turns the row of three into a column at column 1; down turns it into one at column 2.
		key (KeyEvent.VK_UP);
		step (1);
		assertEquals ("1,0 1,1 1,2", cells (game.piece));
		brick (shape (1,1, 2,1, 3,1), 10, 10);
		key (KeyEvent.VK_DOWN);
		step (1);
		assertEquals ("2,1 2,2 2,3", cells (game.piece));
		// Off the floor, and onto a brick
		brick (shape (1,1, 2,1, 3,1), 10, 27);
		// At row 27 the turned cells would reach row 30, past the floor, so the brick stays as it
		// was.
		key (KeyEvent.VK_DOWN);
		step (1);
		assertEquals ("1,1 2,1 3,1", cells (game.piece));
		brick (shape (1,1, 2,1, 3,1), 10, 10);
		// Turning up would put cell 1,0 on board cell 11,10, so the turn is refused.
		game.board[11][10] = 1;
		key (KeyEvent.VK_UP);
		step (1);
		assertEquals ("1,1 2,1 3,1", cells (game.piece));
	}

	@Test
	public void spaceDropsAndLocksTheBrick () throws InterruptedException
	{
		play ();
		brick (shape (0,0), 10, 10);
		key (KeyEvent.VK_SPACE, ' ');
		step (1);
		// Space in play moves the brick one row down, not to the floor.
		assertEquals (11, game.pieceY);
		// Row 29 is the floor, so space locks the brick into the board.
		brick (shape (0,0), 10, 29);
		key (KeyEvent.VK_SPACE, ' ');
		step (1);
		assertEquals (1, game.board[10][29]);
		assertEquals (0, game.pieceActive);
		step (1);
		assertEquals (1, game.pieceActive);
		assertEquals (-4, game.pieceY);
		// One row above the locked cell, so this brick lands on it.
		brick (shape (0,0), 10, 28);
		key (KeyEvent.VK_SPACE, ' ');
		step (1);
		assertEquals (1, game.board[10][28]);
		assertEquals (0, game.pieceActive);
	}

	@Test
	public void aFullRowFlashesAndGoes () throws Exception
	{
		play ();
		brick (shape (0,0), 10, 0);
		for (int i=0; i<game.boardCols; i++) game.board[i][29] = 1;
		// The cell above the full row shows the rows dropping after it goes.
		game.board[3][28] = 1;
		int score = game.score;
		step (1);
		// The full row is found but stays on the board for now.
		assertEquals (29, game.fullRow);
		assertEquals (1, game.board[0][29]);
		waitFor (() -> game.rowState == 2);
		step (1);
		assertEquals (0, game.board[0][29]);
		assertEquals (1, game.board[3][29]);
		assertEquals (0, game.board[3][28]);
		assertEquals (score + 1250, game.score);

		// No row that is not full is taken, however often the board is painted while the loop
		// scans it. A brick with no cells falls and never lands.
		brick (shape (), 10, 0);
		game.board[0][0] = 1;
		// A tiny tick makes the loop run many frames while paint is called.
		game.tick = 0.0001;
		game.start ();
		Graphics gfx = new BufferedImage (800, 500, BufferedImage.TYPE_INT_RGB).getGraphics ();
		// paint() runs on the event thread, apart from the loop thread, up to 5000 times or until
		// the top-left cell is gone.
		EventQueue.invokeAndWait (() ->
		{
			for (int k=0; (k<5000)&&(game.board[0][0] == 1); k++) game.paint (gfx);
		});
		game.stop ();
		assertEquals (1, game.board[0][0]);
		assertEquals (score + 1250, game.score);
	}

	@Test
	public void aHigherScoreFallsFasterAndCountsMore () throws InterruptedException
	{
		play ();
		brick (shape (0,0), 10, 10);
		// At a low score frame 8 is no fall frame, so the brick stays in row 10.
		step (8);
		assertEquals (10, game.pieceY);
		game.score = 30000;
		step (8);
		assertEquals (11, game.pieceY);
		game.pieceActive = 0;
		game.nextPiece = shape (1,1, 2,1, 1,2, 2,2);
		step (1);
		// At 30000 points a four-cell brick adds 19 per cell, against 10 at 25 points.
		assertEquals (30000 + 4*19, game.score);
	}

	@Test
	public void aBrickInTheTopRowEndsTheGame () throws InterruptedException
	{
		play ();
		for (int k=0; k<49; k++) game.highScores[k] = 100;
		game.score = 777;
		brick (shape (0,0), 10, 0);
		game.board[10][1] = 1;
		// Frame 15 moves the brick onto the cell below it, so it locks in the top row.
		step (15);
		assertEquals (-1, game.gameState);
		assertEquals (777, game.highScores[49]);
	}

	@Test
	public void spacePlaysAgainAfterTwoSeconds () throws InterruptedException
	{
		play ();
		for (int k=0; k<50; k++) game.highScores[k] = k+1;
		int[] full = game.highScores.clone ();
		game.score = 500;
		brick (shape (0,0), 10, 0);
		game.board[10][1] = 1;
		key (KeyEvent.VK_SPACE, ' ');
		step (1);
		assertEquals (-1, game.gameState);
		assertArrayEquals (full, game.highScores);
		// Straight after the end, space is ignored.
		key (KeyEvent.VK_SPACE, ' ');
		assertEquals (-1, game.gameState);
		// Runs the loop to frame 52, after which space starts over on the title page with score 0
		// and an empty board.
		step (52);
		key (KeyEvent.VK_SPACE, ' ');
		assertEquals (0, game.gameState);
		assertEquals (0, game.score);
		for (int[] column : game.board) assertArrayEquals (new int[game.boardRows], column);
		assertArrayEquals (full, game.highScores);
	}

	@Test
	public void soundsComeFromTheCodeBase () throws Exception
	{
		// init() asks for the slide sound and then the block sound, each resolved against the code
		// base; both files must open.
		assertEquals (List.of (new URL (frame.getCodeBase (), "sl.au"), new URL (frame.getCodeBase (), "b.au")).toString (), asked.toString ());
		for (URL url : asked) url.openStream ().close ();
		assertNotNull (game.clipSlide);
		assertNotNull (game.clipBlock);
		play ();
		brick (shape (0,0), 10, 10);
		int slides = Collections.frequency (played, "sl.au");
		int blocks = Collections.frequency (played, "b.au");
		// Frame 14 has no sound while the cooldown runs; frame 15 is a fall step
		game.soundCooldown = 5.0;
		runFrom (14);
		assertEquals (11, game.pieceY);
		assertEquals (blocks + 1, Collections.frequency (played, "b.au"));
		assertEquals (slides, Collections.frequency (played, "sl.au"));
		step (1);
		assertEquals (slides + 1, Collections.frequency (played, "sl.au"));
		// Playing a sound sets the cooldown to the speed factor.
		assertEquals (game.speedFactor, game.soundCooldown);
	}

	@Test
	public void stopEndsTheLoop () throws InterruptedException
	{
		// The loop the frame started must have run before it is stopped.
		waitFor (() -> game.gameTime > 0.0);
		Thread loop = game.runner;
		game.stop ();
		loop.join (60000);
		assertFalse (loop.isAlive ());
		double time = game.gameTime;
		Thread.sleep (200);
		assertEquals (time, game.gameTime);
	}
}
