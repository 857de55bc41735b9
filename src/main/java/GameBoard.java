import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* Игра - тетрис из 3D-кубиков */

public final class GameBoard extends Canvas implements Runnable
{
	static final int WIDTH = 10, HEIGHT = 20;
	
	// Фигуры I, O, T, S, Z, J, L: клетки (x, y) вокруг точки поворота
	private static final int[][][] shapes = {
		{{-1, 0}, {0, 0}, {1, 0}, {2, 0}},
		{{0, 0}, {1, 0}, {0, 1}, {1, 1}},
		{{-1, 0}, {0, 0}, {1, 0}, {0, 1}},
		{{0, 0}, {1, 0}, {-1, 1}, {0, 1}},
		{{-1, 0}, {0, 0}, {0, 1}, {1, 1}},
		{{-1, 0}, {0, 0}, {1, 0}, {1, 1}},
		{{-1, 0}, {0, 0}, {1, 0}, {-1, 1}}
	};
	
	private static final Font normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	private Image offScreen;
	private Graphics offScreenGraphics;
	private Random random = new Random();
	
	// Стакан: well[y][x] - занята ли клетка
	boolean[][] well;
	// Падающая фигура: её вид, клетки и положение точки поворота
	int[][] piece;
	int kind, pieceX, pieceY, score;
	boolean over;
	
	private int color, cell, loop;
	
	/* Конструктор */
	public GameBoard(int _color)
	{
		setFullScreenMode(true);
		offScreen = Image.createImage(getWidth(), getHeight());
		offScreenGraphics = offScreen.getGraphics();
		offScreenGraphics.setFont(normalFont);
		
		//Клетка - по высоте экрана без командной полосы, стакан не шире двух третей
		cell = Math.min((getHeight() - normalFont.getHeight() - 4) / HEIGHT, getWidth() * 2 / 3 / WIDTH);
		color = _color;
		newGame();
	}
	
	private synchronized void newGame()
	{
		well = new boolean[HEIGHT][WIDTH];
		score = 0;
		over = false;
		newPiece();
	}
	
	private void newPiece()
	{
		kind = random.nextInt(shapes.length);
		piece = shapes[kind];
		pieceX = WIDTH / 2 - 1;
		pieceY = 0;
		//Нет места - игра окончена
		if (!fits(piece, pieceX, pieceY))
			over = true;
	}
	
	private boolean fits(int[][] cells, int x, int y)
	{
		for (int i = 0; i < 4; i++)
		{
			int cx = x + cells[i][0], cy = y + cells[i][1];
			if (cx < 0 || cx >= WIDTH || cy < 0 || cy >= HEIGHT || well[cy][cx])
				return false;
		}
		return true;
	}
	
	private boolean move(int dx, int dy)
	{
		if (over || !fits(piece, pieceX + dx, pieceY + dy))
			return false;
		pieceX += dx;
		pieceY += dy;
		return true;
	}
	
	private void turn()
	{
		int[][] turned = new int[4][];
		for (int i = 0; i < 4; i++)
			turned[i] = new int[] {-piece[i][1], piece[i][0]};
		//Квадрат не поворачиваем
		if (!over && kind != 1 && fits(turned, pieceX, pieceY))
			piece = turned;
	}
	
	// Шаг падения: фигура опускается или ложится в стакан
	synchronized void drop()
	{
		if (over || move(0, 1))
			return;
		for (int i = 0; i < 4; i++)
			well[pieceY + piece[i][1]][pieceX + piece[i][0]] = true;
		//Убираем полные ряды, верхние опускаются
		for (int y = HEIGHT - 1; y >= 0; y--)
		{
			boolean full = true;
			for (int x = 0; x < WIDTH; x++)
				full &= well[y][x];
			if (full)
			{
				for (int r = y; r > 0; r--)
					well[r] = well[r - 1];
				well[0] = new boolean[WIDTH];
				score++;
				y++;
			}
		}
		newPiece();
	}
	
