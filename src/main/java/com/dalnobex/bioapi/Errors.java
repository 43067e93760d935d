/*
 * Collects status code constants for common, device, framework and provider errors in a class that
 * cannot be instantiated. Only the two INVALID_UUID constants hold a nonzero value, 0x0000000C
 * (12); every other constant is 0.
 */
package com.dalnobex.bioapi;

public class Errors
{
	public static final int BioAPI_OK                                  = 0;
	public static final int BioAPI_ERRCODE_INTERNAL_ERROR              = 0;
	public static final int BioAPI_ERRCODE_MEMORY_ERROR                = 0;
	public static final int BioAPI_ERRCODE_FUNCTION_FAILED             = 0;
	public static final int BioAPI_ERRCODE_OS_ACCESS_DENIED            = 0;
	public static final int BioAPI_ERRCODE_FUNCTION_NOT_IMPLEMENTED    = 0;
	public static final int BioAPI_ERRCODE_INVALID_INPUT_POINTER       = 0;
	public static final int BioAPI_ERRCODE_INVALID_OUTPUT_POINTER      = 0;
	public static final int BioAPI_ERRCODE_INVALID_POINTER             = 0;
	public static final int BioAPI_ERRCODE_INVALID_DATA                = 0;
	public static final int BioAPI_ERRCODE_INCOMPATIBLE_VERSION        = 0;
	public static final int BioAPI_ERRCODE_REGISTRY_ERROR              = 0;
	/**
	 * Shares the value 0x0000000C with BioAPIERR_H_FRAMEWORK_INVALID_UUID further down.
	 */
	public static final int BioAPI_ERRCODE_INVALID_UUID                = 0x0000000C;
	public static final int BioAPI_ERRCODE_INVALID_DB_HANDLE           = 0;
	
	public static final int BioAPI_ERRORCODE_COMMON_EXTENT             = 0;
	public static final int BioAPI_ERRORCODE_COMPONENT_EXTENT          = 0;
	public static final int BioAPI_ERRORCODE_CUSTOM_OFFSET             = 0;

	public static final int BioAPI_DEVICE_BASE_ERROR                   = 0;
	public static final int BioAPI_DEVICE_PRIVATE_ERROR                = 0;
	public static final int BioAPI_H_FRAMEWORK_BASE_H_FRAMEWORK_ERROR  = 0;
	public static final int BioAPI_H_FRAMEWORK_PRIVATE_ERROR           = 0;
	public static final int BioAPI_BSP_BASE_BSP_ERROR                  = 0;
	public static final int BioAPI_BSP_PRIVATE_ERROR                   = 0;
	public static final int BioAPI_D_FRAMEWORK_BASE_ERROR              = 0;
	public static final int BioAPI_H_FRAMEWORK_BASE_ERROR              = 0;
	public static final int BioAPI_BSP_BASE_ERROR                      = 0;
	public static final int BioAPI_BASE_ERROR                          = 0;
	public static final int BioAPIERR_BSP_FUNCTION_FAILED                    = 0;
	public static final int BioAPIERR_BSP_FUNCTION_NOT_IMPLEMENTED           = 0;
	public static final int BioAPIERR_BSP_INTERNAL_ERROR                     = 0;
	public static final int BioAPIERR_BSP_MEMORY_ERROR                       = 0;
	public static final int BioAPIERR_BSP_INVALID_POINTER                    = 0;
	public static final int BioAPIERR_BSP_INVALID_INPUT_POINTER              = 0;
	public static final int BioAPIERR_BSP_INVALID_OUTPUT_POINTER             = 0;
	public static final int BioAPIERR_BSP_INVALID_DATA                       = 0;
	public static final int BioAPIERR_BSP_FUNCTION_NOT_SUPPORTED             = 0;
	public static final int BioAPIERR_BSP_OS_ACCESS_DENIED                   = 0;
	public static final int BioAPIERR_BSP_BIR_SIGNATURE_FAILURE              = 0;
	public static final int BioAPIERR_BSP_INVALID_BIR                        = 0;
	public static final int BioAPIERRBSP_BIR_NOT_FULLY_PROCESSED             = 0;
	public static final int BioAPIERR_BSP_INVALID_DATABASE_NAME              = 0;
	public static final int BioAPIERR_BSP_PURPOSE_NOT_SUPPORTED              = 0;
	public static final int BioAPIERR_BSP_DATABASE_ALREADY_EXISTS            = 0;
	public static final int BioAPIERR_BSP_DATABASE_DOES_NOT_EXIST            = 0;
	public static final int BioAPIERR_BSP_DATABASE_IS_OPEN                   = 0;
	public static final int BioAPIERR_BSP_DATABASE_IS_LOCKED                 = 0;
	public static final int BioAPIERR_BSP_INVALID_DB_HANDLE                  = 0;
	public static final int BioAPIERR_BSP_INCONSISTENT_PURPOSE               = 0;
	public static final int BioAPIERR_BSP_CURSOR_IS_INVALID                  = 0;
	public static final int BioAPIERR_BSP_END_OF_DATABASE                    = 0;
	public static final int BioAPIERR_BSP_RECORD_NOT_FOUND                   = 0;
	public static final int BioAPIERR_BSP_TIMEOUT_EXPIRED                    = 0;
	public static final int BioAPIERR_BSP_INVALID_ACCESS_REQUEST             = 0;
	public static final int BioAPIERR_BSP_UNABLE_TO_CAPTURE                  = 0;
	public static final int BioAPIERR_BSP_UNSUPPORTED_FORMAT                 = 0;
	public static final int BioAPIERR_BSP_UNABLE_TO_IMPORT                   = 0;
	public static final int BioAPIERR_BSP_UNABLE_TO_OPEN_DATABASE            = 0;
	public static final int BioAPIERR_BSP_UNABLE_TO_CLOSE_DATABASE           = 0;
	public static final int BioAPIERR_BSP_UNABLE_TO_DELETE_DATABASE          = 0;
	public static final int BioAPIERR_BSP_UNABLE_TO_CREATE_DATABASE          = 0;
	public static final int BioAPIERR_BSP_TOO_MANY_HANDLES                   = 0;
	public static final int BioAPIERR_BSP_UNABLE_TO_WRAP_PAYLOAD             = 0;
	public static final int BioAPIERR_BSP_NO_INPUT_BIRS                      = 0;
	public static final int BioAPIERR_BSP_REGISTRY_ERROR                     = 0;
	
