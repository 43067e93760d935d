/*
 * Runs a console test of a biometric service provider through the Win32 bridge. main calls
 * test001, which initializes BioAPI, enumerates modules and picks one by its exact description. It
 * then loads and attaches that module, captures a sample, detaches, unloads and terminates,
 * printing Win32.getLastError after each step. If the capture throws, the module is detached,
 * unloaded, loaded and attached again before the shared detach. testOne follows the same sequence
 * but reads a BIR from a handle instead of capturing, and Sample also serves as the module event
 * listener handed to Win32.
 */
package com.dalnobex.bioapi;

import org.omg.CORBA.IntHolder;

/**
 * Implementing the handler lets each test pass a new Sample to the Win32 constructor, which stores
 * it as the single static listener for module events.
 */
public class Sample implements IModuleEventHandler
{
    // Handles module events for the whole application.
    public void handleModuleEvent(Object sender, ModuleEvent e)
    {
        // Win32 passes a null sender, so only the event message is printed.
        System.out.println("Java (Sample): Module event " + e.getMessage() + " detected.");
    }

    // entry point for the executable
    public static void main(String[] args)
    {
        // Any exception thrown by a test step, including BioAPIRuntimeException, ends up here, and
        // the remaining steps of that test, including BioAPI_Terminate, are skipped.
        try
        {
        	Sample.test001();
        }
        catch (Exception ex)
        {
			System.out.println("Exception " + ex.getMessage());
			ex.printStackTrace();
        }
    }

    public static void test001() throws BioAPIRuntimeException
    {
    	BspSchema[] BSPArray = null; 
    	BspSchema selectedBSP = null;
		// Creating Win32 first runs its static initializer, which loads the native library, and
		// the Sample passed in replaces the event listener shared by every Win32 instance.
		Win32 bioApiWin32 = new Win32(new Sample());
		ModuleHandle moduleHandle = null;
		BirHandle capturedBirHandle = new BirHandle();

		// initialize bioapi
		bioApiWin32.BioAPI_Init();
		// A null result skips the whole module section, but BioAPI_Terminate and endBspTest below
		// still run.
		BSPArray = bioApiWin32.BioAPI_EnumModules();

		if (BSPArray != null)
		{
			for (int i = 0; i < BSPArray.length; i++)
			{
				// The description must match exactly; the loop does not break, so every matching
				// entry prints its masks and the last match is the one used.
				if ("Bioscrypt Demo ver.AC01".equals(BSPArray[i].description))
				{
					selectedBSP = BSPArray[i];
					System.out.println();
					System.out.println("Selected BSP - " + selectedBSP.description);
					System.out.println("Supported Operations");
					OperationsMask operationsMask = new OperationsMask(selectedBSP.operations);
					operationsMask.printMask();

					System.out.println("Supported Options");
					OptionsMask optionsMask = new OptionsMask(selectedBSP.options);
					optionsMask.printMask();
				}
			}

			// Paired with endBspTest at the end of this method; it reads selectedBSP.moduleId
			// directly.
			bioApiWin32.beginBspTest(selectedBSP);

			// load module
			bioApiWin32.BioSPI_ModuleLoad(selectedBSP.moduleId);
			// ModuleLoad has already thrown if the native exception code was nonzero; getLastError
			// reads a separate error code, and this line only prints it.
			System.out.println("Java: BioSPI_ModuleLoad = " + bioApiWin32.getLastError().getMessage());

			// attach to module
			IntHolder moduleHandleHolder = new IntHolder(0);
			// The holder starts at 0 and the attach writes the new handle into it; new Version()
			// asks for 1.10, and a moduleId that is not 16 bytes makes ModuleAttach return null
			// without attaching, leaving the value at 0.
			bioApiWin32.BioSPI_ModuleAttach(selectedBSP.moduleId, new Version(), 0, null, moduleHandleHolder);
			moduleHandle = new ModuleHandle();
			// BioSPI calls take a ModuleHandle rather than a raw int, so the value is copied out
			// of the holder.
			moduleHandle.Handle = moduleHandleHolder.value;
			System.out.println("Java: BioSPI_ModuleAttach = " + bioApiWin32.getLastError().getMessage());

	    	// capture a sample into capturedBirHandle
			try {
				// On success Win32 copies the native template handle back into
				// capturedBirHandle.Handle; purpose 4 and timeout -1 are passed through unchanged.
				bioApiWin32.BioSPI_CaptureInOut(moduleHandle, 4, capturedBirHandle, -1, null);
			}
			catch (BioAPIRuntimeException ex) {
				// if capturing failed, release the module, then load and attach it again
				bioApiWin32.BioSPI_ModuleDetach(moduleHandle);
				// The module is unloaded completely before the reload, and any exception thrown
				// here propagates to main.
				bioApiWin32.BioSPI_ModuleUnload(selectedBSP.moduleId);

				// try to load again
				bioApiWin32.BioSPI_ModuleLoad(selectedBSP.moduleId);
				System.out.println("Java: BioSPI_ModuleLoad = " + bioApiWin32.getLastError().getMessage());

				// try to attach again
				bioApiWin32.BioSPI_ModuleAttach(selectedBSP.moduleId, new Version(), 0, null, moduleHandleHolder);
				moduleHandle = new ModuleHandle();
				moduleHandle.Handle = moduleHandleHolder.value;
				System.out.println("Java: BioSPI_ModuleAttach = " + bioApiWin32.getLastError().getMessage());
			}

			// detach from module
			bioApiWin32.BioSPI_ModuleDetach(moduleHandle);
			System.out.println("Java: BioSPI_ModuleDetach = " + bioApiWin32.getLastError().getMessage());

	    	// unload module
	    	bioApiWin32.BioSPI_ModuleUnload(selectedBSP.moduleId);
			System.out.println("Java: BioSPI_ModuleUnload 1 = " + bioApiWin32.getLastError().getMessage());
		}

    	// terminate the BioAPI session
    	bioApiWin32.BioAPI_Terminate();
		System.out.println("Java: BioAPI_Terminate = " + bioApiWin32.getLastError().getMessage());

 		// Runs even when enumeration returned null, in which case no beginBspTest call came before
 		// it.
 		bioApiWin32.endBspTest();
    }

