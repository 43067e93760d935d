/*
 * Bridges Java to a native BioAPI library through JNI. Each BioSPI_ wrapper converts its arguments
 * to primitives and holders, calls a private native method, and then calls
 * CheckBioAPIRuntimeException, which throws when the native side reports a nonzero exception code.
 * Output handles travel as IntHolder values built from the caller's BirHandle objects and are
 * copied back only after that check passes. BIR and header contents are read by a series of
 * argument-free native getters after a successful lookup call. A static listener, set by the
 * constructor, receives module events as ModuleEvent objects.
 */
package com.dalnobex.bioapi;

import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.IntHolder;

public class Win32 
{
	/**
	 * Static, so one listener serves every Win32 instance; the last constructor given a listener
	 * decides which object receives events.
	 */
	private static IModuleEventHandler globalEventListener = null;
	
	// Loads the native BioAPI bridge library.
	static
	{
        // Runs once when the class is initialized, before any native method here can be called; if
        // the library cannot be found, loadLibrary throws UnsatisfiedLinkError and the class fails
        // to initialize.
        System.loadLibrary("bioapi100");
	}

	private static void setGlobalEventListener(IModuleEventHandler listener)
	{
		globalEventListener = listener;
	}

	private static IModuleEventHandler getGlobalEventListener()
	{
	    return globalEventListener;
	}

	/**
	 * handle callback
	 */
	private static void handleModuleEventStatic(long moduleEventCode)
	{
	    // The cast keeps only the low 32 bits of the code; the event is dropped when no listener
	    // is set, and the sender passed on is null.
	    ModuleEvent moduleEvent = new ModuleEvent((int)moduleEventCode);
		IModuleEventHandler handler = getGlobalEventListener();
	    if (handler != null)
	    {
		    handler.handleModuleEvent(null,  moduleEvent);
	    }
	}

	protected static native byte[] nConvertToUint32(long longValue);

	protected static native byte[] nConvertToUint16(int intValue);

	protected static native byte[] nConvertToUint8(int intValue);

	protected static native byte[] nConvertToSint8(int intValue);
	
	public Win32()
	{
	}

	/**
	 * Replaces the shared listener for all instances, not just this one, and passing null clears
	 * it so events are dropped; the no-argument constructor leaves any earlier listener in place.
	 */
	public Win32(IModuleEventHandler moduleListener)
	{
		Win32.setGlobalEventListener(moduleListener);
	}

	public Version BioAPI_Init()
	{
		long nVersion = nBioAPI_Init();
		// we need major and minor from a UINT32.
		Version version = new Version();
		// Major is the quotient and Minor the remainder of dividing by 0x80000000 (2^31): a native
		// value of 0x80000003 gives Major 1 and Minor 3, and any value below 2^31 gives Major 0.
		// The defaults set by new Version() are overwritten.
		version.Major = (int)(nVersion / 0x80000000L);
		version.Minor = (int)(nVersion % 0x80000000L);
		return version;
	}
	
	private native long nBioAPI_Init();

	public BspSchema[] BioAPI_EnumModules()
	{
		// The native result may be null, in which case nothing is printed and null is returned;
		// otherwise the count and each description are logged before the same array is returned.
		BspSchema[] modules = nBioAPI_EnumModules();
		if (modules != null)
		{	
			System.out.println("Java: Module count = " + modules.length);
			for (int i = 0; i < modules.length; i++)
			{
				System.out.println("Java: " + modules[i].description);
			}
		}
		return modules;
	}
	private native BspSchema[] nBioAPI_EnumModules();

	public void beginBspTest(BspSchema bsp)
	{
		// bsp must not be null, since its moduleId is read directly.
		nBeginBspTest(bsp.moduleId);
	}
	private native void nBeginBspTest(byte[] moduleId);

	public void endBspTest()
	{
		nEndBspTest();
	}
	private native void nEndBspTest();

	public void BioAPI_Terminate()
	{
		nBioAPI_Terminate();
	}
	private native void nBioAPI_Terminate();
	
	public void BioSPI_ModuleLoad(byte[] moduleGuid) throws BioAPIRuntimeException
	{
		nBioSPI_ModuleLoad(moduleGuid);
		// The exception check comes right after the native call so that a failure surfaces before
		// the caller continues; the other BioSPI wrappers follow the same order.
		Win32.CheckBioAPIRuntimeException();
	}
	private native void nBioSPI_ModuleLoad(byte[] moduleGuid);

	public void BioSPI_ModuleUnload(byte[] moduleGuid) throws BioAPIRuntimeException
	{
		nBioSPI_ModuleUnload(moduleGuid);
		Win32.CheckBioAPIRuntimeException();
	}
	private native void nBioSPI_ModuleUnload(byte[] moduleGuid);

