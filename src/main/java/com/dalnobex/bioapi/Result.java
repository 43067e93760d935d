/*
 * Wraps a numeric BioAPI status code in a checked exception and turns it into a readable name. A
 * static table, filled once when the class loads, maps codes to the names of their constants. The
 * constructor narrows the code to int and looks it up, and getMessage returns that name or, for a
 * code with no entry, the code in decimal. The public constants let callers compare getResult
 * against specific codes.
 */
package com.dalnobex.bioapi;

import java.util.Hashtable;

public class Result extends Exception
{
  /**
   * Status code narrowed to int by the constructor and returned unchanged by getResult.
   */
  private int errorCode;
  /**
   * Starts as the empty string, then the constructor overwrites it with the table lookup, which is
   * null for a code the table lacks.
   */
  private String errorMessage = "";

  public static final int BioAPI_OK = 0;
  public static final int BioAPI_RUNTIME_EXCEPTION = 12345678;

  /**
   * These values build the code ranges: a component's block starts at a multiple of 4096, its
   * shared codes sit below 256 in that block, and its private codes start 2048 into it.
   */
  public static final int BioAPI_ERRORCODE_COMMON_EXTENT = 256;
  public static final int BioAPI_ERRORCODE_CUSTOM_OFFSET = 2048;
  public static final int BioAPI_ERRORCODE_COMPONENT_EXTENT = 4096;
  public static final int BioAPI_BASE_ERROR = 0;

  public static final int BioAPI_H_FRAMEWORK_BASE_ERROR = 0;
  /**
   * Component bases are the host framework at 0, the BSP at 4096, the device at 12288 and a
   * further block at 8192, each 4096 wide.
   */
  public static final int BioAPI_D_FRAMEWORK_BASE_ERROR = 8192;
  public static final int BioAPI_BSP_BASE_ERROR = 4096;
  public static final int BioAPI_DEVICE_BASE_ERROR = 12288;

  /**
   * Codes shared by every component; a component adds its base, so internal error 1 becomes 4097
   * for a BSP.
   */
  public static final int BioAPI_ERRCODE_FUNCTION_FAILED = 10;
  public static final int BioAPI_ERRCODE_FUNCTION_NOT_IMPLEMENTED = 7;
  public static final int BioAPI_ERRCODE_INCOMPATIBLE_VERSION = 65;
  public static final int BioAPI_ERRCODE_INTERNAL_ERROR = 1;
  public static final int BioAPI_ERRCODE_INVALID_UUID = 12;
  public static final int BioAPI_ERRCODE_INVALID_POINTER = 4;
  public static final int BioAPI_ERRCODE_INVALID_INPUT_POINTER = 5;
  public static final int BioAPI_ERRCODE_INVALID_OUTPUT_POINTER = 6;
  public static final int BioAPI_ERRCODE_MEMORY_ERROR = 2;
  public static final int BioAPI_ERRCODE_OS_ACCESS_DENIED = 9;
  public static final int BioAPI_ERRCODE_REGISTRY_ERROR = 3;

  public static final int BioAPI_ERRCODE_INVALID_DATA = 70;
  public static final int BioAPI_ERRCODE_INVALID_DB_HANDLE = 74;

  /**
   * BSP codes are 4096 plus a shared code, for example 4106 = 4096 + 10 for function failed and
   * 4166 = 4096 + 70 for invalid data.
   */
  public static final int BioAPIERR_BSP_INTERNAL_ERROR = 4097;
  public static final int BioAPIERR_BSP_MEMORY_ERROR = 4098;
  public static final int BioAPIERR_BSP_REGISTRY_ERROR = 4099;
  public static final int BioAPIERR_BSP_INVALID_POINTER = 4100;
  public static final int BioAPIERR_BSP_INVALID_INPUT_POINTER = 4101;
  public static final int BioAPIERR_BSP_INVALID_OUTPUT_POINTER = 4102;
  public static final int BioAPIERR_BSP_FUNCTION_NOT_IMPLEMENTED = 4103;
  public static final int BioAPIERR_BSP_FUNCTION_FAILED = 4106;
  public static final int BioAPIERR_BSP_OS_ACCESS_DENIED = 4105;
  public static final int BioAPIERR_BSP_TIMEOUT_EXPIRED = 4355;
  public static final int BioAPIERR_BSP_NO_INPUT_BIRS = 4360;

