/*
 * Checked exception that carries only a message, passed to the Exception constructor.
 */
package com.velvotra.test;

public class OnlyIfFalseException extends Exception
{
	/**
	 * Constructor
	 */
	public OnlyIfFalseException(String message)
	{
		super(message);
	}
}
