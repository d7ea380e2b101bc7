/*
 * Keeps a list of files as three parallel Vectors (names, paths, attributes) whose size is always
 * set through setFileCount, and drives archive creation and extraction through subclass hooks.
 * Files enter the list through addFiles, then addPattern, then addDirectory or addFile; entries
 * are deduplicated by canonical path and the archive itself is skipped. save() chooses entries by
 * excluded attributes and patterns and totals their sizes. update() runs prepareUpdate,
 * initUpdate, selection, beforeUpdate, processEntries (one processFile per entry) and
 * finishUpdate, in that order. writeFile places extracted data under basePath and refuses any
 * target outside it.
 */
package VelreNia;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class ZipArchiveBase extends ZipComponent {
	public String basePath = "";
	
	// file info arrays
	public int[] compressedSizes = null;
	/**
	 * sizes and compressedSizes are allocated together in save() with fileCount elements; while
	 * compressedSizes is null, getSize falls back to the length of the file on disk.
	 */
	public int[] sizes = null;
	public int fileCount = 0;
	/**
	 * Index i in names, paths and attributes always refers to the same entry; setFileCount resizes
	 * all three together.
	 */
	public Vector names = new Vector();
	public Vector paths = new Vector();
	public Vector attributes = new Vector();
	/**
	 * Only grown when shorter than fileCount, so it can be longer than the list; slots at
	 * fileCount and beyond are ignored.
	 */
	public boolean[] selected = new boolean[0];
	public String excludedFiles = "";
	/**
	 * Bitmask of excluded attributes (R=0x01, H=0x02, S=0x04, A=0x20); an entry whose attributes
	 * share any bit with it is skipped.
	 */
	public int flags = 0;
	public boolean recurse;
	
	public static int bufferSize2 = 256;

	//Constructor
	public ZipArchiveBase(Object connection) {
		super(connection);
		confirmOverwrite = true;
		recurse = true;
	}
	
	public void setFileCount(int c) throws ArchiveException {
		if (isBusy()) {
			throwError(125, "Component is busy.");
		}

		if (c < 0) {
			throwError(117, "FileCount must be positive.");
		}	
		// oldCount ensures only newly created slots get defaults; when shrinking, setSize simply
		// truncates all three Vectors.
		int oldCount = fileCount;
		// store new value
		fileCount = c;
		
		// grow / shrink arrays
		names.setSize(c);
		paths.setSize(c);
		attributes.setSize(c);
		// set new values to blank values

		if (fileCount > oldCount) {
			// Growing from 2 to 4 fills indices 2 and 3 with empty strings and attribute value 32
			// (0x20, the bit parseFlags maps from 'A').
			for (int i = oldCount; i < fileCount; i++) {
				names.set(i, new String(""));
				paths.set(i, new String(""));
				attributes.set(i, new FileAttributes(32));
			}
		}
	}
	
	public void setArchiveName(String a) throws ArchiveException {
		if (isBusy()) {
			throwError(125, "Component is busy.");
		}
		
		try {
			clearSizes();
			close2();
			super.setArchiveName(a);
		} catch (IOException e) {
			throwIoError(e);
		}
	}
	
	public void clearSizes() throws IOException {
		compressedSizes = null;
		sizes = null;
	}
	
	public void setName(int index, String name) throws ArchiveException {
		// Only state 3, the value processEntries sets while it works, blocks renaming here, unlike
		// the setters that call isBusy.
		if (state == 3) {
			throwError(125, "Component is busy.");
		}

		try {
			// In every state except 2, renaming closes the archive and drops the cached sizes; the
			// range check runs only afterwards.
			if (state != 2) {
				close2();
				clearSizes();
			}
			
			if (index < 0 || index >= fileCount) {
				throwError(117, "Index out of range.");
			}

			// sanitise name
			names.set(index, toArchivePath(name));
		} catch (IOException e) {
			throwIoError(e);
		}
	}
	
	public void setPath(int index, String path) throws ArchiveException {
		if (index < 0 || index >= fileCount) {
			throwError(117, "Index out of range.");
		}

		// sanitise name
		paths.set(index, toArchivePath(path));
	}	

	public void setAttributes(int index, int att) throws ArchiveException {
		if (index < 0 || index >= fileCount) {
			throwError(117, "Index out of range.");
		}

		attributes.set(index, new FileAttributes(att));
	}
	
	/**
	 * Returns -1 for an out-of-range index rather than throwing.
	 */
	public int getAttributes(int index) throws ArchiveException {
		if (index < 0 || index >= fileCount) {
			return -1;
		}

		FileAttributes fa = (FileAttributes)attributes.get(index);
		return fa.value;
	}
	
	public void setExcludedFiles(String e) throws ArchiveException {
		if (isBusy()) {
			throwError(125, "Component is busy.");
		}

		excludedFiles = e;
	}
	
	private void setFlags(int f) throws ArchiveException {
		if (isBusy()) {
			throwError(125, "Component is busy.");
		}

		flags = f;
	}
		
	/**
	 * Numeric text is used as is; if parsing throws, the letters are read case-insensitively, so
	 * "hr" gives 0x02 | 0x01 = 3.
	 */
	private void parseFlags(String f) throws ArchiveException {
		try {
			// try to parse as int
			setFlags(FileAttributes.parseInt(f));
		} catch (Exception e) {
			// parse as string
			int attributes = 0;
			String upper = f.toUpperCase();

			if (upper.indexOf('H') != -1) {
				attributes |= 0x02;
			}

			if (upper.indexOf('S') != -1) {
				attributes |= 0x04;
			}

			if (upper.indexOf('A') != -1) {
				attributes |= 0x20;
			}

			if (upper.indexOf('R') != -1) {
				attributes |= 0x01;
			}

			setFlags(attributes);
		}
	}
	
	/**
	 * Letters always come out in H, S, A, R order, so flags 0x23 gives "HAR".
	 */
	public String getFlagsString() {
		String result = "";
		if ((flags & 0x02) != 0) {
			result += "H";
		}

		if ((flags & 0x04) != 0) {
			result += "S";
		}

		if ((flags & 0x20) != 0) {
			result += "A";
		}

		if ((flags & 0x01) != 0) {
			result += "R";
		}

		return result;
	}
	
	public void setEnabledFlag(boolean e) throws ArchiveException {
		confirmOverwrite = e;
	}
	
	public boolean isEnabled() {
		return confirmOverwrite;
	}
	
	public void setRecurse(boolean r) throws ArchiveException {
		if (isBusy()) {
			throwError(125, "Component is busy.");
		}

		recurse = r;
	}
	
	/**
	 * A non-empty base path always gets a trailing separator, so "out" becomes "out" plus
	 * separator; either slash counts as already present.
	 */
	public void setBasePath(String b) throws ArchiveException {
		basePath = toNativeSeparators(b);
		if (!b.equals("") && !endsWithSeparator(b)) {
			basePath += separator;
		}
	}
	
	public String getName(int index) throws ArchiveException {
		if (index >= 0 && index < fileCount) {
			return (String)names.get(index);
		} else {
			return "";
		}
	}

	public String getPath(int index) throws ArchiveException {
		if (index >= 0 && index < fileCount) {
			return (String)paths.get(index);
		} else {
			return "";
		}
	}

	public int getCompressedSize(int index) throws ArchiveException {
		if (compressedSizes == null) {
			return -1;
		} else if (index >= 0 && index < fileCount) {
			return compressedSizes[index];
		} else {
			return -1;
		}
	}
	
	public abstract long getFileTime(int index) throws ArchiveException;
	
	/**
	 * The stored size is used only once compressedSizes has been allocated; otherwise the current
	 * file length is returned, cut to int, or -1 if the file does not exist.
	 */
	public int getSize(int index) throws ArchiveException {
		if (index >= 0 && index < fileCount) {
			if (compressedSizes != null) {
				return sizes[index];
			} else {
				// get size from file length
				String p = (String)paths.get(index); 
				if ((new File(p)).exists()) {
					return (int)(new File(p)).length();
				} else {
					return -1;
				}
			}
		} else {
			return -1;
		}
	}
	
	/**
	 * The "excludedattributes" option reads as letters and accepts either a number or letters when
	 * set.
	 */
	public String handleOption(ArchiveSettings settings) throws ArchiveException {
		if (settings.matches("excludedattributes")) {
			if (settings.isGet) {
				return "" + getFlagsString();
			} else {
				parseFlags(settings.value);
				return "";
			}
		}
		
		return super.handleOption(settings);
	}
	
	//Methods
	
	public boolean writeFile(String dir, String file, InputStream sr, long fileTimeUTC, int uncompressedSize) throws ArchiveException {
		// An empty dir skips the base-path check and directory creation and goes straight to
		// extractFromStream.
		if (!dir.equals("")) {
			dir = basePath + dir;

			boolean inside;
			try {
				inside = isInsideBasePath(dir);
			} catch (IOException e) {
				throwIoError(e);
				return false;
			}

			if (!inside) {
				throw new ArchiveIOException(112, String.valueOf(String.valueOf((new StringBuffer("Can't write file ")).append(dir).append(": the path lies outside the base path."))));
			}

			createParentDirs(dir);
			
			// When the target is an existing directory, a name ending in "/" is a directory entry
			// and only gets its timestamp set; any other name fails with code 112.
			if (isDirectory2(dir)) {
				if (file.endsWith("/")) {
					(new File(dir)).setLastModified(fileTimeUTC);
					return true;
				} else {			
					throw new ArchiveIOException(112, String.valueOf(String.valueOf((new StringBuffer("Can't write file ")).append(dir).append(": a directory of that name already exists.")))); 
				}
			}
		}
		
		try {
			return extractFromStream(dir, file, sr, fileTimeUTC, uncompressedSize);
		} catch (IOException e) {
			throwIoError(e);
			return false;
		}
	}
	
	private boolean isInsideBasePath(String path) throws IOException {
		// Canonical paths resolve ".." segments before comparing, and an empty basePath means the
		// current directory. A separator is appended before startsWith so that "/data/out2" is not
		// accepted under base "/data/out".
		String base = (new File(basePath.equals("") ? "." : basePath)).getCanonicalPath();
		String target = (new File(path)).getCanonicalPath();
		if (target.equals(base)) {
			return true;
		}
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return target.startsWith(base);
	}
	
	public abstract void processFile(int index) throws ArchiveException;
	
	/**
	 * Returns true when entry i should be left out: its attributes hit the excluded flags, its
	 * path is the archive itself, or it matches excludedFiles. An empty path returns false, so
	 * that entry is kept.
	 */
	public boolean isUpToDate(int i) throws IOException, ArchiveException {
		if (((String)paths.get(i)).equals("")) {
			// no source path
			return false;
		} else if ((flags & getAttributes(i)) != 0) {
			// Determine whether the file's attributes contain one of the ExcludedAttributes
			return true;
		} else if (!archiveName.equals("") && new File((String)paths.get(i)).getCanonicalPath().equals((new File(archiveName)).getCanonicalPath())) {
			// ignore writing over the archive	
			return true;
		} else {
			return matchesPattern((String)paths.get(i), excludedFiles, true);
		}
	}
	
	/**
	 * Returns false when p is a directory or can be opened. Returns true for an empty p, or when
	 * opening fails, after checkError has reported code 111.
	 */
	public boolean isReadable(String p, int index) throws ArchiveException {
		if (p.equals("")) {
			return true;
		}
		
		if ((new File(p)).isDirectory()) {
			return false;
		}
		
		try {
			(new FileInputStream(p)).close();
			return false;
		} catch (IOException ex) {		
			checkError("Could not open file for read.", 111, index, p);
			return true;
		}
	}
	
	public boolean save() throws ArchiveException, IOException {
		if (isBusy()) {
			throwError(125, "Component is busy.");
		}

		close2();
		totalSize = 0;

		if (selected.length < fileCount) {
			selected = new boolean[fileCount];
		}

		// Selection starts only after the inherited save succeeds.
		if (!super.save()) {
			return false;
		}

		// decide which files to include
		boolean empty = true;
		for (int i = 0; i < fileCount; i++) {
			// default the name from the path
			if (names.get(i).equals("")) {
				// A blank name defaults to the last part of the entry's source path.
				names.set(i, getFileName((String)paths.get(i)));
			}

			boolean unchanged = isUpToDate(i);
			selected[i] = !unchanged;

			if (!unchanged) {
				totalSize += getSize(i);
				empty = false;
			}
		}

		// create arrays of the correct size for compressedSizes & sizes
		compressedSizes = new int[fileCount];
		sizes = new int[fileCount];

		// check if we work with an empty archive
		if (empty) {
			throwError(115, "Can't create empty archive.");
		}

		return true;
	}
			
	public abstract void resetState() throws ArchiveException;
	
	public abstract void prepareUpdate() throws ArchiveException;
	
	/**
	 * state stays 3 for the whole loop and drops to 1 only around checkError. aborted is checked
	 * once before each entry, so a file already started is always finished.
	 */
	private void processEntries(boolean updateOnlySelected) throws ArchiveException {
		// loop through the files to be added or deleted
		state = 3;

		for (int i = 0; i < fileCount; i++) {
			if (aborted) {
				break;
			}

			// only process selected files when requested
			if (!updateOnlySelected || selected[i]) {
				// The attribute check is repeated here because update() selects entries by name
				// and never calls isUpToDate.
				if ((getAttributes(i) & flags) != 0) { // skip files with excluded attributes
					continue;
				}

				notifyBeginFile(i);

				try {
					processFile(i);
				} catch (ArchiveException err) {
					// error processing file
					state = 1;
					checkError(err.getMessage(), err.errorCode, i, getPath(i));
					state = 3;
				}
				
				notifyEndFile(i);
			}
		}		

		state = 1;
	}
	
	public void beforeUpdate() throws ArchiveException{

	}
	
	public abstract void initUpdate() throws ArchiveException, IOException;
	
	public abstract void finishUpdate() throws IOException;
	
	/**
	 * sizes must already hold fileCount elements when the totals below run, because they index it
	 * directly.
	 */
	private void update(boolean updateOnlySelected, String filespec) throws ArchiveException{
		try {
			// make sure we start this operation unaborted
			aborted = false;

			if (isBusy()) {
				throwError(125, "Component is busy.");
			}
		
			// prepare to begin adding files
			if (state != 1) {
				prepareUpdate();	
			}
			
			initUpdate();
		
			bytesProcessed = 0;
			totalSize = 0;

			if (updateOnlySelected) {
				if (selected.length < fileCount) {
					selected = new boolean[fileCount];
				}
	
				for (int i = 0; i < fileCount; i++) {
					// An entry is selected when its name matches filespec and not excludedFiles;
					// with isNames false, the pattern directories are not made canonical.
					selected[i] = matchesPattern((String)names.get(i), filespec, false)
								  && !matchesPattern((String)names.get(i), excludedFiles, false); 

					if (selected[i]) {
						totalSize += sizes[i];
					}
				}
			} else {
				for (int i = 0; i < fileCount; i++) {
					totalSize += sizes[i];
				}
			}
	
			// Any modification required before update should
			// override this method
			beforeUpdate();
	
			processEntries(updateOnlySelected);
			
			finishUpdate();
		} catch (IOException e) {
			// On an I/O failure, the file list is emptied and the archive closed before the error
			// is rethrown.
			setFileCount(0);
			close2();
			throwIoError(e);
		}
	}
	
	public void updateAll() throws ArchiveException {
		update(false, "");
	}
		
	public void updateFiles(String filespec) throws ArchiveException {
		update(true, filespec);
	}
	
	/**
	 * cd builds the archive-relative prefix with '/'. From dir "src", child dir "a" recurses with
	 * cd "a/", and file "b.txt" inside it is added as "a/b.txt". Subdirectories are entered only
	 * when recurse is set, whether or not their name matches; they become entries themselves only
	 * on a match.
	 */
	public void addDirectory(String wildcard, String dir, 
							 String cd, Vector addedFiles) throws IOException, ArchiveException {
		// adds all files matching wildcard directly
		// inside that directory, or its subdirectories (if
		// recurse is true).
		if (dir.equals("")) {
			dir = ".";
		}
		String[] children = (new File(dir)).getCanonicalFile().list();
		
		if (children == null) {
			return;
		}
		
		for (int i = 0; i < children.length; i++) {
			if (aborted) {
				break;
			}
			
			pumpEvents(0);
			
			// Checking for an existing trailing separator avoids doubling it when joining dir and
			// the child name.
			boolean parentHasTrailingSlash = (dir.charAt(dir.length() - 1) == separator) ||
						(dir.charAt(dir.length() - 1) == '/');
						
			String s = dir;
			
			if (!parentHasTrailingSlash) {
				s += separator;
			}

			s += children[i];

			// check if it is a directory
			if ((new File(s)).isDirectory()) {
				// see if we should recurse
				if (recurse) {
					// is it a match
					if (matchesWildcard(children[i], wildcard)) {
						addFile(s, cd + children[i] + '/', addedFiles);
					}
					
					addDirectory(wildcard, s, cd + children[i] + '/', addedFiles);
				}
			} else {
				// it's a file, is it a match
				if (matchesWildcard(children[i], wildcard)) {
					// add it
					addFile(s, cd + children[i], addedFiles);
				}
			}
		}
	}
	
	public void addPattern(String pattern, Vector addedFiles) throws IOException, ArchiveException {
		// this is called to add files corresponding to a filename pattern
		if (!hasWildcard(pattern)) {
			// no wildcard, just add the file
			addFile(pattern, getFileName(pattern), addedFiles);
		} else {
			// it's a wildcard pattern, add all matching files
			addDirectory(getFileName(pattern), getDirectory(pattern), "", addedFiles);
		}
	}
	
	private Vector getCanonicalNames() throws IOException {
		Vector vc = new Vector();

		for (int i = 0; i < fileCount; i++) {
			vc.add((new File((String)paths.get(i))).getCanonicalPath());
		}

		return vc;
	}
		
	public void addFiles(String filespec) throws ArchiveException{
		if (isBusy()) {
			throwError(125, "Component is busy.");
		}

		try {
			// close current list of files
			close2();
			// Seeding with the canonical paths of current entries makes re-adding an already
			// listed file a no-op.
			Vector addedFiles = getCanonicalNames();

			StringTokenizer tokenizer = new StringTokenizer(filespec, "|");
			// parse each pattern
			while (tokenizer.hasMoreTokens() && !aborted) {
				String pattern = tokenizer.nextToken();
				pattern = pattern.trim();
				addPattern(pattern, addedFiles);
			}

			// clean up after an abort
			if (aborted) {
				// An abort resets everything, so entries that existed before this call are
				// discarded too.
				reset();
			}
		} catch (IOException e) {
			throwIoError(e);
		}
	}
	
	public void addFile(String file, String cd, Vector addedFiles) throws IOException, ArchiveException {
		File fl = new File(file);
		
		// avoid writing over the archive, or adding the same file twice
		String filecn = fl.getCanonicalPath();
		if (!archiveName.equals("") && filecn.equals((new File(archiveName)).getCanonicalPath())) {
			return;
		}
		
		if (addedFiles.contains(filecn)) {
			return;
		}
		
		// The list grows by one before the name and path are set through the usual setters, which
		// range-check against the new fileCount.
		setFileCount(fileCount + 1);
		setName(fileCount - 1, cd);
		setPath(fileCount - 1, file);
		
		int attrs = getFileAttributes(fl);
		attributes.set(fileCount - 1, new FileAttributes(attrs));
		addedFiles.add(filecn);
	}
	
	public void reset() throws ArchiveException {
		// reset values to default
		setArchiveName("");
		setFileCount(0);
		setFlags(0);
		continueOnError = false; //super
		setStreaming(false);
		setExcludedFiles("");
		setBasePath("");
		setEnabledFlag(true);
		setRecurse(true);
		encoding = ""; //super
		aborted = false; //super
	}
	
	/**
	 * Each '|' token is tried in turn. A match is an equal path, a path prefix when the token ends
	 * with a separator, or a wildcard match on the file name when directories are equal (or a
	 * prefix, with recurse). A token without a directory matches only if it has a wildcard:
	 * "*.log" matches "/tmp/x.log", but a plain "x.log" does not.
	 */
	public boolean matchesPattern(String filename, String pattern, boolean isNames) {
		// check if the filename matches any pattern given.

		String temppat;
		StringTokenizer tokenizer = new StringTokenizer(pattern, "|");

		while (tokenizer.hasMoreTokens()) {
			temppat = tokenizer.nextToken();
			temppat = temppat.trim();
			if (temppat.equals("")) {
				continue;
			}
			
			if (isNames && !getDirectory(temppat).equals("")) {
				// pattern directories relative to current directory
				try {
					String s = (new File(getDirectory(temppat))).getCanonicalPath();
					if (!endsWithSeparator(s)) {
						s += separator;
					}
					
					temppat = s + getFileName(temppat);
				} catch (IOException e) {
					// ignore error
					continue;
				}
			}
			
			if (equalsPath(filename, temppat)) {
				return true;
			} else if (endsWithSeparator(temppat)
					   && temppat.length() <= filename.length()
					   && equalsPath(filename.substring(0, temppat.length()), temppat)) {
				// entire directory
				return true;
			}
			
			String temppat_filename = getFileName(temppat);
			if (!temppat_filename.equals(temppat)) {
				// pattern has a directory
				if (equalsPath(getDirectory(temppat), getDirectory(filename)) || 
					recurse && startsWithPath(getDirectory(filename), getDirectory(temppat))) {
					// pattern's directory was matched
					if (matchesWildcard(getFileName(filename), temppat_filename)) {
						// has a pattern
						return true;
					}
				}
			} else {
				// pattern has no directory
				if (hasWildcard(temppat)) {
					// pattern has a wildcard
					if (matchesWildcard(getFileName(filename), temppat)) {
						// it's matched
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	public boolean equalsPath(String s1, String s2) {
		// When the platform separator is not '/', both strings are upper-cased, so comparisons
		// ignore case.
		if (!unixSeparator) {
			s1 = s1.toUpperCase();
			s2 = s2.toUpperCase();
		}
		return s1.equals(s2);
	}

	/**
	 * This is a plain string prefix, so "/a/bc" counts as starting with "/a/b".
	 */
	public boolean startsWithPath(String s1, String s2) {
		if (!unixSeparator) {
			s1 = s1.toUpperCase();
			s2 = s2.toUpperCase();
		}
		return s1.startsWith(s2);
	}
	
	public boolean matchesWildcard(String s1, String s2) {
		if (!unixSeparator) {
			s1 = s1.toUpperCase();
			s2 = s2.toUpperCase();
		}
		return WildcardMatcher.matches(s1, s2);
	}
	
	public boolean hasWildcard(String s) {
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);

			// '<' is treated as a wildcard character alongside '?' and '*'.
			if (ch == '?' || ch == '*' || ch == '<') {
				return true;
			}
		}
		
		return false;
	}
	
	public boolean isDirectory2(String s) {
		return (new File(s)).isDirectory();
	}
	
	/**
	 * Both slash kinds count on every platform; an empty string returns false.
	 */
	public boolean endsWithSeparator(String s) {
		if (s.length() == 0) {
			return false;
		} else {
			char lastch = s.charAt(s.length() - 1);
			return lastch == '/' || lastch == '\\';
		}
	}
}