	/**
	 * Main starts a new thread each time it shows the board, so only the newest loop goes on; any
	 * loop also ends once the board is hidden.
	 */
	public final void run()
	{
		int my;
		synchronized (this) {
			my = ++loop;
		}
		while (true)
		{
			try {
				Thread.sleep(500);
			} catch (InterruptedException ie) {}
			synchronized (this) {
				if (my != loop || !isShown())
					return;
				drop();
			}
			repaint();
		}
	}
	
	public final void setColor(int _color)
	{
		color = _color;
		repaint();
	}
	
	// 3D-кубик: грань в цвете, верх и лево светлее, низ и право тёмные
	private void cube(Graphics g, int x, int y)
	{
		g.setColor(color / 2);
		g.fillRect(x, y, cell, cell);
		g.setColor(((color >> 1) & 0x7F7F7F) + 0x808080);
		g.fillRect(x, y, cell - 2, cell - 2);
		g.setColor(color);
		g.fillRect(x + 2, y + 2, cell - 4, cell - 4);
	}
	
	//Рисование игры
	public final synchronized void paint(Graphics g)
	{
		offScreenGraphics.setColor(0x000000);
		offScreenGraphics.fillRect(0, 0, getWidth(), getHeight());
		
		//Стакан
		offScreenGraphics.setColor(color);
		offScreenGraphics.drawRect(1, 1, WIDTH * cell + 1, HEIGHT * cell + 1);
		for (int y = 0; y < HEIGHT; y++)
			for (int x = 0; x < WIDTH; x++)
				if (well[y][x])
					cube(offScreenGraphics, 2 + x * cell, 2 + y * cell);
		if (!over)
			for (int i = 0; i < 4; i++)
				cube(offScreenGraphics, 2 + (pieceX + piece[i][0]) * cell, 2 + (pieceY + piece[i][1]) * cell);
		
		//Счёт
		offScreenGraphics.setColor(color);
		offScreenGraphics.drawString("Очки:", WIDTH * cell + 8, 2, Graphics.LEFT | Graphics.TOP);
		offScreenGraphics.drawString("" + score, WIDTH * cell + 8, 2 + normalFont.getHeight(), Graphics.LEFT | Graphics.TOP);
		if (over)
		{
			offScreenGraphics.setColor(0x000000);
			offScreenGraphics.fillRect(0, (getHeight() >> 1) - normalFont.getHeight(), getWidth(), normalFont.getHeight() << 1);
			offScreenGraphics.setColor(color);
			offScreenGraphics.drawString("Игра окончена", getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.BOTTOM);
			offScreenGraphics.drawString("Очки: " + score, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.TOP);
		}
		
		//Командная кнопка
		offScreenGraphics.drawRoundRect(0, getHeight() - normalFont.getHeight() + 2, getWidth()-1, normalFont.getHeight(), 15, 15);
		offScreenGraphics.drawString("Назад", getWidth() - 15, getHeight() + 2, Graphics.RIGHT | Graphics.BOTTOM);
		
		//Выводим на итоговый канвас
		g.drawImage(offScreen, 0, 0, Graphics.LEFT | Graphics.TOP);
	}
	
	public final void keyPressed(int keyCode)
	{
		switch(keyCode) {
		case -11:
		case -7: //правая софт-клавиша
		case -6: //левая софт-клавиша
			//Пауза
			Main.getInstance().showMainMenu();
			break;
			
		default:
			if (!over)
				keyRepeated(keyCode);
			else //Игра окончена - новая
			{
				newGame();
				repaint();
			}
			break;
		}
	}
	
	public final void keyRepeated(int keyCode)
	{
		synchronized (this) {
			switch(getGameAction(keyCode)) {
			case LEFT:
				move(-1, 0);
				break;
			case RIGHT:
				move(1, 0);
				break;
			case DOWN:
				move(0, 1);
				break;
			case UP:
			case FIRE:
				turn();
				break;
			}
		}
		repaint();
	}
	
	public final void pointerReleased(int x, int y)
	{
		if (y >= getHeight() - normalFont.getHeight() + 2) //Командная полоса - пауза
		{
			keyPressed(-7);
			return;
		}
		synchronized (this) {
			if (over)
				newGame();
			else if (x < getWidth() / 3)
				move(-1, 0);
			else if (x >= getWidth() * 2 / 3)
				move(1, 0);
			else
				turn();
		}
		repaint();
	}
}
