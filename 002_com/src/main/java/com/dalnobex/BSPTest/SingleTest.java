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
import java.io.StringBufferInputStream;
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
 * Runs assertion XML files against a selected BSP and collects one PackageLog per test suite
 * package. testResult and xmlactivator are static and shared with runExternalActivity.
 */
public class SingleTest {
    public static final String ASSERTION_PATH = "assertions/";
	public static BSPInterface bspInterface = new BSPInterface();
    public static int testResult;
    private static XMLActivator xmlactivator;
    public LinkedList packageLog;
    XMLLog xmllog = null;
    public XMLDocument log;
    private final String TAGAUTH = "www.vendor.example";
    private final String TAGURI = "bte.1.10";

    /**
     * Outcome codes. updateTestResult ranks them ERROR over UNDECIDED over FAIL over PASS, which
     * is not their numeric order.
     */
    public static final int PASS = 1;
    public static final int FAIL = -1;
    public static final int UNDECIDED = 0;
    public static final int ERROR = -2;

    /**
     * Checked before each assertion file. Clearing it skips the remaining files, but the run still
     * ends normally.
     */
    public boolean isContinue = true;
    
    //===============//
    // runTest
    //===============//
    public void runTest( String selectedBSP, String[] testSuite){
        try{
            writeTestResults("======== Starting Test Run ===========", true);
            
            Date startDate = new Date();
            long startTime = startDate.getTime();
            
            long totalDuration = 0l;
            String machine_uuid = getMachineUUID();
            writeTestResults("Machine UUID->"+machine_uuid, true);
            // A new ID is generated for every run, while machine_uuid persists across runs.
            String testrun_uuid = UUIDGenerator.getInstance().generateTimeBasedUUID().toString();
            writeTestResults("Test UUID->"+testrun_uuid, true);

            xmllog = new XMLLog();
            packageLog = new LinkedList();

            // test.properties is read from the system class path. If it is absent, in is null,
            // load throws, and the run goes to panic.
            InputStream in = ClassLoader.getSystemResourceAsStream("test.properties");
            Properties props = new Properties();
            props.load(in);
            in.close();

            for(int i=0; i<testSuite.length; i++){
                if (isContinue == true) {
                    System.out.println("---> assertion: "+testSuite[i]);
                    // Reset for each file, so the result reflects only the current assertion file.
                    testResult = PASS;
                    Parser parser = new Parser();

                    // Recreated for each file. runExternalActivity uses whichever activator was
                    // created last.
                    xmlactivator = new XMLActivator(props);

                    // initialize BSPInterface
                    bspInterface.BioAPI_Init( );
                    
                    // select the BSP
                    bspInterface.selectBSP( selectedBSP );

                    // The BSP is initialised and selected afresh for every file and torn down
                    // after that file's packages.
                    StringBuffer xmlBuffer = new StringBuffer();
                    FileReader fr = new FileReader(testSuite[i]);
                    BufferedReader br = new BufferedReader(fr);
                    String tempLine = null;
                    while( (tempLine = br.readLine()) != null ){
                        // A DOCTYPE naming test.dtd is inserted ahead of the line holding
                        // "<package" so the parser resolves the DTD. Lines are joined without
                        // newlines.
                        if (tempLine.indexOf("<package")>-1) xmlBuffer.append("<!DOCTYPE package SYSTEM \"test.dtd\">");
                        xmlBuffer.append(tempLine);
                    }
                    InputStream is = new StringBufferInputStream(xmlBuffer.toString()); 
                    Document doc = parser.parse(new InputSource(is));
                    xmlactivator.activate(doc, null, true, true);
                    is.close();

                    Filter pkgFilter = new Filter() {
                        public boolean match(Object o) {
                            if (o instanceof TestSuiteComponent) return true;
                            return false;
                        }
                    };
                    // Runs every TestSuiteComponent activated from this file, in iterator order.
                    Iterator pkgItr = xmlactivator.findPeers(pkgFilter);
                    while(pkgItr.hasNext()){
                        TestSuiteComponent tsc = (TestSuiteComponent) pkgItr.next();
                        Date pkgStart = new Date();
                        long packageStart = pkgStart.getTime();

                        PackageLog pl = new PackageLog();
                        pl.uuid = UUIDGenerator.getInstance().generateTimeBasedUUID().toString();

                        try{
                            tsc.test(pl);
                        }catch(Exception e){
                            String exceptionMessage = e.getMessage();
                            // "Break on False" ends the package without marking an error. Any
                            // other exception, including one with a null message, sets testResult
                            // to ERROR and is added to the package log as a Runtime Exception
                            // activity.
                            if(!("Break on False".equals(exceptionMessage))){ 
                                System.out.println("Run stopped on error->"+exceptionMessage);
                                updateTestResult(ERROR);
                                writeTestResults("Runtime Exception->"+e.getMessage(), true);
                                writeTestResults(e.toString(), true);
                                writeTestResults("*** Run Aborted **", true);
                                ActivityLog al = new ActivityLog();
                                al.activityName ="Runtime Exception";
                                ReturnLog rl = new ReturnLog("Runtime Exception", e.getMessage());
                                al.dueLog.add(rl);
                                pl.activityLog.add(al);
                            }
                        }
                        
                        Date pkgEnd = new Date();
                        long packageEnd = pkgEnd.getTime();
                        // totalDuration sums package times only, so parsing and BSP setup are not
                        // counted. For example, packages of 120 ms and 80 ms give 200 ms.
                        long packageDuration = packageEnd - packageStart;
                        pl.duration = packageDuration;
                        pl.startDate = pkgStart;      
                        totalDuration = totalDuration + packageDuration;
                        packageLog.add(pl);
                        // _lastlog.xml is rewritten after each package with every package finished
                        // so far, so it keeps partial results if the run stops.
                        XMLLog templog = new XMLLog();
                        templog.startLog( startDate, totalDuration, machine_uuid, testrun_uuid, "");
                        templog.addPackageLog( packageLog);
                        templog.printLogToFile("_lastlog.xml");
                    }
                    try {
                        // A teardown failure is reported but does not stop the next file.
                        bspInterface.deselectBSP();
                        bspInterface.BioAPI_Terminate();
                    } catch (Exception e){
                        System.out.println("deSelect failed");
                    }
                }
            }
            
            
            // Print Results
            writeTestResults("Test Duration: "+  totalDuration+" milliseconds." , true);
            
            xmllog.startLog( startDate, totalDuration, machine_uuid, testrun_uuid, "");
            xmllog.addPackageLog( packageLog);
            
        }catch(Exception e){
            panic(e);
        }
        writeTestResults("======== End Test Run ================", true);
    }

