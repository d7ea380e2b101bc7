package drasanor.toolkit;

/** Stores objects into array slots, but handles array index wraparound.
  * In the interest of speed, this class trys to avoid complex
  * synchronization.
  */
public class CircularBuffer
{
	/** Index value indicating an empty buffer.
	 */
	public static int EMPTY_BUFFER = -1;
	
	private int capacity;
	private Object[] items;
	private int firstIndex = EMPTY_BUFFER;
	private int lastIndex = EMPTY_BUFFER;
	private int maxUsed = 0;

	/** Create a circular buffer.
	 * @param size The maximum number of elements to store.
	 */
	public CircularBuffer( int size )
	{
		capacity = size;
		items = new Object[size];
	}

	/** Determine the number of element slots in use.
	 * @param first The first slot in the array.
	 * @param last the last slot in the array.
	 * @return The number of slots between first and last (inclusive).
	 */
	public int indexLength( int first, int last )
	{
		if( first <= last ) return last - first + 1;

		return (capacity-first) + last + 1;	
	}

	/** Determine the number of element slots in use.
	 * @return The number of slots used.
	 */
	public int bufferUsed()
	{
		if( firstIndex == EMPTY_BUFFER )
			return 0;
		return indexLength( firstIndex, lastIndex );
	}

	/** Increment or decrement an array index to include circular
	 * wraparound.
	 * @param index The index to advance, range is zero to (capacity-1).
	 * @param direction If 1, index increments, else it decrements.
	 * @return The next index value.
	 */
	public int advanceIndex( int index, int direction )
	{
		if( direction == 1 )
		{
			if( index >= capacity-1 )
				return 0;
			return index + 1;
		}
		else
		{
			if( index <= 0 )
				return capacity-1;				
			return index - 1;
		}	
	}
	
	/** Get the index of the last element stored in the buffer.
	 * @return An integer.
	 */
	public int getLastIndex()
	{ return lastIndex; }
	
	/** Get the index of the first element stored in the buffer.
	 * @return An integer.
	 */
	public int getFirstIndex()
	{ return firstIndex; }
	
	private synchronized Object pushOrPop( int direction, Object obj )
	{
		if( direction == 1 ) // First, try to push an item
		{
			if( firstIndex == EMPTY_BUFFER )
			{
				firstIndex = 0;
				lastIndex = 0;
				items[lastIndex] = obj;
				maxUsed = Math.max( maxUsed, 1 );
				return obj;
			}

			int i = advanceIndex( lastIndex, 1 );
			if( i == firstIndex )
				return null;
			lastIndex = i;
			items[lastIndex] = obj;
			maxUsed = Math.max( maxUsed, bufferUsed() );
			return obj;
		}
		else // Pop an item
		{
			Object o;
		
			if( firstIndex == EMPTY_BUFFER )
				return null;
		
			o = items[firstIndex];
			items[firstIndex] = null;
			
			if( firstIndex == lastIndex )
				clear();
			else
				firstIndex = advanceIndex( firstIndex, 1 );
			return o;
		}	

	}
	
	/** Add an object to the end of the queue, unless the buffer is full.
	 * @param obj The object to add.
	 * @return True if the object was stored.
	 */
	public boolean push( Object obj )
	{
		return pushOrPop( 1, obj ) != null;
	}
	
	/** Fetch an object from the front of the queue.
	 * @return The object, or null if the buffer is empty.
	 */
	public Object pop()
	{
		return pushOrPop( 2, null );
	}
	
	/** Look at contents of the buffer without wrecking its indicies.
     * @param i The location to peek at (0..capacity-1).
	 * @return The object at that location.
	 */
	public Object peek( int i )
	{
		return items[i];
	}

	/** Write an object into an arbitrary location in the buffer.
	 * <b>Warning, this can mess up the buffer a lot</b>, especially
	 * if you don't know what you're doing.
	 * @param i An array index.
	 * @param object An object to store.
	 */
	public void setItemAt( int i, Object object )
	{
		items[i] = object;
	}
	
	/** Determine whether this buffer is empty or not.
	 * @return True for an empty buffer.
	 */
	public boolean isEmpty()
	{
		return firstIndex == EMPTY_BUFFER;
	}
	
	/** Erase the state of this queue.
	 */
	public void clear()
	{
		firstIndex = EMPTY_BUFFER;
		lastIndex = EMPTY_BUFFER;
	}

	/** Get the percent of the buffer that is filled, based on
	 * peak usage.
	 * @return An integer, in range 0 to 100.
	 */
	public int getUsage()
	{
		return maxUsed * 100 / capacity;
	}
}
