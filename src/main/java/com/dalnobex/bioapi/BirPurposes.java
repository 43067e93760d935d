/*
 * Lists the record purpose codes as the sequential values 1 through 6 rather than as bits;
 * BirHeader writes its purpose field as one unsigned byte. The private constructor blocks
 * instantiation.
 */
package com.dalnobex.bioapi;

public class BirPurposes
{
	public static final int BioAPI_PURPOSE_VERIFY = 0x01;
	public static final int BioAPI_PURPOSE_IDENTIFY = 0x02;
	public static final int BioAPI_PURPOSE_ENROLL = 0x03;
	public static final int BioAPI_PURPOSE_ENROLL_FOR_VERIFICATION = 0x04;
	public static final int BioAPI_PURPOSE_ENROLL_FOR_IDENTIFICATION = 0x05;
	public static final int BioAPI_PURPOSE_AUDIT = 0x06;
	
	private BirPurposes()
	{
	}

}
