/*
 * Declares a class with only a private constructor, so no other class can instantiate it.
 */
package com.dalnobex.bioapi;

public class Type
{
	private Type()
	{
	}
}
