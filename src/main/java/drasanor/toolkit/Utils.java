package drasanor.toolkit;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Calendar;

/** Static UI, date and byte helpers. */
public class Utils
{
	/** Centres the dialog over the owner, or on the screen when the owner is null or hidden. */
	public static void centerDialog(Frame owner, Window dlg)
	{ dlg.setLocationRelativeTo(owner); }

	public static boolean isMacintosh()
	{ return System.getProperty("os.name").toLowerCase().indexOf("mac") != -1; }

	/** Loads an image and waits until it is complete (or failed). @return null when interrupted. */
	public static Image loadImage(Component c, String filePath)
	{
		Image image = Toolkit.getDefaultToolkit().getImage(filePath);
		MediaTracker tracker = new MediaTracker(c);
		tracker.addImage(image, 0);
		try
		{ tracker.waitForID(0); }
		catch (InterruptedException e)
		{ return null; }
		return image;
	}

	/** Local midnight of the day of millis. */
	public static long truncateDate(long millis)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/** Unsigned big-endian value of the bytes. */
	public static long byteArrayToLongValue(byte[] data)
	{
		long value = 0;
		for (byte b : data)
			value = (value << 8) | (b & 0xFF);
		return value;
	}

	/** The low-order byteSize bytes of number, big-endian. */
	public static byte[] numberToByteArray(long number, int byteSize)
	{
		byte[] bytes = new byte[byteSize];
		for (int i = byteSize - 1; i >= 0; i--, number >>= 8)
			bytes[i] = (byte)number;
		return bytes;
	}
}
