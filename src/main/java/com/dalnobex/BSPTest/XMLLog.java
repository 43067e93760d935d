/*
 * Builds a conformance test log as an in-memory XML document using Apache ECS and writes it to a
 * file. startLog must run first: it creates the document and its root element, stamps a GMT date,
 * and adds header elements taken from bte.properties and from the caller's arguments.
 * addPackageLog then appends test_assertion, function and inline_response elements to that same
 * root, and printLogToFile serialises the document. The field gAssertionName carries the latest
 * assertion name from the assertion loop into getFunctionElement and getConditionElement, so their
 * output depends on that call order.
 */
package com.dalnobex.BSPTest;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.ecs.xml.XML;
import org.apache.ecs.xml.XMLDocument;

public class XMLLog 
{
	/**
	 * Every element this class emits hangs under this root, so it stays null until startLog runs
	 * and addPackageLog fails before then.
	 */
	private XML rootElement = null;
	private org.apache.ecs.xml.XMLDocument xmldoc =  null;
	/**
	 * Holds the name of the assertion most recently handled in addPackageLog, and is null before
	 * the first one. It is written into the assertion_name attribute of function and
	 * inline_response elements.
	 */
	private String gAssertionName;

	/**
	 * Calling this again starts a fresh log and drops the earlier one, because both xmldoc and
	 * rootElement are replaced.
	 */
	public void startLog(Date dt,long duration, String machineGuid, 
		String testSuiteGuid, String testerComments)
	{

		xmldoc = new  XMLDocument();
		rootElement = makeXML( "conformance_test_log" );

		rootElement = rootElement.addXMLAttribute("xmlns:xsi",
			"http://www.w3.org/2001/XMLSchema-instance");
		rootElement = rootElement.addXMLAttribute("xsi:noNamespaceSchemaLocation",
			"BioAPICTSTestLogSchema.xsd");

		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL,
			DateFormat.FULL);

		// Formatting in GMT keeps date_time independent of the machine's time zone, but the
		// wording still follows the default locale.
		df.setTimeZone(TimeZone.getTimeZone("GMT"));

		rootElement = rootElement.addXMLAttribute("date_time",df.format(dt));

		xmldoc.addElement(rootElement);
	
		XML tempElement = null;


		// A key missing from bte.properties reads as empty, since no element text or attribute may
		// be null.
		Properties properties = new Properties()
		{
			public String getProperty(String key)
			{
				String value = super.getProperty(key);
				return (value != null) ? value : "";
			}
		};

		// If bte.properties is missing, only a message is printed. Every property then reads as
		// empty and the elements are left without text.
		try (FileInputStream in = new FileInputStream("bte.properties")) { 
				properties.load(in);
			} 
		catch (Exception e) 
			{
				System.out.println("Unable to load bte.properties");
			}
	


		// The laboratory block comes before the vendor block, and both use the nested layout built
		// by contactElement.
		tempElement = contactElement(
			"TestingLaboratory",
			properties.getProperty("labName"),
			properties.getProperty("labStreet"),
			properties.getProperty("labCity"),
			properties.getProperty("labState"),
			properties.getProperty("labZipCode"),
			properties.getProperty("labCountry"),
			properties.getProperty("labPhone"),
			properties.getProperty("labEmail")
			);

		rootElement.addElement(tempElement);

		tempElement = contactElement(
			"Vendor",
			properties.getProperty("vendorName"),
			properties.getProperty("vendorStreet"),
			properties.getProperty("vendorCity"),
			properties.getProperty("vendorState"),
			properties.getProperty("vendorZipCode"),
			properties.getProperty("vendorCountry"),
			properties.getProperty("vendorPhone"),
			properties.getProperty("vendorEmail")
			);
	
		rootElement.addElement(tempElement);

		tempElement = productElement(
			properties.getProperty("bspProduct"),
			properties.getProperty("bspSerial"),
			properties.getProperty("bspDescription")
			);

