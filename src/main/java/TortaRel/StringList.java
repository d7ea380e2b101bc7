/*
 * Keeps strings in an array sized exactly to the element count, reallocated and copied on every
 * add or remove. Out-of-range reads return "" and out-of-range writes are ignored rather than
 * throwing.
 */
package TortaRel;

public class StringList {
	
	public StringList() {
		this(0);	
	}
	
	public StringList(int size) {
		resize(size);
	}
	
	public String get(int index) {
		if(index >= 0 && index < this.items.length)
			return this.items[index]; 
		return "";
	}
	
	public void set(int index, String value) {
		if(index >= 0 && index < this.items.length)
			this.items[index] = value; 
	}
	
	/**
	 * Comparison ignores case, so "Abc" finds "ABC", and the first match wins.
	 */
	public int indexOf(String item) {  
		for(int i = 0; i < this.items.length; ++i) {
			if(this.items[i] != null && this.items[i].equalsIgnoreCase(item))
				return i; 
		} 
		return -1;
	}
	
	public void add(String item) {  
		int index = size();
		resize(index + 1);
		this.items[index] = item;
	}
	
	public void removeLast() {  
		resize(size() - 1);
	}
	
	/**
	 * Copies as many items as fit in the smaller of the old and new sizes. For example, growing
	 * from 2 to 3 keeps both items and leaves index 2 null, while shrinking drops the tail.
	 */
	public void resize(int size) {
		if(this.items == null) {
			this.items = new String[size];
		} else {
			String[] items = new String[size];
			System.arraycopy(this.items, 0, items, 0, (size() < size) ? size() : size);
			this.items = items;
		} 
	}
	
	public int size() {
		return (this.items != null) ? this.items.length : 0;
	}
	
	private String[] items;
}
