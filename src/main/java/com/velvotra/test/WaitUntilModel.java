package com.velvotra.test;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class WaitUntilModel extends AbstractModel
{
	private String _timeout_value = null;
	private String _timeout_var   = null;
	private String _setvar        = null;
	private String _var           = null;
	/**
	 * Set by TimeoutTask on the timer thread; the polling loop reads it to stop waiting. Volatile,
	 * so the loop sees the timer thread's write.
	 */
	private volatile boolean _isTimeout    = false;

	Timer timer;
	
	public WaitUntilModel()
	{
	}

	public void evaluate(Object[] result, Object obj)
			throws ModelEvaluationException
	{
		getAttributeValues();
		// A wait evaluated again, as in an activity invoked twice, starts without the last timeout.
		_isTimeout = false;

		//Check for "OR" and "ONLY IF"
		Iterator it = findChildren();
		while(it.hasNext())
		{
			Object o = it.next();
			// Each Or or OnlyIf child that is true writes true to setvar; the timeout result
			// written below replaces it.
			if ((o instanceof Or) || (o instanceof OnlyIf))
			{	
				//Evaluate OR or ONLYIF Model
				if (((LogicalModel)o).evaluate())
				{
					if(_setvar != null)
					{
						result[0] = new Boolean(true);
						result[1] = boolean.class;
						
						putContextValue(_setvar, result);
					}					
				}
			}
		}//while
	
		// Find Timer Value if there is one
		int timeout = 0; // Default for 0
		// A literal timeout_value wins over timeout_var. It is in milliseconds, as passed to
		// Timer.schedule, and unparseable text gives 0.
		if (_timeout_value != null)
		{
			try
			{
				timeout = Integer.parseInt(_timeout_value);
			}
			catch (Exception e)
			{
				System.out.println("Wait Until-> _timeout_value ("+_timeout_value+") is invalid");
				timeout = 0;
			}
		}// literal
		else
		{
			if (_timeout_var != null)
			{
				try
				{
					getContextValue(_timeout_var, result);
					// The context value must be an Integer; any other type, or a missing variable,
					// gives 0.
					timeout  = ((Integer)result[0]).intValue();
				}
				catch (Exception e)
				{
					System.out.println("Wait Until-> _timeout_var ("+_timeout_var+") is invalid or does not exist");
					timeout = 0;
				}
			}// variable
		}
		// Integer division truncates, so 1500 ms prints as 1 second.
		System.out.println("Setting Timer to "+timeout/1000+" seconds.");
		
		//Start the Time Out Timer
		if (timeout > 0)
		{
			timer = new Timer();
			timer.schedule(new TimeoutTask(this), timeout);
		}
		
		//Loop until timeout is reached or Var has been set
		if(_var != null)
		{
			boolean noBreak = false;
			// Polls with no pause until the interface value is true or the timer fires; the value
			// must be a Boolean. A poll that throws still stops the timer.
			try
			{
				while ((!noBreak) && (!_isTimeout))
				{
					//Poll the interface value
					getBSPInterfaceValue(_var, result);
					noBreak = ((Boolean)result[0]).booleanValue(); 
				}
			}
			finally
			{
				if (timer != null)
					timer.cancel();
			}
		}

		//Need to return something called _setvar that is set to whether the loop timed out or not.
		//Returns true if timed out, false if var has changed.
		if (_setvar != null)
		{
			// True means the timer fired. It is false otherwise, including when no var was given.
			result[0] = new Boolean(_isTimeout);
			result[1] = boolean.class;

			putContextValue(_setvar, result);
		}
		
	    System.out.println("*****Wait Complete*****");
		if (timer != null)
			timer.cancel();
		System.out.println("*****Timer Canceled*****");

	}

	private void getAttributeValues()
	{
		NamedNodeMap nodeList = 
			((Node) findAssociatedObject()).getAttributes();
		
		Attr attr = (Attr)nodeList.getNamedItem("timeout_value");
		try
		{
			_timeout_value = attr.getValue();
		}
		catch (Exception e)
		{
			_timeout_value = null;
		}
		
		attr = (Attr)nodeList.getNamedItem("timeout_var");
		try
		{
			_timeout_var = attr.getValue();
		}
		catch (Exception e)
		{
			_timeout_var = null;
		}
		
		attr = (Attr)nodeList.getNamedItem("setvar");
		try
		{
			_setvar = attr.getValue();
		}
		catch (Exception e)
		{
			_setvar = null;
		}
		
		attr = (Attr)nodeList.getNamedItem("var");
		try
		{
			_var = attr.getValue();
		}
		catch (Exception e)
		{
			_var = null;
		}
	} // --> getAttributeValues().

	/**
	 * Static nested class holding only the model reference; when the timer fires it just raises
	 * the flag.
	 */
	static class TimeoutTask extends TimerTask
	{
		private final WaitUntilModel _model;

		TimeoutTask(WaitUntilModel model)
		{
			_model = model;
		}

		public void run()
		{
			System.out.println("***Timeout reached***");
			_model._isTimeout = true;
		}
	}

}
