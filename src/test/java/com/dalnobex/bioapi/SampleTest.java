/*
 * Runs Sample.main with standard output captured and checks the printed walk-through. It expects
 * both BSP names, and the supported operations and options exactly as listed. It also expects the
 * insert event, BioAPI_OK from the load, attach, detach, unload and terminate steps, and no
 * exception text anywhere.
 */
package com.dalnobex.bioapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** P3: the BioAPI binding walk-through, run as its main method runs it. */
public class SampleTest
{
	@Test
	public void walksThroughTheChosenBspWithEachStepOk()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush sends each line straight into the buffer; the finally block puts the real
		// stream back even if main throws.
		System.setOut(new PrintStream(printed, true));
		try
		{
			Sample.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
		}
		String run = printed.toString();

		assertTrue(run.contains("Java: Bioscrypt Demo ver.AC01"));
		assertTrue(run.contains("Java: BioAPI Password BSP"));
		// The names are matched as one block joined by newlines, so they must print in this order
		// with nothing between them.
		assertTrue(run.contains("Supported Operations\nBioAPI_CAPTURE\nBioAPI_CREATETEMPLATE\nBioAPI_PROCESS\n"));
		assertFalse("only the operations the BSP lists", run.contains("BioAPI_IDENTIFY"));
		assertTrue(run.contains("Supported Options\nBioAPI_RAW\nBioAPI_QUALITY_RAW\n"));
		assertTrue(run.contains("BioAPI_PAYLOAD\nBioAPI_FRR\nBioAPI_ADAPTATION\n"));
		// A line starting with mask would mean the mask field was printed as one of the options.
		assertFalse("the mask field is no option", run.contains("\nmask"));
		assertTrue(run.contains("Module event BioAPI_NOTIFY_INSERT detected"));
		for (String step : new String[] {"ModuleLoad", "ModuleAttach", "ModuleDetach", "ModuleUnload 1", "BioAPI_Terminate"})
			assertTrue(step, run.contains(step + " = BioAPI_OK"));
		assertFalse(run.contains("Exception"));
	}
}
