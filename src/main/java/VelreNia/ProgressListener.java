/*
 * Drives reading, extracting, appending, deleting and rewriting of a zip archive on top of the
 * state shared in ZipArchiveBase and ZipComponent. prepareUpdate opens the archive, and
 * loadEntries fills the parallel per-entry lists (names, paths, attributes, comments, sizes), all
 * indexed by entry position. Writing operations (appendFile, resetState through addEntry,
 * deleteEntries) set component state 2 while busy, then refresh the listing with prepareUpdate,
 * which leaves state 1. An empty password means no encryption, and the aborted flag stops loops
 * early.
 */
package VelreNia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public class ProgressListener extends ZipArchiveBase implements ArchiveHandler {

    public ZipArchive archive;
    /**
     * One comment per entry, kept the same size and order as the base class entry lists.
     */
    public Vector comments = new Vector();
    public String archiveComment = "";
    public boolean asText = false;
    /**
     * An empty string means no encryption; null is stored as empty.
     */
    public String password = "";

    public void writeBytes(byte[] data, int length, int length2) {
        this.notifyProgress(data, length2, this.archiveName, this.bytesProcessed);
    }

    public boolean isAborted() {
        return this.aborted;
    }

    public void setPassword(String password) throws ArchiveException {
        if (password == null) {
            password = "";
        }
        // Refused with error 125 while another operation is running.
        if (isBusy()) {
            this.throwError(125, "Component is busy.");
        }
        this.password = password;
    }

    public void setArchiveComment(String archiveComment) throws ArchiveException {
        if (archiveComment == null) {
            archiveComment = "";
        }
        this.archiveComment = archiveComment;
    }

    public void setComment(int fileIndex, String comment) throws ArchiveException {
        if (comment == null) {
            comment = "";
        }
        // The index must lie in 0..fileCount-1; comments has that size after setFileCount or
        // loadEntries.
        if (fileIndex < 0 || fileIndex >= super.fileCount) {
            this.throwError(117, "Index out of range.");
        }
        this.comments.set(fileIndex, comment);
    }

    /**
     * Returns the comment stored for fileIndex, or an empty string when the index is out of range
     * or no comment is stored.
     */
    public String getComment(int fileIndex) throws ArchiveException {
        if (fileIndex >= 0 && fileIndex < super.fileCount) {
            String comment = (String) this.comments.get(fileIndex);
            if (comment == null) {
                comment = "";
            }
            return comment;
        }
        return "";
    }

    /**
     * Encodes the password for the writer: no bytes when it is empty, the platform default charset
     * when encoding is empty, and the named encoding otherwise.
     */
    private byte[] getPasswordBytes() throws ArchiveException {
        byte[] passbytes;
        if (this.password.equals("")) {
            passbytes = new byte[0];
        } else if (((ZipComponent)this).encoding.equals("")) {
            passbytes = CharsetUtil.getDefaultBytes(this.password);
        } else {
            passbytes = CharsetUtil.getBytesWithCharset(this.password, ((ZipComponent)this).encoding);
        }
        return passbytes;
    }

    @Override
    public String handleOption(ArchiveSettings option) throws ArchiveException {
        // The markastext option reports asText as a string when saving and otherwise sets it from
        // the option value; every other option goes to the base class.
        if (option.matches("markastext")) {
            if (option.isGet) {
                return "" + this.asText;
            }
            this.asText = option.booleanValue();
            return "";
        } else {
            return super.handleOption(option);
        }
    }

    public ProgressListener(Object listener, Object owner) {
        super(owner);
        // Only a DataSource is kept as the listener; any other object is ignored.
        if (listener instanceof DataSource) {
            ((ZipComponent)this).listener = (DataSource) listener;
        }
    }

    @Override
    public void setFileCount(int size) throws ArchiveException {
        // Counts above 65535 are refused with error 118; otherwise comments is resized with the
        // base lists so the indexes stay aligned.
        if (size <= 65535) {
            super.setFileCount(size);
            this.comments.setSize(size);
        } else {
            this.throwError(118, "The maximum size of the archive has been exceeded.");
        }
    }

    /**
     * Reads the whole file in bufferSize chunks through a Crc32 and returns its value.
     */
    private long parseFlags(String file) throws IOException {
        int count = 0;
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[ZipComponent.bufferSize];
            Crc32 crc32 = new Crc32();
            int count2;
            while ((count2 = in.read(buffer, 0, ZipComponent.bufferSize)) != -1) {
                crc32.update(buffer, 0, count2);
            }
            return crc32.getValue();
        } finally {
            in.close();
        }
    }

    /**
     * Writes one file or directory through writer and returns its ZipFileEntry. Returns null when
     * aborted during the copy, in which case commit is skipped.
     */
    private ZipFileEntry addFile(String entryName, String filename, int flags, String comment, ArchiveWriter writer) throws ArchiveException, IOException {
        // Per-chunk progress events are sent only for a ZipWriterImpl writer.
        boolean mustResolve = writer instanceof ZipWriterImpl;
        ZipFileEntry entry = new ZipFileEntry(entryName);
        entry.setModifiedTime(new File(filename).lastModified());
        entry.flags = flags;
        entry.comment = comment;
        entry.textFile = this.asText;
        // Directories get a stored (method 0) entry with zero crc and size, and only the header is
        // written.
        if (this.isDirectory2(filename)) {
            entry.compressionMethod = 0;
            entry.versionNeeded = 10;
            entry.crc = 0L;
            entry.uncompressedSize = 0L;
            writer.checkLocalHeader(entry);
        } else {
            // Level 0 stores data as is; any other level uses method 8 and passes the level to the
            // writer.
            if (((ZipComponent)this).compressionLevel == 0) {
                entry.compressionMethod = 0;
                entry.versionNeeded = 10;
            } else {
                entry.compressionMethod = 8;
                writer.setCompressionLevel(((ZipComponent)this).compressionLevel);
            }
            // With a password, the file is read once here before the header is written and again
            // below for its data.
            if (!this.password.equals("")) {
                entry.crc = this.parseFlags(filename);
                entry.encrypted = true;
            }
            writer.checkLocalHeader(entry);
            FileInputStream in = new FileInputStream(filename);
            try {
                byte[] buffer = new byte[ZipComponent.bufferSize];
                int count = 0;
                // The abort flag is checked before each chunk, so an abort leaves at most the chunk in
                // progress written.
                while ((count = in.read(buffer, 0, ZipComponent.bufferSize)) != -1 && !this.aborted) {
                    this.bytesProcessed += count;
                    if (mustResolve) {
                        this.notifyProgress(null, 0, this.archiveName, this.bytesProcessed);
                    }
                    writer.write(buffer, 0, count);
                    this.pumpEvents(0);
                }
            } finally {
                in.close();
            }
            if (this.aborted) {
                return null;
            }
            writer.commit();
        }
        return entry;
    }

    @Override
    public void addEntry(int fileIndex, ArchiveWriter writer) throws ArchiveException, IOException {
        this.notifyBeginFile(fileIndex);
        // When isReadable reports true, the entry is skipped without being written.
        if (this.isReadable((String) this.paths.get(fileIndex), fileIndex)) {
            return;
        }
        int flags = ((FileAttributes) this.attributes.get(fileIndex)).value;
        ZipFileEntry z = this.addFile((String) super.names.get(fileIndex), (String) this.paths.get(fileIndex), flags, this.getComment(fileIndex), writer);
        // addFile returns null only when aborted, so z is used only after this check.
        if (!this.aborted) {
            // The values are cast to int, so anything above Integer.MAX_VALUE does not fit.
            super.compressedSizes[fileIndex] = (int) z.crc;
            super.sizes[fileIndex] = (int) z.uncompressedSize;
            this.notifyEndFile(fileIndex);
        }
    }

    /**
     * Adds one file under entryName to the archive named archiveName, then reloads the listing.
     */
    public void appendFile(String filename, String entryName) throws ArchiveException {
        if (isBusy()) {
            this.throwError(125, "Component is busy.");
        }
        try {
            this.bytesProcessed = 0;
            this.aborted = false;
            File f = new File(filename);
            this.totalSize = (int) f.length();
            int fileFlags = this.getFileAttributes(f);
            // When a listing is already loaded and unmodified, the archive is reopened for writing
            // and the current lists are kept. Otherwise state 1 is set and the lists are reloaded
            // from the new writer.
            if (((ZipComponent)this).state == 1 && !this.archive.isModified()) {
                this.closeArchive();
                this.archive = new ZipFileWriter(this.archiveName, ((ZipComponent)this).encoding);
            } else {
                ((ZipComponent)this).state = 1;
                this.archive = new ZipFileWriter(this.archiveName, ((ZipComponent)this).encoding);
                this.loadEntries(this.archive);
            }
            ((ZipComponent)this).state = 2;
            if (!this.password.equals("")) {
                this.archive.setPassword(this.getPasswordBytes());
            }
            this.addFile(entryName, filename, fileFlags, "", (ZipFileWriter) this.archive);
            // An aborted append ends with finish instead of flushEntries.
            if (this.aborted) {
                ((ZipFileWriter) this.archive).finish();
            } else {
                ((ZipFileWriter) this.archive).flushEntries();
            }
            this.closeArchive();
            ((ZipComponent)this).state = 0;
            // prepareUpdate leaves state 1, so a completed append keeps the listing loaded; the
            // finally block resets any other state to 0.
            if (!this.aborted) {
                this.prepareUpdate();
            }
            this.aborted = false;
        } catch (IOException ioe) {
            this.throwIoError(ioe);
        } finally {
            if (((ZipComponent)this).state != 1) {
                ((ZipComponent)this).state = 0;
            }
        }
    }

    /**
     * Removes every entry whose name matches pattern but not excludedFiles. The listing is
     * refreshed first so the flags line up with the current entries.
     */
    public void deleteEntries(String pattern) throws ArchiveException {
        if (isBusy()) {
            this.throwError(125, "Component is busy.");
        }
        try {
            this.prepareUpdate();
            this.archive.reopen();
            ((ZipComponent)this).state = 2;
            boolean[] remove = new boolean[super.fileCount];
            for (int i = 0; i < super.fileCount; ++i) {
                remove[i] = this.matchesPattern((String) super.names.get(i), pattern, false) && !this.matchesPattern((String) super.names.get(i), this.excludedFiles, false);
            }
            // The archive rewrites itself without the flagged entries, using this object as the
            // handler.
            this.archive.removeEntries(remove, this);
            ((ZipComponent)this).state = 1;
            if (!this.aborted) {
                this.prepareUpdate();
            }
            this.aborted = false;
        } catch (IOException ioe) {
            this.throwIoError(ioe);
        } finally {
            if (((ZipComponent)this).state != 1) {
                ((ZipComponent)this).state = 0;
            }
        }
    }

    @Override
    public void resetState() throws ArchiveException {
        ArchiveWriter writer = null;
        try {
            if (!this.save()) {
                return;
            }
            ((ZipComponent)this).state = 2;
            // Encryption together with streaming is refused with error 106.
            if (!this.password.equals("") && this.streaming) {
                this.throwError(106, "Streaming not supported while encrypting zip files.");
            }
            File file = this.archiveName.equals("") ? null : new File(this.archiveName);
            // Streaming without an archive name writes to a ZipOutput with no file stream, and
            // streaming with a name writes sequentially to the file. Otherwise the file is opened
            // for random access.
            if (this.streaming && file == null) {
                writer = new ZipOutput(null, ((ZipComponent)this).encoding, this);
            } else if (this.streaming) {
                writer = new ZipOutput(new FileOutputStream(file), ((ZipComponent)this).encoding, this);
            } else {
                writer = new ZipWriterImpl(new RandomAccessFile(file, "rw"), ((ZipComponent)this).encoding);
            }
            writer.setEncrypted(true);
            writer.setComment(this.archiveComment);
            writer.setPassword(this.getPasswordBytes());
            for (int i = 0; i < super.fileCount; ++i) {
                // The abort flag is checked before each entry.
                if (this.selected[i] && !this.aborted) {
                    this.addEntry(i, writer);
                }
            }
            if (!this.aborted) {
                writer.flushEntries();
            }
            writer.close();
        } catch (IOException ioe) {
            // Closing after a failure may itself fail; that error is dropped so the original one
            // is reported.
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception ex) {
                // the original error is reported below
            }
            this.throwIoError(ioe);
        } finally {
            ((ZipComponent)this).state = 0;
        }
        // On abort the partly written archive file is deleted and all settings are reset.
        if (this.aborted) {
            try {
                new File(this.archiveName).delete();
            } catch (Exception ex2) {
            }
            this.reset();
        }
    }

    /**
     * Resizes every per-entry list to the archive's entry count. Then copies each entry's name as
     * an archive path, its native path, its crc (into compressedSizes), its size, its attribute
     * flags and its comment.
     */
    private void loadEntries(ZipArchive archive) throws IOException {
        super.fileCount = archive.entryCount;
        super.names.setSize(super.fileCount);
        this.paths.setSize(super.fileCount);
        this.attributes.setSize(super.fileCount);
        this.comments.setSize(super.fileCount);
        super.compressedSizes = new int[super.fileCount];
        super.sizes = new int[super.fileCount];
        for (int i = 0; i < archive.entryCount; ++i) {
            ZipFileEntry z = archive.getEntry(i);
            super.names.set(i, this.toArchivePath(z.name));
            this.paths.set(i, this.toNativeSeparators(z.name));
            super.compressedSizes[i] = (int) z.crc;
            super.sizes[i] = (int) z.uncompressedSize;
            this.attributes.set(i, new FileAttributes(z.flags));
            this.comments.set(i, z.comment);
        }
    }

    @Override
    public void prepareUpdate() throws ArchiveException {
        // Requires an idle component and a nonempty archiveName; state 1 is set before the archive
        // is opened.
        if (isBusy()) {
            this.throwError(125, "Component is busy.");
        }
        if (this.archiveName.equals("")) {
            this.throwError(119, "A valid archive filename must be specified.");
        }
        ((ZipComponent)this).state = 1;
        try {
            if (this.archive != null) {
                this.closeArchive();
            }
            this.archive = new ZipArchive(this.archiveName, ((ZipComponent)this).encoding);
            this.loadEntries(this.archive);
            // The listing stays in memory after releaseFile; initUpdate reopens the archive when
            // it is needed again.
            this.archive.releaseFile();
        } catch (IOException ioe) {
            // On failure the listing is cleared, so no stale entries remain when the error is
            // reported.
            this.setFileCount(0);
            this.close2();
            this.throwIoError(ioe);
        }
    }

    @Override
    public void beforeUpdate() throws ArchiveException {
        if (!this.password.equals("")) {
            this.archive.setPassword(this.getPasswordBytes());
        }
    }

    @Override
    public void initUpdate() throws ArchiveException, IOException {
        this.archive.reopen();
    }

    @Override
    public void finishUpdate() throws IOException {
        this.archive.releaseFile();
    }

    @Override
    public void closeArchive() throws IOException {
        this.archive.detachFile();
    }

    /**
     * True when basePath plus path resolves, after canonicalisation, to the base folder or
     * somewhere below it; an empty basePath means the current directory. Adding a separator to the
     * prefix stops a root of /out from matching /outside.
     */
    private boolean isWithinBasePath(String path) throws IOException {
        String base = "" + super.basePath;
        String root = new File(base.equals("") ? "." : base).getCanonicalPath();
        String target = new File(base + path).getCanonicalPath();
        String prefix = root.endsWith(File.separator) ? root : root + File.separator;
        return target.equals(root) || target.startsWith(prefix);
    }

    @Override
    public void processFile(int fileIndex) throws ArchiveException {
        try {
            String entryPath = (String) this.paths.get(fileIndex);
            // Entries that would land outside the extraction folder are refused before anything is
            // written.
            if (entryPath != null && !entryPath.equals("") && !this.isWithinBasePath(entryPath)) {
                throw new IOException("Entry path is outside the extraction folder: " + entryPath);
            }
            // Attributes are applied only when writeFile reports success, the run was not aborted
            // and the entry has a path.
            if (this.writeFile((String) this.paths.get(fileIndex), (String) super.names.get(fileIndex), this.archive.getInputStream(this.archive.getEntry(fileIndex)), this.archive.getEntry(fileIndex).getModifiedTime(), fileIndex) && !this.aborted && !((String) this.paths.get(fileIndex)).equals("")) {
                File f = new File("" + super.basePath + (String) this.paths.get(fileIndex));
                this.applyFileAttributes(f, this.getAttributes(fileIndex));
            }
        } catch (IOException ioe) {
            this.throwIoError(ioe);
        }
    }

    @Override
    public long getFileTime(int fileIndex) throws ArchiveException {
        // The entry is read only with an archive loaded (state 1 or 3); any failure, and any other
        // state, gives 0.
        if (((ZipComponent)this).state == 1 || ((ZipComponent)this).state == 3) {
            try {
                return this.archive.getEntry(fileIndex).getModifiedTime();
            } catch (Exception ioe) {
                return 0L;
            }
        }
        return 0L;
    }

    @Override
    public void finish() throws IOException {
        if (this.archive != null) {
            this.closeArchive();
        }
    }

    @Override
    public void reset() throws ArchiveException {
        super.reset();
        this.setPassword("");
        this.setArchiveComment("");
        this.asText = false;
    }
}
