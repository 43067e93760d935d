/*
 * Static helpers that pass text and status codes to TestEngine; writeText and writeTextAll send
 * the same arguments.
 */
package com.velvotra.util;

import com.dalnobex.BSPTest.TestEngine;

public class WriteText extends Object
{
	public static void writeText(String output)
	{
		TestEngine.writeTestResults(output,true);
	}
	public static void writeTextAll(String output)
	{
		TestEngine.writeTestResults(output, true);
	}
	public static void updateStats(int stat)
	{
		TestEngine.updateTestResult(stat);
	}
}
