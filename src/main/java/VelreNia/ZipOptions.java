package VelreNia;

public interface ZipOptions {
    /** Receives archive bytes streamed without an output stream. */
    void writeBytes(byte[] data, int offset, int length);
}
