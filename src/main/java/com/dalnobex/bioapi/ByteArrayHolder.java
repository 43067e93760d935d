/*
 * Boxes a byte array reference; the constructor stores the given array without copying it.
 */
package com.dalnobex.bioapi;

public class ByteArrayHolder
{
	public byte[] value = null;
	
	public ByteArrayHolder()
	{
	}

	public ByteArrayHolder(byte[] newValue)
	{
		value = newValue;
	}
}
