package com.solbetor.finder.utils;

import java.io.Serializable;
import java.lang.reflect.Array;

/*!
	\file PArray.java
	\brief A PArray is a dynamic array of objects.
*/

public class PArray implements Serializable {

	/* *******************************************************************************************************************
	   *** section - declarations*****************************************************************************************
	   *******************************************************************************************************************/
	private static final long serialVersionUID = 1426872663874162585L;
	/**
	 * Slots from length to size hold null; size always equals theArray.length.
	 */
	private Object[] theArray;	/**< Physical array of elements */
	private int length;			/**< Number of elements in the array*/
	private int size;			/**< Size of theArray, which is larger than length to prevent resize every element insertion */
	
	/* *******************************************************************************************************************
	   *** section - constructors*****************************************************************************************
	   *******************************************************************************************************************/
	/*! 
		\brief The default constructor creates an array with size 0
	*/
	public PArray()
	{
		this(0);
	}
	
	/*!
		\brief Constructor to create a PArray with the specified size
		
		@param s The size of the PArray to be created
		
		pre: no other inputs are needed
		post: the array has room for s elements and contains none
	*/
	public PArray(int s)
	{
		theArray = new Object[s];
		size = s;
		setLength(0);
	}
	
	
	/* *******************************************************************************************************************
	   *** section - set **************************************************************************************
	   *******************************************************************************************************************/

	/**
	 * Append an object at the end of array
	 * @param o object to append
	 */
	public void add(Object o)
	{
		add(o,getLength());
	}

	//----------------------------------------------------

	/**
	 * Append object at the specified position
	 * @param o object to append
	 * @param pos position to add object in
	 */
	public void add(Object o,int pos)
	{
		// Writing past the length grows the array by doubling and extends length to pos+1, which
		// leaves null gaps between them.
		while(pos>=size)
			doubleSize();
		theArray[pos] = o;
		if(pos+1>getLength())setLength(pos+1);
	}
	
	/**
	 * Appends an array of objects to the end of the array
	 * 
	 * @param o The array to be added
	 * 
	 * pre-conditions: None
	 * post-conditions: o is appended to the end of the array
	 */
	public void addArray(Object[] o)
	{
		int minLength = getLength()+o.length;
		// The capacity is pre-sized to the exact total so that the add loop never doubles.
		if(length < minLength)
			setSize(minLength);
		
		for(int i=0;i<o.length;++i)
		{
			add(o[i]);
		}
	}
	
	/**
	 * Appends an array of objects to the end of the array
	 * 
	 * @param p The PArray to be added
	 * 
	 * pre-conditions: None
	 * post-conditions: p is appended to the end of the array
	 */
	public void addArray(PArray p)
	{
		if(p==null)return;
		int minLength = getLength()+p.getLength();
		if(length < minLength)
			setSize(minLength);
		
		for(int i=0;p!=null && i<p.getLength();++i)
		{
			add(p.get(i));
		}
	}
	
	/* *******************************************************************************************************************
	   *** section - remove  **********************************************************************************
	   *******************************************************************************************************************/
	public void removeFast(int i)
	{
		// Removal is O(1): the last element moves into slot i, so order is lost. A negative i
		// throws.
		if(i<length)
		{
			--length;
			theArray[i] = theArray[length];
			theArray[length] = null;
		}
	}

	//----------------------------------------------------
	
	public void removeNull(int i)
	{
		// The slot is cleared but length is not changed.
		theArray[i] = null;
	}

	//----------------------------------------------------
	
	public void removeOrdered(int doomedPos)
	{
		// Later elements shift left by one; doomedPos is not range-checked, so calling this on an
		// empty array throws.
		for(int i=doomedPos, n=i+1; n < length; ++i, ++n) {
			theArray[i] = theArray[n];
		}
		-- length;
		theArray[length] = null;
	}	
	
	/* *******************************************************************************************************************
	   *** section - get  **********************************************************************************
	   *******************************************************************************************************************/

	/**
	 * Returns the object at the given position, or null if the position
	 * is out of range.
	 * 
	 * @param pos The position to be retrieved
	 * @return The object located at pos
	 */
	public Object get(int pos)
	{
		return (pos>=0 && pos<getLength()) ? theArray[pos] : null;
	}
	
	/**
	 * Gets the position of object o within the array.
	 * 
	 * @param o The object to find the position of
	 * @return The position of the object
	 * 
	 * pre-conditions: None
	 * post-conditions: the position of o within the array will be returned
	 * 
	 * returns -1 if the object is not found within the array.
	 */
	public int getPos(Object o)
	{
		for(int i=0;i<getLength();++i)
		{
			// Lookup uses identity (==), not equals.
			if(get(i) == o) return i;
		}
		return -1;
	}

