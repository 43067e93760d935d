package com.dalnobex.bioapi;

import java.io.PrintStream;
import java.lang.reflect.Field;

/**
 * Base of the flag classes. printMask names each public int or long flag of the class whose bits
 * are all set in the mask; the mask field itself is not a flag.
 */
public abstract class Mask
{
	protected void printMask(Class maskClass, long mask, PrintStream out)
	{
		Field[] fields = maskClass.getFields();
		for (int i = 0; i < fields.length; i++)
		{
			Class type = fields[i].getType();
			if ("mask".equals(fields[i].getName()) || (type != int.class && type != long.class))
				continue;
			try
			{
				// OptionsMask declares its flags as instance fields, so they are read from this.
				long flag = fields[i].getLong(this);
				if (flag != 0 && (mask & flag) == flag)
					out.println(fields[i].getName());
			}
			catch (IllegalAccessException e)
			{
			}
		}
	}
}
