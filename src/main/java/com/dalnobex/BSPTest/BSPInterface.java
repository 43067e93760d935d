/*
 * Lets test scripts drive a biometric service provider through the Win32 wrapper, one BioSPI_ call
 * at a time, using plain integers, booleans and strings. Scripts name modules and BIRs by small
 * indices, which each method turns into ModuleHandle or BirHandle objects from two tables. Each
 * method then makes the native call, stores any new BIR at the next BIR-table slot, writes named
 * outputs into hashOutput and returns the status from getLastError. The expected order is
 * selectBSP, BioAPI_Init, module load and attach, then capture, enroll, process, template and
 * verify calls, and finally BioAPI_Terminate, which empties both tables.
 */
package com.dalnobex.BSPTest;

import com.dalnobex.bioapi.BioAPIData;
import com.dalnobex.bioapi.BioAPIRuntimeException;
import com.dalnobex.bioapi.Bir;
import com.dalnobex.bioapi.BirHandle;
import com.dalnobex.bioapi.BirHeader;
import com.dalnobex.bioapi.BspSchema;
import com.dalnobex.bioapi.IModuleEventHandler;
import com.dalnobex.bioapi.InputBir;
import com.dalnobex.bioapi.ModuleEvent;
import com.dalnobex.bioapi.ModuleEventMask;
import com.dalnobex.bioapi.ModuleHandle;
import com.dalnobex.bioapi.Version;
import com.dalnobex.bioapi.Win32;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.IntHolder;

/**
 * Implements IModuleEventHandler and hands itself to the Win32 constructor, so module events reach
 * handleModuleEvent on this object.
 */
public class BSPInterface implements IModuleEventHandler {

	//Test Scripts will provide values to be entered
	//into this hashtable
	public HashMap hashOutput = new HashMap();
	
	
	//***BioSPI_Attach***
	//input parameters
	public int _modulehandle = 1;
	/**
	 * Set by selectBSP to the chosen schema's module id and cleared to null by BioAPI_Terminate.
	 */
	public byte[] _moduleUuid;
	public String _BioAPINotifyCallback = "";
	public String _BioAPINotifyCallbackCtx = ""; 
	public int _deviceID = 0;
	public String _deviceIDOrNull = "";
	
	/**
	 * Filled by BioAPI_Init from the framework version and zeroed by BioAPI_Terminate; inside
	 * BioSPI_ModuleAttach the parameters of the same names shadow these fields.
	 */
	public int _moduleVersionMajor;
	public int _moduleVersionMinor;
	
	/**
	 * Loaded by the constructor from the FARRequested and FRRRequested keys of timeout.properties,
	 * each defaulting to 2686976 when the key is missing or the file could not be read.
	 */
	public int _maxFARRequested;
	public int _maxFRRRequested;
	public boolean _farprecedence=true;
	
	//ModuleEventHandlers
	public boolean _sourcePresent = false;  
	/**
	 * handleModuleEvent sets this true on an insert event and false on a remove event;
	 * BioAPI_Terminate also clears it.
	 */
	public boolean _insert = false;  
	public int _eventtype = 0;  		
	
	
	/**
	 * Both selectBSP overloads point _payload back at this array itself, not at a copy, so
	 * _payload and the default share storage after a selection.
	 */
	public byte[] _defaultpayload={0x01,0x02,0x03,0x04};
	public byte[] _payload = _defaultpayload;

	
	//Details about the module
	public boolean _noSourcePresentSupported = false;
	/**
	 * Set from the selected schema's option bits by selectBSP. _supportAuditData comes from the
	 * BioAPI_RAW bit, and _supportPayload and _payloadSupported both come from BioAPI_PAYLOAD, so
	 * those two hold the same value after any selection.
	 */
	public boolean _supportAuditData = false;
	public boolean _supportPayload = false;
	public boolean _payloadSupported = false;
	public int _payloadPolicy = 0;
	public boolean _supportAdaptation = false;
	public boolean _supportFRR = false;
	public boolean _rawQualitySupported = false;
	public boolean _processedQualitySupported = false;
	public boolean _intermediateQualitySupported = false;
	
 
	
	//BioSPIbFactor
	public static final int __BioAPI_FACTOR_MULTIPLE = 0x01;
	/**
	 * Factor bits tested against a BIR header's factorsMask by BioSPI_GetBIRFromHandle, which
	 * writes one Boolean output key per bit.
	 */
	public static final int __BioAPI_FACTOR_FACIAL_FEATURES = 0x02;
	public static final int __BioAPI_FACTOR_VOICE = 0x04;
	public static final int __BioAPI_FACTOR_FINGERPRINT = 0x08;
	public static final int __BioAPI_FACTOR_IRIS = 0x10;
	public static final int __BioAPI_FACTOR_RETINA = 0x20;
	public static final int __BioAPI_FACTOR_HAND_GEOMETRY = 0x40;
	public static final int __BioAPI_FACTOR_SIGNATURE_DYNAMICS = 0x80;
	public static final int __BioAPI_FACTOR_KEYSTOKE_DYNAMICS = 0x100;
	public static final int __BioAPI_FACTOR_LIP_MOVEMENT = 0x200;
	public static final int __BioAPI_FACTOR_THERMAL_FACE_IMAGE = 0x400;
	public static final int __BioAPI_FACTOR_THERMAL_HAND_IMAGE = 0x800;
	public static final int __BioAPI_FACTOR_GAIT = 0x1000;
	/**
	 * As an int this constant is negative. getFactor widens it to long with sign extension, and
	 * for a mask within 32 bits the AND still leaves only bit 31. For example, mask 0x80000008
	 * reports both FactorPassword and FactorFingerprint true.
	 */
	public static final int __BioAPI_FACTOR_PASSWORD = 0x80000000;	


	//handles valued for test
	public Integer _processedbir_handle = new Integer(__BioAPI_INVALID_BIR_HANDLE);            


	/**
	 * Module table indexed by the script's module handle: five slots at construction, ten after
	 * BioAPI_Terminate. BioAPI_Init fills slot 0 and BioSPI_ModuleAttach fills slot _modulehandle.
	 * A lookup past the end throws ArrayIndexOutOfBoundsException.
	 */
	public ModuleHandle[] m_modulehandle = new ModuleHandle[5];
	/**
	 * Scripts address BIRs by index into this table, not by native handle. lastbir is incremented
	 * before each store, so the first stored BIR lands in slot 1 and slot 0 is never filled by a
	 * store; BioAPI_Init puts an unset handle (-1) there. The table doubles when a store finds it
	 * full.
	 */
	public BirHandle[] m_birhandle = new BirHandle[10];
	int lasthandle=1;
	/**
	 * Index of the most recently stored BIR, 0 when none has been stored since the last reset.
	 * BioSPI_Process also reads it to pick m_birhandle[lastbir].
	 */
	int lastbir=0;
	
	
	/**
	 * Fallback for every timeout key in the constructor. If timeout.properties is missing, all six
	 * timeouts it sets become 5000 rather than the initial values below.
	 */
	public String _defaulttimeout = "5000";
	public int _timeout_var=0;
	/**
	 * These initial values hold only until the constructor parses timeout.properties, which
	 * reassigns each timeout below except _inserttimeouttime when parsing succeeds.
	 */
	public int _timeout = 10000;
	public int _inserttimeouttime = 10000;
	public int _inserttimeout = 10000;
	public int _sourcepresenttimeout = 10000;
	public int _capturepresenttimeout = 10000; 
	public int _capturetimeout = 120000;
	public int _verifytimeout = 120000;
	
	public boolean _eventNotifyInsert = true;
	public boolean _eventNotifyRemove = true;
	public boolean _eventNotifyFault = true;
	public boolean _eventNotifySourcePresent = true;
	public boolean _eventNotifySourceRemoved = true;	
	
	public boolean _enableEventsCalled = false;
	  
	public boolean _eventFlag = false;

	public static final int __BioAPI_OK = 0;  
	public static final int __BioAPIERR_H_FRAMEWORK_INVALID_UUID = 12;
	public static final int __BioAPIERR_H_FRAMEWORK_INVALID_MODULE_HANDLE = 257;
	public static final int __BioAPIERR_H_FRAMEWORK_MODULE_NOT_LOADED = 286;                                                                                                                        
	public static final int __BioAPIERR_H_FRAMEWORK_INCOMPATIBLE_VERSION = 65;
	
	
	
	/**
	 * Purpose codes, passed through unchanged as a _Purpose argument or written into a cached
	 * header by BioSPI_CreateTemplate.
	 */
	public static final int __BioAPI_PURPOSE_VERIFY = 1;
	public static final int __BioAPI_PURPOSE_IDENTIFY = 2;
	public static final int __BioAPI_PURPOSE_ENROLL = 3;
	public static final int __BioAPI_PURPOSE_ENROLL_FOR_VERIFICATION_ONLY = 4;
	public static final int __BioAPI_PURPOSE_ENROLL_FOR_IDENTIFICATION = 5;
	public static final int __BioAPI_PURPOSE_AUDIT = 6;
		
	public static final int __BioAPIERR_BSP_INVALID_INPUT_POINTER = 4101;
	public static final int __BioAPI_ERRCODE_INVALID_INPUT_POINTER = __BioAPIERR_BSP_INVALID_INPUT_POINTER;
	public static final int __BioAPIERR_BSP_UNABLE_TO_WRAP_PAYLOAD = 4358;
	public static final int __BioAPIERR_BSP_INCONSISTENT_PURPOSE = 4365;


