/*
 * Checks that setValue adds and replaces a value seen by new SettingsStore instances, that an
 * empty value removes it, and that lookup matches only the whole name.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/* Настройки в хранилище записей: добавить, заменить, удалить пустым значением */

public final class SettingsStoreTest
{
	@Test
	public void setAddsReplacesAndEmptyDeletes()
	{
		Phone.start();
		SettingsStore store = new SettingsStore();
		store.setValue("level", "3");
		assertEquals("3", new SettingsStore().getValue("level"));
		store.setValue("level", "7");
		assertEquals("7", store.getValue("level"));
		store.setValue("level", "");
		assertNull(new SettingsStore().getValue("level"));
		// The colour seeded at start is left untouched.
		assertEquals("2", store.getValue("color"));
		assertNull(store.getValue("colo")); //только начало имени "color"
	}
}
