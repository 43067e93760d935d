/*
 * Numbers the three input forms 1 to 3, which leaves 0 free to mean no form.
 */
package com.dalnobex.bioapi;

public class InputBirForms
{
	public static final int BioAPI_DATABASE_ID_INPUT = 1;
	public static final int BioAPI_BIR_HANDLE_INPUT = 2;
	public static final int BioAPI_FULLBIR_INPUT = 3;

	private InputBirForms()
	{
	}
}
