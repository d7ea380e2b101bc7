package VelreNia;

public interface Checksum {
    void update(byte[] buf, int off, int len);

    int getValue();

    void reset();
}
