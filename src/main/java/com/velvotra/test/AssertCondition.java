/*
 * Runs one assertion step. It reads the pass text, fail text and break flag from its XML node,
 * then evaluates its logical child conditions in order and stops at the first false one. Pass or
 * fail is then written to the test panel, counted in the panel stats and appended as a `ReturnLog`
 * to the `ActivityLog` passed in. When the assertion fails and the break flag is set, it throws so
 * the caller can stop the run.
 */
package com.velvotra.test;

import com.velvotra.util.WriteText;
import com.dalnobex.BSPTest.ActivityLog;
import com.dalnobex.BSPTest.ReturnLog;
import com.dalnobex.BSPTest.TestEngine;

import java.util.Iterator;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public class AssertCondition
    extends AbstractModel
{
  public AssertCondition()
  {
  }

  private String _passString = null;
  private String _failString = null;
  private String _description = null;
  private boolean _breakIfFalse = false;
  private boolean _result = false;
  public void evaluate(Object[] rgobject, Object objLog) throws
      ModelEvaluationException
  {

    // `objLog` must be an `ActivityLog`; its `dueLog` receives the result entry at the end.
    ActivityLog actlog = (ActivityLog)objLog;
    // These fields are reset on every call so that attributes or results from an earlier
    // evaluation of the same instance cannot carry over.
    _passString = null;
    _failString = null;
    _description = null;
    _breakIfFalse = false;
    _result = false;
    Node node = (Node)findAssociatedObject();
    Attr attr = (Attr)node.getAttributes().getNamedItem("response_if_true");
    if (attr != null)
    {
      String temp = attr.getValue();
      if (temp != null)
      {
        _passString = temp;
      }
    }
    attr = (Attr)node.getAttributes().getNamedItem("response_if_false");
    if (attr != null)
    {
      String temp = attr.getValue();
      if (temp != null)
      {
        _failString = temp;
      }
    }
    attr = (Attr)node.getAttributes().getNamedItem("break_if_false");
    if (attr != null)
    {
      String temp = attr.getValue();
      if (temp != null)
      {
        // "yes" or "true", in any case, turns the flag on.
        if(temp.equalsIgnoreCase("yes") || temp.equalsIgnoreCase("true"))
        {
          _breakIfFalse = true;
        }
      }
    }
    Iterator iChildren = findChildren();
    while (iChildren.hasNext())
    {
      Object child = iChildren.next();
      if(child instanceof DescriptionModel)
      {
        // If there are several description children, the last one wins; with none, `_description`
        // stays null and prints as "null" in the panel text.
        _description = ((DescriptionModel)child).getText();
      }
      if(!(child instanceof LogicalModel))
      {
        continue; //skip models that are not logical conditions
      }
      // `_result` holds only the most recent condition's outcome. With no logical children it
      // stays false, so an empty assertion counts as a failure.
      _result = ( (LogicalModel) child).evaluate();
      if(!_result)
      {
         //stop at the first failed condition
         break;
      }
    }

    if(	_result )
    {
      System.out.println("Print Assert Condition pass");
      WriteText.writeTextAll(_description+"..." + (_passString!=null ? _passString : "pass" ) );
      this.updateTestPanelStats(TestEngine.PASS);
      ReturnLog returnlog = new ReturnLog(_description,(_passString!=null ? _passString : "pass" ));
      actlog.dueLog.add(returnlog);
    }else
    {
      System.out.println("Print Result fail");
      WriteText.writeTextAll(_description+"..." +(_failString!=null ? _failString : "fail" ) );
      // A fail text of exactly "undecided" changes only the stats category; the panel and log
      // still show "undecided" as the result text.
      if(_failString != null && _failString.equals("undecided"))
      {
        //the assertion result is undecided - so set the fail status to 0
        System.out.println("SETTING IT AS UNDECIDED");
        this.updateTestPanelStats(TestEngine.UNDECIDED);
      } else
      {
        //-1 marks a failure
        this.updateTestPanelStats(TestEngine.FAIL);
      }
      ReturnLog returnlog = new ReturnLog(_description,(_failString!=null ? _failString : "fail" ));
      actlog.dueLog.add(returnlog);
      if(_breakIfFalse)
      {
        System.out.println("Assert Condition Break");
        // Thrown only after the failure has been written, counted and logged, so the record is
        // complete even when the run stops here.
        throw new ModelEvaluationException(null, "Break on False");
      }
    }
  }
}