	public static void testOne() throws BioAPIRuntimeException
    {
    	BspSchema[] BSPArray = null; 
    	BspSchema selectedBSP = null;
		Win32 bioApiWin32 = new Win32(new Sample());
		ModuleHandle moduleHandle = null;
		Bir createdBir = null;

		// initialize bioapi
		bioApiWin32.BioAPI_Init();
		BSPArray = bioApiWin32.BioAPI_EnumModules();

		if (BSPArray != null)
		{
			for (int i = 0; i < BSPArray.length; i++)
			{
				// Unlike test001, a match only selects the entry: the last matching description
				// wins and nothing is printed for it.
				if ("BioAPI Password BSP".equals(BSPArray[i].description))
				{
					selectedBSP = BSPArray[i];
				}
			}

			bioApiWin32.beginBspTest(selectedBSP);

			// load module
			bioApiWin32.BioSPI_ModuleLoad(selectedBSP.moduleId);
			System.out.println("Java: BioSPI_ModuleLoad = " + bioApiWin32.getLastError().getMessage());

			// attach to module
			IntHolder moduleHandleHolder = new IntHolder(0);
			bioApiWin32.BioSPI_ModuleAttach(selectedBSP.moduleId, new Version(), 0, null, moduleHandleHolder);
			moduleHandle = new ModuleHandle();
			moduleHandle.Handle = moduleHandleHolder.value;
			System.out.println("Java: BioSPI_ModuleAttach = " + bioApiWin32.getLastError().getMessage());

    		BirHandle birHandle = new BirHandle();
			// The BirHandle is new and not filled by any capture, so its handle is looked up as
			// constructed; a nonzero native result makes createdBir null.
			createdBir = bioApiWin32.BioSPI_GetBirFromHandle(moduleHandle, birHandle);
			System.out.println("Java: BioSPI_GetBirFromHandle = " + bioApiWin32.getLastError().getMessage());

			// detach from module
			bioApiWin32.BioSPI_ModuleDetach(moduleHandle);
			System.out.println("Java: BioSPI_ModuleDetach = " + bioApiWin32.getLastError().getMessage());

	    	// unload module
	    	bioApiWin32.BioSPI_ModuleUnload(selectedBSP.moduleId);
			System.out.println("Java: BioSPI_ModuleUnload 1 = " + bioApiWin32.getLastError().getMessage());
		}

    	// terminate the BioAPI session
    	bioApiWin32.BioAPI_Terminate();
		System.out.println("Java: BioAPI_Terminate = " + bioApiWin32.getLastError().getMessage());

 		bioApiWin32.endBspTest();
    }
    
    public native void displayHelloWorld();
}
