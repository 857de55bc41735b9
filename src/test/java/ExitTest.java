import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/* "Сбежать" завершает мидлет: в своей JVM, другим тестам он больше не нужен */

public final class ExitTest
{
	@Test
	public void exitEndsTheMidlet() throws InterruptedException
	{
		Main midlet = Phone.start();
		assertNotNull(MIDletBridge.getMIDletContext(midlet));
		Phone.key(Phone.UP); //Сбежать
		Phone.press(Phone.FIRE);
		for (int i = 0; i < 50 && MIDletBridge.getMIDletContext(midlet) != null; i++)
			Thread.sleep(100);
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}
}
