/*
 * Wraps a module event code with a readable message, looked up from a static table that is filled
 * when the class loads.
 */
package com.dalnobex.bioapi;

import java.util.Hashtable;

public class ModuleEvent
{
	private int value;
	private String message = "";
	/**
	 * Must stay declared above the static block, because static initializers run in source order
	 * and the block fills this table.
	 */
	private static Hashtable messageTable = new Hashtable();

	public static final int BioAPI_NOTIFY_INSERT            = 1;           
	public static final int BioAPI_NOTIFY_REMOVE            = 2;
	public static final int BioAPI_NOTIFY_FAULT             = 3;
	public static final int BioAPI_NOTIFY_SOURCE_PRESENT    = 4;
	public static final int BioAPI_NOTIFY_SOURCE_REMOVED    = 5;

	static
	{
		messageTable.put(new Integer(ModuleEvent.BioAPI_NOTIFY_INSERT),         "BioAPI_NOTIFY_INSERT");
		messageTable.put(new Integer(ModuleEvent.BioAPI_NOTIFY_REMOVE),         "BioAPI_NOTIFY_REMOVE");
		messageTable.put(new Integer(ModuleEvent.BioAPI_NOTIFY_FAULT),          "BioAPI_NOTIFY_FAULT");
		messageTable.put(new Integer(ModuleEvent.BioAPI_NOTIFY_SOURCE_PRESENT), "BioAPI_NOTIFY_SOURCE_PRESENT");
		messageTable.put(new Integer(ModuleEvent.BioAPI_NOTIFY_SOURCE_REMOVED), "BioAPI_NOTIFY_SOURCE_REMOVED");
	}
	
	/**
	 * Unknown codes keep the empty message: code 3 yields "BioAPI_NOTIFY_FAULT", while code 9
	 * yields "".
	 */
	public ModuleEvent(int moduleEvent)
	{
		value = moduleEvent;

		String eventMessage = (String)messageTable.get(new Integer(moduleEvent));
		if (eventMessage != null)
			message = eventMessage;
	}
	
	public int getValue()
	{
		return(value);
	}
	
	public String getMessage()
	{
		return(message);
	}
}
