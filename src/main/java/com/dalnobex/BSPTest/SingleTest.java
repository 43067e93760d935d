/*
 * Runs XML assertion files against one BSP and prints the results to the console. For each file,
 * runTest initialises BioAPI and selects the BSP, then reads the file into a string, adding a
 * DOCTYPE. It parses and activates the document, then runs every TestSuiteComponent peer with a
 * fresh PackageLog. It times each run, collects it in packageLog and rewrites _lastlog.xml, then
 * releases the BSP. The static xmlactivator, bspInterface and testResult are shared with
 * runExternalActivity and updateTestResult. runExternalActivity activates into the xmlactivator
 * that runTest last created, so runTest must have created it first.
 */
package com.dalnobex.BSPTest;

import com.velvotra.test.TestComponent;
import com.velvotra.test.TestSuiteComponent;
import com.velvotra.util.WrappedThrowable;
import com.velvotra.util.peer.Filter;
import com.velvotra.xml.xaf.XMLActivator;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetAddress;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

import org.apache.ecs.xml.XMLDocument;
import org.doomdark.uuid.TagURI;
import org.doomdark.uuid.UUID;
import org.doomdark.uuid.UUIDGenerator;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
* SingleTest is the class that performs the automated testing
* for the BSP under test.  It runs each of the given XML
* assertion files against the selected BSP.
* 
* That test results are written to the console
*/

public class SingleTest 
{
	/**
	 * ASSERTION_PATH is path of the list of 
	 * BSP assertions
	 */
	public static final  String ASSERTION_PATH  = "assertions/";
	
	/** 
	 * bspInterface is a wrapper of the BioAPI 
	 * interface
	 */
	public static BSPInterface  bspInterface    = new BSPInterface();
	
    /**
     * testResult represents the current outcome
     * of the test--passed, failed, error, or undecided
     */
    public static int             testResult;
    /**
     * Recreated for each file in runTest and reused by runExternalActivity, so an external
     * activity is activated into the current file's activator.
     */
    private static XMLActivator   xmlactivator;
    /**
     * One PackageLog per suite run across all files, in run order. It is reset at the start of
     * each runTest.
     */
    public        LinkedList      packageLog; 
    
    XMLLog                        xmllog        = null;
    public XMLDocument            log;
    /**
     * Authority and prefix of the tag URI used only when a new machine ID has to be generated.
     */
    private final  String         TAGAUTH       = "www.bsptest.example";
    private final  String         TAGURI        = "bte.1.10";
    /**
     * Result codes ranked by updateTestResult, where ERROR outranks UNDECIDED, which outranks
     * FAIL, which outranks PASS.
     */
    public static final int       PASS          = 1;
    public static final int       FAIL          = -1;
    public static final int       UNDECIDED     = 0;
    public static final int       ERROR         = -2;
    
    /**
     * Checked before each file, so clearing it stops the run after the file in progress.
     */
    public boolean                isContinue    = true;
    
