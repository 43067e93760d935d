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
import java.io.StringBufferInputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

import org.apache.ecs.xml.XMLDocument;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Runs XML test packages against the BSP picked by driver. The outcome for a run is kept in the
 * static testResult, which is shared by every caller of updateTestResult.
 */
public class TestEngine
{

  public static final String        ASSERTION_PATH    = "assertions/";

  public static BSPInterface        bspInterface      = new BSPInterface();

  /**
   * Holds one of the four result constants below. Only updateTestResult combines values, so a
   * worse result is never overwritten by a better one.
   */
  public static int                 testResult        = 0;

  private static XMLActivator       xmlactivator;

  public LinkedList                 packageLog;
  XMLLog                            xmllog            = null;
  public XMLDocument                log;



  /**
   * The numbers do not rank severity (PASS is the largest), so combine results through
   * updateTestResult and never compare them with < or >.
   */
  public static final int PASS      = 1;
  public static final int FAIL      = -1;
  public static final int UNDECIDED = 0;
  public static final int ERROR     = -2;

  public void runTest(String driver, String[] files)
  {
    try
    {

      writeTestResults("======== Starting Test Run ===========", true);

      packageLog = new LinkedList();

      // test activation context
      InputStream in = ClassLoader.getSystemResourceAsStream("test.properties");
      Properties props = new Properties();
      props.load(in);
      in.close();

      for (int fileno = 0; fileno < files.length; fileno++)
      {
        // Reset for each file, so the result printed at the end of the run is the last file's (or
        // ERROR if the outer catch fired).
        testResult = PASS;
        Parser parser = new Parser();

        // runExternalActivity uses this static activator, so it can only run after runTest has
        // reached this point.
        xmlactivator = new XMLActivator(props);

        // set the bspinterface
        bspInterface.BioAPI_Init();

        bspInterface.selectBSP(driver);

        System.out.println("File to open->" + files[fileno]);

        String filetotest = files[fileno];

        StringBuffer xml = new StringBuffer();

        FileReader fi = new FileReader(filetotest);
        BufferedReader bi = new BufferedReader(fi);
        String line;

        while ((line = bi.readLine()) != null)
        {
          // The DOCTYPE goes in front of any line containing "<package" so the parser checks the
          // package against test.dtd. Lines are joined without newlines.
          if (line.indexOf("<package") > -1)
            xml.append("<!DOCTYPE package SYSTEM \"test.dtd\">");

          xml.append(line);
        }

        // StringBufferInputStream keeps only the low eight bits of each char, so characters above
        // 0xFF in the file do not reach the parser intact.
        InputStream is = new StringBufferInputStream(xml.toString());

        Document doc = parser.parse(new InputSource(is));

        xmlactivator.activate(doc, null, true, true);

        is.close();

        Filter filter = new Filter()
        {
          public boolean match(Object o)
          {
            return (o instanceof TestSuiteComponent);
          }
        };

        // Get all the testsuites.....there should be one
        Iterator iter = xmlactivator.findPeers(filter);

        while (iter.hasNext())
        {
          TestSuiteComponent testComponent = (TestSuiteComponent) iter.next();

          long elapsedTime;

          Date currentDate = new Date();
          long startTime = currentDate.getTime();

          PackageLog pLog = new PackageLog();

          try
          {
            testComponent.test(pLog);
          }
          catch (Exception e)
          {
            String errorMessage = e.getMessage();

            System.out.println("GOT THIS-> " + errorMessage);

            // "Break on False" is an expected stop and leaves the result as the suite set it. Any
            // other exception forces ERROR and adds a synthetic activity, so the saved log shows
            // the failure.
            if (!"Break on False".equals(errorMessage))
            {
              System.out.println("Run stopped on error->" + errorMessage);
              updateTestResult(ERROR);
              writeTestResults("Runtime Exception->" + e.getMessage(), true);
              writeTestResults(e.toString(), true);
              writeTestResults("*** Run Aborted **", true);

              //Gotta create an actitivity log here for the exception
              ActivityLog aLog = new ActivityLog();
              aLog.activityName = "Runtime Exception";

              ReturnLog rLog = new ReturnLog("Runtime Exception", "error");
              aLog.dueLog.add(rLog);
              pLog.activityLog.add(aLog);
            }
          }

          elapsedTime = new Date().getTime() - startTime;
          pLog.duration = elapsedTime;
          // testResult is not reset between suites of one file, so a later suite starts from the
          // earlier suite's result.
          pLog.testResult = testResult;
          pLog.startDate = currentDate;

          XMLEncoder e;

          try
          {
            // The path is relative to the working directory and needs an existing "save" folder. A
            // failure here is only logged and the run goes on.
            e = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(
                "save/_lastpkg.obj")));
            e.writeObject(pLog);
            e.close();

            writeTestResults("Assertion log saved.....", true);
          }
          catch (Exception e1)
          {
            writeTestResults("ERROR - Unable to save  assertion log . ("
                + e1.getMessage() + ")", true);
          }
        }//end while

        // A failed deselect or terminate is only reported, and the next file still calls
        // BioAPI_Init and selectBSP.
        try
        {
          bspInterface.deselectBSP();
          bspInterface.BioAPI_Terminate();
        }
        catch (Exception e)
        {
          System.out.println("deSelect failed");
        }
      }//end for loop
    }
    catch (Exception e)
    {
      // Any failure outside the per-suite catches aborts all remaining files. Examples are a
      // missing test.properties, an unreadable file or a parse error.
      panic(e);
      testResult = TestEngine.ERROR;
    }
    writeTestResults("======== End Test Run ("+testResult+")================", true);
  }

  /**
   * Logs the wrapped cause chain. Because the recursion comes first, the inner stack trace prints
   * before the outer one.
   */
  static public void panic(Throwable e)
  {
    writeTestResults(e.toString(), true);
    writeTestResults("*** Run Aborted **", true);
    if (e instanceof WrappedThrowable)
      panic(((WrappedThrowable) e).getWrappedThrowable());
    e.printStackTrace();
  }

  /**
   * Re-activates assertions/Auxiliary_package.xml into the shared activator and runs only the
   * first TestComponent named aName, logging into aLog. If no name matches, nothing runs and no
   * error is raised. aResult is only printed.
   */
  static public void runExternalActivity(String aName, String aResult,
      ActivityLog aLog) throws Exception
  {
    System.out.println("got here 1");

    try
    {
      System.out.println("==== Starting External Activity (" + aName + " - " + aResult + ")====");

      // test activation context
      InputStream in = ClassLoader.getSystemResourceAsStream("test.properties");
      Properties props = new Properties();
      props.load(in);
      in.close();

      Parser parser = new Parser();

      StringBuffer xml = new StringBuffer();

      FileReader fi = new FileReader(ASSERTION_PATH
          + "Auxiliary_package.xml");
      BufferedReader bi = new BufferedReader(fi);
      String line;

      while ((line = bi.readLine()) != null)
      {
        if (line.indexOf("<package") > -1)
          xml.append("<!DOCTYPE package SYSTEM \"test.dtd\">");

        xml.append(line);
      }

      InputStream is = new StringBufferInputStream(xml.toString());

      Document doc = parser.parse(new InputSource(is));

      xmlactivator.activate(doc, null, true, true);

      is.close();

      Filter filter = new Filter()
      {
        public boolean match(Object o)
        {
          return (o instanceof TestComponent);
        }
      };

      // Get all the test components
      Iterator iter = xmlactivator.findPeers(filter);

      while (iter.hasNext())
      {

        TestComponent testComponent = (TestComponent) iter.next();

        String activityName = testComponent.getName();

        if (aName.equals(activityName))
        {
          System.out.println("External Activity name->" + testComponent.getName());
          testComponent.test(aLog);
          // Only the first component with a matching name is run.
          break;
        }
      }

      System.out.println("--------End Activity Iterator-------");

    }
    catch (Exception e)
    {
      System.out.println("Error executing external activity");
      e.printStackTrace();
      // Only the message is rethrown; the original exception type and stack trace do not reach the
      // caller.
      throw new Exception(e.getMessage());
    }
    finally
    {
      System.out.println("======== End External Activity Run ================");
    }
  }

  /***
   * Use this method to update the test result.
   * Error takes precedence over fail, fail over undecided,
   * undecided over pass.
   * The current result is updated based on the previous result
   * and the new result.
   **/
  static public void updateTestResult(int newResult)
  {
    // Any value other than ERROR, FAIL or UNDECIDED counts as PASS. For example, PASS then FAIL
    // gives FAIL, and FAIL then PASS stays FAIL.
    if (testResult == ERROR || newResult == ERROR)
      testResult = ERROR;
    else if (testResult == FAIL || newResult == FAIL)
      testResult = FAIL;
    else if (testResult == UNDECIDED || newResult == UNDECIDED)
      testResult = UNDECIDED;
    else
      testResult = PASS;

    System.out.println("Current Result->" + testResult + " - " + newResult);
  }

  static public void writeTestResults(String msg, boolean force)
  {
    System.out.println(msg);
  }
}
