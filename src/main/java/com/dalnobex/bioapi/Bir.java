/*
 * Holds a biometric record as a header, a data payload and an optional signature, and flattens
 * them into one byte array.
 */
package com.dalnobex.bioapi;

public class Bir
{
	public BirHeader Header;
	public byte[] BiometricData;
	public byte[] Signature;
	
	/**
	 * Returns the header bytes, then BiometricData, then Signature if present, with no separators
	 * or lengths between them. Returns null when Header or BiometricData is null. With the 16-byte
	 * header from BirHeader, 100 data bytes and a 20-byte signature, the result is 136 bytes, with
	 * the data starting at offset 16 and the signature at offset 116. Header.format must be set,
	 * because the header serializer reads it.
	 */
	public byte[] toByteArray()
	{
		if ((Header == null) || (BiometricData == null))
			return(null);

		byte[] headerBytes = Header.toByteArray();
		// A null Signature adds zero length, so an unsigned record ends right after its data.
		byte[] bytes = new byte[headerBytes.length + BiometricData.length + ((Signature == null) ? 0 : Signature.length)];
		int i;
		
// Initialize the header bytes
		for (i = 0; i < headerBytes.length; i++)
			bytes[i] = headerBytes[i];

// Initialize the biometric data bytes
		for (i = 0; i < BiometricData.length; i++)
			bytes[headerBytes.length + i] = BiometricData[i];

// Initialize the signature data bytes
		if (Signature != null)
		{
			for (i = 0; i < Signature.length; i++)
				bytes[headerBytes.length + BiometricData.length + i] = Signature[i];
		}
		return(bytes);
	}
}