	public Result BioSPI_ModuleAttach(byte[] moduleGuid, Version version, int nDeviceID, IntHolder testModuleHandle, IntHolder actualModuleHandle) throws BioAPIRuntimeException
	{
		int nResult = 0;

		// The native attach runs only for a 16-byte module GUID and a non-null version; otherwise
		// null is returned with no native call and no exception check, and both holders stay
		// untouched.
		if (moduleGuid != null && moduleGuid.length == 16 && version != null)
		{
	        // The native method receives actualModuleHandle as a holder for the attached handle,
	        // and the version is passed as its two long fields.
	        nResult = nBioSPI_ModuleAttachInOut(moduleGuid, version.Major, version.Minor, nDeviceID, testModuleHandle, actualModuleHandle);
			Win32.CheckBioAPIRuntimeException();
		}
		else
		{
			return null;
		}
		// nResult is the native return value; reaching this line means the exception check found
		// code 0.
		return new Result(nResult);
    }
	private native int nBioSPI_ModuleAttachInOut(byte[] moduleGuid, long lVersionMajor, long lVersionMinor, int nDeviceID, IntHolder testModuleHandle, IntHolder actualModuleHandle);

	private native long nBioSPI_ModuleAttach(byte[] moduleGuid, long lVersionMajor, long lVersionMinor);

	public Result BioSPI_ModuleDetach(ModuleHandle moduleHandle) throws BioAPIRuntimeException
	{
		int nResult = 0;

		// A null handle skips the native call and the exception check, and a Result built from 0
		// is still returned.
		if (moduleHandle != null)
		{
			nResult = nBioSPI_ModuleDetach(moduleHandle.Handle);
			Win32.CheckBioAPIRuntimeException();
		}

		return new Result(nResult);
	}
	private native int nBioSPI_ModuleDetach(long moduleHandle);

	public Bir BioSPI_GetBirFromHandle(ModuleHandle moduleHandle, BirHandle birHandle) throws BioAPIRuntimeException
	{
		Bir bir = null;
		int result = 0;

        // Both handles are dereferenced directly, so neither may be null; there is no null
        // fallback here as there is for InputBir arguments.
        result = nGetBIRFromHandle(moduleHandle.Handle, birHandle.Handle);
		Win32.CheckBioAPIRuntimeException();
        // A native result of 0 means the BIR was found; any other value returns null without
        // throwing, unless the exception check above has already thrown.
        if (result == 0)
        {
            bir = new Bir();
            bir.Header = new BirHeader();
            // These getters take no handle, so they read what the preceding nGetBIRFromHandle call
            // fetched; they belong in this block, after a successful lookup and before any other
            // lookup.
            bir.Header.length = nGetBirLength();
            bir.Header.headerVersion = nGetBirHeaderVersion();
            bir.Header.type = nGetBirType();
            bir.Header.format = new BirBiometricDataFormat();
            bir.Header.format.formatID = nGetBirFormatId();
            bir.Header.format.formatOwner = nGetBirFormatOwner();
            bir.Header.quality = nGetBirQuality();
            bir.Header.purpose = nGetBirPurpose();
            bir.Header.factorsMask = nGetBirFactorsMask();
            bir.Header.bytes = nGetBirBytes();
            bir.BiometricData = nGetBirBiometricData();
            bir.Signature = nGetBirSignature();
        }

		return bir;
	}
	private native int nGetBIRFromHandle(long moduleHandle, int birHandle);

	private native long nGetBirLength();

	private native short nGetBirHeaderVersion();

	private native short nGetBirType();

	private native int nGetBirFormatOwner();

	private native int nGetBirFormatId();

	private native byte nGetBirQuality();

	private native short nGetBirPurpose();

	private native long nGetBirFactorsMask();

	private native byte[] nGetBirBiometricData();

	private native byte[] nGetBirBytes();

	private native byte[] nGetBirSignature();

	public void BioSPI_FreeBirHandle(ModuleHandle moduleHandle, BirHandle birHandle) throws BioAPIRuntimeException
	{
		// Both handles must be non-null; there is no result value, so a failure shows only through
		// the exception check.
		nBioSPI_FreeBirHandle(moduleHandle.Handle, birHandle.Handle);
		Win32.CheckBioAPIRuntimeException();
	}
	private native void nBioSPI_FreeBirHandle(long moduleHandle, int birHandle);

