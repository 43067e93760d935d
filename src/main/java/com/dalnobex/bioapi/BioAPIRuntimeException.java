/*
 * Turns a numeric runtime fault code into a checked exception whose message carries a readable
 * name for that code. The constructor hands the code to getExceptionName, which maps each of the
 * twenty listed constants to its own name and falls back to the decimal text of any other value.
 * The class extends the CORBA UserException, which is a checked exception, so callers must catch
 * or declare it.
 */
package com.dalnobex.bioapi;

import org.omg.CORBA.UserException;

public class BioAPIRuntimeException extends UserException
{
	/**
	 * The codes are held as long because every value here exceeds Integer.MAX_VALUE (2147483647),
	 * so none of them would fit in an int.
	 */
	public static final long EXCEPTION_ACCESS_VIOLATION = 3221225477L;
	public static final long EXCEPTION_ARRAY_BOUNDS_EXCEEDED = 3221225612L;
	public static final long EXCEPTION_BREAKPOINT = 2147483651L;
	public static final long EXCEPTION_DATATYPE_MISALIGNMENT = 2147483650L;
	public static final long EXCEPTION_FLT_DENORMAL_OPERAND = 3221225613L;
	public static final long EXCEPTION_FLT_DIVIDE_BY_ZERO = 3221225614L;
	public static final long EXCEPTION_FLT_INEXACT_RESULT = 3221225615L;
	public static final long EXCEPTION_FLT_INVALID_OPERATION = 3221225616L;
	public static final long EXCEPTION_FLT_OVERFLOW = 3221225617L;
	public static final long EXCEPTION_FLT_STACK_CHECK = 3221225618L;
	public static final long EXCEPTION_FLT_UNDERFLOW = 3221225619L;
	public static final long EXCEPTION_ILLEGAL_INSTRUCTION = 3221225501L;
	public static final long EXCEPTION_IN_PAGE_ERROR = 3221225478L;
	public static final long EXCEPTION_INT_DIVIDE_BY_ZERO = 3221225620L;
	public static final long EXCEPTION_INT_OVERFLOW = 3221225621L;
	public static final long EXCEPTION_INVALID_DISPOSITION = 3221225510L;
	public static final long EXCEPTION_NONCONTINUABLE_EXCEPTION = 3221225509L;
	public static final long EXCEPTION_PRIV_INSTRUCTION = 3221225622L;
	public static final long EXCEPTION_SINGLE_STEP = 2147483652L;
	public static final long EXCEPTION_STACK_OVERFLOW = 3221225725L;
	
	/**
	 * Builds the message as "Runtime Error: " followed by the resolved name; for example, code 5
	 * matches no constant and gives "Runtime Error: 5".
	 */
	public BioAPIRuntimeException(long ExceptionCode)
	{
		super("Runtime Error: " + getExceptionName(ExceptionCode));
	}
	
	/**
	 * Returns the matching constant's own name, or the code as decimal text when no constant
	 * matches.
	 */
	public static String getExceptionName(long ExceptionCode)
	{
		// Default result, kept when none of the checks below matches.
		String exceptionName = Long.toString(ExceptionCode);
		
		// The checks are separate ifs with no early return; since all twenty constants differ, at
		// most one assignment runs, so their order does not change the result.
		if (ExceptionCode == EXCEPTION_ACCESS_VIOLATION)
			exceptionName = "EXCEPTION_ACCESS_VIOLATION";
		if (ExceptionCode == EXCEPTION_ARRAY_BOUNDS_EXCEEDED)
			exceptionName = "EXCEPTION_ARRAY_BOUNDS_EXCEEDED";
		if (ExceptionCode == EXCEPTION_BREAKPOINT)
			exceptionName = "EXCEPTION_BREAKPOINT";
		if (ExceptionCode == EXCEPTION_DATATYPE_MISALIGNMENT)
			exceptionName = "EXCEPTION_DATATYPE_MISALIGNMENT";
		if (ExceptionCode == EXCEPTION_FLT_DENORMAL_OPERAND)
			exceptionName = "EXCEPTION_FLT_DENORMAL_OPERAND";
		if (ExceptionCode == EXCEPTION_FLT_DIVIDE_BY_ZERO)
			exceptionName = "EXCEPTION_FLT_DIVIDE_BY_ZERO";
		if (ExceptionCode == EXCEPTION_FLT_INEXACT_RESULT)
			exceptionName = "EXCEPTION_FLT_INEXACT_RESULT";
		if (ExceptionCode == EXCEPTION_FLT_INVALID_OPERATION)
			exceptionName = "EXCEPTION_FLT_INVALID_OPERATION";
		if (ExceptionCode == EXCEPTION_FLT_OVERFLOW)
			exceptionName = "EXCEPTION_FLT_OVERFLOW";
		if (ExceptionCode == EXCEPTION_FLT_STACK_CHECK)
			exceptionName = "EXCEPTION_FLT_STACK_CHECK";
		if (ExceptionCode == EXCEPTION_FLT_UNDERFLOW)
			exceptionName = "EXCEPTION_FLT_UNDERFLOW";
		if (ExceptionCode == EXCEPTION_ILLEGAL_INSTRUCTION)
			exceptionName = "EXCEPTION_ILLEGAL_INSTRUCTION";
		if (ExceptionCode == EXCEPTION_IN_PAGE_ERROR)
			exceptionName = "EXCEPTION_IN_PAGE_ERROR";
		if (ExceptionCode == EXCEPTION_INT_DIVIDE_BY_ZERO)
			exceptionName = "EXCEPTION_INT_DIVIDE_BY_ZERO";
		if (ExceptionCode == EXCEPTION_INT_OVERFLOW)
			exceptionName = "EXCEPTION_INT_OVERFLOW";
		if (ExceptionCode == EXCEPTION_INVALID_DISPOSITION)
			exceptionName = "EXCEPTION_INVALID_DISPOSITION";
		if (ExceptionCode == EXCEPTION_NONCONTINUABLE_EXCEPTION)
			exceptionName = "EXCEPTION_NONCONTINUABLE_EXCEPTION";
		if (ExceptionCode == EXCEPTION_PRIV_INSTRUCTION)
			exceptionName = "EXCEPTION_PRIV_INSTRUCTION";
		if (ExceptionCode == EXCEPTION_SINGLE_STEP)
			exceptionName = "EXCEPTION_SINGLE_STEP";
		if (ExceptionCode == EXCEPTION_STACK_OVERFLOW)
			exceptionName = "EXCEPTION_STACK_OVERFLOW";
		return(exceptionName);
	}
}
