/*
 * Tests the game board two ways: through the running midlet, with menu keys sent via Phone to
 * start, pause, resume and restart a game or change its colour, and on boards built off screen
 * whose well, piece and score the tests set directly before calling keyPressed or drop. Each test
 * starts from the main menu, which backToMenu shows and then waits for.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/* Игра: из меню, как играет человек, и правила, на которых она стоит */

public final class GameBoardTest
{
	private static Displayable mainMenu;
	
	/**
	 * Same cells as the first shape; turn swaps in a new array only when the turn succeeds, so
	 * assertSame against this one shows a refused turn.
	 */
	private static final int[][] I = {{-1, 0}, {0, 0}, {1, 0}, {2, 0}};
	
	@BeforeClass
	public static void start()
	{
		Phone.start();
		mainMenu = Phone.current();
	}
	
	@Before
	public void backToMenu()
	{
		Main.getInstance().showMainMenu();
		Phone.settle();
	}
	
	// Доска вне экрана, без цикла падения, с горизонтальной палкой I в (x, y)
	private static GameBoard board(int x, int y)
	{
		GameBoard board = new GameBoard(0xDADAA0);
		board.kind = 0;
		board.piece = I;
		board.pieceX = x;
		board.pieceY = y;
		return board;
	}
	
	private static GameBoard play()
	{
		Phone.key(Phone.FIRE);
		assertTrue(Phone.current() instanceof GameBoard);
		return (GameBoard) Phone.current();
	}
	
	// Сколько раз фигура сдвинулась сама за время ms
	private static int drops(GameBoard board, int ms) throws InterruptedException
	{
		int drops = 0, y = board.pieceY;
		// Polls every 10 ms and counts each change of pieceY, including the reset to 0 when a
		// piece lands and a new one appears.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10))
			if (board.pieceY != y)
			{
				drops++;
				y = board.pieceY;
			}
		return drops;
	}
	
	@Test
	public void playFallsByItselfAndMovesUnderKeys() throws InterruptedException
	{
		GameBoard board = play();
		assertTrue(drops(board, 1200) >= 1);
		int x = board.pieceX;
		Phone.key(Phone.LEFT);
		assertEquals(x - 1, board.pieceX);
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.RIGHT);
		assertEquals(x + 1, board.pieceX);
	}
	
	@Test
	public void movesAndTurnsAreRefusedAtWallsFloorAndBlocks()
	{
		GameBoard board = board(1, 5);
		board.keyPressed(Phone.LEFT); //стена
		assertEquals(1, board.pieceX);
		board.well[5][5] = true;
		board.keyPressed(Phone.RIGHT);
		board.keyPressed(Phone.RIGHT); //кубик справа
		assertEquals(2, board.pieceX);
		board.well[6][2] = true;
		board.keyPressed(Phone.DOWN); //кубик снизу
		// Turning maps each cell (x, y) to (-y, x), putting the stick on column 2, rows 4 to 7,
		// where row 6 is filled; once that cell is cleared, the first cell becomes (0, -1).
		board.keyPressed(Phone.UP); //поворот в кубик
		assertEquals(5, board.pieceY);
		assertSame(I, board.piece);
		board.well[6][2] = false;
		board.keyPressed(Phone.UP);
		assertEquals(0, board.piece[0][0]);
		
		board = board(7, 19);
		board.keyPressed(Phone.RIGHT); //стена
		board.keyPressed(Phone.DOWN); //дно
		assertEquals(7, board.pieceX);
		assertEquals(19, board.pieceY);
	}
	
	@Test
	public void fullRowsAreRemovedAndCounted()
	{
		GameBoard board = board(4, 19);
		for (int x = 0; x < 10; x++)
			board.well[19][x] = x < 3 || x > 6;
		board.well[18][0] = true;
		board.drop();
		assertEquals(1, board.score);
		assertTrue(board.well[19][0]);
		assertFalse(board.well[19][1] || board.well[18][0]);
		
		// The upright stick lands on column 0, rows 16 to 19, filling rows 18 and 19; drop
		// rechecks row 19 after each removal, so both rows go and the block at (5, 17) ends up on
		// row 19.
		board = board(0, 17);
		board.piece = new int[][] {{0, -1}, {0, 0}, {0, 1}, {0, 2}};
		for (int x = 1; x < 10; x++)
			board.well[18][x] = board.well[19][x] = true;
		board.well[17][5] = true;
		board.drop();
		assertEquals(2, board.score);
		assertTrue(board.well[18][0] && board.well[19][0] && board.well[19][5]);
		assertFalse(board.well[17][0] || board.well[19][1]);
	}
	
	@Test
	public void gameOverStopsTheFallAndAKeyStartsANewGame()
	{
		// Every shape has a cell at (0, 0), which newPiece puts at (4, 0), a filled cell, so the
		// game ends whatever kind comes next.
		GameBoard board = board(1, 19);
		for (int x = 3; x < 7; x++)
			board.well[0][x] = board.well[1][x] = true;
		board.score = 5;
		board.drop();
		assertTrue(board.over);
		int[][] piece = board.piece;
		board.drop();
		assertSame(piece, board.piece);
		assertEquals(0, board.pieceY);
		board.keyPressed(Phone.LEFT);
		assertFalse(board.over);
		assertEquals(0, board.score);
		assertFalse(board.well[19][0] || board.well[0][4]);
	}
	
	@Test
	public void pauseAndPlayResumeWithOneLoopAndRestartGivesAFreshBoard() throws InterruptedException
	{
		Phone.key(Phone.DOWN); //Сначала
		GameBoard board = play();
		for (int i = 0; i < 3; i++)
		{
			Phone.key(Phone.SOFT_RIGHT);
			assertSame(mainMenu, Phone.current());
			assertSame(board, play());
		}
		// One loop stepping every 500 ms gives about five steps in 2600 ms; four loops left
		// running would give far more than seven.
		int drops = drops(board, 2600);
		assertTrue("drops: " + drops, drops >= 3 && drops <= 7);
		Phone.tap(150, 215); //Назад
		assertSame(mainMenu, Phone.current());
		assertEquals(0, drops(board, 1200));
		
		board.well[19][0] = true;
		Phone.key(Phone.DOWN);
		GameBoard fresh = play();
		assertNotSame(board, fresh);
		assertFalse(fresh.well[19][0]);
	}
	
	@Test
	public void colourChosenDuringAGameReachesTheBoard()
	{
		GameBoard board = play();
		Phone.key(Phone.SOFT_LEFT);
		Phone.key(Phone.UP);
		Phone.key(Phone.UP);
		Phone.key(Phone.UP); //Цвет
		Phone.key(Phone.FIRE);
		Phone.key(Phone.UP); //Зеленый
		Phone.key(Phone.FIRE);
		// Column 1 is the left edge of the well's outline, drawn in the board colour.
		assertEquals(0xA0DAA0, Phone.pixel(board, 1, 50));
	}
}
