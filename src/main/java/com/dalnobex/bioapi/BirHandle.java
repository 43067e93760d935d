/*
 * Wraps an integer handle that starts as BioAPI_INVALID_BIR_HANDLE (-1) unless a value is passed
 * in.
 */
package com.dalnobex.bioapi;

public class BirHandle
{
	public static final int BioAPI_INVALID_BIR_HANDLE = -1;
	public static final int BioAPI_UNSUPPORTED_BIR_HANDLE = -2;
	
	public int Handle;
	
	public BirHandle()
	{
		Handle = BioAPI_INVALID_BIR_HANDLE;
	}
	
	public BirHandle(int handle)
	{
		Handle = handle;
	}
}
