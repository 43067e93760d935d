package com.dalnobex.BSPTest;

import com.velvotra.test.TestComponent;
import com.velvotra.test.TestSuiteComponent;
import com.velvotra.util.WrappedThrowable;
import com.velvotra.util.peer.Filter;
import com.velvotra.xml.xaf.XMLActivator;

import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

import org.apache.ecs.xml.XMLDocument;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * TestEngine is the class that performs the automated testing
 * for the BSP under test. It runs each of the given XML assertion
 * files against the selected BSP.
 * 
 * That test results are written to the console
 */

public class TestEngine
{
	/**
	 * ASSERTION_PATH is path of the list of BSP assertions
	 */
	public static final String ASSERTION_PATH = "assertions/";

	/**
	 * bspInterface is a wrapper of the BioAPI interface
	 */
	public static BSPInterface bspInterface = new BSPInterface();

	/**
	 * testResult represents the current outcome of the test--passed, failed,
	 * error, or undecided
	 */
	public static int testResult;

	/**
	 * Replaced for each assertion file in runTest; runExternalActivity activates into whichever
	 * instance was set last, so runTest must have run first.
	 */
	private static XMLActivator xmlactivator;

	public LinkedList packageLog;

	XMLLog xmllog = null;

	public XMLDocument log;

	public static final int PASS= 1;

	public static final int FAIL= -1;

	public static final int UNDECIDED= 0;

	public static final int ERROR= -2;

	/**
	 * Runs all of the assertions and then writes the results to the console
	 * 
	 * @param bspName
	 *            name of BSP being tested
	 * @param files
	 *            List of file which each hold an assertion
	 */
	public void runTest(String bspName, String[] files)
	{
		try
		{
			writeTestResults("======== Starting Test Run ===========", true);
			Parser parser;
			Reader is;
			InputSource inputsource;
			Document document;

			packageLog= new LinkedList();

			int i= 0;
			InputStream inputstream=
				ClassLoader.getSystemResourceAsStream("test.properties");
			Properties properties= new Properties();

			properties.load(inputstream);

			inputstream.close();

			// There is no stop flag; every file runs unless an exception escapes to the outer
			// catch.
			while (i < files.length)
			{
				// Reset for each file, so the result covers only the current assertion file.
				testResult= PASS;
				parser= new Parser();
				//           xml activation
				xmlactivator= new XMLActivator(properties);

				bspInterface.BioAPI_Init();
				bspInterface.selectBSP(bspName);

				System.out.println("File to open->" + files[i]);
				String line;
				String fileName= files[i];
				StringBuffer sb= new StringBuffer();
				FileReader reader= new FileReader(fileName);
				BufferedReader br= new BufferedReader(reader);

				while ((line= br.readLine()) != null)
				{
					// Every line containing "<package" gets the DOCTYPE in front, so test.dtd can
					// be resolved; lines are joined without line breaks.
					if (line.indexOf("<package") > -1) // FIRST LINE
					sb.append("<!DOCTYPE package SYSTEM \"test.dtd\">");
					sb.append(line);
				}
				br.close();

				// A character stream, so no character is cut to a byte before parsing.
				is= new StringReader(sb.toString());

				inputsource= new InputSource(is);
				document= parser.parse(inputsource);
				xmlactivator.activate(document, null, true, true);
				is.close();
				Filter filter= new Filter()
				{
					public boolean match(Object o)
					{
						return (o instanceof TestSuiteComponent);
					}
				};
				Iterator iterator= xmlactivator.findPeers(filter);

				while (iterator.hasNext())
				{
					TestSuiteComponent component=
						(TestSuiteComponent) iterator.next();
					Date startDate= new Date();
					long startTime= startDate.getTime();
					PackageLog pkgLog= new PackageLog();
					try
					{
						component.test(pkgLog);

					}
					catch (Exception e)
					{
						String errMsg= e.getMessage();
						System.out.println("GOT THIS-> " + errMsg);
						// "Break on False" marks a suite that stopped on a false return, not an
						// error, so the result is left unchanged.
						if (!"Break on False".equals(errMsg)) // Did not fail,
						// just finished
						// run because
						{ // return != okay

							System.out.println(
								"Run stopped on error->" + errMsg);

							updateTestResult(ERROR);
							writeTestResults(
								"Runtime Exception->" + e.getMessage(),
								true);
							writeTestResults(e.toString(), true);
							writeTestResults("*** Run Aborted **", true);

							ActivityLog actLog= new ActivityLog();
							actLog.activityName= "Runtime Exception";
							// The log records only "error"; the exception message appears on the
							// console.
							ReturnLog rtnLog= new ReturnLog("Runtime Exception", "error");
							actLog.dueLog.add(rtnLog);
							pkgLog.activityLog.add(actLog);
						}

					}

					Date endDate= new Date();
					long endTime= endDate.getTime();

					long diff= endTime - startTime;

					pkgLog.duration= diff;
					// testResult is only reset per file, so a later suite in the same file also
					// carries errors recorded by earlier suites.
					pkgLog.testResult= testResult;
					pkgLog.startDate= startDate;

					try
					{
						// Each suite overwrites the same file, so only the last package log is
						// kept. A write failure, such as a missing save directory, is printed and
						// the run goes on.
						XMLEncoder en= new XMLEncoder(
								new BufferedOutputStream(
										new FileOutputStream("save/_lastpkg.obj")));
						en.writeObject(pkgLog);
						en.close();
						writeTestResults("Assertion log saved.....", true);
					}
					catch (Exception ee)
					{
						writeTestResults("ERROR - Unable to save  assertion log . (" + ee.getMessage() + ")",  true);
					}
				}

				i++;
				// A failed release is only printed; the next file still runs.
				try
				{
					bspInterface.deselectBSP();
					bspInterface.BioAPI_Terminate();
				}
				catch (Exception e)
				{
					System.out.println("deSelect failed");
				}
			}

		}
		catch (Exception e)
		{
			panic(e);
			// Set after panic, so the end banner shows ERROR (-2).
			testResult= ERROR;
			// A file that could not be run still releases the BSP.
			try
			{
				bspInterface.deselectBSP();
				bspInterface.BioAPI_Terminate();
			}
			catch (Exception e2)
			{
				System.out.println("deSelect failed");
			}
		}

		writeTestResults("======== End Test Run (" + testResult + ")================", true);
	}