	/**
	 * Bits of a BIR header's type. BioSPI_GetBIRFromHandle reports the first set one of the first
	 * three as ProcessedLevel, and the last two as Encrypted and Signed.
	 */
	public static final int __BioAPI_BIR_DATA_TYPE_RAW = 1;
	public static final int __BioAPI_BIR_DATA_TYPE_INTERMEDIATE = 2;
	public static final int __BioAPI_BIR_DATA_TYPE_PROCESSED = 4;
	public static final int __BioAPI_BIR_DATA_TYPE_ENCRYPTED = 16;
	public static final int __BioAPI_BIR_DATA_TYPE_SIGNED = 32;

	
	/**
	 * Negative handles such as these are passed straight into hashOutput instead of being stored,
	 * so a negative output value is a native handle and a positive one is a table index.
	 */
	public static final int __BioAPI_INVALID_BIR_HANDLE = -1;
	public static final int __BioAPI_UNSUPPORTED_BIR_HANDLE = -2;
	
	public static final boolean __BioAPI_FALSE = false;
	public static final boolean __BioAPI_TRUE = true;
	public static final int __BioAPI_DB_INVALID_HANDLE = -1;
	public static final int __BioAPI_NOT_SET = -1;
	public static final int __BioAPI_NOT_SUPPORTED = -2;
	public static final int __BioAPI_CAPTURE_SAMPLE = 1;
	public static final int __BioAPI_CANCEL = 2;
	public static final int __BioAPI_CONTINUE = 3;
	public static final int __BioAPI_VALID_SAMPLE = 4;
	
	public static final int __BioAPI_INVALID_SAMPLE = 5;
	public static final int __BioAPI_DB_TYPE = 1;
	public static final int __BioAPI_ARRAY_TYPE = 2;
	
	public static final int __BioAPI_DATABASE_ID_INPUT = 1;
	public static final int __BioAPI_BIR_HANDLE_INPUT =  2;
	public static final int __BioAPI_FULLBIR_INPUT 	=  3;
	
	//BSP option flags
	public static final int BioAPI_RAW = 0x1;
	/**
	 * Bits of a schema's options word, read by both selectBSP overloads through getOption.
	 */
	public static final int BioAPI_QUALITY_RAW = 0x2;
	public static final int BioAPI_QUALITY_INTERMEDIATE = 0x4;
	public static final int BioAPI_QUALITY_PROCESSED = 0x8;
	public static final int BioAPI_GUI = 0x10;
	public static final int BioAPI_STREAMING_DATA = 0x20;
	public static final int BioAPI_USERVALIDATESSAMPLES = 0x40;
	public static final int BioAPI_VERIFYSAMPLES = 0x80;
	public static final int BioAPI_SOURCEPRESENT = 0x100;
	public static final int BioAPI_PAYLOAD = 0x1000;
	public static final int BioAPI_BIR_SIGN = 0x2000;
	public static final int BioAPI_BIR_ENCRYPT = 0x4000;
	public static final int BioAPI_FRR = 0x10000;
	public static final int BioAPI_ADAPTATION = 0x20000;
	public static final int BioAPI_BINNING = 0x40000;
	public static final int BioAPI_DEFAULTDATABASE = 0x80000;
	public static final int BioAPI_LOCAL_BSP = 0x1000000;
	public static final int BioAPI_CLIENT_BSP = 0x2000000;
	public static final int BioAPI_SERVER_BSP = 0x4000000;
	public static final int BioAPI_STREAMINGCALLBACK = 0x8000000;
	public static final int BioAPI_PROGRESS = 0x10000000;
	public static final int BioAPI_SELFCONTAINEDDEVICE = 0x20000000;
	
	
	/**
	 * Static, so all instances share one wrapper, and each new BSPInterface replaces it with a
	 * wrapper built around itself.
	 */
	private static Win32 m_bioapi = null;
	
	/**
	 * Filled once by the constructor's module enumeration and stays null if the framework did not
	 * start. selectBSP, verifyBSPByName and getInstalledBSPByName index or scan it.
	 */
	private  BspSchema[] m_schemas = null;
	
	public BirHandle capturedBIR = null;

	/**
	 * The Bir from the latest BioSPI_GetBIRFromHandle, possibly null. BioSPI_CreateTemplate and
	 * BioSPI_Process use it as their input when a script overrides purpose or processed level, and
	 * they change its header in place.
	 */
	public Bir lastBirUsed = null;

	
	/**
	 * Set by selectBSP and reset to -1 by deselectBSP. Load, unload and attach use
	 * m_schemas[m_schema_index] when no UUID is given.
	 */
	public int m_schema_index;
	/**
	 * Records whether the constructor's BioAPI_Init returned a version; it stays true after the
	 * constructor's BioAPI_Terminate.
	 */
	private boolean isInitialized = false;
	
	public byte[] BSPUuid = null;
	/**
	 * In expressions such as Version.Major this name means the field, because Java prefers a
	 * variable over a type of the same name; new Version(...) still means the type.
	 */
	public Version Version = null;
	
