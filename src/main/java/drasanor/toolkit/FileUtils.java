package drasanor.toolkit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

/** Static file and path helpers. Paths may use / or \ ; suffixes come with or without their dot.
  * No member throws a checked exception.
  */
public class FileUtils
{
	public static boolean isFile(String path)
	{ return new File(path).isFile(); }

	public static boolean isDir(String path)
	{ return new File(path).isDirectory(); }

	/** Entry names (files and folders) of a folder; empty when the folder is missing. */
	public static String[] getFileList(String dir)
	{
		String[] list = new File(dir).list();
		return (list == null) ? new String[0] : list;
	}

	/** Keeps A-Z a-z 0-9 . _ - and replaces every other character with _. */
	public static String sanatizeFTPDirName(String name)
	{ return name.replaceAll("[^A-Za-z0-9._-]", "_"); }

	private static String dotted(String sfx)
	{ return sfx.startsWith(".") ? sfx : "." + sfx; }

	private static int lastSeparator(String path)
	{ return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')); }

	private static int suffixDot(String path)
	{
		int dot = path.lastIndexOf('.');
		return (dot > lastSeparator(path)) ? dot : -1;
	}

	public static String appendSuffix(String name, String sfx)
	{ return name + dotted(sfx); }

	public static boolean hasSuffix(String name, String sfx)
	{
		String s = dotted(sfx);
		return name.regionMatches(true, name.length() - s.length(), s, 0, s.length());
	}

	public static String removeSuffix(String name, String sfx)
	{ return hasSuffix(name, sfx) ? name.substring(0, name.length() - dotted(sfx).length()) : name; }

	/** Strips the last extension of the file name. */
	public static String removeSuffix(String name)
	{
		int dot = suffixDot(name);
		return (dot < 0) ? name : name.substring(0, dot);
	}

	/** The extension without its dot, or "". */
	public static String extractSuffix(String fileName)
	{
		int dot = suffixDot(fileName);
		return (dot < 0) ? "" : fileName.substring(dot + 1);
	}

	/** The folder part with its trailing separator, or "". */
	public static String extractPath(String path)
	{ return path.substring(0, lastSeparator(path) + 1); }

	public static String extractFileName(String path)
	{ return path.substring(lastSeparator(path) + 1); }

	public static String appendSeparator(String dir)
	{ return (dir.endsWith("/") || dir.endsWith("\\")) ? dir : dir + "/"; }

	public static long fileSize(String path)
	{ return new File(path).length(); }

	/** Copies src over dst; a file copied onto itself stays as it is. @return false on any failure. */
	public static boolean copyFile(String src, String dst)
	{
		byte[] buffer = new byte[2048];
		if (new File(src).getAbsoluteFile().toPath().normalize().equals(new File(dst).getAbsoluteFile().toPath().normalize()))
			return new File(src).isFile();
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst))
		{
			int bytesRead;
			while ((bytesRead = in.read(buffer, 0, buffer.length)) != -1)
				out.write(buffer, 0, bytesRead);
			return true;
		}
		catch (Exception ex)
		{ return false; }
	}

	/** True iff both files exist and hold the same bytes. */
	public static boolean compareFiles(String a, String b)
	{
		try
		{ return isFile(a) && isFile(b) && Files.mismatch(new File(a).toPath(), new File(b).toPath()) == -1; }
		catch (Exception ex)
		{ return false; }
	}

	public static boolean eraseFile(String path)
	{ return new File(path).delete(); }

	/** Deletes a folder and everything in it. */
	public static boolean deleteDir(String dir)
	{
		File[] files = new File(dir).listFiles();
		if (files != null)
			for (File f : files)
				if (f.isDirectory()) deleteDir(f.getPath());
				else f.delete();
		return new File(dir).delete();
	}

	// ---- per-user VirtualStore of Windows 6.0 and later

	private static String virtualStoreRoot()
	{ return (System.getenv("LOCALAPPDATA") + "/VirtualStore").replace('\\', '/'); }

	public static boolean isVirtualStorageAvailable()
	{
		try
		{
			String local = System.getenv("LOCALAPPDATA");
			return System.getProperty("os.name").startsWith("Windows")
				&& Double.parseDouble(System.getProperty("os.version")) >= 6.0
				&& local != null && new File(local).isDirectory();
		}
		catch (Exception ex)
		{ return false; }
	}

	public static boolean isPathInVirtualStorage(String path)
	{
		if (System.getenv("LOCALAPPDATA") == null) return false;
		String abs = new File(path).getAbsolutePath().replace('\\', '/').toLowerCase();
		return abs.startsWith(virtualStoreRoot().toLowerCase() + "/");
	}

	/** Store root + the absolute path of the url without its drive letter. */
	public static String getVistaVirtualLocation(URL url)
	{
		String path = new File(url.getPath()).getAbsolutePath().replace('\\', '/');
		if (path.length() > 1 && path.charAt(1) == ':') path = path.substring(2);
		return virtualStoreRoot() + path;
	}
}
