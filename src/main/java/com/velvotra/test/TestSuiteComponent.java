/*
 * Runs a package. It stores the name in the package log, writes a banner and then walks the
 * children in order. Each AssertionComponent before the first TestComponent is evaluated, and the
 * first TestComponent runs before the loop stops.
 */
package com.velvotra.test;

import com.velvotra.util.WriteText;
import com.dalnobex.BSPTest.ActivityLog;
import com.dalnobex.BSPTest.PackageLog;

import java.util.Iterator;

public class TestSuiteComponent extends BasicTestComponent
{
	public TestSuiteComponent()
	{
	}

	public void test(PackageLog packageLog)
			throws ModelEvaluationException, Exception
	{
		//Put Out To LOG	
		String str = this.getXMLAttribute("name");
		if(str != null)
		{
			packageLog.packageName = str;
			
			//Display Package Name
			WriteText.writeText("**************************************");
			WriteText.writeText("Package: " + str);
			WriteText.writeText("**************************************");
		}
		else
		{
			WriteText.writeText("Package");	
		}
			
		
		//Loop Actions
		Iterator it = findChildren();
		while(it.hasNext())
		{
			Object o = it.next();
			if(o instanceof TestComponent)
			{
				// The log is added before the test runs, so an activity that throws still leaves
				// its entry.
				ActivityLog activityLog = new ActivityLog();
				packageLog.activityLog.add(activityLog);

				((TestComponent) o).test(activityLog);
				break;
			}
			if(o instanceof AssertionComponent)
			{
				((AssertionComponent) o).evaluate(packageLog);
			}

		}// while
	}
}
