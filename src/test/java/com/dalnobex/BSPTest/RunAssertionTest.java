/*
 * Starts runassertion.bat as a child process from the working directory, with the BSP name and the
 * package file as arguments. Packages.runToEnd requires exit status 0, and the tests check the
 * console output and, for finished runs, the package log it saved. The last output line carries
 * the run's result in parentheses: 1 for the pass, -1 for the fail and -2 for the unknown BSP.
 */
package com.dalnobex.BSPTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** P2: runassertion.bat, started from the run directory as the window starts it. */
public class RunAssertionTest
{
	private static String run(String... args) throws Exception
	{
		// Prepends the script path, so run("A", "b.xml") starts ./runassertion.bat A b.xml.
		String[] command = new String[args.length + 1];
		command[0] = "./runassertion.bat";
		System.arraycopy(args, 0, command, 1, args.length);
		return Packages.runToEnd(command);
	}

	@Test
	public void theExamplePackagePassesOnTheFirstBspAndSavesItsLog() throws Exception
	{
		// Deleting the saved log first keeps Packages.read from picking up the log of an earlier
		// run.
		Packages.SAVED.delete();
		String out = run(Packages.FINGERPRINT, "assertions/Enroll_Verify_Payload.xml");

		assertTrue(out, out.contains("Package: Enroll_Verify_Payload"));
		assertTrue(out, out.contains("BioSPI_Verify returns the payload given to BioSPI_Enroll...pass"));
		assertTrue(out, out.contains("Assertion log saved....."));
		assertTrue(out, out.trim().endsWith("======== End Test Run (1)================"));
		assertEquals(1, Packages.read().testResult);
		assertEquals("Enroll_Verify_Payload", Packages.read().packageName);
	}

	@Test
	public void aBspWithoutPayloadSupportFailsTheExampleOnACondition() throws Exception
	{
		String out = run(Packages.PASSWORD, "assertions/Enroll_Verify_Payload.xml");

		assertTrue(out, out.contains("BioSPI_Enroll returns BioAPI_OK...fail"));
		// The failing condition must end the run as a fail, not through the runtime exception
		// path.
		assertTrue(out, !out.contains("Runtime Exception"));
		assertTrue(out, out.trim().endsWith("======== End Test Run (-1)================"));
		assertEquals(-1, Packages.read().testResult);
	}

	@Test
	public void anUnknownBspEndsTheRunAsAnError() throws Exception
	{
		String out = run("No such BSP", "assertions/Enroll_Verify_Payload.xml");

		assertTrue(out, out.contains("*** Run Aborted **"));
		assertTrue(out, out.trim().endsWith("======== End Test Run (-2)================"));
	}

	@Test
	public void oneArgumentPrintsTheStackTrace() throws Exception
	{
		// With one argument the script still exits with 0, because runToEnd would throw otherwise,
		// and it prints the index exception.
		String out = run(Packages.FINGERPRINT);

		assertTrue(out, out.contains("java.lang.ArrayIndexOutOfBoundsException"));
		assertTrue(out, out.contains("at RunAssertion.main"));
	}
}