    /**
     * Runs all of the assertions and then writes the results
     * to the console 
     * @param bspName name of BSP being tested
     * @param files List of file which each hold an assertion
    */
    public void runTest(String bspName, String[] files)
    {
      try
      {
        writeTestResults("======== Starting Test Run ===========", true);
        Parser             parser;
        Reader             is;
        InputSource        inputsource;
        Document           document;
   
		// Sums the suite run times only; parsing and BSP setup are not counted.
		long totalDuration=0L;
		// Run start time, passed to every log written during this run.
		Date dd=new Date();
		long ddt = dd.getTime();
		
		String machineUUID = getMachineUUID();
		writeTestResults("Machine UUID->"+machineUUID, true);
		String testUUID = UUIDGenerator.getInstance().generateTimeBasedUUID().toString();
		writeTestResults("Test UUID->"+testUUID, true);
		
		xmllog = new XMLLog();
		packageLog = new LinkedList();
		
        int i=0;
        
        // Loaded once from the classpath. If the resource is absent the stream is null, load
        // throws, and the outer catch ends the run.
        InputStream inputstream = ClassLoader.getSystemResourceAsStream("test.properties");
        Properties      properties = new Properties();
        
        properties.load(inputstream);
        
        inputstream.close();
        
        while (i<files.length&&isContinue)
        { 
           System.out.println("---> assertion: "+files[i]);
           // Reset for each file before any suite in it reports through updateTestResult.
           testResult = PASS;     
           parser      = new Parser();
//          xml activation
           xmlactivator = new XMLActivator(properties);
           
           // The BSP is initialised and selected again for each file, and released again after
           // that file's suites.
           bspInterface.BioAPI_Init();
           bspInterface.selectBSP(bspName);
 
           StringBuffer   sb       = new StringBuffer();
           String         readl;
           FileReader     fileReader = new FileReader(files[i]);
           BufferedReader reader = new BufferedReader(fileReader);
           
           while ((readl = reader.readLine()) != null)
           {
       		 // The DOCTYPE is placed before each line containing "<package" so the parser can
       		 // resolve test.dtd. For example, "<package name=x>" becomes the DOCTYPE followed by
       		 // "<package name=x>".
       		 if (readl.indexOf("<package")>-1)//FIRST LINE
       		 	sb.append("<!DOCTYPE package SYSTEM \"test.dtd\">");
       		 	
       		 // readLine drops line endings, so the lines are joined with no separator.
       		 sb.append(readl);
           }
           reader.close();
           
           // A character stream, so no character is cut to a byte before parsing.
           is  = new StringReader(sb.toString());
           
           inputsource = new InputSource(is);
           document    = parser.parse(inputsource);
           // Builds the peer objects from the document; findPeers searches them next.
           xmlactivator.activate(document, null, true, true);
           is.close();
           Filter filter = new Filter(){
							 public boolean match(Object o){
						 		return (o instanceof TestSuiteComponent);
						 		}
			};
     // The filter keeps only TestSuiteComponent peers, so each one is one package run.
     Iterator iterator = xmlactivator.findPeers(filter);
           while(iterator.hasNext())
           {
	           PackageLog pkgLog;
	           
              TestSuiteComponent component = (TestSuiteComponent)iterator.next();
              Date dTest = new Date();
              long timeTest=dTest.getTime();
              pkgLog = new PackageLog();
              // Every package log gets its own time-based UUID.
              pkgLog.uuid=UUIDGenerator.getInstance().generateTimeBasedUUID().toString();

              try
              {	
			 		component.test(pkgLog);
              }
              catch (Exception e)
              {         	
	              String errMsg=e.getMessage();

                  // The message "Break on False" ends a suite normally after a false step. Any
                  // other exception sets ERROR and adds a "Runtime Exception" activity to this
                  // package's log, and the loop still goes on to the next suite.
                  if (!"Break on False".equals(errMsg)) // Did not fail, just finished run because
                  {																		// return != okay
					  System.out.println("Run stopped on error->"+errMsg);	
					  
					  updateTestResult(ERROR);
					  writeTestResults("Runtime Exception->"+e.getMessage(), true);     
					  writeTestResults(e.toString(), true);
					  writeTestResults("*** Run Aborted **", true);	                  
					  
		
					  ActivityLog actLog = new ActivityLog();
					  actLog.activityName = "Runtime Exception";
					  ReturnLog rtnLog = new ReturnLog("Runtime Exception",e.getMessage());
					  actLog.dueLog.add(rtnLog);
					  pkgLog.activityLog.add(actLog);
	              }
              }
              
              Date enddd = new Date();
              long etimeTest=enddd.getTime();              
              // Elapsed milliseconds from just before the suite starts to after any error
              // handling. For example, a start of 1000 and an end of 1450 give 450.
              long diff = etimeTest-timeTest;
              
              pkgLog.duration=diff;
              pkgLog.startDate=dTest;
              totalDuration+=diff;
              
              packageLog.add(pkgLog);
              
        		// Rewrite the log file after each package
        		XMLLog logX = new XMLLog();
        		// The file is built from the whole packageLog every time, so _lastlog.xml holds
        		// every package finished so far and the running total duration.
        		logX.startLog(dd,totalDuration,machineUUID,testUUID, "");
        		logX.addPackageLog(packageLog);
        		logX.printLogToFile("_lastlog.xml");
        		
           }
           
           // A failed release only prints a message, and the next file still initialises and
           // selects the BSP itself.
           i++;
		   try{
	    	bspInterface.deselectBSP();
	    	bspInterface.BioAPI_Terminate();
		   }
		   catch(Exception e){System.out.println("deSelect failed");}
		   }
		   
        writeTestResults("Test Duration: "+totalDuration+" milliseconds.",true);
        // Fills xmllog with the finished run; unlike logX it is not printed in this method.
        xmllog.startLog(dd,totalDuration,machineUUID,testUUID,"" );
        xmllog.addPackageLog(packageLog);
                      
      }
      catch (Exception e)
      {
    	 // Any exception outside a suite run ends the whole run and skips the remaining files; the
    	 // end banner still prints, and the BSP is released.
    	 panic(e);
    	 try{
    	  bspInterface.deselectBSP();
    	  bspInterface.BioAPI_Terminate();
    	 }
    	 catch(Exception e2){System.out.println("deSelect failed");}
      }

      // Printed whether the run finished or was aborted.
      writeTestResults("======== End Test Run ================",true);
    }
	
/**
 * Writes an exception, and any wrapped cause, to the console
 * and prints its stack trace
 * @param t class that is rendered as a fatal exception
 */
  public static void panic(Throwable t)
  {
    // The outer exception prints first, then the wrapped chain recursively. The stack traces come
    // out innermost first, because the recursion prints before this frame does.
    writeTestResults(t.toString(), true);
    writeTestResults("*** Run Aborted **", true);
    if (t instanceof WrappedThrowable)
      panic(((WrappedThrowable) t).getWrappedThrowable());
    t.printStackTrace();
  }  
// ================================================================================
  public static void runExternalActivity(String activityName, String activityFile, ActivityLog actLog)
  	throws Exception
  {
	// Any failure is rethrown as a plain Exception carrying only the message, and the end banner
	// prints in either case.
	try
	{
    System.out.println("==== Starting External Activity ("+activityName+" - "+activityFile+")====");
	
	Reader             is;
	InputSource        inputsource;
	Document           document;
	int i=0;
	InputStream inputstream = ClassLoader.getSystemResourceAsStream("test.properties");
    Properties      properties = new Properties();
        
    properties.load(inputstream);
        
    inputstream.close();

	Parser             parser      = new Parser();
           
    StringBuffer   sb       = new StringBuffer();
    String         readl;
    
    // The activity file name is built from its base name; for example, "Enroll" opens
    // "assertions/Enroll.xml".
    FileReader     fileReader = new FileReader(ASSERTION_PATH+activityFile+".xml");
    BufferedReader reader = new BufferedReader(fileReader);
           
    while ((readl = reader.readLine()) != null)
    {
       if (readl.indexOf("<package")>-1)//FIRST LINE
       	 	sb.append("<!DOCTYPE package SYSTEM \"test.dtd\">");
       		 	
       sb.append(readl);
    }
    reader.close();

    is  = new StringReader(sb.toString());
           
    inputsource = new InputSource(is);
    document    = parser.parse(inputsource);
    // Uses the static activator, so runTest must have created it before this is called.
    xmlactivator.activate(document, null, true, true);
    is.close();
    
    Filter filter = new Filter(){
					 public boolean match(Object o){
						return (o instanceof TestComponent);
						}
					 };
     Iterator iterator = xmlactivator.findPeers(filter);

		while (iterator.hasNext())
		{ 
			TestComponent component = (TestComponent)iterator.next();
			
			// Only the first TestComponent whose name equals activityName runs. With no match,
			// actLog is left untouched and no error is raised.
			if (activityName.equals(component.getName()))
			{
				System.out.println("External Activity name->"+component.getName());
				component.test(actLog);
				break;
			}

		}
		System.out.println("--------End Activity Iterator-------");

	}
	catch(Exception e4){
		throw new Exception(e4.getMessage());
	}
	finally
	{
		System.out.println("======== End External Activity Run ================");
	}
 	
  }