	//----------------------------------------------------
	
	/**
	 * Doubles the size of the array.
	 * 
	 * pre-conditions: None
	 * post-conditions: The size of the array will have doubled
	 */
	public void doubleSize()
	{
		// Growth starts from capacity 0 to 1 and then doubles: 1, 2, 4, 8.
		int newSize = (size==0) ? 1 : size*2;
		setSize(newSize);
	}

	//----------------------------------------------------
	
	/**
	 * Sets the size of the array, copying over the data from the start
	 * of the array.
	 * 
	 * @param newSize
	 * 
	 * pre-conditions: None
	 * post-conditions: The size of the array will be changed to the new size
	 */
	public void setSize(int newSize)
	{
		// Shrinking below the current length is ignored, so elements are never dropped.
		if(newSize<getLength()) return;
		
		Object[] newArray = new Object[newSize];
		for(int i=0;i<getLength();++i)
			newArray[i] = get(i);
		theArray = newArray;
		size = newSize;
	}
	
	//----------------------------------------------------

	/**
	 * Removes and returns a random element from the array. If ordered
	 * is true, the order of the remaining entries is preserved
	 * 
	 * @param ordered
	 * 
	 * pre-conditions: None
	 * post-conditions: a random element from the array will be returned
	 * 
	 * returns null if the array is empty.
	 * returns the random element chosen to be returned.
	 */
	public Object cardPick(boolean ordered)
	{
		if(getLength()<1) return null;
		// Math.random is below 1, so pick is in the range 0 to length-1.
		int pick = (int)(Math.random()*getLength());
		Object o = get(pick);
		if(ordered)
			removeOrdered(pick);
		else
			removeFast(pick);
		return o;
	}
	
	//----------------------------------------------------
	
	// The element class is taken from the first non-null element
	public <T> T[] getArray()
	{
		Object o = null;
		for(int i=0;i<getLength();++i)
		{
			o = get(i);
			if(o != null) break;
		}
		// An array that is empty or holds only nulls returns null; a later element of another
		// class fails with ArrayStoreException.
		return o == null ? null : (T[])getArray(o.getClass());
	}
	
	/**
	 * Converts the array to a physical array.
	 * 
	 * @return The physical array representation
	 * 
	 * returns the physical array of the PArray object
	 */
	public <T> T[] getArray(Class<T> arrayClass)
	{
		T[] newArray = (T[]) Array.newInstance(arrayClass, length);
		for(int i=0;i<getLength();++i)
			newArray[i] = (T) get(i);
		return newArray;
	}
		
	//----------------------------------------------------
	
	/**
	 * Copies the contents of the current array to a physical 
	 * array proviced by the user. newArray must be as large 
	 * or larger than the PArray object
	 * 
	 * @param newArray The new array (gets overwritten)
	 * 
	 * pre-conditions: None
	 * post-conditions: The contents of the current array are copied to newArray
	 */
	public void getArrayCopy(Object[] newArray)
	{
		for(int i=0;i<getLength();++i)
			newArray[i] = get(i);
	}

	
	/* *******************************************************************************************************************
	   *** section - get,set state  **************************************************************************************
	   *******************************************************************************************************************/
	
	/**
	 * Sets the length variable of the array
	 * 
	 * @param length The new length to be used
	 * 
	 * pre-conditions: None
	 * post-conditions: length will be set to the new length
	 */
	void setLength(int length)
	{
		this.length = length;
	}
	
	/**
	 * Retrieves the length of the PArray
	 * 
	 * @return The number of indecies in the current PArray
	 * 
	 * pre-conditions: None
	 * post-conditions: The length of the array is returned
	 */
	public int getLength()
	{
		return length;
	}
	
	public boolean isNullAtPos(int pos)
	{
		return get(pos) == null;
	}	
	
	/* *******************************************************************************************************************
	   *** section - i/o ***************************************************************************
	   *******************************************************************************************************************/
	
	/**
	 * Converts the PArray into a string
	 * @return The string
	 * 
	 * pre-conditions: None
	 * post-conditions: The string representation of the PArray is returned
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer(getLength()*4);
		buffer.append('[');
        for (int i = 0; i < length; i++)
        {
           buffer.append("\"" + get(i) + "\",");
        }
        if (length > 0)
        {
           buffer.deleteCharAt(buffer.length() - 1);
        }
        buffer.append(']');
        return buffer.toString();
	}

	/* *******************************************************************************************************************
	   *** section - state modification****************************************************************************
	   *******************************************************************************************************************/
	/**
	 * This function remove all the elements in the array, so it can be reused
	 */
	public void removeAll() {
		// The capacity is kept and the old references are released.
		theArray = new Object[theArray.length];
		setLength(0);
	}
}
