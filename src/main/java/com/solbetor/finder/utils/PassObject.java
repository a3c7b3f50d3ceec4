package com.solbetor.finder.utils;

/*! \class PassObject
    
    Object allows you to pass a functions
    shared by multiple objects, and pass 
    the objects arguments with that function
*/

public class PassObject {
	private PassFunction pass;
	private Object[] args;
	
	public PassObject(PassFunction pf, Object... o)
	{
		pass = pf;
		args = o;
	}
	
	public void run()
	{
		pass.run(args);
	}
	
	public void run(Object... o)
	{
		// The stored arguments come first and the call's arguments follow, all in one array passed
		// to the function.
		Object[] all = new Object[args.length + o.length];
		
		
		int i=0;
		for(;i<args.length;++i)
		{
			all[i] = args[i];
		}
		for(int j=0;j<o.length;++i,++j)
		{
			all[i] = o[j];
		}
		pass.run(all);
	}
}