    /**
     * Logs the throwable, then recurses into any wrapped cause before printing its own stack
     * trace, so the innermost cause's trace prints first.
     */
    public static void panic(Throwable t){
        writeTestResults(t.toString(), true);
        writeTestResults("*** Run Aborted **", true);
        if (t instanceof WrappedThrowable){
            panic(((WrappedThrowable)t).getWrappedThrowable());
        }
        t.printStackTrace();
    }

    /**
     * Requires runTest to have created xmlactivator. Loads ASSERTION_PATH + testFile + ".xml" into
     * the shared activator and runs only the first TestComponent whose name equals name. If no
     * name matches, nothing runs and nothing is thrown.
     */
    public static void runExternalActivity(String name, String testFile, ActivityLog al) throws Exception{

        try{
            System.out.println("==== Starting External Activity ("+name+" - "+testFile+")====");

            InputStream in = ClassLoader.getSystemResourceAsStream("test.properties");
            Properties props = new Properties();
            props.load(in);
            in.close();

            Parser parser = new Parser();

            StringBuffer xmlBuffer = new StringBuffer();
            FileReader fr = new FileReader(ASSERTION_PATH+testFile+".xml");
            BufferedReader br = new BufferedReader(fr);
            String tempLine = null;

            while( (tempLine = br.readLine()) != null ){
                if (tempLine.indexOf("<package")>-1) xmlBuffer.append("<!DOCTYPE package SYSTEM \"test.dtd\">");
                xmlBuffer.append(tempLine);
            }
            InputStream is = new StringBufferInputStream(xmlBuffer.toString());
            Document doc = parser.parse(new InputSource(is));
            xmlactivator.activate(doc, null, true, true);
            is.close();

            Filter tcFilter = new Filter() {
                public boolean match(Object o) {
                    if (o instanceof TestComponent) return true;
                    return false;
                }
            };

            Iterator tcItr = xmlactivator.findPeers(tcFilter);
            while(tcItr.hasNext()){
                TestComponent ext_tc = (TestComponent) tcItr.next();
                if (name.equals(ext_tc.getName())){
                    System.out.println("External Activity name->"+ext_tc.getName());          
                    ext_tc.test(al);
                    break;
                }
            }
            System.out.println("--------End Activity Iterator-------");
        }catch (Exception e){
            // Rethrown as a plain Exception carrying only the message, so the original type and
            // stack trace are dropped.
            throw new Exception(e.getMessage());
        }finally{
            System.out.println("======== End External Activity Run ================");
        }

    }

    /**
     * Reads machineguid from machine.guid. If the file cannot be read, builds a tag-URI UUID from
     * TAGAUTH, from TAGURI plus the host name, and from the current date, then stores it so later
     * runs reuse it. A file without the key yields null.
     */
    private String getMachineUUID(){

        String machineUUID = null;
        String keyname = "machineguid";
        String filename = "machine.guid";
        try{
            Properties props = new Properties();
            InputStream in = new FileInputStream(filename);
            props.load(in);
            machineUUID = props.getProperty(keyname);
            in.close();
        }catch(Exception e){
            UUID machine_uuid = null;
            try{
                UUIDGenerator uuid_gen = UUIDGenerator.getInstance();
                InetAddress localhost = InetAddress.getLocalHost();
                TagURI tag = new TagURI(TAGAUTH, TAGURI+"/"+localhost.getHostName(), new GregorianCalendar());
                machine_uuid = uuid_gen.generateTagURIBasedUUID(tag);

                Properties props = new Properties();
                props.setProperty(keyname, machine_uuid.toString());
                FileOutputStream out = new FileOutputStream(filename);
                props.store(out, "assigned "+keyname);
            }catch(Exception f){
                System.out.println("Error generating machine guid");
            }
            machineUUID = machine_uuid.toString();
        }
        return machineUUID;
    }

    /**
     * Example: a current FAIL combined with UNDECIDED gives UNDECIDED. Once ERROR is reached it
     * stays until testResult is reset.
     */
    public static void updateTestResult( int result) {
        if ( testResult == ERROR || result == ERROR )
            testResult = ERROR;
        else if ( testResult == UNDECIDED || result == UNDECIDED )
            testResult = UNDECIDED;
        else if ( testResult == FAIL || result == FAIL )
            testResult = FAIL;
        else
            testResult = PASS;
    }

    /**
     * Prints to standard output only.
     */
    private static void writeTestResults(String s, boolean returnChar){
        System.out.println(s);
    }
}