	public static final int BioAPIERR_H_FRAMEWORK_FUNCTION_FAILED                    = 0;
	public static final int BioAPIERR_H_FRAMEWORK_FUNCTION_NOT_IMPLEMENTED           = 0;
	public static final int BioAPIERR_H_FRAMEWORK_INTERNAL_ERROR                     = 0;
	public static final int BioAPIERR_H_FRAMEWORK_MEMORY_ERROR                       = 0;
	public static final int BioAPIERR_H_FRAMEWORK_INVALID_POINTER                    = 0;
	public static final int BioAPIERR_H_FRAMEWORK_INVALID_INPUT_POINTER              = 0;
	public static final int BioAPIERR_H_FRAMEWORK_INVALID_OUTPUT_POINTER             = 0;
	public static final int BioAPIERR_H_FRAMEWORK_INVALID_DEVICE_ID                  = 0;
	public static final int BioAPIERR_H_FRAMEWORK_INCOMPATIBLE_VERSION               = 0;
	public static final int BioAPIERR_H_FRAMEWORK_OS_ACCESS_DENIED                   = 0;
	public static final int BioAPIERR_H_FRAMEWORK_NOT_INITIALIZED                    = 0;
	public static final int BioAPIERR_H_FRAMEWORK_REGISTRY_ERROR                     = 0;
	public static final int BioAPIERR_H_FRAMEWORK_INVALID_UUID                       = 0x0000000C;
	public static final int BioAPIERR_H_FRAMEWORK_INVALID_MODULE_HANDLE              = 0;
	public static final int BioAPIERR_H_FRAMEWORK_LIB_REF_NOT_FOUND                  = 0;
	public static final int BioAPIERR_H_FRAMEWORK_MODULE_LOAD_FAILED                 = 0;
	public static final int BioAPIERR_H_FRAMEWORK_MODULE_UNLOAD_FAILED               = 0;
	public static final int BioAPIERR_H_FRAMEWORK_MODULE_NOT_LOADED                  = 0;
	
	/**
	 * The private constructor leaves the class as a holder of static constants only.
	 */
	private Errors()
	{
	}
}
