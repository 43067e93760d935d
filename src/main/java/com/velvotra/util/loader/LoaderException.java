package com.velvotra.util.loader;

import com.velvotra.util.WrappedThrowable;

/**
 * A LoaderException is an Exception thrown by code that tries to load a
 * dynamic class.
 */
public class LoaderException extends WrappedThrowable 
{

   /**
    * Create an Exception with a specified Throwable cause
    */
    public LoaderException(Throwable throwable) 
    {
        // With this constructor getMessage() is null; the cause is only available through
        // getWrappedThrowable.
        super(throwable);
    }

   /**
    * Create an Exception with a specified Throwable cause and a specified
    * message.
    */
    public LoaderException(Throwable throwable, String message)
    {
        super(throwable, message);
    }
}
