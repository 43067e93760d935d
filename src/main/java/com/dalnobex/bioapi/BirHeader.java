/*
 * Serializes the record header fields into a fixed 16-byte array. It converts each field through a
 * Win32 helper and copies the result at a running offset.
 */
package com.dalnobex.bioapi;

public class BirHeader
{
	public long length;
	public short headerVersion;
	public short type;
	public BirBiometricDataFormat format;
	public byte quality;
	public short purpose;
	public long factorsMask;
	
	protected byte[] bytes = new byte[0];
	
	/**
	 * Layout by offset: length at 0-3, headerVersion at 4, type at 5, formatOwner at 6-7, formatID
	 * at 8-9, quality at 10, purpose at 11, factorsMask at 12-15. When a helper returns null, its
	 * bytes stay zero, but the offset still advances so later fields keep their places. format
	 * must be non-null, or this throws NullPointerException.
	 */
	public byte[] toByteArray()
	{
		byte[] bytes = new byte[16];
		int bytesIdx = 0;
		
		byte[] bytesTemp = Win32.nConvertToUint32(length);
		if (bytesTemp != null)
			for (int i = 0; i < 4; i++)
				bytes[bytesIdx + i] = bytesTemp[i];
		bytesIdx += 4;

		bytesTemp = Win32.nConvertToUint8(headerVersion);
		if (bytesTemp != null)
			for (int i = 0; i < 1; i++)
				bytes[bytesIdx + i] = bytesTemp[i];
		bytesIdx += 1;
		
		bytesTemp = Win32.nConvertToUint8(type);
		if (bytesTemp != null)
			for (int i = 0; i < 1; i++)
				bytes[bytesIdx + i] = bytesTemp[i];
		bytesIdx += 1;
		
		bytesTemp = Win32.nConvertToUint16(format.formatOwner);
		if (bytesTemp != null)
			for (int i = 0; i < 2; i++)
				bytes[bytesIdx + i] = bytesTemp[i];
		bytesIdx += 2;

		bytesTemp = Win32.nConvertToUint16(format.formatID);
		if (bytesTemp != null)
			for (int i = 0; i < 2; i++)
				bytes[bytesIdx + i] = bytesTemp[i];
		bytesIdx += 2;

		// quality is the only field converted as a signed byte.
		bytesTemp = Win32.nConvertToSint8(quality);
		if (bytesTemp != null)
			for (int i = 0; i < 1; i++)
				bytes[bytesIdx + i] = bytesTemp[i];
		bytesIdx += 1;
		
		bytesTemp = Win32.nConvertToUint8(purpose);
		if (bytesTemp != null)
			for (int i = 0; i < 1; i++)
				bytes[bytesIdx + i] = bytesTemp[i];
		bytesIdx += 1;

		bytesTemp = Win32.nConvertToUint32(factorsMask);
		if (bytesTemp != null)
			for (int i = 0; i < 4; i++)
				bytes[bytesIdx + i] = bytesTemp[i];
		
		return(bytes);
	}
}
