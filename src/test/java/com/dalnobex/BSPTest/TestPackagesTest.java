/*
 * Runs the XML packages under src/test/resources/packages through Packages.run and checks the
 * decoded PackageLog. Each test looks at the overall testResult and at the condition responses, as
 * description=response strings in log order. The LOAD to UNLOAD constants are the responses that
 * the module load, attach, detach and unload conditions give when they pass.
 */
package com.dalnobex.BSPTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Test packages run through TestEngine.runTest as RunAssertion runs them (T1 to T5). */
public class TestPackagesTest
{
	private static final String LOAD = "BioSPI_ModuleLoad returns BioAPI_OK=pass";
	private static final String ATTACH = "BioSPI_ModuleAttach returns BioAPI_OK=pass";
	private static final String DETACH = "BioSPI_ModuleDetach returns BioAPI_OK=pass";
	private static final String UNLOAD = "BioSPI_ModuleUnload returns BioAPI_OK=pass";

	@Test
	public void theFirstActivityCallsSharedAndInternalActivitiesByName() throws Exception
	{
		PackageLog log = Packages.run("activities");

		assertEquals(TestEngine.PASS, log.testResult);
		assertEquals("Activities", log.packageName);
		// The shared and inner activities' responses land in the first activity's log, which stays
		// the only one.
		assertEquals(1, log.activityLog.size());
		assertEquals(Arrays.asList(LOAD, ATTACH, "Inner runs between the shared activities=pass", DETACH, UNLOAD),
			Packages.responses(log));
	}

	@Test
	public void aCallTakesItsInputsAndHandsBackOutputsAndItsReturn() throws Exception
	{
		PackageLog log = Packages.run("call");

		assertEquals(Arrays.asList(LOAD, ATTACH,
			"Capture and header calls return BioAPI_OK=pass",
			"The header holds the purpose and quality of the capture=pass",
			"Purpose 9 is not supported=pass",
			"The assertion's call returned BioAPI_OK=pass"), Packages.responses(log));
		assertEquals(TestEngine.PASS, log.testResult);
	}

	@Test
	public void failOutranksUndecidedAndBreakIfFalseEndsTheRun() throws Exception
	{
		PackageLog log = Packages.run("verdicts");
		// A fail lets later conditions run; the run ends at the condition that breaks it, and the
		// overall result is FAIL despite the undecided responses around it.
		assertEquals(Arrays.asList("Undecided first=undecided", "Fails=fail", "Undecided after the failure=undecided",
			"Passes and goes on=ok", "Breaks the run=fail"), Packages.responses(log));
		assertEquals(TestEngine.FAIL, log.testResult);

		// The undecided package ends with UNDECIDED.
		assertEquals(TestEngine.UNDECIDED, Packages.run("undecided").testResult);

		log = Packages.run("error");
		assertEquals(TestEngine.ERROR, log.testResult);
		assertEquals(Arrays.asList("Fails=fail", "Runtime Exception=error"), Packages.responses(log));
		// The error path appends an activity named Runtime Exception that holds the error
		// response, making two activities.
		assertEquals(2, log.activityLog.size());
		assertEquals("Runtime Exception", ((ActivityLog) log.activityLog.getLast()).activityName);
	}

	@Test
	public void variablesAreSetAndReadAndUnderscoreNamesAreBspInterfaceFields() throws Exception
	{
		PackageLog log = Packages.run("variables");

		assertEquals(Arrays.asList("set copies a variable=pass",
			"a field of the BSP interface is written and read=pass",
			"a false only_if stops a set=pass",
			"invoke hands its inputs to the activity=pass"), Packages.responses(log));
		// Underscore variables are written into the fields of TestEngine.bspInterface, so their
		// values can still be read after the run.
		assertEquals(7, TestEngine.bspInterface._timeout_var);
		assertArrayEquals(new byte[] {(byte) 0xff, 0, (byte) 0xff, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12},
			TestEngine.bspInterface._payload);
		InputLog handed = (InputLog) ((ActivityLog) log.activityLog.getFirst()).inputLog.getFirst();
		assertEquals("Handed", handed.inputName);
		assertEquals("42", handed.inputValue);
	}

	@Test
	public void waitUntilTimesOutOrEndsOnTheModuleEvent() throws Exception
	{
		long start = System.currentTimeMillis();
		PackageLog log = Packages.run("waits");

		assertEquals(Arrays.asList(LOAD, ATTACH, "No sample before events are enabled=pass",
			"The wait ends on the source present event=pass", DETACH, UNLOAD), Packages.responses(log));
		long took = System.currentTimeMillis() - start;
		// At least 300 ms shows that the timed wait ran out, and under 15 s shows that the event
		// wait did not run to its 20 s limit.
		assertTrue("one wait of 300 ms, not 20 s: " + took, took >= 300 && took < 15000);
	}

	@Test
	public void conditionsFollowTheirRules() throws Exception
	{
		List responses = Packages.responses(Packages.run("conditions"));

		assertEquals(Arrays.asList(
			"byte arrays of equal content=yes",
			"byte arrays that differ in a byte=no",
			"a Boolean second value is an empty array=no",
			"processedLevel holds the bits=yes",
			"processedLevel lacks the bits=no",
			"not_equal on processedLevel bits=no",
			"a missing variable matches=yes",
			"two missing variables match=yes",
			"not_equal on values=yes",
			"greater_than on text=no",
			"greater_than_equal on equal numbers=yes",
			"less_than_equal on a greater number=no",
			"and of values=yes",
			"and of children with one false=no",
			"or of values=yes",
			"or of children with one true=yes",
			"or without operands=no",
			"not of true=no",
			"not of a missing variable=yes",
			"the first false condition decides=no",
			"after a true only_if=yes"), responses);
		// A false only_if leaves out the condition's response entirely.
		assertFalse(responses.contains("after a false only_if=yes"));
	}
}