	public BirHeader BioSPI_GetHeaderFromHandle(ModuleHandle moduleHandle, BirHandle birHandle) throws BioAPIRuntimeException
	{
		BirHeader header = null;

		int result = 0;

        result = nGetHeaderFromHandle(moduleHandle.Handle, birHandle.Handle);
		Win32.CheckBioAPIRuntimeException();
        // Same lookup-then-read pattern as BioSPI_GetBirFromHandle, but only header fields are
        // read, and a nonzero result yields null.
        if (result == 0)
        {
            header = new BirHeader();
            header.length = nGetBirLengthFromHeader();
            header.type = nGetBirTypeFromHeader();
            header.format = new BirBiometricDataFormat();
            header.format.formatOwner = nGetBirFormatOwnerFromHeader();
            header.format.formatID = nGetBirFormatIdFromHeader();
            header.quality = nGetBirQualityFromHeader();
            header.purpose = nGetBirPurposeFromHeader();
            header.factorsMask = nGetBirFactorsMaskFromHeader();
            header.bytes = nGetBytesFromHeader();
        }
		return header;
	}
	private native int nGetHeaderFromHandle(long moduleHandle, int birHandle);

	private native long nGetBirLengthFromHeader();

	private native short nGetBirHeaderVersionFromHeader();

	private native short nGetBirTypeFromHeader();

	private native int nGetBirFormatOwnerFromHeader();

	private native int nGetBirFormatIdFromHeader();

	private native byte nGetBirQualityFromHeader();

	private native short nGetBirPurposeFromHeader();

	private native long nGetBirFactorsMaskFromHeader();

	private native byte[] nGetBytesFromHeader();

	public Result BioSPI_CaptureInOut(ModuleHandle moduleHandle, int purpose, BirHandle newTemplate, int timeout, BirHandle auditData) throws BioAPIRuntimeException
	{
		// A null BirHandle becomes a null holder, so the native side receives no place for that
		// output; otherwise the holder starts with the handle's current value.
		IntHolder n_newTemplateReturn = intHolderFromBirHandle(newTemplate);
		IntHolder n_auditDataReturn = intHolderFromBirHandle(auditData);

		int result = nBioSPI_CaptureInOut(moduleHandle.Handle, purpose, n_newTemplateReturn, timeout, n_auditDataReturn);
		// The check runs before the handles are copied back, so when it throws, the caller's
		// BirHandle objects keep their previous values.
		Win32.CheckBioAPIRuntimeException();

		intHolderToBirHandle(n_newTemplateReturn, newTemplate);
		intHolderToBirHandle(n_auditDataReturn, auditData);
		return new Result(result);
	}
	private native int nBioSPI_CaptureInOut(long moduleHandle, int purpose, IntHolder newTemplate, int timeout, IntHolder auditData);

	public Result BioSPI_EnrollInOut(ModuleHandle moduleHandle, int purpose, InputBir storedTemplate, BirHandle newTemplate, BioAPIData payload, int timeout, BirHandle auditData) throws BioAPIRuntimeException
	{
    	IntHolder n_newTemplateReturn = intHolderFromBirHandle(newTemplate);
		IntHolder n_auditDataReturn = intHolderFromBirHandle(auditData);

		// storedTemplate may be null, and the InputBir helpers supply its null flag, form, handle
		// and bytes as separate primitives. payload is passed where the native side declares a
		// ByteArrayHolder, so BioAPIData must be assignable to that type.
		int returnValue = nBioSPI_EnrollInOut(
				moduleHandle.Handle,
				purpose,
				InputBir.getIsNull(storedTemplate),
				InputBir.getForm(storedTemplate),
				InputBir.getHandle(storedTemplate),
				InputBir.getBytes(storedTemplate),
				n_newTemplateReturn,
				payload,
				timeout,
				n_auditDataReturn);
		Win32.CheckBioAPIRuntimeException();
		intHolderToBirHandle(n_newTemplateReturn, newTemplate);
		intHolderToBirHandle(n_auditDataReturn, auditData);

		return new Result(returnValue);
	}
	private native int nBioSPI_EnrollInOut(long moduleHandle, int purpose, boolean storedTemplateIsNull, int storedTemplateForm, int storedTemplateHandle, byte[] storedTemplateBytes, IntHolder newTemplate, ByteArrayHolder payload, int timeout, IntHolder auditData);

