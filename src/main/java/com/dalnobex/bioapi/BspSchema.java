/*
 * Describes a service provider module as a plain set of public fields, all starting at zero or
 * null. It stores supported formats as BirBiometricDataFormat entries, and its long operations
 * value can be passed to OperationsMask.
 */
package com.dalnobex.bioapi;

public class BspSchema
{
	public byte[] moduleId = null;
	public long deviceId = 0;
	public String bspName = null;
	public Version productVersion = null;
	public Version specVersion = null;
	public String vendor = null;
	public BirBiometricDataFormat[] bspSupportedFormats = null;
	public long factorsMask = 0;
	public long operations = 0;
	public long options = 0;
	public long payloadPolicy = 0;
	public long maxPayloadSize = 0;
	public int  defaultCaptureTimeout = 0;
	public int  defaultEnrollTimeout = 0;
	public int  defaultIdentifyTimeout = 0;
	public int  defaultVerifyTimeout = 0;
	public long maxBspDbSize = 0;
	public long maxIdentify = 0;
	public String description = null;
	public String path = null;
}
