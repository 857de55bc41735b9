/*
 * Draws a full-screen scrolling list, with a title bar, soft-key labels and a scrollbar, into an
 * off-screen image and then copies it to the screen. Keys and touches move selected and top (the
 * index of the first visible row) and pass Ok or Back to the registered listener as okCommand or
 * backCommand, so setCommandListener must be called before input arrives. A negative selected
 * marks a row that is touched but not yet confirmed. showNotify resets the list to its first item
 * every time the canvas is shown.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* Меню - своё */

public final class MenuCanvas extends Canvas
{
	/**
	 * Public so the listener can recognise Ok by comparing the command it receives with this
	 * object.
	 */
	public static final Command okCommand = new Command("Ok", Command.OK, 1);
	private static Command backCommand = new Command("Back", Command.BACK, 1);
	
	/**
	 * All layout derives from this font: each row is its height plus 1 pixel, and rows start two
	 * row-heights down, below the title.
	 */
	private static final Font normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private String title;
	private Vector items;
	
	
	private Image offScreen;
	private Graphics offScreenGraphics;
	
	/**
	 * top can be -1 after a wrap, which leaves the first visible row blank.
	 */
	private int selected, bgColor, fgColor, lineColor, top;
	private CommandListener commandListener;
	
	private boolean capturedFocus;
	
	/* Конструктор */
	public MenuCanvas(String[] itemList)
	{
		setFullScreenMode(true);
		// The buffer is sized once, from the canvas size at construction.
		offScreen = Image.createImage(getWidth(), getHeight());
		offScreenGraphics = offScreen.getGraphics();
		
		title = "3Detris";
		top = 0;
		
		capturedFocus = false;
		
		items = new Vector();
		for (int i = 0; i < itemList.length; i++)
		{
			items.addElement(itemList[i]);
		}
		
		offScreenGraphics.setFont(normalFont);
		
		setColors(0x000000, 0x777777, 0xFFFFFF);
	}
	
	//Рисование меню
	public final void paint(Graphics g) {
		offScreenGraphics.setColor(bgColor);
		offScreenGraphics.fillRect(0, 0, getWidth(), getHeight());
		
		//Заголовок
		offScreenGraphics.setColor(lineColor);
		offScreenGraphics.drawRoundRect(0, 0, getWidth()-1, (normalFont.getHeight()<<1), 15, 15);
		offScreenGraphics.drawString(title, (getWidth()>>1), (normalFont.getHeight() / 3) << 1, Graphics.HCENTER | Graphics.TOP);
		
		/* Непосредственно список*/
		for (int i = 0;
			 i < getHeight()/10*10/normalFont.getHeight() - 3
			 && i + top < items.size();
			 i++)
		{
			//Надо нарисовать?
			if (i + top >= 0)
			{
				
				offScreenGraphics.setColor(fgColor);
				// A row is filled when it holds the keyboard selection and no touch is pending, or
				// when it is the touched row, which is stored negated.
				if ( (i+top == selected && !capturedFocus)
					|| (-selected == top + i) )
				{
					offScreenGraphics.fillRoundRect(
							0,	//Координаты
							 (normalFont.getHeight()+1) * (i + 2),
							 getWidth() - 6,				//Размеры
							 normalFont.getHeight(),
							 15, 15);	//Скругленные углы
					// Text on a filled row switches to the line color so it stands out against the
					// fill.
					offScreenGraphics.setColor(lineColor);
				}
				
				offScreenGraphics.drawRoundRect(0, (normalFont.getHeight()+1) * (i + 2), getWidth() - 6, normalFont.getHeight(), 15, 15);
				//draw String
				offScreenGraphics.drawString((String)items.elementAt(i+top), 10, (normalFont.getHeight()+1) * (i + 2), Graphics.LEFT | Graphics.TOP);
			}
		}
		
		//Командные кнопки
		offScreenGraphics.setColor(lineColor);
		offScreenGraphics.drawRoundRect(0, getHeight() - normalFont.getHeight() + 2, getWidth()-1, normalFont.getHeight(), 15, 15);
		//draw String
		offScreenGraphics.drawString("Ok", 15, getHeight() + 2, Graphics.LEFT | Graphics.BOTTOM);
		offScreenGraphics.drawString("Назад", getWidth() - 15, getHeight() + 2, Graphics.RIGHT | Graphics.BOTTOM);
		
		//Полоса прокрутки
		offScreenGraphics.fillRoundRect(
				getWidth() - 5, //x
				(normalFont.getHeight() << 1) + 1, //y
				5, // width
				getHeight() - normalFont.getHeight()*3 - 2, //height
				10,10); //arcx arcy
		offScreenGraphics.setColor(fgColor);
		// The thumb moves down by the track length divided by the item count for each step of
		// selected, e.g. height 320, font 16 and 5 items give (320-48)/5 = 54 pixels per item.
		offScreenGraphics.fillRoundRect(
				getWidth() - 5,	//x
				(normalFont.getHeight() << 1) + 3 + selected*((getHeight() - normalFont.getHeight()*3)/items.size()),	//y
				5,												//width
				12,												//height
				10,10);											//arcx arcy
		
		
		//Выводим на итоговый канвас
		g.drawImage(offScreen, 0, 0, Graphics.LEFT | Graphics.TOP);
	}
	
	/**
	 * fg fills highlighted rows and the scrollbar thumb; line draws borders, the title and row
	 * text; the background is always black.
	 */
	public final void setColors(int _bgColor, int fg, int line)
	{
		bgColor = 0x000000;
		fgColor = fg;
		lineColor = line;
	}
	