	/**
	 * Writes an exception, and any wrapped cause, to the console and prints
	 * its stack trace
	 * 
	 * @param t
	 *            class that is rendered as a fatal exception
	 */
	public static void panic(Throwable t)
	{
		writeTestResults(t.toString(), true);
		writeTestResults("*** Run Aborted **", true);
		if (t instanceof WrappedThrowable)
			panic(((WrappedThrowable) t).getWrappedThrowable());
		t.printStackTrace();
	}

	// ================================================================================
	/*---------------------- runExternalActivity -----------------------------------
	 *
	 *  Static method that runs the named activity found in the auxiliary
	 *  package file.  The activity's testcase status is stored in the given
	 *  ActivityLog.
	 *  
	 * ------------------------------------------------------------------------------*/
	
	public static void runExternalActivity(String activityName, String activityFile, ActivityLog actLog)
		throws Exception
	{
		System.out.println("got here 1");

		try
		{
			System.out.println("==== Starting External Activity ("+activityName+" - "+activityFile+")====");

			InputStream inputstream= ClassLoader.getSystemResourceAsStream("test.properties");
			Properties properties= new Properties();
			
			properties.load(inputstream);
			
			inputstream.close();
			Parser parser= new Parser();
			Reader is;
			InputSource inputsource;
			Document document;

			// Read the auxiliary package file, which holds the activity
			StringBuffer sb= new StringBuffer();
			String line;
			// The activity is always looked up in this fixed file; activityFile appears only in
			// the banner.
			FileReader fileReader= new FileReader("assertions/Auxiliary_package.xml");
			
			BufferedReader reader= new BufferedReader(fileReader);

			while ((line= reader.readLine()) != null)
			{
				if (line.indexOf("<package") > -1)//FIRST LINE
					sb.append("<!DOCTYPE package SYSTEM \"test.dtd\">");

				sb.append(line);
			}
			reader.close();

			is= new StringReader(sb.toString());

			inputsource= new InputSource(is);
			document= parser.parse(inputsource);
			xmlactivator.activate(document, null, true, true);
			is.close();

			Filter filter= new Filter()
			{
				public boolean match(Object o)
				{
					return (o instanceof TestComponent);
				}
			};
			Iterator iterator= xmlactivator.findPeers(filter);

			while (iterator.hasNext())
			{
				TestComponent component= (TestComponent) iterator.next();

				// Only the first component with a matching name runs; if none matches, nothing
				// runs and no error is raised.
				if (activityName.equals(component.getName()))
				{
					System.out.println("External Activity name->" + component.getName());
					component.test(actLog);
					break;
				}
			}
			System.out.println("--------End Activity Iterator-------");

		}
		catch (Exception e)
		{
			System.out.println("Error executing external activity");
			e.printStackTrace();
			// The stack trace is printed here because the rethrown exception keeps only the
			// message.
			throw new Exception(e.getMessage());
		}
		finally
		{
			System.out.println("======== End External Activity Run ================");
		}

	}

	
	public static void updateTestResult(int result)
	{
		// This class ranks FAIL above UNDECIDED: FAIL combined with UNDECIDED gives FAIL.
		if (testResult == ERROR || result == ERROR)
			testResult= ERROR;
		else if (testResult == FAIL || result == FAIL)
			testResult= FAIL;
		else if (testResult == UNDECIDED || result == UNDECIDED)
			testResult= UNDECIDED;
		else
			testResult= PASS;
		System.out.println("Current Result->" + testResult + " - " + result);
	}

	/**
	 * isDebug has no effect; every message goes to standard output.
	 */
	public static void writeTestResults(String s, boolean isDebug)
	{
		System.out.println(s);
	}
}
