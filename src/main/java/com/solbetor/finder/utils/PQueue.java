package com.solbetor.finder.utils;

public class PQueue {

	private Object[] theQueue;
	private int start=0, end=0;
	
	/**
	 * Constructs the Queue
	 * 
	 * @param size The maximum size of the Queue to be used
	 * 
	 * pre-conditions: None
	 * post-conditions: A new Queue of size "size" will be created
	 */
	public PQueue(int size)
	{
		// One extra slot stays empty so that a full queue (end just before start) can be told
		// apart from an empty one (start == end); a size of 3 holds 3 items.
		theQueue = new Object[size+1];
	}
	
	/**
	 * Adds an object to the Queue
	 * 
	 * @param o The object to be added to the Queue
	 * 
	 * pre-conditions: None
	 * post-conditions: o will be placed at the end of the Queue if there is space
	 * 
	 * returns true if o is successfully added to the Queue
	 *         if the Queue is full, o is not added to the Queue and false is returned
	 */
	public boolean push(Object o)
	{
		int numberCheck = start-1;
		if( numberCheck < 0)
			numberCheck = theQueue.length -1;
		// The queue is full when end has caught up to the slot just before start.
		if(numberCheck == end) return false;
		
		theQueue[end] = o;
		++end;
		if(end >= theQueue.length) end = 0;
		return true;
	}
	
	public Object pop()
	{
		if(start == end) return null;
		
		Object o = theQueue[start];
		theQueue[start] = null;
		++start;
		if(start >= theQueue.length) start=0;
		
		return o;
	}
	
	public boolean itemsLeft()
	{
		return start != end;
	}
}
