/*
 * Gathers named counters, integer or boolean values and wall-clock timestamp strings in three
 * tables, and dump prints them together to standard output.
 */
package drasanor.pitchRecog;

import java.util.Date;
import java.util.Hashtable;

/**
 * Collects counters, values and timestamps and dumps them to the console.
 */
public class Watchdog {
	Hashtable countTable = new Hashtable();
	Hashtable valueTable = new Hashtable();
	Hashtable timeTable = new Hashtable();

	public Watchdog() {
	}


	/**
	 * increase field by 1
	 */
	public void count(String key) {
		Object object = countTable.get(key);
		if (object == null) {
			countTable.put(key, new Integer(1));
		} else {
			int value = ((Integer) object).intValue();
			value++;
			countTable.put(key, new Integer(value));
		}
	}


	/**
	 * store current time in timestamp
	 */
	public void timestamp(String key) {
		Date time = new Date(System.currentTimeMillis());
		// Stores the formatted time string, so a later call with the same key replaces it.
		timeTable.put(key, time.toString());
	}


	/**
	 * set integer value
	 */
	public void set(String key, int val) {
		valueTable.put(key, new Integer(val));
	}


	/**
	 * set boolean
	 */
	public void set(String key, boolean val) {
		valueTable.put(key, new Boolean(val));
	}


	private String formatDump(String text) {
		// Hashtable.toString gives text such as {a=1, b=2}; commas become line breaks and braces
		// become spaces, which puts each entry on its own line. Commas inside keys or values are
		// split as well.
		text = text.replace(',', '\n');
		text = text.replace('{', ' ');
		text = text.replace('}', ' ');
		return text;
	}


	public void dump() {
		String report = "Watchdog Dump\n\n";

		// Entries appear in hashtable order, not insertion order.
		report = report + formatDump(timeTable.toString()) + '\n' + '\n';
		report = report + formatDump(valueTable.toString()) + '\n' + '\n';
		report = report + formatDump(countTable.toString());

		System.out.println(report);
	}


	public void resetCounts() {
		// Values and timestamps are left in place.
		countTable.clear();
	}

}
