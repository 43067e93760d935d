package com.velvotra.util;

/**
 * A WrappedThrowable object is a wrapping Exception for catching and
 * rethrowing Throwable objects.  This Exception is useful for wrapping
 * another Throwable object and providing new context to deeper exceptions.
 */
public class WrappedThrowable extends Exception 
{

    /**
     * Kept apart from Exception's cause, so getCause() returns null and printStackTrace shows no
     * wrapped trace.
     */
    private Throwable _throwable = null;

    /**
     * Returns this WrappedThrowable's wrapped Throwable object.
     */
    public Throwable getWrappedThrowable() 
    {
        return _throwable;
    }

    /**
     * Creates a new WrappedThrowable object with a <code>null</code> message, and then wraps around the specified Throwable.
     * @param throwable Throwable object that this class will wrap
     */
    public WrappedThrowable(Throwable throwable) 
    {
        _throwable = throwable;
    }

    /**
     * Creates a new WrappedThrowable object with the given message, and then wraps around the specified Throwable.
     * @param throwable Throwable object that this class will wrap
     * @param message Message to pass up the chain
     */
    public WrappedThrowable(Throwable throwable, String message) 
    {
        super(message);
        _throwable = throwable;
    }
}
