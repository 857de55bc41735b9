/*
 * Runs the midlet headless in MicroEmulator and feeds it key codes, taps and commands through its
 * display access, the way the phone's own events would arrive. Every action except press ends with
 * settle, which waits until the display event queue has run what the action queued, so tests can
 * assert right after it.
 */
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/* Телефон для тестов: мидлет Main в MicroEmulator без окна, клавиши и касания как у человека */

final class Phone
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	
	static Main start()
	{
		// The emulator starts only once per JVM, so all test classes share one midlet; loading
		// through the system class loader lets Main.getInstance() here see the running instance.
		if (Main.getInstance() == null)
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Main"});
		settle();
		return Main.getInstance();
	}
	
	static Displayable current()
	{
		return Display.getDisplay(Main.getInstance()).getCurrent();
	}
	
	private static DisplayAccess access()
	{
		return MIDletBridge.getMIDletAccess(Main.getInstance()).getDisplayAccess();
	}
	
	static void key(int keyCode)
	{
		press(keyCode);
		settle();
	}
	
	static void press(int keyCode)
	{
		access().keyPressed(keyCode);
		access().keyReleased(keyCode);
	}
	
	static void tap(int x, int y)
	{
		drag(x, y, y);
	}
	
	static void drag(int x, int fromY, int toY)
	{
		access().pointerPressed(x, fromY);
		access().pointerReleased(x, toY);
		settle();
	}
	
	// Цвет точки экрана, как его видит человек
	static int pixel(Displayable canvas, int x, int y)
	{
		// Paints into a fresh image rather than reading the screen, so the result does not wait on
		// a repaint; the mask drops the alpha byte.
		Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
		if (canvas instanceof GameBoard)
			((GameBoard) canvas).paint(image.getGraphics());
		else
			((MenuCanvas) canvas).paint(image.getGraphics());
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}
	
	// Команда экрана с её софт-клавиши, как её подаёт телефон
	static void command(Command command)
	{
		access().commandAction(command, current());
		settle();
	}
	
	// Ждём, пока очередь событий дисплея выполнит всё поставленное, и то, что оно поставило
	static void settle()
	{
		// Each round returns once a marker posted with callSerially has run, after everything
		// queued before it; three rounds let events queued by those events run too, and five
		// seconds without the marker fails the test.
		for (int i = 0; i < 3; i++)
		{
			final CountDownLatch done = new CountDownLatch(1);
			Display.getDisplay(Main.getInstance()).callSerially(new Runnable() {
				public void run() {
					done.countDown();
				}
			});
			try {
				if (!done.await(5, TimeUnit.SECONDS))
					throw new IllegalStateException("очередь событий стоит");
			} catch (InterruptedException ie) {
				throw new IllegalStateException(ie);
			}
		}
	}
}