		rootElement.addElement(tempElement);

		tempElement = makeXML( "CTS_ID" );
		tempElement.setTagText( properties.getProperty("ctsIDField" ) );
		rootElement.addElement(tempElement);


		tempElement = makeXML( "MachineGUID" );
		tempElement.setTagText( machineGuid );
		rootElement.addElement(tempElement);


		tempElement = makeXML( "TestSuiteGUID" );
		tempElement.setTagText( testSuiteGuid );
		rootElement.addElement(tempElement);


		tempElement = makeXML( "TestSuiteDuration" );

		// The duration is written as a plain decimal number, so 1500 becomes "1500", in whatever
		// unit the caller supplied.
		tempElement.setTagText( (new Long(duration)).toString()  );
		rootElement.addElement(tempElement);


		tempElement = makeXML( "Tester" );
		tempElement.setTagText( properties.getProperty("tester")  );
		rootElement.addElement(tempElement);


		tempElement = makeXML( "TesterComments" );
		tempElement.setTagText( testerComments  );
		rootElement.addElement(tempElement);

		return;

	}



	/**
	 * Wraps one contact in a tag named by contactName, whose children are Name, an Address block
	 * from addressElement, Phone and Email, in that order.
	 */
	private XML contactElement(  String contactName,
		String name, String street, String city, String state, 
		String zipCode, String country, String phone, String email )
	{
		XML theElement = null;
		XML tempElement = null;

		theElement = makeXML( contactName );

		tempElement = makeXML( "Name" );
		tempElement.setTagText( name );
		theElement.addElement(tempElement);

		tempElement = addressElement( street, city, state, zipCode, 
			country);
		theElement.addElement(tempElement);

		tempElement = makeXML( "Phone" );
		tempElement.setTagText( phone );
		theElement.addElement(tempElement);

		tempElement = makeXML( "Email" );
		tempElement.setTagText( email );
		theElement.addElement(tempElement);

		return theElement;
	}

	private XML addressElement( String street, String city, String state, 
		String zipCode, String country)
	{
		XML theElement = null;
		XML tempElement = null;

		theElement = makeXML( "Address" );

		tempElement = makeXML( "Street" );
		tempElement.setTagText( street );
		theElement.addElement(tempElement);

		tempElement = makeXML( "City" );
		tempElement.setTagText( city );
		theElement.addElement(tempElement);

		tempElement = makeXML( "StateOrProvince" );
		tempElement.setTagText( state );
		theElement.addElement(tempElement);

		tempElement = makeXML( "ZipOrPostalCode" );
		tempElement.setTagText( zipCode );
		theElement.addElement(tempElement);

		tempElement = makeXML( "Country" );
		tempElement.setTagText( country );
		theElement.addElement(tempElement);

		return theElement;
	

	}

	/**
	 * The product name and serial number become attributes, while the description becomes a child
	 * element.
	 */
	private XML productElement( String productname, String productserial, 
		String productdescription )
	{
		XML theElement = null;
		XML tempElement = null;


		theElement = makeXML( "Biometric_Product" )
			.addXMLAttribute("Name", productname)
			.addXMLAttribute("SerialNo", productserial);


		tempElement = makeXML( "Description" );
		tempElement.setTagText( productdescription );
		theElement.addElement(tempElement);


		return theElement;
	
	}
	
	/**
	 * pl must hold only PackageLog objects whose nested lists hold the types cast below, or a
	 * ClassCastException is thrown. Within each package, assertions are handled before activities.
	 * As a result gAssertionName holds that package's last assertion name when function and
	 * condition elements are built, or an earlier package's name if this one has no assertions.
	 */
	public void addPackageLog(LinkedList pl)
	{
		PackageLog pLog;
		Iterator iter;
		Iterator iter2;
		Iterator iter3;
		Iterator iter4;

		iter = pl.listIterator(0);

		while(iter.hasNext())
		{
			pLog = (PackageLog) iter.next();

			String resultText="";

			// One result text is shared by every assertion in the package, and any code outside
			// the four known ones is also written as "error".
			switch ( pLog.testResult )
			{
				case TestEngine.PASS:
					resultText = "pass";
					break;
				case TestEngine.UNDECIDED:
					resultText = "undecided";
					break;
				case TestEngine.FAIL:
					resultText = "fail";
					break;

				case TestEngine.ERROR:
					resultText = "error";
					break;
				default:
					resultText = "error";
					break;

			}

			XML assertion =  null; 
			XML element =  null; 

			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL,
				DateFormat.FULL);

			df.setTimeZone(TimeZone.getTimeZone("GMT"));
				

			iter4 = pLog.assertionLog.listIterator();

			while( iter4.hasNext() )
			{
				AssertionLog aLog;
				InputLog iLog;
				aLog = (AssertionLog) iter4.next();

				assertion = makeXML( "test_assertion" )
					.addXMLAttribute("conformance", resultText )
					.addXMLAttribute("testguid", pLog.uuid );
				


				element = makeXML( "package_name" );
				element.setTagText( pLog.packageName );
				assertion.addElement(element);

				gAssertionName = aLog.assertionName;
				element = makeXML( "assertion_name" );
				element.setTagText( gAssertionName );
				assertion.addElement(element);

				// Read assertion description from XML File


				StringBuffer description = new StringBuffer();
				// The leading line break makes the copied text start on its own line inside the
				// element.
				description.append("\r\n");

				String assertionDescription="";

				// The scan ignores everything before the first line containing "<assertion", then
				// copies only the lines strictly between the "<description" line and the
				// "</description" line, each ending in \r\n. For example, the lines
				// "<description>", "Checks X" and "</description>" give "\r\n" + "Checks X\r\n".
				// If both tags share one line, nothing is copied, because the closing check runs
				// first.
				try {
					FileReader inFile = 
						new FileReader( "assertions/" + 
						aLog.assertionName + ".xml" );

					BufferedReader br = new BufferedReader(inFile);
					String line;

					boolean descriptionFound = false;
					boolean descriptionEnded = false;

					while ( (line = br.readLine()) != null)
					{
						if( line.indexOf( "<assertion" ) > -1 )
							descriptionFound = true;

						if( descriptionFound == false)
							continue;
				
						if( line.indexOf( "</description" ) > -1 )
							break;
					
						// descriptionEnded is tested here before it is set below, so the
						// "<description" line itself is never copied.
						if( descriptionEnded == true )
							description.append( line + "\r\n" );


						if( line.indexOf( "<description" ) > -1 )
							descriptionEnded = true;

					}
					br.close();

					assertionDescription = description.toString();

				} 
				catch ( Exception e ) 
				{ 
					// Any failure, such as a missing assertions file, falls back to the
					// description stored in the assertion log.
					assertionDescription = aLog.assertionDescription;
				}

				element = makeXML( "description" );
				element.setTagText( assertionDescription );
				assertion.addElement(element);

				// Each assertion input becomes an input child carrying name and value attributes.
				iter3 = aLog.inputLog.listIterator();

				while( iter3.hasNext() )
				{
					iLog = (InputLog) iter3.next();

					element = makeXML( "input" )
						.addXMLAttribute("name", iLog.inputName)
						.addXMLAttribute("value", iLog.inputValue);

					assertion.addElement(element);

				}

				rootElement.addElement(assertion);

			}


			// Start Activity
			iter2 = pLog.activityLog.listIterator();

			while(iter2.hasNext())
			{
				ActivityLog aLog;

				aLog = (ActivityLog) iter2.next();

				XML activity = makeXML( "activity" )
					.addXMLAttribute("name", aLog.activityName);

				// input data list
				iter3 = aLog.inputLog.listIterator();

				while( iter3.hasNext() )
				{
				InputLog iLog;
					iLog = (InputLog) iter3.next();

					element = makeXML( "input" )
						.addXMLAttribute("name", iLog.inputName)
						.addXMLAttribute("value", iLog.inputValue);

					activity.addElement(element);
				}

				// Func and trap log list
				iter3 = aLog.dueLog.listIterator();

				while( iter3.hasNext() )
				{
				Object dueObject;
				dueObject = iter3.next();

				element = null;

				// dueLog mixes FunctionLog and ReturnLog entries, which are appended directly to
				// the root in list order. Any other type, or a null returned by
				// getFunctionElement, is skipped.
				if( dueObject instanceof FunctionLog )
					element = getFunctionElement((FunctionLog) dueObject );
				else if ( dueObject instanceof ReturnLog )
					element = getConditionElement((ReturnLog) dueObject );

				if(element != null) 
					rootElement.addElement(element);
				}
			}
		}
	}



	/**
	 * Builds a function element containing name, then input and output children, then return. Any
	 * exception, such as a null field, prints a stack trace and yields null, which addPackageLog
	 * skips.
	 */
	public XML getFunctionElement(FunctionLog fLog)
	{
		try {
			XML theElement = null;
			XML tempElement = null;
			InputLog iLog;
			Iterator iter;

			theElement = makeXML( "function" )
				.addXMLAttribute("dir", fLog.functionDirection)
				.addXMLAttribute("assertion_name", gAssertionName);

			tempElement = makeXML( "name" );
			tempElement.setTagText( fLog.functionName  );
			theElement.addElement(tempElement);

			iter = fLog.inputLog.listIterator();

			while( iter.hasNext() )
			{
				iLog = (InputLog) iter.next();

				// Only the exact value "I" marks an input, and every other inputType is written as
				// output.
				if ( iLog.inputType.equals("I") )
					tempElement = makeXML( "input" );
				else
					tempElement = makeXML( "output" );

				tempElement 
					.addXMLAttribute("name", iLog.inputName)
					.addXMLAttribute("value", iLog.inputValue);

				theElement.addElement(tempElement);
			}

			tempElement = makeXML( "return" )
				.addXMLAttribute("value", fLog.returnLog.returnValue);
			theElement.addElement(tempElement);

			
			return theElement;
		} catch ( Exception e) { e.printStackTrace(); }

		return null;
	}

	/**
	 * Unlike getFunctionElement, this catches nothing, so an exception here propagates out of
	 * addPackageLog.
	 */
	public XML getConditionElement(ReturnLog returnLog)
	{
		XML theElement = null;
		XML tempElement = null;

		theElement = makeXML( "inline_response" )
				.addXMLAttribute("assertion_name", gAssertionName);

		tempElement = makeXML( "asserted_condition" );

		tempElement.setTagText( returnLog.returnName );
		theElement.addElement(tempElement);

		tempElement = makeXML( "conformance" );

		tempElement.setTagText( returnLog.returnValue );
		theElement.addElement(tempElement);

		return theElement;

	}


	/**
	 * Returns the live document, which is null before startLog.
	 */
	public XMLDocument getLog()
	{
		return xmldoc;
	}

	/**
	 * Returns false on any failure, including a call before startLog, when xmldoc is null. In that
	 * case the file may already have been created or truncated.
	 */
	public boolean printLogToFile(String filename)
	{

		OutputStream out = null;

		try {
			out = new FileOutputStream(filename);
			xmldoc.output(out);
			out.close();

		
			// Clearing out keeps the finally block from closing the stream a second time.
			out = null;
			return true;
		}
		catch(Exception e) { return false; }
		finally {
			// Still open only when writing failed.
			try { if (out != null) out.close(); } catch (Exception e) {}
		}


	}

	/**
	 * Every element is created here, so all of them share pretty printing at tab level 0.
	 */
	private XML makeXML( String name ) {
		XML xml =  new XML( name );
		xml.setPrettyPrint( true);
		xml.getNeedLineBreak();
		xml.setTabLevel( 0 );
		return xml;
	}

}
