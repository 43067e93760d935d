package com.ibm.xml.parsers;

/**
 * Stand-in for the XML4J DOM parser, which no package registry serves. It is the Xerces DOM
 * parser under the name Parser.java imports, and adds nothing to it.
 */
public class DOMParser extends org.apache.xerces.parsers.DOMParser
{
}