	public static final  Version INVALIDVERSION = null;
	public static final String NULL = null;
	public static final byte[] INVALID_UUID = {(byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF,};
	
	
	/**
	 * Starts the framework only long enough to enumerate the installed modules, then terminates
	 * it, so scripts call BioAPI_Init before any module call. It then reads timeouts and FAR/FRR
	 * targets from timeout.properties.
	 */
	public BSPInterface()
	{
		m_bioapi = new Win32(this);
		
		// A null version means the framework did not start. m_schemas then stays null and
		// getInstalledBSPByName returns null.
		Version = m_bioapi.BioAPI_Init();
		
		if (Version != null)
		{
			isInitialized = true;
			EnumerateBSP();
		}
		else
		{
			TestPanel.writeTestResults("BSP not initialized", true);
			
		}

		// Runs whether or not initialization succeeded.
		m_bioapi.BioAPI_Terminate();

		
		//Get properties from an external file
		Properties prop = new Properties();
 		
		try {
	               // Relative path, resolved against the process's working directory. Any failure,
	               // a missing file included, only prints a message and leaves prop empty.
	               FileInputStream in = new FileInputStream("timeout.properties");
	               prop.load(in);
	               in.close();
	    
	        } 
	        catch (Exception ex) {
	                
	    	System.out.println("Unable to load timeout.properties");
                
	        }	
	        
	        // new Integer(String) throws NumberFormatException on a non-integer value. The catch
	        // then leaves the fields assigned before that key with their new values and the ones
	        // after it with their initial values.
	        try
	        {
		        _timeout = new Integer(prop.getProperty("Timeout",_defaulttimeout)).intValue();

		        _inserttimeout = new Integer(prop.getProperty("InsertTimeout",_defaulttimeout)).intValue();

		        _sourcepresenttimeout = new Integer(prop.getProperty("SourcePresentTimeout",_defaulttimeout)).intValue();

		        _capturepresenttimeout = new Integer(prop.getProperty("CapturePresentTimeout",_defaulttimeout)).intValue();

		        _capturetimeout = new Integer(prop.getProperty("CaptureTimeout",_defaulttimeout)).intValue();

		        _verifytimeout = new Integer(prop.getProperty("VerifyTimeout",_defaulttimeout)).intValue();
		        _maxFARRequested = new Integer(prop.getProperty("FARRequested","2686976")).intValue();
		        _maxFRRRequested = new Integer(prop.getProperty("FRRRequested","2686976")).intValue();
		        _farprecedence = true;
	        }
	        catch(Exception ex)
	        {
	        	System.out.println("Unable to load timeout.properties");
	        }
	}
	
	//#############################################################
	//###################BioSPI Functions##########################
	//#############################################################
	

	public Integer BioSPI_ModuleEventHandler(byte[] _moduleUUID ,  
			String _BioAPINotifyCallback1 ,
			Integer _DeviceID,   
			Integer _Reserved,
			Integer _EventType ) 
			throws BioAPIRuntimeException
	{
		// Logs the call and reports __BioAPI_OK without contacting the module or the wrapper.
		System.out.println("BioSPI_ModuleEventHandler called");
		return new Integer(__BioAPI_OK);
		
	}
	
	
	/**
	 * Builds a ModuleEventMask from the five flags and enables those events on the module at the
	 * given table index. For example, insert and source-present true with the rest false gives
	 * NOTIFY_INSERT_BIT | NOTIFY_SOURCE_PRESENT_BIT.
	 */
	public Integer BioSPI_EnableEvents( 
			Integer _modulehandle,
			boolean eventInsert ,  
			boolean eventRemove ,
			boolean eventFault ,  
			boolean eventSourcePresent ,    
			boolean eventSourceRemoved)
			throws BioAPIRuntimeException
	{
		try
		{
			// A bad index throws here and lands in the catch, which returns whatever getLastError
			// holds at that moment.
			ModuleHandle mh = m_modulehandle[_modulehandle.intValue()];
			int _events = 0;
			
			if (eventInsert)
				_events = _events | ModuleEventMask.NOTIFY_INSERT_BIT;
			
			if (eventRemove)
				_events = _events | ModuleEventMask.NOTIFY_REMOVE_BIT;
				
			if (eventFault)
				_events = _events | ModuleEventMask.NOTIFY_FAULT_BIT;
				
			if (eventSourcePresent)
				_events = _events | ModuleEventMask.NOTIFY_SOURCE_PRESENT_BIT;
			
			if (eventSourceRemoved)
				_events = _events | ModuleEventMask.NOTIFY_SOURCE_REMOVED_BIT;
		
			System.out.println("Event Mask->" + _events);
		
			ModuleEventMask moduleEventMask = new ModuleEventMask(_events);
			m_bioapi.BioSPI_EnableEvents(mh, moduleEventMask);
			return new Integer(m_bioapi.getLastError().getResult());
		}
		catch(Exception ex)
		{
			System.out.println("Enable Events Error");
			return new Integer(m_bioapi.getLastError().getResult());
		}

	}
	
	
	/**
	 * Only insert, remove, source-present and source-removed change state. A fault or any other
	 * event value is only logged.
	 */
	public void handleModuleEvent(Object bsp,ModuleEvent event)
	{
		System.out.println("BSP Event-> " + event.getMessage() + " detected.");
		switch(event.getValue())
		{
		case ModuleEvent.BioAPI_NOTIFY_INSERT:
			//insert
			_insert = true;
			break;
		case ModuleEvent.BioAPI_NOTIFY_REMOVE:
			//remove
			_insert = false;
			break;
		case ModuleEvent.BioAPI_NOTIFY_SOURCE_PRESENT:
			//source present
			_sourcePresent = true;
			break;
		case ModuleEvent.BioAPI_NOTIFY_SOURCE_REMOVED:
			//source removed
			_sourcePresent = false;
			break;
		}
	}
	
	public boolean isInitialized()
	{
		return isInitialized;
	}
	
	private void EnumerateBSP()
	{
		m_schemas = m_bioapi.BioAPI_EnumModules();
		return;
	}
	
	/**
	 * Lists schema descriptions in enumeration order; these are the strings that selectBSP and
	 * verifyBSPByName match with equals.
	 */
	public Vector getInstalledBSPByName()
	{
		if (!isInitialized)
			return null;
			
			Vector vSchemaName = new Vector();
			for(int i=0;i<m_schemas.length;i++)
			{
				vSchemaName.addElement(m_schemas[i].description);		
			}
			return vSchemaName;
	}
	
	/**
	 * Resets the script-visible parameters and both handle tables, then terminates the framework.
	 * Indices handed out before this call no longer resolve, because the new tables are empty.
	 */
	public void BioAPI_Terminate()
	{
		_moduleUuid = null;
		_modulehandle = 1;
		_BioAPINotifyCallback = "";
		_BioAPINotifyCallbackCtx = "";
		_deviceID = 0;
		_deviceIDOrNull = "";

		_moduleVersionMajor = 0;
		_moduleVersionMinor = 0;

		_processedbir_handle = new Integer(__BioAPI_INVALID_BIR_HANDLE);
		
		// Ten slots here against five at construction. Slot 0 of each table stays null until
		// BioAPI_Init fills it again.
		m_modulehandle = new ModuleHandle[10];
		lasthandle=0;
		m_birhandle = new BirHandle[10];
		lastbir=0;
		
		// Only these three timeouts return to their initial values, losing anything loaded from
		// timeout.properties; _timeout, _capturepresenttimeout and _verifytimeout keep what the
		// constructor loaded.
		_inserttimeout = 10000;
		_capturetimeout = 120000;
		_sourcepresenttimeout = 10000;
		_noSourcePresentSupported = false;
		_insert = false;
		_sourcePresent = false;

		m_bioapi.BioAPI_Terminate();
		_insert = false;
	}
	
	/**
	 * Restarts the framework after BioAPI_Terminate, records its version and puts handle -1 in
	 * slot 0 of the module table and of the BIR table.
	 */
	public void BioAPI_Init()
	{
		Version = m_bioapi.BioAPI_Init();
		_moduleVersionMajor = (int) Version.Major;

		System.out.println("Version Major ->" + _moduleVersionMajor);
		_moduleVersionMinor = (int) Version.Minor;
		System.out.println("Version Minor ->" + _moduleVersionMinor);

		// Slot 0 is the fallback that BioSPI_VerifyMatch and BioSPI_Process use for indices of 0
		// or below, so this method has to run before those calls.
		ModuleHandle modhandle = new ModuleHandle();
		modhandle.Handle=-1;
		
		m_modulehandle[0]  = modhandle;
		m_birhandle[0] = new BirHandle();

		return;
	}
	
	/**
	 * A null UUID loads the schema chosen by selectBSP, so selectBSP has to run first; otherwise
	 * the given bytes are passed on directly.
	 */
	public Integer BioSPI_ModuleLoad( Integer _BSPUuidIndex,   
										 byte [] _BSPUuid,
									   String _BioAPINotifyCallback,
									   String _BioAPINotifyCallbackCtx)
											throws BioAPIRuntimeException
	{
		
		if (_BSPUuid == null)
		{
			m_bioapi.BioSPI_ModuleLoad(m_schemas[m_schema_index].moduleId);
		}
		else
		{
			m_bioapi.BioSPI_ModuleLoad(_BSPUuid);
		}
		return new Integer(m_bioapi.getLastError().getResult());
	}

	/**
	 * Chooses the UUID the same way as BioSPI_ModuleLoad, falling back to the selected schema when
	 * none is given.
	 */
	public Integer BioSPI_ModuleUnload( Integer _BSPUuidIndex, byte[] _BSPUuid,String _BioAPINotifyCallback, String _BioAPINotifyCallbackCtx)
	throws BioAPIRuntimeException
	{
		byte[] _moduleUUID;
		
		if (_BSPUuid == null)
		{
			_moduleUUID = m_schemas[m_schema_index].moduleId;
		}
		else
			_moduleUUID = _BSPUuid;
	
		m_bioapi.BioSPI_ModuleUnload(_moduleUUID);
		return new Integer(m_bioapi.getLastError().getResult());
	}
	
	
	/**
	 * Attaches the module, with the UUID chosen as in BioSPI_ModuleLoad and the version built from
	 * the two version arguments, then records the native handle in the module table.
	 */
	public Integer BioSPI_ModuleAttach(
			byte[] _BSPUuid,    
			Integer _moduleVersionMajor ,  
			Integer _moduleVersionMinor ,
			Integer _deviceID ,  
			Integer _DeviceFQDN ,    
			Integer _Reserved,
			Integer _Modulehandle,
			Integer _ModuleDBHandle,
			Integer _DefaultVerifyTimeout,
			Integer _DefaultIdentifyTimeout,
			Integer _DefaultCaptureTimeout) 
		throws BioAPIRuntimeException
	{
		IntHolder h = null;
		IntHolder newhandle = new IntHolder(0);
		byte[] _moduleUUID;
		
		if (_BSPUuid == null)
		{
			_moduleUUID = m_schemas[m_schema_index].moduleId;
		}
		else
			_moduleUUID = _BSPUuid;

		// A script handle below 1 passes a holder set to 0 as h; any other value passes h as null.
		if (_Modulehandle.intValue() < 1)
		{
			h = new IntHolder(0);
			System.out.println("Setting Test Handle");

		}
			
		Version v = new Version(_moduleVersionMajor,_moduleVersionMinor);
		// newhandle starts at 0, so unless the attach call writes it, the stored handle is 0; the
		// slot is written whatever the call's result.
		m_bioapi.BioSPI_ModuleAttach(_moduleUUID,v,_deviceID,h,newhandle);
		ModuleHandle handle = new ModuleHandle();
		handle.Handle = newhandle.value;
		// The slot is the field _modulehandle (1 unless a script changed it), not the
		// _Modulehandle argument. For example, attaching with _Modulehandle 3 still fills
		// m_modulehandle[1].
		m_modulehandle[_modulehandle]  = handle;			
		return new Integer(m_bioapi.getLastError().getResult());
	}

	
	/**
	 * Detaches the module at the given index; the table slot keeps its ModuleHandle afterwards.
	 */
	public Integer BioSPI_ModuleDetach(Integer _modulehandle) 
	throws BioAPIRuntimeException
	{
		ModuleHandle mh = m_modulehandle[_modulehandle.intValue()];
		m_bioapi.BioSPI_ModuleDetach(mh);
		return new Integer(m_bioapi.getLastError().getResult());
	}


	public Integer BioSPI_Capture( 
		Integer _modulehandle,
		Integer _Purpose,  
		Integer _Timeout,
		Boolean _NoAuditData)
		throws BioAPIRuntimeException
	{
		BirHandle capturedBir = new BirHandle();
		BirHandle auditBir = new BirHandle();
		
		ModuleHandle mh = m_modulehandle[_modulehandle.intValue()];
		
		// With no_AuditData true no audit holder is passed, and AuditData stays -1.
		if (mh != null)
		{
			m_bioapi.BioSPI_CaptureInOut(mh, 
					_Purpose, 
					capturedBir  , 
					_Timeout,
					_NoAuditData.booleanValue() ? null : auditBir);
		}
		
		
		// The captured handle is stored even when the module slot was null or the call failed, so
		// each call uses up an index. Example: after BioAPI_Init lastbir is 0, so the first
		// capture goes to index 1 and reports CapturedBIR 1; an audit BIR with a non-negative
		// handle then takes index 2.
		lastbir = nextBir();
		m_birhandle[lastbir] = capturedBir;
		System.out.println("Capture handle->" + m_birhandle[lastbir].Handle);
		
		hashOutput.clear();

		hashOutput.put("CapturedBIR",new Integer(lastbir));
		
		// A negative audit handle is reported as it is rather than stored, so AuditData is either
		// a table index or a raw negative handle.
		if (auditBir.Handle < 0)
		{
			hashOutput.put("AuditData",new Integer(auditBir.Handle));
		}
		else
		{
	
			lastbir = nextBir();
			m_birhandle[lastbir] = auditBir;
			hashOutput.put("AuditData",new Integer(lastbir));
		}
		
		
		return new Integer(m_bioapi.getLastError().getResult());
	}


	/**
	 * Reports a BIR's header fields under fixed keys. Unlike BioSPI_GetBIRFromHandle,
	 * ProcessedLevel here is the raw header type, with any encryption and signature bits left in.
	 */
	public Integer BioSPI_GetHeaderFromHandle(
			Integer _modulehandle,
			Integer _birhandle)
		throws BioAPIRuntimeException
	{
		try
		{
			BirHeader header = null;
			ModuleHandle mh = m_modulehandle[_modulehandle.intValue()];
			BirHandle bh = new BirHandle();
			
			int bint = _birhandle.intValue();
			// A negative index keeps the fresh BirHandle, so the module receives an unset handle
			// rather than a table entry.
			if (bint > -1)
				bh = m_birhandle[bint];
			
			System.out.println("bir handle->" + bint);
			System.out.println("bir handle->" + bh);
			// A null module slot throws here. The catch prints the trace, and hashOutput keeps the
			// previous call's outputs because the clear below never runs.
			System.out.println("module handle->" + mh.Handle);
			header = m_bioapi.BioSPI_GetHeaderFromHandle(mh,bh);
			hashOutput.clear();

			
			if (header != null)
			{
		
				hashOutput.put("Length",new Integer((int)header.length));
				hashOutput.put("HeaderVersion",new Integer((int)header.headerVersion));
				hashOutput.put("ProcessedLevel",new Integer((int)header.type));
				hashOutput.put("FormatOwner",new Integer(header.format.formatOwner));
				hashOutput.put("FormatId",new Integer(header.format.formatID));
				hashOutput.put("Quality",new Integer((int)header.quality));
				hashOutput.put("Purpose",new Integer((int)header.purpose));
			}
			else
			{
				// The keys are still added, with null values, so a script sees the same key set
				// whether or not a header came back.
				hashOutput.put("Length",null);
				hashOutput.put("HeaderVersion",null);
				hashOutput.put("ProcessedLevel",null);
				hashOutput.put("FormatOwner",null);
				hashOutput.put("FormatId",null);
				hashOutput.put("Quality",null);
				hashOutput.put("Purpose",null);
			}
					
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}	
			return new Integer(m_bioapi.getLastError().getResult());
		
	}


	public Integer BioSPI_FreeBIRHandle(Integer _modulehandle,
			Integer _birhandle) 
			throws Exception, BioAPIRuntimeException
			{
		// Frees the native BIR but leaves the table entry in place, so the same index still
		// resolves to the freed handle afterwards.
		ModuleHandle mh = m_modulehandle[_modulehandle.intValue()];
		BirHandle bh = new BirHandle();
		
		int bint = _birhandle.intValue();
		if (bint > -1)
			bh = m_birhandle[bint];
		
		m_bioapi.BioSPI_FreeBirHandle(mh, bh);		
		
		return new Integer(m_bioapi.getLastError().getResult());		
			}


	public Integer BioSPI_GetBIRFromHandle(Integer _modulehandle,
			Integer _birhandle) 
		throws BioAPIRuntimeException
	
	{
		// Fetches the full BIR, caches it in lastBirUsed for later overrides, and decodes its
		// header bits into separate output keys.
		Bir bir = null;
		ModuleHandle mh = m_modulehandle[_modulehandle.intValue()];
		BirHandle bh = new BirHandle();
		
		int bint = _birhandle.intValue();
		
		if (bint > -1)
		{
			bh = m_birhandle[bint];
		}
		else
			bh.Handle = -1;
		
		bir = null;
		System.out.println("bint->" + bint); 
		System.out.println("bir handle->" + bh.Handle);
		bir = m_bioapi.BioSPI_GetBirFromHandle(mh, bh);
		// Overwritten even with null, so a failed fetch also clears the BIR that
		// BioSPI_CreateTemplate and BioSPI_Process would reuse.
		lastBirUsed = bir;
		BirHeader header = null;
		if (bir != null)
			header = bir.Header;

		hashOutput.clear();
		
		
		
		if (header != null)
		{
		
			hashOutput.put("Length",new Integer((int)header.length));
			hashOutput.put("HeaderVersion",new Integer((int)header.headerVersion));
			hashOutput.put("FormatOwner",new Integer(header.format.formatOwner));
			hashOutput.put("FormatId",new Integer(header.format.formatID));
			hashOutput.put("Quality",new Integer((int)header.quality));
			hashOutput.put("Purpose",new Integer((int)header.purpose));
			
			// Tests raw, intermediate, then processed and keeps the first hit; with none of the
			// three bits set, the ProcessedLevel key is absent. Example: type 0x14 has the
			// processed bit 4 and the encrypted bit 16, giving ProcessedLevel 4, Encrypted true
			// and Signed false.
			if (getFactor(__BioAPI_BIR_DATA_TYPE_RAW,header.type))
				hashOutput.put("ProcessedLevel",new Integer(__BioAPI_BIR_DATA_TYPE_RAW));
			else if (getFactor(__BioAPI_BIR_DATA_TYPE_INTERMEDIATE,header.type))
				hashOutput.put("ProcessedLevel",new Integer(__BioAPI_BIR_DATA_TYPE_INTERMEDIATE));
			else if (getFactor(__BioAPI_BIR_DATA_TYPE_PROCESSED,header.type))
				hashOutput.put("ProcessedLevel",new Integer(__BioAPI_BIR_DATA_TYPE_PROCESSED));	
			
			
			
			
			
			hashOutput.put("Encrypted",getFactor(__BioAPI_BIR_DATA_TYPE_ENCRYPTED,header.type));
			hashOutput.put("Signed",getFactor(__BioAPI_BIR_DATA_TYPE_SIGNED,header.type));
			
			//BioSPIbFactor
			long factors = header.factorsMask;
			System.out.println("xxfactor->" + factors);
			// Each bit is tested on its own, so a multi-factor mask sets several keys true at
			// once.
			hashOutput.put("FactorMultiple",getFactor(__BioAPI_FACTOR_MULTIPLE,factors));  
			hashOutput.put("FactorFacialFeatures",getFactor(__BioAPI_FACTOR_FACIAL_FEATURES,factors));
			hashOutput.put("FactorVoice",getFactor(__BioAPI_FACTOR_VOICE,factors));
			hashOutput.put("FactorFingerprint",getFactor(__BioAPI_FACTOR_FINGERPRINT,factors));
			hashOutput.put("FactorIris",getFactor(__BioAPI_FACTOR_IRIS,factors));
			hashOutput.put("FactorRetina",getFactor(__BioAPI_FACTOR_RETINA,factors));
			hashOutput.put("FactorHandGeometry",getFactor(__BioAPI_FACTOR_HAND_GEOMETRY,factors));
			hashOutput.put("FactorSignatureDynamics",getFactor(__BioAPI_FACTOR_SIGNATURE_DYNAMICS,factors));
			hashOutput.put("FactorKeystrokeDynamics",getFactor(__BioAPI_FACTOR_KEYSTOKE_DYNAMICS,factors));
			hashOutput.put("FactorLipMovement",getFactor(__BioAPI_FACTOR_LIP_MOVEMENT,factors));
			hashOutput.put("FactorThermalFaceImage",getFactor(__BioAPI_FACTOR_THERMAL_FACE_IMAGE,factors));
			hashOutput.put("FactorThermalHandImage",getFactor(__BioAPI_FACTOR_THERMAL_HAND_IMAGE,factors));
			hashOutput.put("FactorGait",getFactor(__BioAPI_FACTOR_GAIT,factors));
			hashOutput.put("FactorPassword",getFactor(__BioAPI_FACTOR_PASSWORD,factors));
			
		
			// Stored through toString, so the value is whatever that type's toString yields;
			// absent data leaves the key out.
			if (bir.BiometricData != null)
				hashOutput.put("BiometricData",bir.BiometricData.toString());
		
			if (bir.Signature != null)
				hashOutput.put("Signature",bir.Signature.toString());
			
		}
		else
		{
			hashOutput.put("Length",null);
			hashOutput.put("HeaderVersion",null);
			hashOutput.put("ProcessedLevel",null);
			hashOutput.put("FormatOwner",null);
			hashOutput.put("FormatId",null);
			hashOutput.put("Quality",null);
			hashOutput.put("Purpose",null);
		}
		
			
		
		return new Integer(m_bioapi.getLastError().getResult());		
		
	}



	public Integer BioSPI_Enroll(Integer _modulehandle,
			Integer _Purpose, 
			Integer _Timeout,
			byte[] _Payload ,
			Object _auditData) 
		throws BioAPIRuntimeException
	{
		// Enrolls a new template with a null input BIR and stores the template, plus any audit
		// BIR, in the BIR table.
		ModuleHandle mh = m_modulehandle[_modulehandle.intValue()];
		BirHandle bh = new BirHandle();
		BirHandle audittemplate = null;

		int createaudit=0;
		
		System.out.println(_auditData.getClass().getName());
		// The class of _auditData decides, not its value: any String means no audit output, while
		// anything else, such as an Integer 0, makes an audit holder.
		if (!_auditData.getClass().getName().equals("java.lang.String"))
		{
			System.out.println("creating Audit Handle");
			audittemplate = new BirHandle();
			createaudit=1;
		}

		InputBir inbir = null;
		BioAPIData payload = new BioAPIData();
		// An empty array leaves payload.value as the new BioAPIData holds it, rather than setting
		// a zero-length array.
		if (_Payload.length > 0)
			payload.value = _Payload;
	
		
		
		m_bioapi.BioSPI_EnrollInOut(mh, _Purpose, inbir, bh, payload, _Timeout, audittemplate);
		
		hashOutput.clear();
		// As in BioSPI_Capture, the template handle is stored whatever the outcome, and an audit
		// BIR takes the following index only when its handle is not negative.
		lastbir = nextBir();
		m_birhandle[lastbir] = bh;
		hashOutput.put("NewTemplate",new Integer(lastbir));
		
		if (createaudit==1)
		{
			if (audittemplate.Handle < 0)
			{
				hashOutput.put("AuditData",new Integer(audittemplate.Handle));
			}
			else
			{
			
				lastbir = nextBir();
				m_birhandle[lastbir] = audittemplate;
				hashOutput.put("AuditData",new Integer(lastbir));
			}
		
		}		
		
		
		return new Integer(m_bioapi.getLastError().getResult());		
	}




 



   
	/**
	 * Builds a template from a captured BIR and an optional stored template. The parameter order
	 * matches positions 1 to 31 of this method's entry in getFunctionParameterMap.
	 */
	public Integer BioSPI_CreateTemplate(Integer _modulehandle,
			Integer _CapturedBir_Form,
			Integer _CapturedBir_BIRHandle,
			Integer _StoredTemplate_Form,
			Integer _StoredTemplate_BIRHandle,
			byte[] _Payload ,
			Integer _CapturedBir_Length,
			Integer _CapturedBir_HeaderVersion,
			Integer _CapturedBir_ProcessedLevel, 
			Boolean _CapturedBir_Encrypted, 
			Boolean _CapturedBir_Signed,
			Integer _CapturedBir_FormatOwner,
			Integer _CapturedBir_FormatId,
			Integer _CapturedBir_Quality, 
			Integer _CapturedBir_Purpose,
			Boolean _CapturedBir_FactorMultiple,
			Boolean _CapturedBir_FactorFacialFeatures,
			Boolean _CapturedBir_FactorVoice,
			Boolean _CapturedBir_FactorFingerprint,
			Boolean _CapturedBir_FactorIris,
			Boolean _CapturedBir_FactorRetina,
			Boolean _CapturedBir_FactorHandGeometry,
			Boolean _CapturedBir_FactorSignatureDynamics,
			Boolean _CapturedBir_FactorKeyStrokeDynamics,
			Boolean _CapturedBir_FactorLipMovement,
			Boolean _CapturedBir_FactorThermalFaceImage,
			Boolean _CapturedBir_FactorThermalHandImage,
			Boolean _CapturedBir_FactorGait,
			Boolean _CapturedBir_FactorPassword,
			String _CapturedBir_BiometricData,
			String _CapturedBir_Signature
			) 
		throws BioAPIRuntimeException
	{
		ModuleHandle mh = m_modulehandle[_modulehandle.intValue()];
		BirHandle bh = m_birhandle[_CapturedBir_BIRHandle.intValue()];
		// A stored-template index of 0 or below means no stored template, so sth and stbir stay
		// null.
		BirHandle sth = (_StoredTemplate_BIRHandle.intValue() > 0) ? m_birhandle[_StoredTemplate_BIRHandle.intValue()] : null;
		
		Bir bir = null;
		
		InputBir inbir;
		// A positive purpose or processed level switches the input from the table handle to
		// lastBirUsed, with that header field rewritten in place. This needs a successful
		// BioSPI_GetBIRFromHandle beforehand. Purpose is checked first: purpose 1 with processed
		// level 4 sends the cached BIR with purpose set to 1 and its type unchanged.
		if (_CapturedBir_Purpose.intValue() > 0)
		{
			bir = lastBirUsed;
			if (bir == null)
				System.out.println("processing null handle");
			bir.Header.purpose = (short)_CapturedBir_Purpose.intValue();
		 
			inbir = new InputBir(bir);
		}		
		else
		if (_CapturedBir_ProcessedLevel.intValue() > 0)
		{
			bir = lastBirUsed;
			if (bir == null)
				System.out.println("processing null handle");
			bir.Header.type = (short)_CapturedBir_ProcessedLevel.intValue();
		 
			inbir = new InputBir(bir);
		}		
		else 
		{
			inbir = new InputBir(bh);
			inbir.Form = _CapturedBir_Form;
		}
		
		InputBir stbir = null;
		
		if (_StoredTemplate_BIRHandle.intValue() > 0)
		{
			stbir = new InputBir(sth);
			stbir.Form = _StoredTemplate_Form;
			System.out.println("Got a Stored Handle");
		}
		BioAPIData payload = new BioAPIData();
		// Unlike BioSPI_Enroll, a non-null empty array is still passed as the payload value.
		if (_Payload != null)
			payload.value = _Payload;
	
		BirHandle template = new BirHandle();

		
		m_bioapi.BioSPI_CreateTemplateInOut(mh, inbir, stbir, template, payload);
		
		hashOutput.clear();
		// Only a handle above 0 is stored; both 0 and negative handles report NewTemplate as -1.
		if (template != null && template.Handle > 0)
		{
			lastbir = nextBir();
			m_birhandle[lastbir] = template;
			hashOutput.put("NewTemplate",new Integer(lastbir));
		}	
		else
			hashOutput.put("NewTemplate",new Integer(__BioAPI_INVALID_BIR_HANDLE));
			
		
		return new Integer(m_bioapi.getLastError().getResult());		
		
	}
	
	
	
	
	
	

	/**
	 * Verifies a live sample against a stored template. The Boolean arguments take their meaning
	 * from the names in getFunctionParameterMap: _Return_AdaptedBIR is no_AdaptedBIR and
	 * _AuditData is no_AuditData, so false asks for that output.
	 */
	public Integer BioSPI_Verify (
			Integer _modulehandle,
			Integer _MaxFARRequested, 
			Integer _MaxFRRRequested,
			Boolean _FARPrecedence,
 
			Integer _StoredTemplate_Form,
			Integer _StoredTemplate_BIRHandle,
			Boolean _Return_AdaptedBIR,
			
			Integer _Timeout,
			Boolean _AuditData,
			Boolean _Result,
			Boolean _Payload
			)
	throws BioAPIRuntimeException
	{
		ModuleHandle mh = m_modulehandle[_modulehandle.intValue()];
		// The stored-template index is used as given, with no fallback to slot 0.
		BirHandle sth = m_birhandle[_StoredTemplate_BIRHandle.intValue()];

		IntHolder far = null;
		IntHolder frr =null;
		
		// A requested rate of 0 or below passes a null holder instead of a value.
		if (_MaxFARRequested.intValue() > 0)
			far = new IntHolder(_MaxFARRequested.intValue());
		
		if (_MaxFRRRequested.intValue() > 0)
			frr = new IntHolder(_MaxFRRRequested.intValue());
		

		InputBir stbir = new InputBir(sth);

		BirHandle audittemplate = null;
		BirHandle adaptedbir = null;
	    // These Boolean arguments are unboxed, so a null one throws NullPointerException.
	    if (!_AuditData)
		{
	    	audittemplate = new BirHandle();
		}
		
		if (!_Return_AdaptedBIR)
		{
			adaptedbir = new BirHandle();
		}
		
		BioAPIData payload = new BioAPIData();

		IntHolder efar = new IntHolder();
		IntHolder efrr = new IntHolder();
		BooleanHolder result = new BooleanHolder(false);
		m_bioapi.BioSPI_VerifyInOut(mh, far, frr, new BooleanHolder(_FARPrecedence), stbir, adaptedbir, result,efar,efrr, _Timeout,payload,audittemplate);
		
		hashOutput.clear();
		// Result and both achieved rates are written on every call. Unless the verify call sets
		// the holders, they keep their initial false and 0.
		hashOutput.put("Result", new Boolean(result.value));
		hashOutput.put("FARAchieved",new Integer(efar.value));
		hashOutput.put("FRRAchieved",new Integer(efrr.value));
		
		
		if (!_Return_AdaptedBIR)
		{
			if (adaptedbir != null)
			{
				// Negative handles are passed through and others are stored at the next index, the
				// same rule BioSPI_Capture applies to audit data.
				if (adaptedbir.Handle < 0)
				{
					hashOutput.put("AdaptedBIR",new Integer(adaptedbir.Handle));
				}		
				else
				{
					lastbir = nextBir();
					m_birhandle[lastbir] = adaptedbir;
					hashOutput.put("AdaptedBIR",new Integer(lastbir));
				}	
			}	
			else
				hashOutput.put("AdaptedBIR",new Integer(__BioAPI_INVALID_BIR_HANDLE));
		}
		
		if (!_AuditData)
		{
			if (audittemplate != null)
			{
				if (audittemplate.Handle < 0)
				{
					hashOutput.put("AuditData",new Integer(audittemplate.Handle));
				}		
				else
				{
					lastbir = nextBir();
					m_birhandle[lastbir] = audittemplate;
					hashOutput.put("AuditData",new Integer(lastbir));
				}	
			}	
			else
				hashOutput.put("AuditData",new Integer(__BioAPI_INVALID_BIR_HANDLE));
		}

		
		// The Payload key appears only when the module returned a value.
		if (payload.value != null)
			hashOutput.put("Payload",payload.value);

		return new Integer(m_bioapi.getLastError().getResult());

	}

	public Integer BioSPI_VerifyMatch (
			Integer _modulehandle,
			Integer _MaxFARRequested, 
			Integer _MaxFRRRequested,
			Boolean _FARPrecedence,
			Integer _ProcessedBIR_Form,
			Integer _ProcessedBIR_BIRHandle,
			Integer _StoredTemplate_Form,
			Integer _StoredTemplate_BIRHandle,
			Boolean _Return_AdaptedBIR,
			Boolean _Payload
	
			)
	throws BioAPIRuntimeException
	{
		// Matches two BIRs already in the table, a processed sample and a stored template, both
		// looked up by index; no timeout or audit output is involved.
		ModuleHandle mh = m_modulehandle[_modulehandle.intValue()];
		IntHolder far = null;
		IntHolder frr = null;
		

		if (_MaxFARRequested.intValue() > 0)
			far = new IntHolder(_MaxFARRequested.intValue());
		
		if (_MaxFRRRequested.intValue() > 0)
			frr = new IntHolder(_MaxFRRRequested.intValue());
			
		InputBir prbir;
		// An index of 0 or below falls back to slot 0, which holds an unset handle (-1).
		if (_ProcessedBIR_BIRHandle.intValue() > 0)
			prbir = new InputBir(m_birhandle[_ProcessedBIR_BIRHandle.intValue()]);
		else
			prbir = new InputBir(m_birhandle[0]);
		
		prbir.Form = _ProcessedBIR_Form;
				  								
		InputBir stbir;
		if (_StoredTemplate_BIRHandle.intValue() > 0)
			stbir = new InputBir(m_birhandle[_StoredTemplate_BIRHandle.intValue()]);
		else
			stbir = new InputBir(m_birhandle[0]);
		
		stbir.Form = _StoredTemplate_Form;
		BirHandle adaptedbir = null;		
		
		if (!_Return_AdaptedBIR)
		{
			adaptedbir = new BirHandle();
		}
			
		BooleanHolder result = new BooleanHolder(false);
		IntHolder efar = new IntHolder();
		IntHolder efrr = new IntHolder();
		BioAPIData payload = new BioAPIData();
		
		m_bioapi.BioSPI_VerifyMatchInOut(mh,far,frr,new BooleanHolder(_FARPrecedence),prbir,stbir,adaptedbir,result,efar,efrr,payload);
		
		hashOutput.clear();
		hashOutput.put("Result", new Boolean(result.value));
		hashOutput.put("FARAchieved",new Integer(efar.value));
		hashOutput.put("FRRAchieved",new Integer(efrr.value));
		// Unlike BioSPI_Verify, Payload is always present here, possibly with a null value.
		hashOutput.put("Payload",payload.value);
		
		if (!_Return_AdaptedBIR)
		{
			if (adaptedbir != null)
			{
			
				if (adaptedbir.Handle < 0)
				{
					hashOutput.put("AdaptedBIR",new Integer(adaptedbir.Handle));
				}		
				else
				{
					lastbir = nextBir();
					m_birhandle[lastbir] = adaptedbir;
					hashOutput.put("AdaptedBIR",new Integer(lastbir));
				}	
			}	
			else
				hashOutput.put("AdaptedBIR",new Integer(__BioAPI_INVALID_BIR_HANDLE));
		}
		
		
		return new Integer(m_bioapi.getLastError().getResult());
	}

	public Integer BioSPI_Process(Integer _modulehandle,
			Integer _CapturedBir_Form,
			Integer _CapturedBir_BIRHandle,
			Integer _CapturedBir_Length,
			Integer _CapturedBir_HeaderVersion,
			Integer _CapturedBir_ProcessedLevel, 
			Boolean _CapturedBir_Encrypted, 
			Boolean _CapturedBir_Signed,
			Integer _CapturedBir_FormatOwner,
			Integer _CapturedBir_FormatId,
			Integer _CapturedBir_Quality, 
			Integer _CapturedBir_Purpose,
			Boolean _CapturedBir_FactorMultiple,
			Boolean _CapturedBir_FactorFacialFeatures,
			Boolean _CapturedBir_FactorVoice,
			Boolean _CapturedBir_FactorFingerprint,
			Boolean _CapturedBir_FactorIris,
			Boolean _CapturedBir_FactorRetina,
			Boolean _CapturedBir_FactorHandGeometry,
			Boolean _CapturedBir_FactorSignatureDynamics,
			Boolean _CapturedBir_FactorKeyStrokeDynamics,
			Boolean _CapturedBir_FactorLipMovement,
			Boolean _CapturedBir_FactorThermalFaceImage,
			Boolean _CapturedBir_FactorThermalHandImage,
			Boolean _CapturedBir_FactorGait,
			Boolean _CapturedBir_FactorPassword,
			String _CapturedBir_BiometricData,
			String _CapturedBir_Signature
			) 
	throws BioAPIRuntimeException
	{
		// Turns a captured BIR into a processed one and stores the result in the table.
		ModuleHandle mh = m_modulehandle[_modulehandle.intValue()];
		Bir bir = null;
		BirHandle bh;
		
		// Indices of 0 or below fall back to slot 0, as in BioSPI_VerifyMatch.
		if (_CapturedBir_BIRHandle.intValue() > 0)
			bh = m_birhandle[_CapturedBir_BIRHandle.intValue()];
		else 
			bh = m_birhandle[0];
		
		System.out.println("CBIR Proc Lvl->" + _CapturedBir_ProcessedLevel);
			
		InputBir inbir;
		// A positive processed level ignores the chosen index and sends lastBirUsed with its
		// header type rewritten in place. bh is switched to the latest stored slot, but the input
		// built here comes only from the cached Bir.
		if (_CapturedBir_ProcessedLevel.intValue() > 0)
		{
			bh = m_birhandle[lastbir];
			
			bir = lastBirUsed;
		
			if (bir == null)
				System.out.println("processing null handle");
			bir.Header.type = (short)_CapturedBir_ProcessedLevel.intValue();
		 
			inbir = new InputBir(bir);
		}		
		else
		{
			inbir = new InputBir(bh);
			
			// The header is read here only for the log line; an invalid handle gives none.
			BirHeader header = m_bioapi.BioSPI_GetHeaderFromHandle(mh,bh);
			if (header != null)
				System.out.println("Got Header Type->" + header.type);
		}

		BirHandle processedBIR = m_bioapi.BioSPI_Process(mh,inbir);


		hashOutput.clear();
		// A null result leaves hashOutput empty with no ProcessedBIR key. A handle of 0 or more is
		// stored (0 included, unlike BioSPI_CreateTemplate), and a negative one is reported as it
		// is.
		if (processedBIR != null)
		{
			if (processedBIR.Handle > -1)
			{		
				lastbir = nextBir();
				m_birhandle[lastbir] = processedBIR;
				System.out.println("lastbir->" + lastbir);
				System.out.println("lastbir handle->" + processedBIR.Handle);
				hashOutput.put("ProcessedBIR",new Integer(lastbir));
			}
			else
			{
				System.out.println("ph handle->" + processedBIR.Handle);
				hashOutput.put("ProcessedBIR",new Integer(processedBIR.Handle));
			}
		}
		
		return new Integer(m_bioapi.getLastError().getResult());
	}	
	
	/**
	 * Returns the index of the first schema whose description equals the name, or -1; it selects
	 * nothing.
	 */
	public int verifyBSPByName(String BSP)
	{
		int temp = -1;
		
		for(int i=0;i<m_schemas.length;i++)
		{
			if (m_schemas[i].description.equals(BSP))
			{
			
				System.out.println("BSP->" + m_schemas[i].bspName);
				System.out.println(BSP + " is valid");
				return i;
				
			}
		}
		System.out.println(BSP + " is invalid");
		return temp;
	}

	
	/**
	 * Makes the named schema current and copies its module id, payload policy and option bits into
	 * the module detail fields. The loop does not stop at a match, so with duplicate descriptions
	 * the last one is selected.
	 */
	public void selectBSP(String BSP)
	{
		int schemaIndex=-1;
		
		for(int i=0;i<m_schemas.length;i++)
		{
			if (m_schemas[i].description.equals(BSP))
			{
			
				System.out.println("BSP->" + m_schemas[i].bspName);
				schemaIndex = i;
			}
		}

		//reset the payload
		_payload = _defaultpayload;
		
		// With no match, schemaIndex is still -1, and m_schemas[-1] on the next line throws
		// ArrayIndexOutOfBoundsException after m_schema_index has already been set to -1.
		m_schema_index = schemaIndex;
		m_bioapi.beginBspTest(m_schemas[schemaIndex]);
		
		this._moduleUuid = m_schemas[schemaIndex].moduleId;
 
		this._payloadPolicy =  (int) m_schemas[schemaIndex].payloadPolicy;
		
		System.out.println("Payload policy->" + _payloadPolicy);
		
 
		//Query the BSP for specific properties
 		
 		System.out.println("Options for " + m_schemas[schemaIndex].description + "->" + m_schemas[schemaIndex].options);

 		
		long options = m_schemas[schemaIndex].options;
 		
		// Example: options 0x31000 hold BioAPI_PAYLOAD (0x1000), BioAPI_FRR (0x10000) and
		// BioAPI_ADAPTATION (0x20000). That makes _supportFRR, _supportPayload, _payloadSupported
		// and _supportAdaptation true, and the other flags false.
		_supportFRR = getOption(BioAPI_FRR,options);
		System.out.println("Option FRR " + _supportFRR);
 		
		// True when the BioAPI_SOURCEPRESENT bit is set.
		_noSourcePresentSupported = getOption(BioAPI_SOURCEPRESENT,options);
 		
		_supportAuditData = getOption(BioAPI_RAW,options);
		System.out.println("Option AuditData " + _supportAuditData);
		
		_supportPayload = getOption(BioAPI_PAYLOAD,options);
		
		
		_payloadSupported = getOption(BioAPI_PAYLOAD,options);
		System.out.println("Option PAYLOAD " + _supportPayload);
		
		_supportAdaptation = getOption(BioAPI_ADAPTATION,options);
		System.out.println("Option ADAPTATION " + _supportAdaptation);

		_processedQualitySupported = getOption(BioAPI_QUALITY_PROCESSED,options);
		System.out.println("Option QUALITY PROCESSED " + _processedQualitySupported);
		
		_intermediateQualitySupported = getOption(BioAPI_QUALITY_INTERMEDIATE,options);
		System.out.println("Option QUALITY INTERMEDIATE " + _intermediateQualitySupported);
		
		_rawQualitySupported = getOption(BioAPI_QUALITY_RAW,options);
		System.out.println("Option QUALITY RAW " + _rawQualitySupported);
		return;			
	}	
	
	
	/**
	 * Same as selectBSP(String) for a known index.
	 */
	public void selectBSP(int Index)
	{
		_payload = _defaultpayload;
		// The index is not range-checked; a -1 from verifyBSPByName would throw
		// ArrayIndexOutOfBoundsException on the next line.
		m_schema_index = Index;
		m_bioapi.beginBspTest(m_schemas[Index]);
		
		this._moduleUuid = m_schemas[Index].moduleId;
 
		this._payloadPolicy =  (int) m_schemas[Index].payloadPolicy;
		
		System.out.println("Payload policy->" + _payloadPolicy);
 
 
		//Query the BSP for specific properties
 		
 		System.out.println("Options -> " + m_schemas[Index].description + "->" + m_schemas[Index].options);

 		
		long options = m_schemas[Index].options;
 		
		_supportFRR = getOption(BioAPI_FRR,options);
		System.out.println("Option FRR " + _supportFRR);
 		
		_noSourcePresentSupported = getOption(BioAPI_SOURCEPRESENT,options);
 		
		_supportAuditData = getOption(BioAPI_RAW,options);
		System.out.println("Option AuditData " + _supportAuditData);
		
		_supportPayload = getOption(BioAPI_PAYLOAD,options);
		
		
		_payloadSupported = getOption(BioAPI_PAYLOAD,options);
		System.out.println("Option PAYLOAD " + _supportPayload);
		
		_supportAdaptation = getOption(BioAPI_ADAPTATION,options);
		System.out.println("Option ADAPTATION " + _supportAdaptation);

		_processedQualitySupported = getOption(BioAPI_QUALITY_PROCESSED,options);
		System.out.println("Option QUALITY PROCESSED " + _processedQualitySupported);
		_intermediateQualitySupported = getOption(BioAPI_QUALITY_INTERMEDIATE,options);
		_rawQualitySupported = getOption(BioAPI_QUALITY_RAW,options);

		return;
	}	
	
	
	/**
	 * Afterwards, load, unload and attach calls with a null UUID have no selected schema to fall
	 * back on.
	 */
	public void deselectBSP()
	{
		m_schema_index = -1;
		m_bioapi.endBspTest();	
		return;
	}
	
	
	/**
	 * Maps each parameter name of the named BioSPI_ method to its 1-based position in that
	 * method's Java argument list; for example, Purpose is 2 for BioSPI_Capture. An unknown
	 * function name gives an empty map. Key names need not match the Java names, as Reserved for
	 * BioSPI_ModuleLoad's first argument shows.
	 */
	public static HashMap getFunctionParameterMap(String FunctionName)
	{
		HashMap hashFunctionParameterMap = new HashMap();

		if (FunctionName.equals("BioSPI_ModuleLoad"))
		{
			hashFunctionParameterMap.put("Reserved",new Integer(1)); 							
			hashFunctionParameterMap.put("BSPUuid",new Integer(2));	
			hashFunctionParameterMap.put("BioAPINotifyCallback",new Integer(3));
			hashFunctionParameterMap.put("BioAPINotifyCallbackCtx",new Integer(4));
		} 
		else if (FunctionName.equals("BioSPI_ModuleAttach"))
		{
			hashFunctionParameterMap.put("BSPUuid",new Integer(1)); 							
			hashFunctionParameterMap.put("VersionMajor",new Integer(2)); 							
			hashFunctionParameterMap.put("VersionMinor",new Integer(3)); 							
			hashFunctionParameterMap.put("DeviceID",new Integer(4)); 	
			hashFunctionParameterMap.put("Reserved1",new Integer(5)); 	
			hashFunctionParameterMap.put("Reserved2",new Integer(6)); 	
			hashFunctionParameterMap.put("ModuleHandle",new Integer(7));
			hashFunctionParameterMap.put("Reserved3",new Integer(8)); 	
			hashFunctionParameterMap.put("Reserved4",new Integer(9));
			hashFunctionParameterMap.put("Reserved5",new Integer(10));
			hashFunctionParameterMap.put("Reserved6",new Integer(11));
		}
		// These separate if tests behave like the else-if pair above, because each function name
		// matches at most one branch.
		if (FunctionName.equals("BioSPI_ModuleDetach"))
		{
			hashFunctionParameterMap.put("ModuleHandle",new Integer(1)); 										
		}
		if (FunctionName.equals("BioSPI_ModuleUnload"))
		{
			hashFunctionParameterMap.put("Reserved",new Integer(1)); 							
			hashFunctionParameterMap.put("BSPUuid",new Integer(2));	
			hashFunctionParameterMap.put("BioAPINotifyCallback",new Integer(3));
			hashFunctionParameterMap.put("BioAPINotifyCallbackCtx",new Integer(4));
		}
		if (FunctionName.equals("BioSPI_Capture"))
		{
			hashFunctionParameterMap.put("ModuleHandle",new Integer(1)); 							
			hashFunctionParameterMap.put("Purpose",new Integer(2)); 							
			hashFunctionParameterMap.put("Timeout",new Integer(3)); 							
			hashFunctionParameterMap.put("no_AuditData",new Integer(4)); 	
		}
		if  (FunctionName.equals("BioSPI_GetHeaderFromHandle")) 
		{
			hashFunctionParameterMap.put("ModuleHandle",new Integer(1)); 
			hashFunctionParameterMap.put("Handle",new Integer(2)); 
		}
		if  (FunctionName.equals("BioSPI_FreeBIRHandle")) 
		{
			hashFunctionParameterMap.put("ModuleHandle",new Integer(1)); 
			hashFunctionParameterMap.put("Handle",new Integer(2)); 
		}
		if  (FunctionName.equals("BioSPI_GetBIRFromHandle")) 
		{
			hashFunctionParameterMap.put("ModuleHandle",new Integer(1)); 
			hashFunctionParameterMap.put("Handle",new Integer(2)); 
		}
		if  (FunctionName.equals("BioSPI_Enroll")) 
		{
			hashFunctionParameterMap.put("ModuleHandle",new Integer(1)); 
			hashFunctionParameterMap.put("Purpose",new Integer(2)); 
			hashFunctionParameterMap.put("Timeout",new Integer(3)); 
			hashFunctionParameterMap.put("Payload",new Integer(4)); 
			hashFunctionParameterMap.put("AuditData",new Integer(5)); 
		}
		if  (FunctionName.equals("BioSPI_Verify")) 
		{
			hashFunctionParameterMap.put("ModuleHandle",new Integer(1)); 
			hashFunctionParameterMap.put("MaxFARRequested",new Integer(2)); 
			hashFunctionParameterMap.put("MaxFRRRequested",new Integer(3)); 
			hashFunctionParameterMap.put("FARPrecedence",new Integer(4)); 
			hashFunctionParameterMap.put("StoredTemplate_Form",new Integer(5)); 
			hashFunctionParameterMap.put("StoredTemplate_BIRHandle",new Integer(6));
			// The no_ keys line up with _Return_AdaptedBIR, _AuditData, _Result and _Payload in
			// BioSPI_Verify.
			hashFunctionParameterMap.put("no_AdaptedBIR",new Integer(7));
			hashFunctionParameterMap.put("Timeout",new Integer(8)); 
			hashFunctionParameterMap.put("no_AuditData",new Integer(9)); 
			hashFunctionParameterMap.put("no_Result",new Integer(10)); 
			hashFunctionParameterMap.put("no_Payload",new Integer(11)); 
		}
		if  (FunctionName.equals("BioSPI_VerifyMatch")) 
		{
			hashFunctionParameterMap.put("ModuleHandle",new Integer(1)); 
			hashFunctionParameterMap.put("MaxFARRequested",new Integer(2)); 
			hashFunctionParameterMap.put("MaxFRRRequested",new Integer(3)); 
			hashFunctionParameterMap.put("FARPrecedence",new Integer(4)); 
			
			hashFunctionParameterMap.put("ProcessedBIR_Form",new Integer(5)); 
			hashFunctionParameterMap.put("ProcessedBIR_BIRHandle",new Integer(6));
			hashFunctionParameterMap.put("StoredTemplate_Form",new Integer(7)); 
			hashFunctionParameterMap.put("StoredTemplate_BIRHandle",new Integer(8));
			hashFunctionParameterMap.put("no_AdaptedBIR",new Integer(9));
			hashFunctionParameterMap.put("no_Payload",new Integer(10)); 
		}
		if  (FunctionName.equals("BioSPI_Process")) 
		{
			hashFunctionParameterMap.put("ModuleHandle",new Integer(1)); 
			hashFunctionParameterMap.put("CapturedBIR_Form",new Integer(2)); 
			hashFunctionParameterMap.put("CapturedBIR_BIRHandle",new Integer(3));
			hashFunctionParameterMap.put("CapturedBIR_Length",new Integer(4)); 
			hashFunctionParameterMap.put("CapturedBIR_HeaderVersion",new Integer(5)); 
			hashFunctionParameterMap.put("CapturedBIR_ProcessedLevel",new Integer(6)); 
			hashFunctionParameterMap.put("CapturedBIR_Encrypted",new Integer(7)); 
			hashFunctionParameterMap.put("CapturedBIR_Signed",new Integer(8)); 
			hashFunctionParameterMap.put("CapturedBIR_FormatOwner",new Integer(9)); 
			hashFunctionParameterMap.put("CapturedBIR_FormatId",new Integer(10)); 
			hashFunctionParameterMap.put("CapturedBIR_Quality",new Integer(11)); 
			hashFunctionParameterMap.put("CapturedBIR_Purpose",new Integer(12)); 
			hashFunctionParameterMap.put("CapturedBIR_FactorMultiple",new Integer(13)); 
			hashFunctionParameterMap.put("CapturedBIR_FactorFacialFeatures",new Integer(14)); 
			hashFunctionParameterMap.put("CapturedBIR_FactorVoice",new Integer(15)); 
			hashFunctionParameterMap.put("CapturedBIR_FactorFingerprint",new Integer(16)); 
			hashFunctionParameterMap.put("CapturedBIR_FactorIris",new Integer(17)); 
			hashFunctionParameterMap.put("CapturedBIR_FactorRetina",new Integer(18)); 
			hashFunctionParameterMap.put("CapturedBIR_FactorHandGeometry",new Integer(19)); 
			hashFunctionParameterMap.put("CapturedBIR_FactorSignatureDynamics",new Integer(20)); 
			hashFunctionParameterMap.put("CapturedBIR_FactorKeyStrokeDynamics",new Integer(21)); 
			hashFunctionParameterMap.put("CapturedBIR_FactorLipMovement",new Integer(22)); 
			hashFunctionParameterMap.put("CapturedBIR_FactorThermalFaceImage",new Integer(23)); 
			hashFunctionParameterMap.put("CapturedBIR_FactorThermalHandImage",new Integer(24)); 			
			hashFunctionParameterMap.put("CapturedBIR_FactorGait",new Integer(25)); 
			hashFunctionParameterMap.put("CapturedBIR_FactorPassword",new Integer(26));			
			hashFunctionParameterMap.put("CapturedBIR_BiometricData",new Integer(27));
			hashFunctionParameterMap.put("CapturedBIR_Signature",new Integer(28));
		}
		if  (FunctionName.equals("BioSPI_CreateTemplate")) 
		{
			hashFunctionParameterMap.put("ModuleHandle",new Integer(1)); 
			hashFunctionParameterMap.put("CapturedBIR_Form",new Integer(2)); 
			hashFunctionParameterMap.put("CapturedBIR_BIRHandle",new Integer(3)); 
			hashFunctionParameterMap.put("StoredTemplate_Form",new Integer(4)); 
			hashFunctionParameterMap.put("StoredTemplate_BIRHandle",new Integer(5)); 
			hashFunctionParameterMap.put("Payload",new Integer(6)); 
			hashFunctionParameterMap.put("CapturedBIR_Length",new Integer(7)); 
			hashFunctionParameterMap.put("CapturedBIR_HeaderVersion",new Integer(8)); 
			hashFunctionParameterMap.put("CapturedBIR_ProcessedLevel",new Integer(9)); 
			hashFunctionParameterMap.put("CapturedBIR_Encrypted",new Integer(10)); 
			
			hashFunctionParameterMap.put("CapturedBIR_Signed",new Integer(11)); 
			hashFunctionParameterMap.put("CapturedBIR_FormatOwner",new Integer(12)); 
			hashFunctionParameterMap.put("CapturedBIR_FormatId",new Integer(13)); 
			hashFunctionParameterMap.put("CapturedBIR_Quality",new Integer(14)); 
			hashFunctionParameterMap.put("CapturedBIR_Purpose",new Integer(15)); 
			
			hashFunctionParameterMap.put("CapturedBIR_FactorMultiple",new Integer(16)); 
			hashFunctionParameterMap.put("CapturedBIR_FactorFacialFeatures",new Integer(17)); 
			hashFunctionParameterMap.put("CapturedBIR_FactorVoice",new Integer(18)); 
			hashFunctionParameterMap.put("CapturedBIR_FactorFingerprint",new Integer(19)); 
			hashFunctionParameterMap.put("CapturedBIR_FactorIris",new Integer(20)); 
			hashFunctionParameterMap.put("CapturedBIR_FactorRetina",new Integer(21)); 
			hashFunctionParameterMap.put("CapturedBIR_FactorHandGeometry",new Integer(22)); 
			hashFunctionParameterMap.put("CapturedBIR_FactorSignatureDynamics",new Integer(23));
			hashFunctionParameterMap.put("CapturedBIR_FactorKeyStrokeDynamics",new Integer(24));
			hashFunctionParameterMap.put("CapturedBIR_FactorLipMovement",new Integer(25));
			hashFunctionParameterMap.put("CapturedBIR_FactorThermalFaceImage",new Integer(26));
			hashFunctionParameterMap.put("CapturedBIR_FactorThermalHandImage",new Integer(27));			
			hashFunctionParameterMap.put("CapturedBIR_FactorGait",new Integer(28));
			hashFunctionParameterMap.put("CapturedBIR_FactorPassword",new Integer(29));	
			
			hashFunctionParameterMap.put("CapturedBIR_BiometricData",new Integer(30));	
			hashFunctionParameterMap.put("CapturedBIR_Signature",new Integer(31));	
		}
		if  (FunctionName.equals("BioSPI_ModuleEventHandler")) 
		{
			hashFunctionParameterMap.put("BSPUuid",new Integer(1)); 
			hashFunctionParameterMap.put("BioAPINotifyCallbackCtx",new Integer(2)); 
			hashFunctionParameterMap.put("DeviceID",new Integer(3)); 
			hashFunctionParameterMap.put("Reserved",new Integer(4));			
			hashFunctionParameterMap.put("EventType",new Integer(5));			
		}
		if  (FunctionName.equals("BioSPI_EnableEvents")) 
		{
			hashFunctionParameterMap.put("ModuleHandle",new Integer(1)); 
			hashFunctionParameterMap.put("EventNotifyInsert",new Integer(2)); 
			hashFunctionParameterMap.put("EventNotifyRemove",new Integer(3)); 
			hashFunctionParameterMap.put("EventNotifyFault",new Integer(4));			
			hashFunctionParameterMap.put("EventNotifySourcePresent",new Integer(5));			
			hashFunctionParameterMap.put("EventNotifySourceRemoved",new Integer(6));	
		}
		
		return hashFunctionParameterMap;
	}

	
	/**
	 * The index the next stored BIR takes, lastbir + 1; the table doubles first when that slot is
	 * past its end.
	 */
	private int nextBir()
	{
		// Example: with ten slots and lastbir 9, index 10 is past the end, so the table grows to
		// twenty with null new slots and 10 is returned. lastbir is not changed here; each caller
		// assigns the result first, so it indexes the grown array.
		if (lastbir + 1 >= m_birhandle.length)
			m_birhandle = Arrays.copyOf(m_birhandle, m_birhandle.length * 2);
		return lastbir + 1;
	}

	/**
	 * The int cast keeps only the low 32 bits and reads bit 31 as negative, so a flag tests true
	 * only if it is below 0x80000000; each BSP option flag above is.
	 */
	public boolean getOption(int flag, long options)
	{
		return (  (int)(options & flag) > 0 );
	}
	
	/**
	 * The widened flag and the long mask are compared with no int cast; __BioAPI_FACTOR_PASSWORD
	 * shows how bit 31 behaves here.
	 */
	public Boolean getFactor(int flag, long options)
	{
		return new Boolean((options & flag) > 0);
	}


}
