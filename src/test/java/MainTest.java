/*
 * Checks the midlet's menus through Phone: the start screen and its seeded colour, key wrap-around
 * and taps, picking a colour by key or by touch, and the about form closed by its Ok command. A
 * colour choice is kept in SettingsStore and changes the title frame of each menu, which
 * titleColor reads from a fresh paint.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

/* Меню мидлета: старт, клавиши и касания, цвет, "О игре" */

public final class MainTest
{
	private static Displayable mainMenu;
	// Цвет при старте, до выбора цвета в других тестах
	private static String startColor;
	private static int startTitleColor;
	
	@BeforeClass
	public static void start()
	{
		Phone.start();
		mainMenu = Phone.current();
		startColor = new SettingsStore().getValue("color");
		startTitleColor = titleColor(mainMenu);
	}
	
	// Цвет рамки заголовка меню
	private static int titleColor(Displayable menu)
	{
		return Phone.pixel(menu, menu.getWidth() / 2, 0);
	}
	
	@Test
	public void startShowsMainMenuInSeededYellow()
	{
		assertTrue(mainMenu instanceof MenuCanvas);
		assertEquals("3Detris", mainMenu.getTitle());
		// The seeded value "2" goes with the 0xDADAA0 title frame checked next.
		assertEquals("2", startColor);
		assertEquals(0xDADAA0, startTitleColor);
	}
	
	@Test
	public void keysWrapAndTapOnRowFiresIt()
	{
		MenuCanvas menu = (MenuCanvas) mainMenu;
		Phone.key(Phone.UP);
		// UP must land on row 4 and DOWN then on row 0, so moving past either end wraps round.
		assertEquals(4, menu.getSelected());
		Phone.key(Phone.DOWN);
		assertEquals(0, menu.getSelected());
		// Строка "О игре": список начинается со второй строки шрифта 12 px
		Phone.tap(20, 13 * 5 + 6);
		assertTrue(Phone.current() instanceof Form);
		Phone.command(MenuCanvas.okCommand);
		assertSame(mainMenu, Phone.current());
	}
	
	@Test
	public void colourChoiceIsStoredAndRecoloursMenus()
	{
		Phone.key(Phone.DOWN);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		Displayable colorMenu = Phone.current();
		// The colour menu is a second MenuCanvas; the check after the choice shows its title is
		// recoloured as well as the main menu's.
		assertTrue(colorMenu != mainMenu && colorMenu instanceof MenuCanvas);
		Phone.key(Phone.DOWN); //Красный
		Phone.key(Phone.FIRE);
		assertSame(mainMenu, Phone.current());
		assertEquals("1", new SettingsStore().getValue("color"));
		assertEquals(0xDAA0A0, titleColor(mainMenu));
		assertEquals(0xDAA0A0, titleColor(colorMenu));
	}
	
	@Test
	public void rowTouchedAndReleasedOnOkStripIsTheColourTaken()
	{
		Phone.key(Phone.DOWN);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		// The touch starts on a colour row and lifts on the Ok strip, and the row first touched is
		// the colour stored.
		Phone.drag(20, 13 * 5 + 6, 215); //Розовый, палец ушёл на "Ok"
		assertSame(mainMenu, Phone.current());
		assertEquals("3", new SettingsStore().getValue("color"));
		assertEquals(0xDAA0DA, titleColor(mainMenu));
	}
	
	@Test
	public void aboutShowsFormAndOkReturns()
	{
		Phone.key(Phone.UP);
		Phone.key(Phone.UP);
		Phone.key(Phone.FIRE);
		assertEquals("3Detris v1.1", Phone.current().getTitle());
		Phone.command(MenuCanvas.okCommand);
		assertSame(mainMenu, Phone.current());
	}
}