  /**
   * BSP-specific codes start above 4352 = 4096 + 256, so capture failure 4353 is the first after
   * that base; the database codes start at 4608.
   */
  public static final int BioAPIERR_BSP_UNABLE_TO_CAPTURE = 4353;
  public static final int BioAPIERR_BSP_UNABLE_TO_IMPORT = 4362;
  public static final int BioAPIERR_BSP_UNABLE_TO_OPEN_DATABASE = 4608;
  public static final int BioAPIERR_BSP_UNABLE_TO_CREATE_DATABASE = 4618;
  public static final int BioAPIERR_BSP_TOO_MANY_HANDLES = 4354;
  public static final int BioAPIERR_BSP_INVALID_DATABASE_NAME = 4612;
  public static final int BioAPIERR_BSP_DATABASE_IS_LOCKED = 4609;
  public static final int BioAPIERR_BSP_UNABLE_TO_WRAP_PAYLOAD = 4358;
  public static final int BioAPIERR_BSP_INVALID_BIR = 4356;
  public static final int BioAPIERR_BSP_BIR_SIGNATURE_FAILURE = 4357;
  public static final int BioAPIERR_BSP_DATABASE_IS_OPEN = 4615;
  public static final int BioAPIERR_BSP_UNABLE_TO_DELETE_DATABASE = 4620;
  public static final int BioAPIERR_BSP_INVALID_DATA = 4166;
  public static final int BioAPIERR_BSP_INVALID_DB_HANDLE = 4170;
  public static final int BioAPIERR_BSP_INVALID_ACCESS_REQUEST = 4616;
  public static final int BioAPIERR_BSP_INCONSISTENT_PURPOSE = 4365;
  public static final int BioAPIERR_BSP_DATABASE_ALREADY_EXISTS = 4611;
  public static final int BioAPIERR_BSP_PURPOSE_NOT_SUPPORTED = 4367;
  public static final int BioAPIERR_BSP_UNSUPPORTED_FORMAT = 4361;
  public static final int BioAPIERR_BSP_FUNCTION_NOT_SUPPORTED = 4364;
  public static final int BioAPIERR_BSP_RECORD_NOT_FOUND = 4613;
  public static final int BioAPIERR_BSP_UNABLE_TO_CLOSE_DATABASE = 4619;
  public static final int BioAPIERR_BSP_END_OF_DATABASE = 4617;
  public static final int BioAPIERR_BSP_DATABASE_DOES_NOT_EXIST = 4610;
  public static final int BioAPIERR_BSP_CURSOR_IS_INVALID = 4614;
  /**
   * Private range of the BSP block is 4096 + 2048 = 6144; the device one below is 12288 + 2048 =
   * 14336.
   */
  public static final int BioAPI_BSP_PRIVATE_ERROR = 6144;

  public static final int BioAPI_DEVICE_PRIVATE_ERROR = 14336;

