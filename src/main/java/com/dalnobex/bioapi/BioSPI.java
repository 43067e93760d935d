package com.dalnobex.bioapi;

/**
 * Has no members, so its instances carry no state.
 */
public class BioSPI
{
}
