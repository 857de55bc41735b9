import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Each setting is one record holding the name, '¶' and the value. The separator keeps "color" from
 * matching a name like "colors".
 */
public final class SettingsStore {
	private RecordStore store;
	private RecordEnumeration records;
	
	SettingsStore() {
		try { store = RecordStore.openRecordStore("3Detris_settings", true);
		records = store.enumerateRecords(null, null, false);
		
		// Seeds color index 2 on first open.
		if (getValue("color") == null)
			setValue("color", "2");
		}
		catch (RecordStoreException rse) {}
	}

	public final void setValue(String parameter, String value)
	{
		int matched = -1;
		
		String parameterX = parameter + '\u00B6';
		
		try 
		{
			records.reset();
			while(records.hasNextElement())
			{
				int currentRecord = records.nextRecordId();
				byte[] t = store.getRecord(currentRecord);
				
				if ((new String(t)).startsWith(parameterX))
				{
					matched = currentRecord;
				}
			}
			if (matched >= 0)
			{
				// An empty value deletes the record, so getValue then returns null.
				if (value.equals(""))
					store.deleteRecord(matched);
				else
					store.setRecord(matched, (parameterX + value).getBytes(), 0, (parameterX + value).getBytes().length);
			}
			else
			{
				store.addRecord((parameterX + value).getBytes(), 0, (parameterX + value).getBytes().length);
			}
		}
		catch (InvalidRecordIDException irie) {}
		catch (RecordStoreException rse) {}
		
		// The enumeration is not kept updated, so it is rebuilt to see added or deleted records.
		records.rebuild();
	}
	
	public final String getValue(String parameter) //возвращается значение или null
	{
		String init = parameter + '\u00B6';
		
		try 
		{
			records.reset();
			while(records.hasNextElement())
			{
				byte[] t = records.nextRecord();
				
				if ((new String(t)).startsWith(init))
				{
					String s = new String(t);
					return s.substring(s.indexOf('\u00B6') + 1);
				}
			}
		}
		catch (InvalidRecordIDException irie) {}
		catch (RecordStoreException rse) {}
		return null;
	}
}