  public static final int BioAPI_BSP_BASE_BSP_ERROR = 4352;
  public static final int BioAPIERR_BSP_BIR_NOT_FULLY_PROCESSED = 4366;
  /**
   * Host framework codes reuse the shared values unchanged because its base is 0, so 1 here equals
   * BioAPI_ERRCODE_INTERNAL_ERROR.
   */
  public static final int BioAPIERR_H_FRAMEWORK_INTERNAL_ERROR = 1;
  public static final int BioAPIERR_H_FRAMEWORK_FUNCTION_NOT_IMPLEMENTED = 7;
  public static final int BioAPIERR_H_FRAMEWORK_OS_ACCESS_DENIED = 9;
  public static final int BioAPIERR_H_FRAMEWORK_INCOMPATIBLE_VERSION = 65;
  public static final int BioAPIERR_H_FRAMEWORK_MEMORY_ERROR = 2;
  public static final int BioAPIERR_H_FRAMEWORK_REGISTRY_ERROR = 3;
  public static final int BioAPIERR_H_FRAMEWORK_FUNCTION_FAILED = 10;
  public static final int BioAPIERR_H_FRAMEWORK_INVALID_UUID = 12;
  public static final int BioAPIERR_H_FRAMEWORK_INVALID_POINTER = 4;
  public static final int BioAPIERR_H_FRAMEWORK_INVALID_INPUT_POINTER = 5;
  public static final int BioAPIERR_H_FRAMEWORK_INVALID_OUTPUT_POINTER = 6;
  public static final int BioAPIERR_H_FRAMEWORK_INVALID_MODULE_HANDLE = 257;
  public static final int BioAPIERR_H_FRAMEWORK_LIB_REF_NOT_FOUND = 281;
  public static final int BioAPIERR_H_FRAMEWORK_NOT_INITIALIZED = 258;
  public static final int BioAPIERR_H_FRAMEWORK_MODULE_LOAD_FAILED = 278;
  public static final int BioAPIERR_H_FRAMEWORK_MODULE_NOT_LOADED = 286;
  public static final int BioAPIERR_H_FRAMEWORK_MODULE_UNLOAD_FAILED = 280;
  public static final int BioAPIERR_H_FRAMEWORK_INVALID_DEVICE_ID = 287;
  /**
   * 256 + 16 marks where framework-specific codes begin; the private value below is the 2048
   * offset added to base 0.
   */
  public static final int BioAPI_H_FRAMEWORK_BASE_H_FRAMEWORK_ERROR = 272;
  public static final int BioAPI_H_FRAMEWORK_PRIVATE_ERROR = 2048;
  
  /**
   * Maps Integer codes to constant names; it is filled only by the static block and read by the
   * constructor.
   */
  private static Hashtable messageTable = new Hashtable();

