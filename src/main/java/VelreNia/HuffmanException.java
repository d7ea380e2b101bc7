/*
 * Checked exception with no message, thrown when a Huffman heap gets fewer than two symbols.
 */
package VelreNia;

public class HuffmanException
 extends Exception
{
}
