/*
 * Holds a bit mask that selects which module events to report, and prints it through the inherited
 * Mask helper.
 */
package com.dalnobex.bioapi;

public class ModuleEventMask extends Mask
{
	/**
	 * Each bit equals 1 shifted left by the matching ModuleEvent code minus one: fault code 3
	 * gives 0x04, and source-removed code 5 gives 0x10.
	 */
	public static final int NOTIFY_INSERT_BIT        = 0x00000001;
	public static final int NOTIFY_REMOVE_BIT        = 0x00000002;
	public static final int NOTIFY_FAULT_BIT         = 0x00000004;
	public static final int NOTIFY_SOURCE_PRESENT_BIT= 0x00000008;
	public static final int NOTIFY_SOURCE_REMOVED_BIT= 0x00000010;
	public int mask;

	public ModuleEventMask(int maskValue)
	{
		mask = maskValue;	
	}
	
	public void printMask()
	{
		printMask(getClass(), mask, System.out);
	}
}
