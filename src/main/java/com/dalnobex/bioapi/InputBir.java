/*
 * Wraps one record input given in one of three forms (a record handle, a full record or a database
 * ID) and tags it with the matching InputBirForms code. The static helpers accept a possibly null
 * input and return 0 or null when the input is null or holds a different form.
 */
package com.dalnobex.bioapi;

public class InputBir
{
	public Bir Bir = null;
	public BirHandle BirInBsp = null;
	public DbBirId BirInDb = null;
	public int Form = 0;
	
	public InputBir()
	{
	}

	public InputBir(BirHandle bir)
	{
		BirInBsp = bir;
		Form = InputBirForms.BioAPI_BIR_HANDLE_INPUT;
	}
	
	public InputBir(Bir bir)
	{
		Bir = bir;
		Form = InputBirForms.BioAPI_FULLBIR_INPUT;
	}

	public InputBir(DbBirId bir)
	{
		BirInDb = bir;
		Form = InputBirForms.BioAPI_DATABASE_ID_INPUT;
	}
	
	public static boolean getIsNull(InputBir input)
	{
		return(input == null);
	}
	
	/**
	 * A result of 0 means no input, since InputBirForms defines only 1, 2 and 3; the no-argument
	 * constructor also leaves Form at 0.
	 */
	protected static int getForm(InputBir input)
	{
		return((input == null) ? 0 : input.Form);
	}
	
	/**
	 * When Form says handle, BirInBsp must be non-null, or this throws NullPointerException.
	 */
	protected static int getHandle(InputBir input)
	{
		return(((input != null) && (input.Form == InputBirForms.BioAPI_BIR_HANDLE_INPUT))
			? input.BirInBsp.Handle
			: 0
			);
	}
	
	/**
	 * Returns null for other forms, and also when Bir.toByteArray returns null because its Header
	 * or BiometricData is null.
	 */
	protected static byte[] getBytes(InputBir input)
	{
		return(((input != null) && (input.Form == InputBirForms.BioAPI_FULLBIR_INPUT))
			? input.Bir.toByteArray()
			: null
			);
	}
}
