/*
 * Runs the game's menus: builds a main menu and a color menu, reads the saved color index from
 * SettingsStore, and handles their commands in commandAction. Choosing to play shows the current
 * GameBoard, creating one with the chosen color when none exists, and starts a thread on it.
 * Choosing a color saves the index, recolors both menus through startApp and recolors a game
 * already in progress.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements CommandListener
{	
	private Display display;
	private GameBoard game;
	private MenuCanvas mainMenu, colorMenu;
	
	/**
	 * Set in the constructor so other classes can reach the running MIDlet through getInstance.
	 */
	private static Main instance;
	public static Main getInstance() {return instance;}
	
	private static SettingsStore settings;
	/**
	 * Indexes colorValues and colorNames, which line up by position, so it must stay within 0..6.
	 */
	private static int colorIndex; //По умолчанию: 2 - жёлтый
	/* Порядок цветов:
	 * 0 - Синий, 1 - Красный, 2 - Жёлтый, 3 - Розовый, 4 - Серый, 5 - Бирюзовый, 6 - Зеленый
	 */
	
	// Опции меню
	private static final String[] menuItems = {
		"Играть",
		"Сначала",
		"Цвет",
		"О игре",
		"Сбежать"
	};
	
	// Названия цветов
	private static final String[] colorNames = {
		"Синий",
		"Красный",
		"Желтый",
		"Розовый",
		"Серый",
		"Бирюзовый",
		"Зеленый"
	};
	
	// Значения цветов
	private static final int[] colorValues = {
			0xA0A0DA, 0xDAA0A0, 0xDADAA0, 0xDAA0DA,
			0xA0A0A0, 0xA0DADA, 0xA0DAA0
	};
	
	public Main() {
		instance = this;
		display = Display.getDisplay(this);
		mainMenu = new MenuCanvas(menuItems);
		mainMenu.setCommandListener(this);
		colorMenu = new MenuCanvas(colorNames);
		colorMenu.setCommandListener(this);
		settings = new SettingsStore();
		// Relies on the SettingsStore constructor having written a default "color" record when
		// none existed.
		colorIndex = Integer.parseInt(settings.getValue("color"));
	}

	public void startApp() {
		// The foreground is half the chosen color; every channel byte in colorValues is even, so
		// halving the int halves each channel exactly, e.g. 0xDADAA0 gives 0x6D6D50.
		mainMenu.setColors(0, colorValues[colorIndex]/2, colorValues[colorIndex]);
		colorMenu.setColors(0, colorValues[colorIndex]/2, colorValues[colorIndex]);
		display.setCurrent(mainMenu);}

	public void pauseApp() {}
	public void destroyApp(boolean unconditional) {}

	public void commandAction(Command command, Displayable displayable) {
		
		if (displayable == mainMenu && command == MenuCanvas.okCommand)
		{
			boolean play = false;
			switch(mainMenu.getSelected()) {
			case 0:
				//continue
				play = true;
				break;
				
			// Dropping the board makes the play branch below build a fresh one with the current
			// color.
			case 1:
				//restart
				game = null;
				play = true;
				break;
				
			case 2:
				//color
				display.setCurrent(colorMenu);
				break;
				
			case 3:	//about-game
				Form aboutForm = new Form("3Detris v1.1");
				aboutForm.append("Старый добрый тетрис в красочном 3D-формате!\n\nАвтор - Иван Петров\n27/04/2011 - Энск"+
						"\nhttp://author.example\nauthor@mail.example");
				aboutForm.addCommand(MenuCanvas.okCommand);
				aboutForm.setCommandListener(this);
				display.setCurrent(aboutForm);
				break;
				
			case 4: //exit
				notifyDestroyed();
				break;
			}
			
			if (play)
			{
				if (game == null) //Новая игра
					game = new GameBoard(colorValues[colorIndex]);
				display.setCurrent(game);
				// A new thread is started on the board each time play is chosen, including when
				// resuming an existing game.
				new Thread(game).start();
			}
		}
		
		// The about screen is the only Form shown here, so any command from it returns to the main
		// menu.
		if (displayable instanceof Form) //from About
			display.setCurrent(mainMenu);
		
		if (displayable == colorMenu && command == MenuCanvas.okCommand) //Выбор цвета
		{
			colorIndex = colorMenu.getSelected();
			// startApp reapplies the new color to both menus and shows the main menu again.
			startApp();
			settings.setValue("color", colorIndex+"");
			if (game != null) //Мы играем
				game.setColor(colorValues[colorIndex]);
		}
		else if (displayable == colorMenu) //Назад: цвет не меняется
			display.setCurrent(mainMenu);
		
		System.gc();
	}
	
	public final void showMainMenu()
	{
		display.setCurrent(mainMenu);
	}
}
