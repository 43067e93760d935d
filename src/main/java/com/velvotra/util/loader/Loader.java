package com.velvotra.util.loader;

/**
 * A Loader is a class whose objects instantiate Java objects of 
 * arbitrary type.
 */
public abstract class Loader 
{

   /**
    * Load a Java class with the given class name.  How you interpret the 
    * class name is up to the implementors of this class.
    */
    public abstract Class loadClass(String className)
	throws ClassNotFoundException, LoaderException;

   /**
    * Instantiate a Java instance of the given class
    */
    public Object instantiate(String className) throws LoaderException 
    {
		// Any Throwable, from loading the class or from its constructor, is wrapped in a
		// LoaderException carrying the original message.
		try 
		{
		    Class handlerClass = loadClass(className);
		    // The class needs an accessible no-argument constructor.
		    return handlerClass.newInstance();
		} 
		catch (Throwable throwable) 
		{
		    throw new LoaderException(throwable, throwable.getMessage());
		}
    }
}
