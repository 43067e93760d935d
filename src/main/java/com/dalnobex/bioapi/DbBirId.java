/*
 * Pairs a database handle with the key bytes of one stored record.
 */
package com.dalnobex.bioapi;

public class DbBirId
{
	public int DbHandle;
	public byte[] KeyValue;
}
