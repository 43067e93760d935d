/*
 * Boxes a mutable int in a public field, starting at 0 unless a value is given.
 */
package com.dalnobex.bioapi;

public class IntegerOut
{
	public int value;
	
	public IntegerOut(int newValue)
	{
		value = newValue;
	}
	
	public IntegerOut()
	{
		value = 0;
	}
}
