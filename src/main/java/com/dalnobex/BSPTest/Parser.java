package com.dalnobex.BSPTest;

import com.ibm.xml.parsers.DOMParser;

import java.io.IOException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Helper class for parsing XML input into DOM documents.
 * @see org.xml.sax.ErrorHandler
 */
public class Parser implements ErrorHandler
{

   /**
    * Parses the given input into a Document.
    *
    * @param input The XML input to parse
    * @return The generated XML Document
    * @throws SAXException The input cannot be parsed
    * @throws IOException The input cannot be read
    */
   public Document parse(InputSource input) throws SAXException, IOException
   {
      DOMParser parser = new DOMParser();
      // With this handler, warnings and errors print to stderr; only fatal errors stop the parse.
      parser.setErrorHandler(this);
      parser.parse(input);
      Document document = parser.getDocument();
      return document;
   }

   /**
    * Outputs a warning
    *
    * @param e The warning
    */
   public void warning(SAXParseException e)
   {
      System.err.println("[Warning] " +
                         getLocationString(e) + ": " +
                         e.getMessage());
   }

   /**
    * Formats the error string and outputs it.
    *
    * @param e The error information
    */
   public void error(SAXParseException e)
   {
      // This does not throw, so parsing continues and parse still returns a document.
      System.err.println("[DTD Error] " +
                         getLocationString(e) + ": " +
                         e.getMessage());
   }

   /**
    * Reports a fatal parse error and rethrows it.
    *
    * @param e The error
    * @throws SAXException
    */
   public void fatalError(SAXParseException e)
   throws SAXException
   {
      System.err.println("[Fatal Error] " +
                         getLocationString(e) + ": " +
                         e.getMessage());
      // Rethrowing makes parse fail with this SAXParseException.
      throw e;
   }

   // Returns a string of the location.
   private String getLocationString(SAXParseException ex)
   {
      StringBuffer str = new StringBuffer();

      String systemId = ex.getSystemId();
      if (systemId != null)
      {
         // Keeps only the text after the last '/', e.g. "file:/tests/a.xml" becomes "a.xml".
         int index = systemId.lastIndexOf('/');
         if (index != -1)
            systemId = systemId.substring(index + 1);
         str.append(systemId);
      }
      // The result looks like "a.xml:12:7", or ":12:7" with no system id.
      str.append(':');
      str.append(ex.getLineNumber());
      str.append(':');
      str.append(ex.getColumnNumber());
      return str.toString();

   } // getLocationString(SAXParseException):String

} // class Parser
