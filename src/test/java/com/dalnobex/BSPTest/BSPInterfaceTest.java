/*
 * Drives BSPInterface directly and checks the BioAPI return codes and the values each BioSPI call
 * leaves in hashOutput. Each test starts BioAPI with the fingerprint BSP selected, and the tests
 * that need a module load it and attach handle 1, which the later calls pass as their first
 * argument. The helpers wrap the long argument lists so a test varies only the purpose, handle or
 * payload. Handles that a call hands back as integers, under names such as CapturedBIR or
 * NewTemplate, are read with out and passed to the next call. The @After step deselects the BSP
 * and terminates BioAPI, so the next test starts from a fresh instance.
 */
package com.dalnobex.BSPTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The BSP calls a package makes, through BSPInterface and the BioAPI binding. */
public class BSPInterfaceTest
{
	/**
	 * Payload bytes that are enrolled with a template and expected back from Verify and
	 * VerifyMatch; createTemplate passes them as well.
	 */
	private static final byte[] PAYLOAD = {9, 8, 7};

	private BSPInterface bsp;

	/**
	 * The fingerprint BSP is selected after BioAPI_Init; a test that needs the password BSP
	 * selects it over this one.
	 */
	@Before
	public void startFingerprintBsp()
	{
		bsp = new BSPInterface();
		bsp.BioAPI_Init();
		bsp.selectBSP(Packages.FINGERPRINT);
	}

	@After
	public void stop()
	{
		bsp.deselectBSP();
		bsp.BioAPI_Terminate();
	}

	private int load() throws Exception
	{
		// A null UUID with empty strings loads the selected BSP; passing BSPInterface.INVALID_UUID
		// instead returns 12, as the first test shows.
		return bsp.BioSPI_ModuleLoad(0, null, "", "");
	}

	private int attach(int major, int minor) throws Exception
	{
		// The seventh argument, 1, is the handle the later calls use; major and minor form the
		// version, so attach(1, 0) is refused with 65 while attach(1, 10) succeeds.
		return bsp.BioSPI_ModuleAttach(null, major, minor, 0, 0, 0, 1, 0, 0, 0, 0);
	}

	private void loadAndAttach() throws Exception
	{
		assertEquals(0, load());
		assertEquals(0, attach(1, 10));
	}

	/**
	 * Outputs sit in hashOutput as boxed Integers keyed by name; a missing or null entry makes
	 * intValue throw, so use this only for outputs the call has set.
	 */
	private int out(String name)
	{
		return ((Integer) bsp.hashOutput.get(name)).intValue();
	}

	/**
	 * With false as the last argument, the call also hands back an AuditData handle; true gives -1
	 * there instead, as the capture test shows.
	 */
	private int capture(int purpose) throws Exception
	{
		assertEquals(0, bsp.BioSPI_Capture(1, purpose, 5000, false).intValue());
		return out("CapturedBIR");
	}

	/**
	 * The new template's handle comes back under NewTemplate; the password BSP accepts only an
	 * empty payload array here.
	 */
	private int enroll(int purpose, byte[] payload) throws Exception
	{
		assertEquals(0, bsp.BioSPI_Enroll(1, purpose, 5000, payload, "").intValue());
		return out("NewTemplate");
	}

	private int verify(int template) throws Exception
	{
		// Returns the raw code instead of asserting 0, so tests can expect failures; Result,
		// Payload, FARAchieved, FRRAchieved and AdaptedBIR are then read from hashOutput.
		return bsp.BioSPI_Verify(1, 0, 0, true, 2, template, false, 5000, true, false, false);
	}

	private int verifyMatch(int processed, int template) throws Exception
	{
		// Matches an already processed BIR handle against a template handle; a raw capture passed
		// here is refused with 4366.
		return bsp.BioSPI_VerifyMatch(1, 0, 0, true, 2, processed, 2, template, true, false);
	}

