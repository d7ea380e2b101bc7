/*
 * Stores values of any type in a hashtable under normalized keys, so lookups ignore letter case
 * and surrounding whitespace. Numbers are stored as their string form, and the typed recall
 * methods parse them back, returning the caller's default when the value is missing or unparsable.
 */
package ipas.crew;

import java.util.Hashtable;

/**
 * Keeps system-wide values of any kind.
 */
public class Secretary {

	private Hashtable entries = new Hashtable();

	/**
	 * For example, " port " and "PORT" reach the same entry; a null key throws
	 * NullPointerException here.
	 */
	private String normalizeKey(String key) {
		return key.toUpperCase().trim();
	}

	public void remember(String key, Object value) {
		// Hashtable rejects null values, so a null value throws NullPointerException.
		entries.put(normalizeKey(key), value);
	}

	public void remember(String key, String value) {
		if (key == null)
			return;
		// The cast selects the Object overload instead of calling this method again.
		remember(key, (Object) value);
	}

	public void remember(String key, int value) {
		// For example, 42 is stored as "42", which recallInt parses back.
		remember(key, (new Integer(value)).toString());
	}

	public void remember(String key, float value) {
		remember(key, (new Float(value)).toString());
	}

	public void remember(String key, long value) {
		remember(key, (new Long(value)).toString());
	}

	public Object recallObj(String key) {
		return entries.get(normalizeKey(key));
	}

	public String recall(String key) {
		if (key == null)
			return null;
		Object obj = recallObj(key);
		if (obj == null)
			return null;
		// Using toString lets the typed recalls also read numbers that were stored as objects.
		return obj.toString();
	}

	public Class recallClass(String key) {
		return (Class) entries.get(normalizeKey(key));
	}

	public int recallInt(String key, int defaultVal) {
		try {
			String str = recall(key);
			if (str == null)
				return defaultVal;
			// Unparsable text, such as "abc", is caught below and yields defaultVal.
			return Integer.parseInt(str);
		} catch (NumberFormatException ex) {
			return defaultVal;
		}
	}

	public float recallFloat(String key, float defaultVal) {
		try {
			String str = recall(key);
			if (str == null)
				return defaultVal;
			return Float.parseFloat(str);
		} catch (NumberFormatException ex) {
			return defaultVal;
		}
	}

	public long recallLong(String key, long defaultVal) {
		try {
			String str = recall(key);
			if (str == null)
				return defaultVal;
			return Long.parseLong(str);
		} catch (NumberFormatException ex) {
			return defaultVal;
		}
	}

	public void forget(String key) {
		entries.remove(normalizeKey(key));
	}

	public boolean isRemembered(String key) {
		return (recall(key) != null);
	}

}
