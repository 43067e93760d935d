/*
 * Names a byte array holder type that adds nothing to the inherited public value field.
 */
package com.dalnobex.bioapi;

public class BioAPIData extends ByteArrayHolder
{
}
