package drasanor.toolkit;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.TreeSet;

/** Hardware addresses of this computer's network adapters. */
public class MacAddress
{
	/** Sorted, distinct addresses as uppercase hex pairs joined by '-'; loopback and virtual adapters skipped. */
	public static String[] getMacAddressList()
	{
		TreeSet<String> list = new TreeSet<String>();
		try
		{
			for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements(); )
			{
				NetworkInterface ni = e.nextElement();
				byte[] mac = ni.getHardwareAddress();
				if (ni.isLoopback() || ni.isVirtual() || mac == null || mac.length == 0) continue;
				StringBuilder address = new StringBuilder();
				for (byte b : mac)
					address.append(address.length() > 0 ? "-" : "").append(String.format("%02X", b & 0xFF));
				list.add(address.toString());
			}
		}
		catch (SocketException ex)
		{ return new String[0]; }
		return list.toArray(new String[0]);
	}

	/** True when nothing is stored, or when a stored address is still present. */
	public static boolean isMacAddressListValid(String[] stored)
	{
		String[] current = getMacAddressList();
		boolean any = false;
		if (stored != null)
			for (String s : stored)
			{
				if (s == null || s.trim().length() == 0) continue;
				any = true;
				for (String c : current)
					if (c.equalsIgnoreCase(s.trim())) return true;
			}
		return !any;
	}

	/** "1" + the hex digits of the first address, or "1" when there is none. */
	public static String deriveComputerID()
	{
		String[] list = getMacAddressList();
		return "1" + ((list.length == 0) ? "" : list[0].replace("-", ""));
	}
}