	public final String getTitle() {
		return title;
	}
	
	public final void setTitle(String s) {
		title = s;
	}
	
	public final int getSelected() {
		// A touch that ended without a tap leaves its row pending and highlighted; Ok takes that row.
		return this.selected < 0 ? -this.selected : this.selected;
	}
	
	/**
	 * Runs each time the canvas is shown, so returning from another screen starts at the first
	 * item.
	 */
	public final void showNotify() {
		selected = 0;
		top = 0;
		repaint();
	}
	
	public final void setCommandListener(CommandListener cl) {
		commandListener = cl;
	}
	
	public final void keyPressed(int keyCode)
	{
		switch(keyCode) {
		// Key code -11 is handled the same as the right soft key.
		case -11:
			commandListener.commandAction(backCommand, this);
			break;
		
		case -7: //правая софт-клавиша
			commandListener.commandAction(backCommand, this);
			break;
			
		case -6: //левая софт-клавиша
			commandListener.commandAction(okCommand, this);
			break;
			
		default: //Кнопки навигации
			switch(getGameAction(keyCode)) {
			case FIRE:
				commandListener.commandAction(okCommand, this);
				break;
			default:
				// Other keys go through keyRepeated, so a single press moves the selection just
				// like a held key.
				keyRepeated(keyCode);
				break;
			}
			break;
		}
	}
	
	public final void keyRepeated(int keyCode)
	{
		capturedFocus = false;
		switch(getGameAction(keyCode)) {
			case UP:
				//Всё помещается на экране?
				if ((getHeight()/10*10/normalFont.getHeight()) - 3 >= items.size() )
				{
					selected--;
					if (selected < 0)
						selected = items.size() - 1;
				}
				else
				{
					selected--;
					if (selected == top)
						top--;
					if (selected < 0)
					{
						selected = items.size() - 1;
						// Wrapping from the first item to the last scrolls so the end of the list
						// is in view, e.g. 20 items with 17 rows give top = 20 - 16 = 4.
						top = items.size() - (getHeight()/10*10/normalFont.getHeight() - 4);
					}
				}
				
			    break;
			    
			case DOWN: 
				//Всё помещается на экране?
				if ((getHeight()/10*10/normalFont.getHeight() - 3) >= items.size() )
				{
					selected++;
					if (selected >= items.size())
						selected = 0;
				} 
				else
				{
					selected++;
					if (selected == (getHeight()/10*10/normalFont.getHeight() - 4) + top)
					{
						top++;
					}
					if (selected >= items.size())
					{
						selected = 0;
						// Wrapping from the last item back to the first sets top to -1.
						top = -1;
					}
				}
			    break;
	    }
		//Перерисовываемся
		repaint();
	}
	
	/**
	 * The touched row is (y - 2*(fontHeight+1)) / (fontHeight+1) + top, e.g. font 16 and y 70 give
	 * (70-34)/17 = 2; it is kept negated until the touch is released, and capturedFocus hides the
	 * keyboard highlight meanwhile.
	 */
	public final void pointerPressed(int x, int y)
	{
		capturedFocus = true;
		this.pointerY = y;
		if (y-pointerY <= 15 && y-pointerY >= -15)
		if (y >= ((normalFont.getHeight() + 1) << 1))
			if ((y-((normalFont.getHeight() + 1) << 1)) / (normalFont.getHeight() + 1) + top >= 0 &&
				(y-((normalFont.getHeight() + 1) << 1)) / (normalFont.getHeight() + 1) + top < items.size())
			{
				//Отрицательное значение - пункт под пальцем, ещё не выбран
				selected = -((y-((normalFont.getHeight() + 1) << 1)) / (normalFont.getHeight() + 1)) - top;
				repaint();
			}
		repaint();
	}
	
	/**
	 * Set on press and read on release to tell a tap from a drag.
	 */
	private int pointerY;
	public final void pointerReleased(int x, int y)
	{
		if (y < getHeight() - normalFont.getHeight() + 2)
		//Внутри списка
		{
			// A movement of at most 15 pixels counts as a tap: it selects the row under the finger
			// and fires Ok through the FIRE key code.
			if (y-pointerY <= 15 && y-pointerY >= -15)//Не скроллинг
			{
				if (y < ((normalFont.getHeight() + 1) << 1))
					return;
				if ((y-((normalFont.getHeight() + 1) << 1)) / (normalFont.getHeight() + 1) + top >= 0 &&
					(y-((normalFont.getHeight() + 1) << 1)) / (normalFont.getHeight() + 1) + top < items.size())
				{
					selected = top + (y-((normalFont.getHeight() + 1) << 1)) / (normalFont.getHeight() + 1);
					keyPressed(getKeyCode(FIRE));
				}
			}
			else if ( (getHeight()/10*10/normalFont.getHeight()) - 3 < items.size() )
				//Не всё влезает - скроллинг
			{
				// One row per 25 pixels, against the drag direction, e.g. dragging up 50 pixels
				// raises top by 2.
				top -= (y-pointerY) / 25;
			}
			// top wraps: below -1 it jumps near the end of the list, and at items.size()-2 or more
			// it returns to -1.
			if (top < -1)
				top = items.size() - (getHeight()/10*10/normalFont.getHeight() - 4);
			if (top >= items.size()-2)
				top = -1;
		}
		else //soft clicked
		{
			// The bottom bar is split in half: the left half acts as the left soft key (Ok), the
			// right half as Back.
			if (x < (getWidth()>>1))
				keyPressed(-6);
			else
				keyPressed(-7);
		}
		repaint();
	}
}