	public Result BioSPI_VerifyInOut(ModuleHandle moduleHandle,
							  		IntHolder maxFARRequested,
							  		IntHolder maxFRRRequested,
							  		BooleanHolder FARPrecedence,
							  		InputBir storedTemplate,
							  		BirHandle adaptedBIR,
							  		BooleanHolder result,
							  		IntHolder FARAchieved,
							  		IntHolder FRRAchieved,
							  		int timeout,
							  		BioAPIData payload,
							  		BirHandle auditData) throws BioAPIRuntimeException
	{ 
    	// Only adaptedBIR and auditData go through the BirHandle-to-holder copy; the FAR, FRR and
    	// result holders are passed straight through, so any values the native side writes land in
    	// the caller's own holders.
    	IntHolder n_adaptedBirReturn = intHolderFromBirHandle(adaptedBIR);
		IntHolder n_auditDataReturn = intHolderFromBirHandle(auditData);
		// Form 2 sends the in-BSP handle and form 3 the BIR bytes. Any other form sends 0 and
		// null, and a null template form 0.
		int nReturn = nBioSPI_VerifyInOut(
				moduleHandle.Handle,
				maxFARRequested,
				maxFRRRequested,
				FARPrecedence,
				InputBir.getIsNull(storedTemplate),
				InputBir.getForm(storedTemplate),
				InputBir.getHandle(storedTemplate),
				InputBir.getBytes(storedTemplate),
				n_adaptedBirReturn,
				result,
				FARAchieved,
				FRRAchieved,
				payload,
				timeout,
				n_auditDataReturn);
		Win32.CheckBioAPIRuntimeException();
		intHolderToBirHandle(n_adaptedBirReturn, adaptedBIR);
		intHolderToBirHandle(n_auditDataReturn, auditData);

		return new Result(nReturn);
	}
	private native int nBioSPI_VerifyInOut(long moduleHandle,
										   IntHolder maxFARRequested,
										   IntHolder maxFRRRequested,
										   BooleanHolder FARPrecedence,
										   boolean storedTemplateIsNull,
										   int storedTemplateForm,
										   int storedTemplateHandle,
										   byte[] storedTemplateBytes,
										   IntHolder adaptedBir,
										   BooleanHolder result,
										   IntHolder FARAchieved,
										   IntHolder FRRAchieved,
										   ByteArrayHolder payload,
										   int timeout,
										   IntHolder auditData);

	public Result BioSPI_VerifyMatchInOut(ModuleHandle moduleHandle,
								   IntHolder maxFARRequested,
								   IntHolder maxFRRRequested,
								   BooleanHolder FARPrecedence,
								   InputBir processedBir,
								   InputBir storedTemplate,
								   BirHandle adaptedBIR,
								   BooleanHolder result,
								   IntHolder FARAchieved,
								   IntHolder FRRAchieved,
								   BioAPIData payload) throws BioAPIRuntimeException
	{
		IntHolder n_adaptedBirHolder = intHolderFromBirHandle(adaptedBIR);
		// processedBir and storedTemplate are each flattened into the same four values, in that
		// order, by the InputBir helpers.
		int nReturn = nBioSPI_VerifyMatchInOut(moduleHandle.Handle, maxFARRequested, maxFRRRequested,
										FARPrecedence,
										InputBir.getIsNull(processedBir),
										InputBir.getForm(processedBir),
										InputBir.getHandle(processedBir),
										InputBir.getBytes(processedBir),
										InputBir.getIsNull(storedTemplate),
										InputBir.getForm(storedTemplate),
										InputBir.getHandle(storedTemplate),
										InputBir.getBytes(storedTemplate),
										n_adaptedBirHolder,
										result,
										FARAchieved,
										FRRAchieved,
								   		payload);
		Win32.CheckBioAPIRuntimeException();
		// Only the adapted BIR is copied back by handle here; this match takes no audit data and
		// no timeout.
		intHolderToBirHandle(n_adaptedBirHolder, adaptedBIR);
		return new Result(nReturn);
	}
	private native int nBioSPI_VerifyMatchInOut(long moduleHandle,
										   IntHolder maxFARRequested,
										   IntHolder maxFRRRequested,
										   BooleanHolder FARPrecedence,
										   boolean processedBirIsNull,
										   int processedBirForm,
										   int processedBirHandle,
										   byte[] processedBirBytes,
										   boolean storedTemplateIsNull,
										   int storedTemplateForm,
										   int storedTemplateHandle,
										   byte[] storedTemplateBytes,
										   IntHolder adaptedBir,
										   BooleanHolder result,
										   IntHolder FARAchieved,
										   IntHolder FRRAchieved,
										   ByteArrayHolder payload);

