/*
 * Base class for test models. It gives them a named value store in which values travel as two-slot
 * arrays holding the value and its class. Names beginning with "_" are read and written by
 * reflection as public fields of the shared `BSPInterface` object. All other names go to a
 * `ModelContext` that is created lazily and shared by every component in the same `PeerContext`.
 * The class also turns text into typed values and forwards output to `WriteText`.
 */
package com.velvotra.test;

import com.velvotra.util.WriteText;
import com.velvotra.util.peer.PeerContext;
import com.velvotra.xml.xaf.XMLNodePeer;
import com.dalnobex.BSPTest.BSPInterface;
import com.dalnobex.BSPTest.TestEngine;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Represents the adapter for the abstract behaviour
 * of all of our model adapters.
 */
public abstract class BasicTestComponent
    extends XMLNodePeer
{
  public static boolean lastResult;

  public BasicTestComponent()
  {
  }

  /**
   * Synchronized on the static map so that two components in the same `PeerContext` cannot each
   * create their own context; callers then cache the result in `_modelcontext`.
   */
  protected ModelContext findModelContext()
  {
    ModelContext resultModelContext = null;

    synchronized (_hashmapModelContexts)
    {
      PeerContext pc = getPeerContext();
      resultModelContext = (ModelContext)_hashmapModelContexts.get(pc);

      if (null == resultModelContext)
      {
        resultModelContext = new ModelContext();
        _hashmapModelContexts.put(pc, resultModelContext); //store it for later.
      }
    }

    return resultModelContext;
  }
  public void putContextValue(String id, Object[] rgobject)
  {
  	// Trimming means " _x " is routed to the field `_x`.
  	id=id.trim();
  	if(id.startsWith("_"))
  	{
  	  try{
  	  	// A null value is never written to a field. Failures such as an unknown field or a type
  	  	// mismatch are only printed, and the field is left unchanged.
  	  	if(rgobject[0] != null)
  	  	{
            Field field = bspInterface.getClass().getField(id);
        	field.set(bspInterface, rgobject[0]);
        }
  	  	}catch(Exception e)
  	  	{
  	  	  System.out.println("!!! Unable to put context value "+id+"!!!!\n"+e.getMessage());
        }
  	} else
  	{
      if(_modelcontext == null )
      {
        _modelcontext = findModelContext();
      }

	    _modelcontext.put(id, rgobject);
      System.out.println("Stored->"+id+"-"+rgobject[0] + "-" +rgobject[1]);
	}
  }

  public void getContextValue(String id, Object[] rgobject)
  {
  	id=id.trim();
  	// Both slots are cleared first, so an unknown name or a failed lookup leaves the array as
  	// null, null.
  	rgobject[0] = null;
  	rgobject[1] = null;

    if(id.startsWith("_"))
    {
      getBSPInterfaceValue(id, rgobject);
    }
  	else
  	{
      if(_modelcontext == null )
      {
        _modelcontext = findModelContext();
      }

	    _modelcontext.get(id, rgobject);
	}
  }

  /**
   * Unlike put and get, this method does not trim the id and does not route "_" names to fields;
   * every id goes to the model context.
   */
  public void removeContextValue(String id, Object[] rgobject)
  {
    if(_modelcontext == null )
    {
      _modelcontext = findModelContext();
    }

	  _modelcontext.remove(id, rgobject);
  }

  public void writeToTestPanel(String msg)
  {
    WriteText.writeText(msg);
  }

  public void updateTestPanelStats(int stats)
  {
    WriteText.updateStats(stats);
  }

  /**
   * `var` is not trimmed before this check, so " _x" falls to `getContextValue`, which trims it
   * and still reaches the field.
   */
  public void getValue(String var, Object[] rgobject)
  {
    if (var.startsWith("_"))
    {
      getBSPInterfaceValue(var, rgobject);
    }
    else
    {
      getContextValue(var, rgobject);
    }
  }

  public void getBSPInterfaceValue(String fldName, Object[] rgobject)
  {
    try
    {
      Field field = bspInterface.getClass().getField(fldName);
      Object obj = field.get(bspInterface);

      // An int field is returned boxed, with `Integer.class` in slot 1 rather than `int.class`;
      // boolean fields get the same treatment. Other fields keep their declared type, for example
      // `String.class`.
      if (field.getType().equals(int.class))
      {
        String temp = obj.toString();
        Integer value = new Integer(temp);
        rgobject[0] = value;
        rgobject[1] = value.getClass();
      }
      else if (field.getType().equals(boolean.class))
      {
        String temp = obj.toString();
        Boolean value = new Boolean(temp);
        rgobject[0] = value;
        rgobject[1] = Boolean.class;
      }
      else
      {
        rgobject[0] = obj;
        rgobject[1] = field.getType();
      }
    }
    catch (Exception ex)
    {
    	// On failure the array is left as it was, which is why callers clear it beforehand.
    	System.out.println("Did not get BSPInterface ->"+fldName);
    }
  }

  /**
   * Parses text by trying, in order: a hyphenated 36-character form as 16 bytes, then Integer,
   * Float, a Boolean word, and finally String. For example, "1" becomes Integer 1, "1.5" becomes
   * Float 1.5, "no" becomes Boolean false, and "abc" stays a String.
   */
  public void getValueObject(String output, Object[] rgobject)
  {
    // Only the hyphens at positions 8 and 13 are checked; the substrings skip positions 18 and 23.
    // For example, "00112233-4455-6677-8899-aabbccddeeff" yields 32 hex digits, read two at a time
    // into 16 bytes.
    if (output.length() == 36)
    {
      if ( (output.indexOf('-') == 8) &&
         (output.indexOf('-', 9) == 13))
      {
        String strTemp = new String(output.substring(0, 8)).concat(
            output.substring(9, 13)).concat(output.substring(14, 18)).concat(
            output.substring(19, 23)).concat(output.substring(24, 36));

        byte[] byteTemp = new byte[16];

        // Text that is not hex in these places falls through to the other types.
        try
        {
          for (int i = 0; i < byteTemp.length; i++)
          {
            byteTemp[i] = (byte)Integer.parseInt(strTemp.substring(2 * i,
                2 * i + 2), 16);
          }

          rgobject[0] = byteTemp;
          rgobject[1] = byteTemp.getClass();
        }
        catch (NumberFormatException ex)
        {
        }
      }
    }

    // Each stage runs only while slot 1 is null, so the caller must pass a cleared array; a
    // leftover type would skip every parse.
    if (rgobject[1] == null)
    {
      try
      {
        Integer n = new Integer(output);
        rgobject[0] = n;
        rgobject[1] = Integer.class;
      }
      catch (NumberFormatException ex)
      {
      }
    }

    if (rgobject[1] == null)
    {
      try
      {
        // Float also accepts text that Integer rejects, such as "1e3", "2f" or "NaN".
        Float n = new Float(output);
        rgobject[0] = n;
        rgobject[1] = Float.class;
      }
      catch (NumberFormatException ex)
      {
      }
    }

    if (rgobject[1] == null)
    {
      // Only a whole word of this list is parsed as Boolean; anything other than "true" in any
      // case gives false.
      String boolign = new String("|TRUE|FALSE|true|false|yes|no|YES|NO|");
      if(boolign.indexOf("|" + output + "|") > -1 )
      {
        try
        {
          rgobject[0] = new Boolean(output);
          rgobject[1] = Boolean.class;
        }
        catch (Exception ex)
        {
        }
      }
    }

    if (rgobject[1] == null)
    {
      rgobject[0] = new String(output);
      rgobject[1] = String.class;
    }
  }

  public void getStoredValue(String identifier, Object[] rgObject)
  {
    if (identifier.startsWith("_"))
    {
      getBSPInterfaceValue(identifier, rgObject);
    }
    else
    {
      getContextValue(identifier, rgObject);
    }
  }

  /**
   * Copies the reference held by `TestEngine` when this class is initialized; a later reassignment
   * of `TestEngine.bspInterface` is not seen here.
   */
  public static BSPInterface bspInterface = TestEngine.bspInterface ;
  static private HashMap _hashmapModelContexts = new HashMap(); //model contexts keyed by peer context; entries are never removed.
  private ModelContext _modelcontext = null;
}
