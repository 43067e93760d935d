import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnobex.BSPTest.PackageLog;

import java.beans.XMLDecoder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;

/** P2: runassertion.bat, started from the run directory as the window starts it. */
public class RunAssertionTest
{
	private static final File SAVED = new File("save/_lastpkg.obj");

	private static String run(String... args) throws Exception
	{
		String[] command = new String[args.length + 1];
		command[0] = "./runassertion.bat";
		System.arraycopy(args, 0, command, 1, args.length);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		InputStream in = process.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		assertEquals(0, process.waitFor());
		return out.toString();
	}

	private static PackageLog saved() throws Exception
	{
		XMLDecoder decoder = new XMLDecoder(new FileInputStream(SAVED));
		PackageLog log = (PackageLog) decoder.readObject();
		decoder.close();
		return log;
	}

	@Test
	public void theExamplePackagePassesOnTheFirstBspAndSavesItsLog() throws Exception
	{
		SAVED.delete();
		String out = run("Bioscrypt Demo ver.AC01", "assertions/Enroll_Verify_Payload.xml");

		assertTrue(out, out.contains("Package: Enroll_Verify_Payload"));
		assertTrue(out, out.contains("BioSPI_Verify returns the payload given to BioSPI_Enroll...pass"));
		assertTrue(out, out.contains("Assertion log saved....."));
		assertTrue(out, out.trim().endsWith("======== End Test Run (1)================"));
		assertEquals(1, saved().testResult);
		assertEquals("Enroll_Verify_Payload", saved().packageName);
	}

	@Test
	public void aBspWithoutPayloadSupportFailsTheExampleOnACondition() throws Exception
	{
		String out = run("BioAPI Password BSP", "assertions/Enroll_Verify_Payload.xml");

		assertTrue(out, out.contains("BioSPI_Enroll returns BioAPI_OK...fail"));
		assertTrue(out, !out.contains("Runtime Exception"));
		assertTrue(out, out.trim().endsWith("======== End Test Run (-1)================"));
		assertEquals(-1, saved().testResult);
	}

	@Test
	public void anUnknownBspEndsTheRunAsAnError() throws Exception
	{
		String out = run("No such BSP", "assertions/Enroll_Verify_Payload.xml");

		assertTrue(out, out.contains("*** Run Aborted **"));
		assertTrue(out, out.trim().endsWith("======== End Test Run (-2)================"));
	}

	@Test
	public void oneArgumentPrintsTheStackTrace() throws Exception
	{
		String out = run("Bioscrypt Demo ver.AC01");

		assertTrue(out, out.contains("java.lang.ArrayIndexOutOfBoundsException"));
		assertTrue(out, out.contains("at RunAssertion.main"));
	}
}
