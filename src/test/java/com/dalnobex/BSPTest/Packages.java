package com.dalnobex.BSPTest;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs a test package as RunAssertion does and reads back the package log it saves; runs a
 * command of the run directory to its end.
 */
class Packages
{
	static final String FINGERPRINT = "Bioscrypt Demo ver.AC01";
	static final String PASSWORD = "BioAPI Password BSP";
	static final File SAVED = new File("save/_lastpkg.obj");

	static PackageLog run(String bsp, String file) throws Exception
	{
		SAVED.getParentFile().mkdirs();
		SAVED.delete();
		new TestEngine().runTest(bsp, new String[] {file});
		return read();
	}

	static PackageLog run(String packageName) throws Exception
	{
		return run(FINGERPRINT, "src/test/resources/packages/" + packageName + ".xml");
	}

	/** The command's output and error, once it has ended with exit value 0. */
	static String runToEnd(String... command) throws Exception
	{
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		InputStream in = process.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		if (process.waitFor() != 0)
			throw new AssertionError("exit value " + process.exitValue() + ": " + out);
		return out.toString();
	}

	static PackageLog read() throws Exception
	{
		XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(SAVED)));
		try
		{
			return (PackageLog) decoder.readObject();
		}
		finally
		{
			decoder.close();
		}
	}

	/**
	 * Each condition's response, as "description=response", in the order of the saved log.
	 */
	static List responses(PackageLog log)
	{
		List responses = new ArrayList();
		for (Iterator a = log.activityLog.iterator(); a.hasNext();)
			for (Iterator d = ((ActivityLog) a.next()).dueLog.iterator(); d.hasNext();)
			{
				Object due = d.next();
				if (due instanceof ReturnLog)
					responses.add(((ReturnLog) due).returnName + "=" + ((ReturnLog) due).returnValue);
			}
		return responses;
	}
}