	private int process(int captured) throws Exception
	{
		// Only handle 1, the value 2 and the captured handle are given and the rest are null; the
		// new handle is read from ProcessedBIR, which is -1 after a refusal.
		return bsp.BioSPI_Process(1, 2, captured, null, null, 0, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
	}

	private int createTemplate(int captured, int stored, int purpose) throws Exception
	{
		// stored is the stored template handle, or -1 when there is none; the handle of the result
		// is read from NewTemplate.
		return bsp.BioSPI_CreateTemplate(1, 2, captured, 0, stored, PAYLOAD, null, null, 0, null, null,
			null, null, null, purpose, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null);
	}

	/**
	 * Return codes follow the module state: an attach before any load gives 286, detaching handle
	 * 1 twice gives 257 the second time, and a second unload gives the same 286.
	 */
	@Test
	public void loadAttachDetachAndUnloadWithTheirErrorCodes() throws Exception
	{
		assertEquals("not loaded", 286, attach(1, 10));
		assertEquals("unknown module", 12, bsp.BioSPI_ModuleLoad(0, BSPInterface.INVALID_UUID, "", "").intValue());
		assertEquals(0, load());
		assertEquals("version 1.0", 65, attach(1, 0));
		assertEquals(0, attach(1, 10));
		assertEquals(0, bsp.BioSPI_ModuleDetach(1).intValue());
		assertEquals("already detached", 257, bsp.BioSPI_ModuleDetach(1).intValue());
		// Handle 0 was never attached, so detaching it fails with the same 257 as a repeated
		// detach.
		assertEquals("slot 0 holds handle -1", 257, bsp.BioSPI_ModuleDetach(0).intValue());
		assertEquals(0, bsp.BioSPI_ModuleUnload(0, null, "", "").intValue());
		assertEquals(286, bsp.BioSPI_ModuleUnload(0, null, "", "").intValue());
		assertEquals(12, bsp.BioSPI_ModuleUnload(0, BSPInterface.INVALID_UUID, "", "").intValue());
	}

	@Test
	public void captureGivesARawSampleAndAuditDataThatTheHeaderCallsRead() throws Exception
	{
		loadAndAttach();
		int captured = capture(BSPInterface.__BioAPI_PURPOSE_VERIFY);
		int audit = out("AuditData");
		// The audit handle comes out above the handle of the captured sample.
		assertTrue(audit > captured);

		assertEquals(0, bsp.BioSPI_GetBIRFromHandle(1, captured).intValue());
		assertEquals(1, out("HeaderVersion"));
		assertEquals(BSPInterface.__BioAPI_BIR_DATA_TYPE_RAW, out("ProcessedLevel"));
		assertEquals(80, out("Quality"));
		assertEquals(1, out("Purpose"));
		assertEquals(Boolean.TRUE, bsp.hashOutput.get("FactorFingerprint"));
		assertEquals(Boolean.FALSE, bsp.hashOutput.get("FactorPassword"));
		// Length is the biometric data length plus 16, so a 100-byte sample would report 116.
		assertEquals(16 + bsp.lastBirUsed.BiometricData.length, out("Length"));

		assertEquals(0, bsp.BioSPI_GetHeaderFromHandle(1, audit).intValue());
		assertEquals(BSPInterface.__BioAPI_PURPOSE_AUDIT, out("Purpose"));

		// True as the last argument asks for no audit data, and AuditData is then -1 rather than
		// absent.
		assertEquals(0, bsp.BioSPI_Capture(1, 1, 5000, true).intValue());
		assertEquals("no audit asked", -1, out("AuditData"));
		// Six more captures each take new handles, and the loop checks that each one stays above
		// the first captured handle.
		for (int i = 0; i < 6; i++)
			assertTrue("past the first ten slots", capture(BSPInterface.__BioAPI_PURPOSE_VERIFY) > captured);
		// Capture refuses purpose 7 with 4367.
		assertEquals("purpose 7", 4367, bsp.BioSPI_Capture(1, 7, 5000, false).intValue());
		assertEquals(0, bsp.BioSPI_FreeBIRHandle(1, captured).intValue());
		// After the handle is freed, a second free and a read of it both return 4356.
		assertEquals(4356, bsp.BioSPI_FreeBIRHandle(1, captured).intValue());
		assertEquals(4356, bsp.BioSPI_GetBIRFromHandle(1, captured).intValue());
		// A failed GetBIRFromHandle keeps the Length key with a null value, so a caller must test
		// the value for null and not rely on containsKey.
		assertNull(bsp.hashOutput.get("Length"));
		assertTrue(bsp.hashOutput.containsKey("Length"));
	}

	@Test
	public void enrollWithPayloadThenVerifyGivesThePayloadBack() throws Exception
	{
		loadAndAttach();
		int template = enroll(BSPInterface.__BioAPI_PURPOSE_ENROLL_FOR_VERIFICATION_ONLY, PAYLOAD);
		// After Enroll there is no AuditData key at all, unlike the -1 that Capture gives.
		assertFalse("no audit asked", bsp.hashOutput.containsKey("AuditData"));

		assertEquals(0, verify(template));
		assertEquals(Boolean.TRUE, bsp.hashOutput.get("Result"));
		assertArrayEquals(PAYLOAD, (byte[]) bsp.hashOutput.get("Payload"));
		assertEquals(0, out("FARAchieved"));
		assertEquals(0, out("FRRAchieved"));
		assertTrue("adapted template", out("AdaptedBIR") > template);

		// Purpose 1 is the verify purpose that captures report, and Enroll refuses it with 4365.
		assertEquals("enroll purpose", 4365, bsp.BioSPI_Enroll(1, 1, 5000, PAYLOAD, "").intValue());
		// Verifying against a captured sample handle in place of a template returns the same 4365.
		assertEquals("a sample is no template", 4365, verify(capture(BSPInterface.__BioAPI_PURPOSE_VERIFY)));
	}

	@Test
	public void aBspWithoutPayloadSupportRefusesAPayload() throws Exception
	{
		// Selected over the fingerprint BSP that the setup chose.
		bsp.selectBSP(Packages.PASSWORD);
		loadAndAttach();
		// The password BSP refuses a non-empty payload with 4358 but enrolls with an empty one
		// under purpose 3.
		assertEquals(4358, bsp.BioSPI_Enroll(1, 3, 5000, PAYLOAD, "").intValue());
		int template = enroll(3, new byte[0]);

		assertEquals(0, verify(template));
		assertEquals(Boolean.TRUE, bsp.hashOutput.get("Result"));
		assertFalse(bsp.hashOutput.containsKey("Payload"));
		// -2 marks an output this BSP does not give: FRR, the adapted BIR and, after a capture,
		// the audit data.
		assertEquals("no FRR", -2, out("FRRAchieved"));
		assertEquals("no adaptation", -2, out("AdaptedBIR"));
		bsp.BioSPI_Capture(1, 1, 5000, false);
		assertEquals("no audit data", -2, out("AuditData"));
	}

	@Test
	public void processedSamplesMatchTemplatesMadeByHandleOrByBytes() throws Exception
	{
		loadAndAttach();
		int enrolled = enroll(BSPInterface.__BioAPI_PURPOSE_ENROLL, PAYLOAD);
		int captured = capture(BSPInterface.__BioAPI_PURPOSE_VERIFY);

		assertEquals(0, process(captured));
		int processed = out("ProcessedBIR");
		assertEquals(0, verifyMatch(processed, enrolled));
		assertEquals(Boolean.TRUE, bsp.hashOutput.get("Result"));
		assertArrayEquals(PAYLOAD, (byte[]) bsp.hashOutput.get("Payload"));
		// Only the processed handle matches; passing the raw capture is refused with 4366.
		assertEquals("a raw sample", 4366, verifyMatch(captured, enrolled));

		int forEnroll = capture(BSPInterface.__BioAPI_PURPOSE_ENROLL);
		// Process refuses a sample captured for enrollment with 4365 and sets ProcessedBIR to -1.
		assertEquals("process needs verify or identify", 4365, process(forEnroll));
		assertEquals(-1, out("ProcessedBIR"));

		// With stored -1 and purpose 0, the template is built from the enrollment capture alone,
		// and it still matches the processed verify sample.
		assertEquals("no stored template", 0, createTemplate(forEnroll, -1, 0));
		assertEquals(0, verifyMatch(processed, out("NewTemplate")));
		assertEquals(Boolean.TRUE, bsp.hashOutput.get("Result"));

		// a positive purpose sends the BIR last read, as bytes, with that purpose
		assertEquals(0, bsp.BioSPI_GetBIRFromHandle(1, captured).intValue());
		// The header of the resulting template reports purpose 5 and the processed data type, even
		// though captured holds a raw verify sample.
		assertEquals(0, createTemplate(captured, 0, BSPInterface.__BioAPI_PURPOSE_ENROLL_FOR_IDENTIFICATION));
		int fromBytes = out("NewTemplate");
		assertEquals(0, bsp.BioSPI_GetHeaderFromHandle(1, fromBytes).intValue());
		assertEquals(5, out("Purpose"));
		assertEquals(BSPInterface.__BioAPI_BIR_DATA_TYPE_PROCESSED, out("ProcessedLevel"));
		assertEquals(0, verifyMatch(processed, fromBytes));
		assertEquals(Boolean.TRUE, bsp.hashOutput.get("Result"));

		// With purpose 0, the same verify sample handle is refused with 4365.
		assertEquals("a verify sample is no template", 4365, createTemplate(captured, 0, 0));
		// Process on slot 0 returns 4356 and resets ProcessedBIR to -1.
		assertEquals("slot 0 holds no BIR", 4356, process(0));
		assertEquals(-1, out("ProcessedBIR"));
	}

	@Test
	public void moduleEventsSetInsertAndSourcePresent() throws Exception
	{
		// _insert turns true on attach, while _sourcePresent turns true only after EnableEvents
		// with the fourth flag set.
		assertFalse(bsp._insert);
		loadAndAttach();
		assertTrue(bsp._insert);
		assertFalse(bsp._sourcePresent);

		assertEquals(0, bsp.BioSPI_EnableEvents(1, false, false, false, true, false).intValue());
		assertTrue(bsp._sourcePresent);
		// Handle 0 is not attached, so EnableEvents returns 257.
		assertEquals(257, bsp.BioSPI_EnableEvents(0, true, false, false, true, false).intValue());

		// BioAPI_Terminate clears both flags; the @After step then calls it a second time.
		bsp.BioAPI_Terminate();
		assertFalse(bsp._insert);
		assertFalse(bsp._sourcePresent);
	}
}
