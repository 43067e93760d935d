/*
 * Runs the logs test package through Packages.run, which saves a PackageLog and decodes it back,
 * then walks the decoded structure. It checks the assertion with its inputs and each activity's
 * dueLog, which mixes FunctionLog calls with ReturnLog condition responses. The second test hands
 * that PackageLog, together with a written bte.properties, to XMLLog and looks for the lab,
 * product, run and call fields in the XML text. The third test starts an XMLLog with no
 * bte.properties at all. RunDirectoryFiles puts bte.properties back after each test.
 */
package com.dalnobex.BSPTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** T7: the saved package log, and the XML conformance log the window builds from it. */
public class PackageLogTest
{
	private final RunDirectoryFiles files;

	public PackageLogTest() throws Exception
	{
		files = new RunDirectoryFiles("bte.properties");
	}

	@After
	public void restoreFiles() throws Exception
	{
		files.restore();
	}

	/**
	 * Returns the first activity with the given name and fails the test when no activity has it.
	 */
	private static ActivityLog activity(PackageLog log, String name)
	{
		for (Iterator i = log.activityLog.iterator(); i.hasNext();)
		{
			ActivityLog activity = (ActivityLog) i.next();
			if (name.equals(activity.activityName))
				return activity;
		}
		throw new AssertionError("no activity " + name);
	}

	/**
	 * dueLog holds both FunctionLog and ReturnLog entries, so only FunctionLog entries are
	 * compared by name.
	 */
	private static FunctionLog function(ActivityLog activity, String name)
	{
		for (Iterator i = activity.dueLog.iterator(); i.hasNext();)
		{
			Object due = i.next();
			if (due instanceof FunctionLog && name.equals(((FunctionLog) due).functionName))
				return (FunctionLog) due;
		}
		throw new AssertionError("no call of " + name);
	}

	@Test
	public void thePackageLogHoldsTheAssertionEachCallAndEachConditionResponse() throws Exception
	{
		PackageLog log = Packages.run("logs");

		assertEquals(TestEngine.UNDECIDED, log.testResult);
		AssertionLog assertion = (AssertionLog) log.assertionLog.getFirst();
		assertEquals("Logged_run", assertion.assertionName);
		assertEquals("Each call and condition of the run is logged", assertion.assertionDescription);
		InputLog input = (InputLog) assertion.inputLog.getFirst();
		assertEquals("_moduleVersionMinor=10", input.inputName + "=" + input.inputValue);

		List due = new ArrayList();
		for (Iterator i = activity(log, "Calls").dueLog.iterator(); i.hasNext();)
		{
			Object entry = i.next();
			// Any entry that is not a FunctionLog is cast to ReturnLog, so the list interleaves
			// call names and condition descriptions in log order.
			due.add(entry instanceof FunctionLog ? ((FunctionLog) entry).functionName : ((ReturnLog) entry).returnName);
		}
		// The expected order puts both calls ahead of both condition responses.
		assertEquals(Arrays.asList("BioSPI_ModuleLoad", "BioSPI_Capture", "Module loaded", "Capture without attach"), due);
		FunctionLog capture = function(activity(log, "Calls"), "BioSPI_Capture");
		assertEquals("outgoing", capture.functionDirection);
		assertEquals(3, capture.inputLog.size());
		// A capture without an attach returns 257, the same code BSPInterfaceTest gets for a
		// handle that is not attached.
		assertEquals("CaptureReturn=257", capture.returnLog.returnName + "=" + capture.returnLog.returnValue);
		assertEquals(Arrays.asList("Module loaded=loaded", "Capture without attach=undecided"),
			Packages.responses(log));
		assertEquals("incoming", function(activity(log, "Events"), "BioSPI_ModuleEventHandler").functionDirection);
	}

	@Test
	public void theXmlLogHoldsTheRunTheLabAndEachAssertionCallAndResponse() throws Exception
	{
		// Written before the run so that XMLLog finds these values for the lab, product, CTS,
		// tester and vendor elements.
		files.write("bte.properties", "labName=Test Lab\nbspProduct=Bioscrypt Demo ver.AC01\nbspSerial=42\n"
			+ "ctsIDField=CTS-1\ntester=Ann\nvendorName=Maker\n");
		LinkedList packages = new LinkedList();
		packages.add(Packages.run("logs"));
		XMLLog xmllog = new XMLLog();
		// 1234 appears as TestSuiteDuration, and the two strings become MachineGUID and
		// TestSuiteGUID.
		xmllog.startLog(new Date(0), 1234, "machine-guid", "run-guid", "no comment");
		xmllog.addPackageLog(packages);
		// Whitespace runs are collapsed to one space and the space between tags is removed, so the
		// contains checks ignore indentation; for example ">\n  <" becomes "><".
		String xml = xmllog.getLog().toString().replaceAll("\\s+", " ").replaceAll("> <", "><");

		assertTrue(xml, xml.contains("<TestingLaboratory><Name>Test Lab</Name>"));
		assertTrue(xml, xml.contains("<Vendor><Name>Maker</Name>"));
		assertTrue(xml, xml.contains("<Biometric_Product Name='Bioscrypt Demo ver.AC01' SerialNo='42'>"));
		assertTrue(xml, xml.contains("<CTS_ID>CTS-1</CTS_ID><MachineGUID>machine-guid</MachineGUID>"
			+ "<TestSuiteGUID>run-guid</TestSuiteGUID><TestSuiteDuration>1234</TestSuiteDuration><Tester>Ann</Tester>"));
		assertTrue(xml, xml.contains("conformance='undecided'"));
		assertTrue(xml, xml.contains("<package_name>Logs</package_name><assertion_name>Logged_run</assertion_name>"
			+ "<description>Each call and condition of the run is logged</description>"));
		assertTrue(xml, xml.contains("<name>BioSPI_Capture</name>"));
		assertTrue(xml, xml.contains("<output name='CapturedBIR' value=''></output>"));
		assertTrue(xml, xml.contains("<return value='257'>"));
		assertTrue(xml, xml.contains("<function dir='incoming' assertion_name='Logged_run'><name>BioSPI_ModuleEventHandler</name>"));
		assertTrue("bind hands on the context's callback context",
			xml.contains("<input name='BioAPINotifyCallbackCtx' value=''>"));
		assertTrue(xml, xml.contains("<asserted_condition>Capture without attach</asserted_condition>"
			+ "<conformance>undecided</conformance>"));
		// printLogToFile returns true on success, and the file is then deleted so nothing stays in
		// save.
		assertTrue(xmllog.printLogToFile("save/_test_log.xml"));
		assertTrue(new java.io.File("save/_test_log.xml").delete());
	}

	@Test
	public void aLogStartsWithoutBteProperties() throws Exception
	{
		// The file is deleted directly; restore writes it back afterwards if it existed.
		new java.io.File("bte.properties").delete();
		XMLLog xmllog = new XMLLog();
		xmllog.startLog(new Date(0), 0, "machine-guid", "run-guid", "");
		assertTrue(xmllog.printLogToFile("save/_test_log.xml"));
		assertTrue(new java.io.File("save/_test_log.xml").delete());
	}
}
