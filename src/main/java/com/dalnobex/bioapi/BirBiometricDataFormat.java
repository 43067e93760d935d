/*
 * Pairs a format owner with a format ID; BirHeader writes each of them as a two-byte value.
 */
package com.dalnobex.bioapi;

public class BirBiometricDataFormat
{
	public int formatOwner;
	public int formatID;
	
	public BirBiometricDataFormat()
	{
	}

	public BirBiometricDataFormat(int owner, int id)
	{
		formatOwner = owner;
		formatID    = id;
	}
}
