/*
 * Keeps string settings in a record store, one record per parameter, each holding the name, a
 * pilcrow separator and then the value. Both methods walk the shared enumeration from reset and
 * match records by that name-and-separator prefix. The constructor opens or creates the store and
 * writes color "2" when no color record exists. Record store errors are caught and ignored, so a
 * failed read returns null.
 */
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SettingsStore {
	private RecordStore store;
	private RecordEnumeration records;
	
	SettingsStore() {
		try { store = RecordStore.openRecordStore("3Detris_settings", true);
		// The enumeration is not kept updated, so setValue rebuilds it after each change.
		records = store.enumerateRecords(null, null, false);
		
		if (getValue("color") == null)
			setValue("color", "2");
		}
		catch (RecordStoreException rse) {}
	}

	public final void setValue(String parameter, String value)
	{
		int matched = -1;
		
		// The separator stops a parameter from matching a longer name that merely starts with the
		// same letters.
		String prefix = parameter + '\u00B6';
		
		try 
		{
			records.reset();
			while(records.hasNextElement())
			{
				int currentRecord = records.nextRecordId();
				byte[] record = store.getRecord(currentRecord);
				
				// The scan goes on past a match, so if a name appears twice the last matching
				// record is the one changed.
				if ((new String(record)).startsWith(prefix))
				{
					matched = currentRecord;
				}
			}
			if (matched >= 0)
			{
				// An empty value deletes the record rather than storing an empty one.
				if (value.equals(""))
					store.deleteRecord(matched);
				else
					store.setRecord(matched, (prefix + value).getBytes(), 0, (prefix + value).getBytes().length);
			}
			else
			{
				store.addRecord((prefix + value).getBytes(), 0, (prefix + value).getBytes().length);
			}
		}
		catch (InvalidRecordIDException irie) {}
		catch (RecordStoreException rse) {}
		
		// Refreshes the enumeration so that the next reset sees records just added or deleted.
		records.rebuild();
	}
	
	public final String getValue(String parameter) //возвращается значение или null
	{
		String prefix = parameter + '\u00B6';
		
		try 
		{
			records.reset();
			while(records.hasNextElement())
			{
				byte[] record = records.nextRecord();
				
				if ((new String(record)).startsWith(prefix))
				{
					String s = new String(record);
					// The value is everything after the first pilcrow.
					return s.substring(s.indexOf('\u00B6') + 1);
				}
			}
		}
		catch (InvalidRecordIDException irie) {}
		catch (RecordStoreException rse) {}
		return null;
	}
}
