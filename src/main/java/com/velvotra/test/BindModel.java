/*
 * Binds a test step to the BSP interface. `initialize` reads the activity, function and package
 * attributes from the XML node. `evaluate` first seeds the context with the module id, callback
 * context, device id, Reserved set to 0 and EventType set to 1. It then runs the named activity,
 * either externally through `TestEngine` or internally as a sibling `TestComponent`. After that it
 * calls the named `BSPInterface` method by reflection, taking arguments from the context and
 * storing the result under "return". The call is recorded as a `FunctionLog` added to the
 * `ActivityLog`.
 */
package com.velvotra.test;

import com.velvotra.util.peer.Peer;
import com.velvotra.util.peer.PeerContext;
import com.velvotra.util.peer.PeerInitializationException;
import com.dalnobex.BSPTest.ActivityLog;
import com.dalnobex.BSPTest.AssertionLog;
import com.dalnobex.BSPTest.BSPInterface;
import com.dalnobex.BSPTest.FunctionLog;
import com.dalnobex.BSPTest.InputLog;
import com.dalnobex.BSPTest.ReturnLog;
import com.dalnobex.BSPTest.TestEngine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public class BindModel extends AbstractModel
{

	private String _stringActivity=null;
	private String _stringFunction;
  private String _stringPackage;
	private String _stringReturn;
	private boolean _useObject = false;
  private boolean _noBreak = true;

	public BindModel()
	{
	}

	public void initialize(com.velvotra.util.peer.PeerContext peercontext, Object obj)
	  throws PeerInitializationException
	{
		super.initialize(peercontext, obj);

		Node n = (Node)findAssociatedObject();
		Attr attr;

    // For a missing attribute `getNamedItem` returns null, so `getValue` throws and the catch
    // leaves the field null; each attribute is therefore optional.
    try
    {
      attr = (Attr)n.getAttributes().getNamedItem("activity");
      _stringActivity = attr.getValue();

    }catch(Exception e)
    {
      _stringActivity=null;
    }

    try
    {
      attr = (Attr)n.getAttributes().getNamedItem("function");
      _stringFunction = attr.getValue();
    }catch(Exception e)
    {
      _stringFunction=null;
    }
    try
    {
      attr = (Attr)n.getAttributes().getNamedItem("package");
      _stringPackage = attr.getValue();
    }catch(Exception e)
    {
      _stringPackage=null;
    }
	}

	public void evaluate(Object[] rgobject, Object objLog) throws
	    ModelEvaluationException
	{

		System.out.println("Bind Activity--->" + _stringActivity);

		if( objLog instanceof AssertionLog)
    {
      System.out.println("Assertion Log");
    }else
    {
      System.out.println("not Assertion Log");
    }

    // Each pair clears the array first, because a failed field read leaves the slots untouched and
    // `getValueObject` fills them only while slot 1 is null.
    rgobject[0] = null;
    rgobject[1] = null;
    getValue("_moduleUuid", rgobject);
    putContextValue("BSPUuid", rgobject);
    rgobject[0] = null;
    rgobject[1] = null;
    getValue("_BioAPINotifyCallbackCtx", rgobject);
    putContextValue("BioAPINotifyCallbackCtx", rgobject);
    rgobject[0] = null;
    rgobject[1] = null;
    getValue("_deviceID", rgobject);
    putContextValue("DeviceID", rgobject);
    rgobject[0] = null;
    rgobject[1] = null;
    // "0" and "1" parse to Integer 0 and Integer 1 through the Integer stage of `getValueObject`.
    getValueObject("0", rgobject);
    putContextValue("Reserved", rgobject);
    rgobject[0] = null;
    rgobject[1] = null;
    getValueObject("1", rgobject);
    putContextValue("EventType", rgobject);

    // With a package name the activity is run externally; with only an activity name, a sibling
    // test component of that name is run below.
    if((_stringActivity != null) && (_stringPackage != null) && (_noBreak) )
    {
      //run the activity from the named package
      try
      {
        TestEngine.runExternalActivity(_stringActivity, _stringPackage,(ActivityLog)objLog);
      }catch(Exception e)
      {
        // Any failure of the external run is wrapped with its message, so it reaches the caller as
        // a model evaluation failure.
        throw new ModelEvaluationException(e,e.getMessage());
      }
    }
    else if ((_stringActivity != null) && (_noBreak) )
    {
			//here we need to recurse on the activity
			Peer parentPeer = findParent();
			PeerContext peerContext = getPeerContext();
			// The activity peer is this bind's grandparent; its children are searched for a
			// `TestComponent` whose name matches, and only the first match is run.
			Peer activityPeer = peerContext.findParentOf(parentPeer);
			peerContext.findAssociatedObject(parentPeer);
			// Internal activities are skipped when evaluation is driven by an assertion log, since
			// `test` needs an `ActivityLog`.
			if(!(objLog instanceof AssertionLog))
      {
        System.out.println("------Start Internal Activity "+_stringActivity+"--------");
        Iterator iterator = peerContext.findChildrenOf(activityPeer);
        while (iterator.hasNext())
        {
          Object child = iterator.next();
          if ( !(child instanceof TestComponent))
          {
             continue;
          }
          TestComponent test = (TestComponent)child;
  				if(_stringActivity.equals(test.getName()))
  				{
  					try
  					{
              test.test((ActivityLog)objLog);
  					}catch(Exception e)
  					{
              // Any failure of the internal activity becomes a plain "Break on False" exception,
              // and the original cause is not kept.
              throw new ModelEvaluationException(null, "Break on False");
  					}
  					break;
  				}
        } //while
        System.out.println("------End Internal Activity "+_stringActivity+"--------");
      }//if no assertion log
		}

		if ((_stringFunction != null)&& (_noBreak))
		{
			System.out.println("Bind Function--->" + _stringFunction);
      FunctionLog funcLog = new FunctionLog();
      funcLog.setFunctionName(_stringFunction);
      Iterator iChildren = findChildren();

      // Maps each parameter name to its 1-based position. `HashMap` order is arbitrary, so the
      // position, not the iteration order, places each argument: with {"a"→2, "b"→1}, the value of
      // b goes to `arglist[0]`.
      HashMap params = BSPInterface.getFunctionParameterMap(_stringFunction);
      LinkedList list = new LinkedList();

		if(params.size()!=0)
		{

			System.out.println("Function "+_stringFunction+" has "+params.size()+" parameters");

			Object arglist[] = new Object[params.size()];
			Class paramtypes[] = new Class[params.size()];

			int cnt = 1;
			System.out.println("size->"+params.size());
			Iterator pIt = params.keySet().iterator();
			while(pIt.hasNext())
			{
				String key = (String)pIt.next();
				System.out.println("   "+(cnt++)+") "+key);
                Integer parmseq = (Integer)params.get(key);
				// `getContextValue` clears the slots first, so a name with nothing stored gives a
				// null argument, which is replaced by a default before the call.
				getContextValue(key, rgobject);
				arglist[parmseq.intValue() - 1] = rgobject[0];
                String inputStr;
                try
                {
                    inputStr = rgobject[0].toString();
                }catch (Exception e )
                {
                    // Reached when the argument is null, so null inputs are logged as "*".
                    inputStr = "*";
                }
                funcLog.inputLog.add(new InputLog(key,inputStr));
				System.out.println("Parameter ->"+key+" ->"+parmseq+"->"+rgobject[0]);
			}
			// The result always goes to the context name "return"; the old value is removed before
			// the call so a failed call does not leave an earlier result in place.
			_stringReturn="return";
      getContextValue(_stringReturn,rgobject);
				System.out.println("Clearing ->"+_stringReturn+" - "+rgobject[0]+" - "+rgobject[1]);

      removeContextValue(_stringReturn,rgobject);


			try
			{
				// Takes the first public method with the matching name, whatever its parameters.
				// If none matches, `meth` stays null, and the `getParameterTypes` call below
				// throws, which is wrapped as a `ModelEvaluationException`.
				Method meths[] = bspInterface.getClass().getMethods();
				Method meth = null;
				for(int i=0;i<meths.length;i++)
				{
					if(meths[i].getName().equals(_stringFunction))
					{
						meth = meths[i];
						break;
					}
				}

        Class paramlist[] = meth.getParameterTypes();

        //null arguments are replaced with default values before the method is invoked.
        for(int i=0;i<arglist.length;i++)
        {
            if(arglist[i] == null)
            {
                System.out.println("param type->"+paramlist[i].getName());
                if(paramlist[i] == Integer.class )
                {
                  arglist[i] = new Integer(0); //create with zero.
                }
                else if( paramlist[i] == Boolean.class )
                {
                  arglist[i] = new Boolean(false); //create with false.
                }
                else if( "[B".equals(paramlist[i].getName()) )
                {
                  arglist[i] = new byte[0];
                }
                else
                {
                  //best guess: a string
                  arglist[i] = new String();
                }
                System.out.println("Got a null->"+i+"==>"+paramlist[i]+"->"+ arglist[i]);
            }
        }

        writeToTestPanel("Invoking...."+_stringFunction);
        rgobject[0] = meth.invoke( bspInterface, arglist);
        // Slot 1 holds the method's declared return type, not the runtime class of the returned
        // object.
        rgobject[1] = meth.getReturnType();
				if (_stringReturn != null)
				{
					System.out.println("Function returned->"
					  + rgobject[0] + "-" + rgobject[1]);
					putContextValue(_stringReturn, rgobject);
					try
          {
						funcLog.returnLog = new ReturnLog(_stringReturn, rgobject[0].toString());
					}catch(Exception e)
          {
						funcLog.returnLog = new ReturnLog(_stringReturn, "**OBJECT**");
					}
				}
				// go through outputs and put them in the context
				for (int i = 0;i<list.size(); i++)
				{
					Object obj[] = new Object[2];
					OutputParm parm = (OutputParm)list.get(i);
					try
					{
						obj[0] =  bspInterface.hashOutput.get(parm.outputname);
						obj[1] = bspInterface.hashOutput.get(parm.outputname).getClass();
						System.out.println("Out->"+parm.outputname+"---->"+obj[0]+" - "+obj[1]);
						putContextValue(parm.varname, obj);
					}catch(Exception e)
          {
            System.out.println("Bind-> Unable to set Output parameter "+parm.varname);
					}
				}
				((ActivityLog)objLog).dueLog.add(funcLog);
			}catch(InvocationTargetException e)
			{
        // Unwrapped so that the exception thrown by the BSP method itself becomes the cause,
        // rather than the reflection wrapper.
        Throwable thrown = e.getTargetException();
        throw new ModelEvaluationException(thrown,thrown.getMessage());
      }catch(Exception e)
      {
        throw new ModelEvaluationException(e,e.getMessage());
      }
		} else
    {
      // Any empty parameter map lands here, whatever its cause: nothing is invoked, and only the
      // error text is printed and written to the panel.
      System.out.println("Function->"+_stringFunction+" does not exist");
      writeToTestPanel("ERROR - "+_stringFunction+" does not exists");
    }

		}
	}

	/**
	 * Pairs an entry name in `bspInterface.hashOutput` with the context variable name its value is
	 * copied to after the call.
	 */
	private class OutputParm
	{
		public OutputParm(String outp, String var)
		{
			outputname = outp;
			varname = var;
		}
		public String outputname;
		public String varname;
	}


}