  /**
   * Reads the machineguid key from machine.guid in the working directory. A file that is present
   * but lacks the key yields null. If reading throws, a new ID is generated from the host name and
   * the current calendar, stored in that file, and returned.
   */
  private String getMachineUUID()
	{
		String guidKeyName = "machineguid";
		String guidPropertiesFile = "machine.guid";
		try
		{
			Properties p = new Properties();
			FileInputStream fis = new FileInputStream(guidPropertiesFile);
			p.load(fis);
			String machineID = p.getProperty(guidKeyName);
			fis.close();
			return machineID;
		}
		catch(Exception e)
		{
			//No property present, create it
			UUID machineUUID = null;
			try{
			UUIDGenerator generator = UUIDGenerator.getInstance();
			InetAddress address = InetAddress.getLocalHost();
			// The tag URI pairs TAGAUTH with TAGURI plus "/" plus the host name, stamped with the
			// current calendar date.
			machineUUID = generator.generateTagURIBasedUUID(new TagURI(TAGAUTH,TAGURI+"/"+address.getHostName(),new GregorianCalendar()));
			Properties p = new Properties();
			p.setProperty(guidKeyName,machineUUID.toString());
			FileOutputStream fos = new FileOutputStream(guidPropertiesFile);
			p.store(fos,"assigned machineguid");
			fos.close();
			}
			catch(Exception e3)
			{
				System.out.println("Error generating machine guid");
			}
			// An ID that could not be generated is empty, and the run goes on without one.
			return (machineUUID != null) ? machineUUID.toString() : "";
		}
	}
	
	/**
	 * The more severe value wins. For example, a current FAIL with UNDECIDED gives UNDECIDED,
	 * while a current PASS with FAIL gives FAIL.
	 */
	public static void updateTestResult(int result)
	{
		if (testResult == ERROR || result == ERROR)
			testResult = ERROR;
		else if (testResult == UNDECIDED || result == UNDECIDED)
			testResult = UNDECIDED;
		else if (testResult == FAIL || result == FAIL)
			testResult = FAIL;
		else
			testResult = PASS;
	}	
	
    /**
     * Prints every message to standard output; isDebug has no effect.
     */
    private static void writeTestResults(String s, boolean isDebug)
    {
      System.out.println(s);
    }
}
