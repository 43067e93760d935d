/*
 * Runs one named assertion against a package log. It adds a new `AssertionLog` to the package log
 * and then walks its children in order. A description child sets the assertion's description, each
 * `BindModel` gets its own new `ActivityLog`, and every other child is evaluated as an
 * `AbstractModel` against the assertion log.
 */
package com.velvotra.test;

import com.velvotra.util.WriteText;
import com.dalnobex.BSPTest.ActivityLog;
import com.dalnobex.BSPTest.AssertionLog;
import com.dalnobex.BSPTest.PackageLog;

import java.util.Iterator;

public class AssertionComponent extends BasicTestComponent
{
  public AssertionComponent()
  {
  }

  public void evaluate(PackageLog log) throws ModelEvaluationException
  {
    // One two-slot array, holding value then class, is shared by every child in this assertion.
    Object[] rgobject = new Object[2];
    AssertionLog assertionLog = new AssertionLog();
    log.assertionLog.add(assertionLog);
    String assertionName = this.getXMLAttribute("name");
    if(assertionName != null )
    {
       WriteText.writeText("Assertion: "+ assertionName );
       assertionLog.assertionName = assertionName;
    }
    else
    {
       WriteText.writeText("Assertion" );
    }
    Iterator iChildren = findChildren();

    AbstractModel currentAdapter = null;

    while (iChildren.hasNext())
    {
      Object child = iChildren.next();
      if(child instanceof DescriptionModel)
      {
        assertionLog.setAssertionDescription( ((DescriptionModel)child).getText() );
      }else if(child instanceof BindModel)
      {
        // A new activity log is made for each bind, so each bound call is recorded as a separate
        // activity in the package log.
        ActivityLog actlog = new ActivityLog();
        log.activityLog.add(actlog);
        ( (BindModel)child).evaluate(rgobject,actlog);
      }else
      {
        // Any child that is neither a description nor a bind must be an `AbstractModel`, or this
        // cast throws `ClassCastException`.
        currentAdapter = (AbstractModel)child;
        // Both slots are cleared before each such child so that it never sees the previous child's
        // value; `BindModel` clears the slots itself.
        rgobject[0] = null;
        rgobject[1] = null;
        currentAdapter.evaluate(rgobject,assertionLog);
      }
    }
      System.out.println("----Done----");
  }
}
