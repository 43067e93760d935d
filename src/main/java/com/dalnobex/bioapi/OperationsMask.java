/*
 * Wraps a set of operation flag bits, one bit per operation, and prints them through the inherited
 * Mask helper.
 */
package com.dalnobex.bioapi;

public class OperationsMask extends Mask
{
	public static final int BioAPI_CAPTURE = 0x00000001;
	public static final int BioAPI_CREATETEMPLATE = 0x00000002;
	public static final int BioAPI_PROCESS = 0x00000004;
	public static final int BioAPI_VERIFYMATCH = 0x00000008;
	public static final int BioAPI_IDENTIFYMATCH = 0x00000010;
	public static final int BioAPI_ENROLL = 0x00000020;
	public static final int BioAPI_VERIFY = 0x00000040;
	public static final int BioAPI_IDENTIFY = 0x00000080;
	public static final int BioAPI_IMPORT = 0x00000100;
	public static final int BioAPI_SETPOWERMODE = 0x00000200;
	public static final int BioAPI_DATABASEOPERATIONS = 0x00000400;

	public int mask = 0;
	
	/**
	 * Casting to int keeps only the low 32 bits, which hold every flag defined here; for example,
	 * 0x100000041L becomes 0x41, which is CAPTURE plus VERIFY. The long parameter matches the type
	 * of BspSchema.operations.
	 */
	public OperationsMask(long maskValue)
	{
		mask = (int)maskValue;
	}
	
	public void printMask()
	{
		printMask(getClass(), mask, System.out);
	}
}
