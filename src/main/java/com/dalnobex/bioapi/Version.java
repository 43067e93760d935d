package com.dalnobex.bioapi;

/**
 * BioAPI version, split into a major and a minor part.
*/
public class Version
{
	public long Major;
	public long Minor;

	/**
	 * Defaults to 1.10. The Sample tests attach modules with this value.
	 */
	public Version()
	{
		Major = 1;
		Minor = 10;
	}

	public Version(int major, int minor)
	{
		Major = major;
		Minor = minor;
	}
}