	public BirHandle BioSPI_Process(ModuleHandle moduleHandle, InputBir capturedBir) throws BioAPIRuntimeException
	{
		BirHandle processedBirHandle = new BirHandle();
		// capturedBir is read directly, so it must be non-null. The handle is sent only for
		// BioAPI_BIR_HANDLE_INPUT and the serialized bytes only for BioAPI_FULLBIR_INPUT; any
		// other form sends 0 and null. The native int return becomes the new handle.
		processedBirHandle.Handle = nBioSPI_Process(moduleHandle.Handle,
									capturedBir.Form, ((capturedBir.Form == InputBirForms.BioAPI_BIR_HANDLE_INPUT) ? capturedBir.BirInBsp.Handle : 0),
									(capturedBir.Form == InputBirForms.BioAPI_FULLBIR_INPUT) ? capturedBir.Bir.toByteArray() : null);
		Win32.CheckBioAPIRuntimeException();
		return processedBirHandle;
	}

	private native int nBioSPI_Process(long moduleHandle, int capturedBirForm, int capturedBirHandle, byte[] capturedBirBytes);

	public Result BioSPI_CreateTemplateInOut(
			ModuleHandle moduleHandle,
			InputBir capturedBir,
			InputBir storedTemplate,
			BirHandle newTemplate,
			BioAPIData payload) throws BioAPIRuntimeException
	{
		IntHolder n_newTemplateHolder = intHolderFromBirHandle(newTemplate);
		// Each input BIR expands into its null flag, form, handle and bytes, and only newTemplate
		// is copied back after the check.
		int result = nBioSPI_CreateTemplateInOut(moduleHandle.Handle,
				InputBir.getIsNull(capturedBir), InputBir.getForm(capturedBir), InputBir.getHandle(capturedBir), InputBir.getBytes(capturedBir),
				InputBir.getIsNull(storedTemplate), InputBir.getForm(storedTemplate), InputBir.getHandle(storedTemplate), InputBir.getBytes(storedTemplate),
				n_newTemplateHolder,
				payload);
		Win32.CheckBioAPIRuntimeException();
		intHolderToBirHandle(n_newTemplateHolder, newTemplate);
		return new Result(result);
	}
	private native int nBioSPI_CreateTemplateInOut(
			long moduleHandle,
			boolean capturedBirIsNull, int capturedBirForm, int capturedBirHandle, byte[] capturedBirBytes,
			boolean storedTemplateIsNull, int storedTemplateForm, int storedTemplateHandle, byte[] storedTemplateBytes,
			IntHolder newTemplate,
			ByteArrayHolder payload);

	public void BioSPI_EnableEvents(ModuleHandle moduleHandle, com.dalnobex.bioapi.ModuleEventMask events) throws BioAPIRuntimeException
	{
		System.out.println("*****BioSPI_EnableEvents*****");
	    // Only the int mask field is sent, so both events and moduleHandle must be non-null.
	    nBioSPI_EnableEvents(moduleHandle.Handle, events.mask);
	    Win32.CheckBioAPIRuntimeException();
	}
	private native void nBioSPI_EnableEvents(long moduleHandle, int mask);

	public static void stopBioAPI()
	{
		// Static, so it needs no instance; the native boolean result is discarded and no exception
		// check follows.
		stopBioapi();
	}
	private static native boolean stopBioapi();

	public Result getLastError()
	{
		// Reads the native error code, which is separate from the exception code that
		// CheckBioAPIRuntimeException polls; a new Result is built on every call and nothing is
		// thrown.
		return new Result(getErrorCode());
	}
	private native long getErrorCode();

	// copy the integer handle (used in BioSPI functions) into a BirHandle
	private void intHolderToBirHandle(IntHolder n_handle, BirHandle birHandle)
	{
		// Copies only when both the holder and the target exist, so a null BirHandle passed to a
		// wrapper simply receives nothing.
		if (n_handle != null)
		{
			if (birHandle != null)
			{
				birHandle.Handle = n_handle.value;
			}
		}
	}

	// wrap a BirHandle as an integer holder (used in BioSPI functions)
	private IntHolder intHolderFromBirHandle(BirHandle birHandle)
	{
		if (birHandle == null)
		{
			return null;
		}
		// The holder is seeded with the caller's current handle, which the native side receives as
		// the holder's starting value.
		return new IntHolder(birHandle.Handle);
	}
	
	public native boolean testJNI();

	// Call BioAPI exceptions methods.
	
	private static native long getExceptionCode();

	public static void CheckBioAPIRuntimeException() throws BioAPIRuntimeException
	{
		// Polls the native exception code: 0 means no exception, and any other value is carried in
		// the thrown BioAPIRuntimeException. Because the method is public and static, any caller
		// can run this check after its own native call.
		long bioApiExceptionCode = getExceptionCode();
		if (bioApiExceptionCode != 0)
		{
			throw new BioAPIRuntimeException(bioApiExceptionCode);
		}
	}
}
