/*
 * Runs one activity. It records the name attribute in the activity log and the output, then
 * evaluates the child models in order, clearing the two-slot result array before each one. An
 * OnlyIf child whose condition is false ends the activity, so the children after it are skipped.
 * Any failure is printed and rethrown as a plain Exception that carries only the message.
 */
package com.velvotra.test;

import com.velvotra.util.WriteText;
import com.dalnobex.BSPTest.ActivityLog;

import java.util.Iterator;

public class TestComponent extends BasicTestComponent
{
	boolean _noBreak = false;

	public TestComponent()
	{
	}

	public void test(ActivityLog activityLog)
			throws ModelEvaluationException, Exception
	{
	
		try
		{	
			Object[] result = new Object[2];
			
   			//Activity Name
			String str = this.getXMLAttribute("name");
			if(str != null)
			{
				WriteText.writeText("Activity: " + str);
				activityLog.activityName = str;
				System.out.println("adding activityname->" + activityLog.activityName);				
			}
			else
			{
				WriteText.writeText("Activity");
			}
				
			//Loop Actions
			Iterator it = findChildren();
			while(it.hasNext())
			{
				Object o = it.next();
				
				if(o instanceof OnlyIf)
				{
					_noBreak = ((OnlyIf) o).evaluate();
					// Children before this OnlyIf have already run and their effects stay.
					if (!_noBreak) return;
				}
				else
				{
					// Every child that is not an OnlyIf must be an AbstractModel, or this cast
					// throws and the generic handler rethrows the failure.
					AbstractModel mod = (AbstractModel)o;

					result[0] = null;
					result[1] = null;
					mod.evaluate(result,activityLog);
				}

			}// while
			
		}// try

		catch(ModelEvaluationException me)
		{
			System.out.println("Test Component = ModelEvaluationException");
			String msg = me.getMessage();
			System.out.println(msg);
			
			throw new Exception(msg);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("Test Component = Exception");
			String msg = e.getMessage();
			System.out.println(msg);

			throw new Exception(msg);
		}
	}

	public String getName()
	{
		return this.getXMLAttribute("name");
	}

}
