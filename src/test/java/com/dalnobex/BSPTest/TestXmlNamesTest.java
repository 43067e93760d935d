/*
 * Runs test.main on a test.xml written to the working directory and checks its printed lines:
 * first the file's lines, then the first assertion's name and the package's name, or "Name not
 * found" for each that is absent. runOn writes the file and captures standard output, and
 * removeTestXml deletes the file after every test.
 */
package com.dalnobex.BSPTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/** P4: test prints ./test.xml, then the first assertion's name and its package's name. */
public class TestXmlNamesTest
{
   private final File testXml = new File("test.xml");

   @After
   public void removeTestXml()
   {
      testXml.delete();
   }

   private String[] runOn(String xml) throws Exception
   {
      Files.write(testXml.toPath(), xml.getBytes("UTF-8"));
      PrintStream out = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      // Autoflush makes each println reach the buffer; the finally block restores the real stream
      // even when main throws.
      System.setOut(new PrintStream(printed, true));
      try
      {
         test.main(new String[0]);
      }
      finally
      {
         System.setOut(out);
      }
      // Splitting on an optional CR keeps the indices right under either line separator.
      return printed.toString().split("\\r?\\n");
   }

   @Test
   public void printsTheFileThenTheFirstAssertionAndPackageNames() throws Exception
   {
      String[] lines = runOn("<package name=\"P\">\n"
         + " <assertion name=\"First_one\">\n"
         + " <assertion name=\"Second_one\">\n"
         + "</package>\n");

      assertEquals(" <assertion name=\"First_one\">", lines[1]);
      // Four lines: the package and first assertion lines, then the two names, so the second
      // assertion line is never printed.
      assertTrue("reading stops at the first assertion", lines.length == 4);
      assertEquals("First_one", lines[2]);
      assertEquals("one character", "P", lines[3]);
   }

   @Test
   public void namesMissingFromTheFileAreReportedAsNotFound() throws Exception
   {
      String[] lines = runOn("<package>\n</package>\n");

      assertEquals("Name not found", lines[2]);
      assertEquals("Name not found", lines[3]);
   }
}
