/*
 * Defines the callback that receives a module event together with the object that raised it.
 */
package com.dalnobex.bioapi;

public interface IModuleEventHandler
{
	public void handleModuleEvent(Object source, ModuleEvent moduleEvent);
}
