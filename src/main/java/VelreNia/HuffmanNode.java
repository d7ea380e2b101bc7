/*
 * Node of a Huffman tree. Leaves carry a symbol and its weight; composite nodes sum their
 * children's weights and set symbol to -1. assignLengths walks the tree recursively so that each
 * leaf's depth becomes its code length.
 */
package VelreNia;

public class HuffmanNode
{
	// terminal symnbols always have left/right == null
	public int weight;
	public int symbol;
	public HuffmanNode left;
	public HuffmanNode right;

	// construct a terminal symbol
	public HuffmanNode(int newWeight, int newSymbol)
		{
		weight = newWeight;
		symbol = newSymbol;
		left = null;
		right = null;
		}

	// construct a composite symbol
	public HuffmanNode(HuffmanNode newLeft, HuffmanNode newRight)
		{
		left = newLeft;
		right = newRight;
		weight = left.weight + right.weight;
		symbol = -1;
		}

	public void assignLengths(byte[] lengths, int depth)
		{
		if (left == null)
			{
			// Testing left alone is enough, because the composite constructor always sets both
			// children.
			lengths[symbol] = (byte) depth;
			}
		else
			{
			left.assignLengths(lengths, depth + 1);
			right.assignLengths(lengths, depth + 1);
			}
		}
	}
