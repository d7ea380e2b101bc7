/*
 * Contract for a destination that accepts byte slices, returns its contents as an array and
 * reports its size.
 */
package TortaRel;

public interface ByteSink {
    void write(byte[] b, int off, int len);
    
    byte[] toByteArray();
    
    long size();
}
