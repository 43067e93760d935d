/*
 * Carries a module handle as a public long value.
 */
package com.dalnobex.bioapi;

public class ModuleHandle
{
	public long Handle;
}