  /**
   * Runs once when the class loads; a put with a key already present replaces the earlier name.
   */
  static
  {
    messageTable.put(new Integer(12345678), "RUNTIME EXCEPTION");

    messageTable.put(new Integer(6144), "BioAPI_BSP_PRIVATE_ERROR");
    messageTable.put(new Integer(14336), "BioAPI_DEVICE_PRIVATE_ERROR");

    messageTable.put(new Integer(10), "BioAPI_ERRCODE_FUNCTION_FAILED");
    messageTable.put(new Integer(7), "BioAPI_ERRCODE_FUNCTION_NOT_IMPLEMENTED");
    messageTable.put(new Integer(65), "BioAPI_ERRCODE_INCOMPATIBLE_VERSION");
    messageTable.put(new Integer(1), "BioAPI_ERRCODE_INTERNAL_ERROR");
    messageTable.put(new Integer(70), "BioAPI_ERRCODE_INVALID_DATA");
    messageTable.put(new Integer(74), "BioAPI_ERRCODE_INVALID_DB_HANDLE");
    messageTable.put(new Integer(5), "BioAPI_ERRCODE_INVALID_INPUT_POINTER");
    messageTable.put(new Integer(6), "BioAPI_ERRCODE_INVALID_OUTPUT_POINTER");
    messageTable.put(new Integer(4), "BioAPI_ERRCODE_INVALID_POINTER");
    messageTable.put(new Integer(12), "BioAPI_ERRCODE_INVALID_UUID");
    messageTable.put(new Integer(2), "BioAPI_ERRCODE_MEMORY_ERROR");
    messageTable.put(new Integer(9), "BioAPI_ERRCODE_OS_ACCESS_DENIED");
    messageTable.put(new Integer(3), "BioAPI_ERRCODE_REGISTRY_ERROR");
    // The extent and offset values are stored too, so codes 256 and 4096 resolve to these names.
    messageTable.put(new Integer(256), "BioAPI_ERRORCODE_COMMON_EXTENT");
    messageTable.put(new Integer(4096), "BioAPI_ERRORCODE_COMPONENT_EXTENT");
    messageTable.put(new Integer(2048), "BioAPI_ERRORCODE_CUSTOM_OFFSET");

    // Replaces the name put for 2048 just above, so that code reads as
    // BioAPI_H_FRAMEWORK_PRIVATE_ERROR.
    messageTable.put(new Integer(2048), "BioAPI_H_FRAMEWORK_PRIVATE_ERROR");

    messageTable.put(new Integer(0), "BioAPI_OK");

    messageTable.put(new Integer(4366), "BioAPIERR_BSP_BIR_NOT_FULLY_PROCESSED");
    messageTable.put(new Integer(4357), "BioAPIERR_BSP_BIR_SIGNATURE_FAILURE");
    messageTable.put(new Integer(4614), "BioAPIERR_BSP_CURSOR_IS_INVALID");
    messageTable.put(new Integer(4611), "BioAPIERR_BSP_DATABASE_ALREADY_EXISTS");
    messageTable.put(new Integer(4610), "BioAPIERR_BSP_DATABASE_DOES_NOT_EXIST");
    messageTable.put(new Integer(4609), "BioAPIERR_BSP_DATABASE_IS_LOCKED");
    messageTable.put(new Integer(4615), "BioAPIERR_BSP_DATABASE_IS_OPEN");
    messageTable.put(new Integer(4617), "BioAPIERR_BSP_END_OF_DATABASE");
    messageTable.put(new Integer(4106), "BioAPIERR_BSP_FUNCTION_FAILED");
    messageTable.put(new Integer(4103), "BioAPIERR_BSP_FUNCTION_NOT_IMPLEMENTED");
    messageTable.put(new Integer(4364), "BioAPIERR_BSP_FUNCTION_NOT_SUPPORTED");
    messageTable.put(new Integer(4365), "BioAPIERR_BSP_INCONSISTENT_PURPOSE");
    messageTable.put(new Integer(4097), "BioAPIERR_BSP_INTERNAL_ERROR");
    messageTable.put(new Integer(4616), "BioAPIERR_BSP_INVALID_ACCESS_REQUEST");
    messageTable.put(new Integer(4356), "BioAPIERR_BSP_INVALID_BIR");
    messageTable.put(new Integer(4166), "BioAPIERR_BSP_INVALID_DATA");
    messageTable.put(new Integer(4612), "BioAPIERR_BSP_INVALID_DATABASE_NAME");
    messageTable.put(new Integer(4170), "BioAPIERR_BSP_INVALID_DB_HANDLE");
    messageTable.put(new Integer(4101), "BioAPIERR_BSP_INVALID_INPUT_POINTER");
    messageTable.put(new Integer(4102), "BioAPIERR_BSP_INVALID_OUTPUT_POINTER");
    messageTable.put(new Integer(4100), "BioAPIERR_BSP_INVALID_POINTER");
    messageTable.put(new Integer(4098), "BioAPIERR_BSP_MEMORY_ERROR");
    messageTable.put(new Integer(4360), "BioAPIERR_BSP_NO_INPUT_BIRS");
    messageTable.put(new Integer(4105), "BioAPIERR_BSP_OS_ACCESS_DENIED");
    messageTable.put(new Integer(4367), "BioAPIERR_BSP_PURPOSE_NOT_SUPPORTED");
    messageTable.put(new Integer(4613), "BioAPIERR_BSP_RECORD_NOT_FOUND");
    messageTable.put(new Integer(4099), "BioAPIERR_BSP_REGISTRY_ERROR");
    messageTable.put(new Integer(4355), "BioAPIERR_BSP_TIMEOUT_EXPIRED");
    messageTable.put(new Integer(4354), "BioAPIERR_BSP_TOO_MANY_HANDLES");
    messageTable.put(new Integer(4353), "BioAPIERR_BSP_UNABLE_TO_CAPTURE");
    messageTable.put(new Integer(4619), "BioAPIERR_BSP_UNABLE_TO_CLOSE_DATABASE");
    messageTable.put(new Integer(4618), "BioAPIERR_BSP_UNABLE_TO_CREATE_DATABASE");
    messageTable.put(new Integer(4620), "BioAPIERR_BSP_UNABLE_TO_DELETE_DATABASE");
    messageTable.put(new Integer(4362), "BioAPIERR_BSP_UNABLE_TO_IMPORT");
    messageTable.put(new Integer(4608), "BioAPIERR_BSP_UNABLE_TO_OPEN_DATABASE");
    messageTable.put(new Integer(4358), "BioAPIERR_BSP_UNABLE_TO_WRAP_PAYLOAD");
    messageTable.put(new Integer(4361), "BioAPIERR_BSP_UNSUPPORTED_FORMAT");

    // Keys 1 to 7, 9, 10, 12 and 65 were already put with BioAPI_ERRCODE names; these puts replace
    // them, so code 10, for example, reads as BioAPIERR_H_FRAMEWORK_FUNCTION_FAILED.
    messageTable.put(new Integer(10), "BioAPIERR_H_FRAMEWORK_FUNCTION_FAILED");
    messageTable.put(new Integer(7), "BioAPIERR_H_FRAMEWORK_FUNCTION_NOT_IMPLEMENTED");
    messageTable.put(new Integer(65), "BioAPIERR_H_FRAMEWORK_INCOMPATIBLE_VERSION");
    messageTable.put(new Integer(1), "BioAPIERR_H_FRAMEWORK_INTERNAL_ERROR");
    messageTable.put(new Integer(287), "BioAPIERR_H_FRAMEWORK_INVALID_DEVICE_ID");
    messageTable.put(new Integer(5), "BioAPIERR_H_FRAMEWORK_INVALID_INPUT_POINTER");
    messageTable.put(new Integer(257), "BioAPIERR_H_FRAMEWORK_INVALID_MODULE_HANDLE");
    messageTable.put(new Integer(6), "BioAPIERR_H_FRAMEWORK_INVALID_OUTPUT_POINTER");
    messageTable.put(new Integer(4), "BioAPIERR_H_FRAMEWORK_INVALID_POINTER");
    messageTable.put(new Integer(12), "BioAPIERR_H_FRAMEWORK_INVALID_UUID");
    messageTable.put(new Integer(281), "BioAPIERR_H_FRAMEWORK_LIB_REF_NOT_FOUND");
    messageTable.put(new Integer(2), "BioAPIERR_H_FRAMEWORK_MEMORY_ERROR");
    messageTable.put(new Integer(278), "BioAPIERR_H_FRAMEWORK_MODULE_LOAD_FAILED");
    messageTable.put(new Integer(286), "BioAPIERR_H_FRAMEWORK_MODULE_NOT_LOADED");
    messageTable.put(new Integer(280), "BioAPIERR_H_FRAMEWORK_MODULE_UNLOAD_FAILED");
    messageTable.put(new Integer(258), "BioAPIERR_H_FRAMEWORK_NOT_INITIALIZED");
    messageTable.put(new Integer(9), "BioAPIERR_H_FRAMEWORK_OS_ACCESS_DENIED");
    messageTable.put(new Integer(3), "BioAPIERR_H_FRAMEWORK_REGISTRY_ERROR");
  }

  /**
   * Takes the status as a long, but the cast keeps only its low 32 bits, so 4294967297L (2^32 + 1)
   * becomes 1 and is named as the framework internal error.
   */
  public Result(long error)
  {
    this.errorCode = ((int)error);

    // Boxes the code to match the Integer keys; a code with no entry yields null.
    String message = (String)messageTable.get(new Integer(this.errorCode));

    // errorMessage still holds the empty string at this point, so this branch always runs and the
    // lookup result, null included, is stored.
    if (this.errorMessage != null) {
      this.errorMessage = message;
    }
  }

  /**
   * Raw code, for comparison with the constants above.
   */
  public int getResult()
  {
    return this.errorCode;
  }

  /**
   * Overrides the Throwable message, which this class never passes to its superclass constructor.
   */
  public String getMessage()
  {
    // Falls back to the decimal code when the lookup found nothing, so 9999 returns "9999".
    if ((this.errorMessage == null) || ("".equals(this.errorMessage))) {
      return Integer.toString(this.errorCode);
    }
    return this.errorMessage;
  }
}
