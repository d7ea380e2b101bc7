package VelreNia;

public class HuffmanHeap
{
	// used to deflate
	public HuffmanNode[] nodes;
	public static int INFINITE_WEIGHT = 50000000;
	public int size = 0;

	private void siftDown(int head)
		{
		int left = (2 * head + 1 < size) ? nodes[2 * head + 1].weight : INFINITE_WEIGHT;
		int right = (2 * head + 2 < size) ? nodes[2 * head + 2].weight : INFINITE_WEIGHT;

		if (left < nodes[head].weight && left <= right)
			{
			// swap left with head
			HuffmanNode tmp;
			tmp = nodes[head];
			nodes[head] = nodes[2 * head + 1];
			nodes[2 * head + 1] = tmp;
			siftDown(2 * head + 1);
			}

		else if (right < nodes[head].weight && right < left)
		{
		// swap nodes[2 * head + 2] with nodes[head]
			HuffmanNode tmp;
			tmp = nodes[head];
			nodes[head] = nodes[2 * head + 2];
			nodes[2 * head + 2] = tmp;
			siftDown(2 * head + 2);
		}
		}

	// create a full Heap out of the freqLen array.
	public HuffmanHeap(short[] freqLen, int maxCapacity)
		throws HuffmanException
		{
		nodes = new HuffmanNode[maxCapacity];
		size = 0;
		for (int i = 0; i < freqLen.length; i++)
		{
		if (freqLen[i] != 0) nodes[size++] = new HuffmanNode(freqLen[i], i);
		}

		// must have two
		if (size < 2) throw new HuffmanException();

		for (int head = size / 2 - 1; head >= 0; head--)
		{
		siftDown(head);
		}
		}

	public HuffmanNode extractMin()
		throws ZipException
		{
		if (size < 1) throw new ZipException("extract attempted of empty heap");

		HuffmanNode retVal = nodes[0];

		nodes[0] = nodes[size - 1]; // move the last node to the top

		size--;
		siftDown(0);
		return retVal;
		}

	public void insert(HuffmanNode newNode)
		throws ZipException
		{
		//If we're exceeding the size of the buffer, then we have a huffman problem.
		if (size == nodes.length) throw new ZipException("heap too large");

		size++;

		int i = size - 1;
		// move heavier parents down until the new node's place is found.
		while ((i > 0) && nodes[(i - 1) / 2].weight > newNode.weight)
		{
		nodes[i] = nodes[(i - 1) / 2];
		i = (i - 1) / 2;
		}
		nodes[i] = newNode;
		}
	}
