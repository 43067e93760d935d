/*
 * Holds the record data type codes as constants. Each one is a single distinct bit, and the
 * private constructor stops instantiation.
 */
package com.dalnobex.bioapi;

public class BirDataTypes
{
	public static final short BioAPI_BIR_DATA_TYPE_RAW = 0x01;
	public static final short BioAPI_BIR_DATA_TYPE_INTERMEDIATE = 0x02;
	public static final short BioAPI_BIR_DATA_TYPE_PROCESSED = 0x04;
	public static final short BioAPI_BIR_DATA_TYPE_ENCRYPTED = 0x10;
	public static final short BioAPI_BIR_DATA_TYPE_SIGNED = 0x20;
	
	private BirDataTypes()
	{
	}

}
