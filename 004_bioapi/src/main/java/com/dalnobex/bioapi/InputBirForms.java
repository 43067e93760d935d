package com.dalnobex.bioapi;

/**
 * Values stored in InputBir.Form. 0 means no form was set.
 */
public class InputBirForms
{
	public static final int BioAPI_DATABASE_ID_INPUT = (int)1;
	public static final int BioAPI_BIR_HANDLE_INPUT = (int)2;
	public static final int BioAPI_FULLBIR_INPUT = (int)3;

	private InputBirForms()
	{
	}
}
