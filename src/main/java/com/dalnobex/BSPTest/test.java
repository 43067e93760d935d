/*
 * Echoes each line of test.xml until the first line containing "<assertion" and stops there. It
 * then prints the name attribute from that line and from the last earlier "<package" line. A name
 * that is never found stays "Name not found", and a read failure prints "Not found" twice instead.
 */
package com.dalnobex.BSPTest;

import java.io.BufferedReader;
import java.io.FileReader;

public class test {

	public static void main( String[] args) 
	{
		String assertionName = "Name not found";
		String packageName = "Name not found";
		try
		{
			FileReader inFile = 
				new FileReader( "test.xml" );

			BufferedReader br = new BufferedReader(inFile);
			String line;

			while ( (line = br.readLine()) != null)
			{
				System.out.println(line);	

				if( line.indexOf("<package") > -1 )
				{		
					try
					{

					// For the line <package name="abc">, i is 9, the value starts at 15, j is 18,
					// and the extracted name is "abc".
					int i = line.indexOf("name=\"");
					// The value starts at i+6, past name=", where the closing-quote search starts,
					// and i > 0 also rejects a missing match.
					int j = line.indexOf("\"", i+6 );

					if( i > 0 && j > i )
						packageName = line.substring(i+6,j);
					}           
					catch( Exception e) {}
				}
				else if( line.indexOf("<assertion") > -1 )
				{
					try
					{

					int i = line.indexOf("name=\"");
					int j = line.indexOf("\"", i+6 );

					if( i > 0 && j > i )
						assertionName = line.substring(i+6,j);
					}           
					catch( Exception e) {}
					// Stopping at the first assertion line means later package lines cannot change
					// packageName.
					break;
				}
			}
			br.close();



			System.out.println(assertionName);
			System.out.println(packageName);
		} 
		catch ( Exception e ) 
		{ 
					assertionName = "Not found";
					packageName = "Not found";
					System.out.println(assertionName);
					System.out.println(packageName);
		}
	}
}
