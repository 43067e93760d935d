/*
 * Computes a logical AND in one of two ways: from two values that `getAttributes` has already
 * filled in, or by evaluating child conditions in order and stopping at the first false one.
 */
package com.velvotra.test;

import java.util.Iterator;

public class And
    extends LogicalModel
{
  public And()
  {
  }

  public boolean evaluate() throws ModelEvaluationException
  {
    return evalMe();
  }

  private boolean evalMe()
  {
    boolean b;

    getAttributes();

    if (_hasValues)
    {
      System.out.println("And has values->" + rgobject1[0] + "-" + rgobject2[0]);

      if ((Boolean)rgobject1[0] && (Boolean)rgobject2[0])
      {
        b = true;
      }
      else
      {
        b = false;
      }
    }
    else
    {
      try
      {
        System.out.println("***** And Start *****");

        Iterator i = findChildren();

        // Starts false, so an And with no children returns false; each child that evaluates true
        // sets it back to true until a false child ends the loop.
        b = false;

        while (i.hasNext())
        {
          LogicalModel adapter = (LogicalModel)i.next();
          boolean goOn = adapter.evaluate();
          b = true;

          if (!goOn)
          {
            b = false;
            System.out.println("And-> false return");

            break;
          }
        }

        System.out.println("***** And End *****");
      }
      catch (Exception e)
      {
        // Any exception while walking the children, such as a child that is not a `LogicalModel`
        // failing its cast, makes the whole And false.
        System.out.println("Error evaluating OR");
        b = false;
      }
    }

    System.out.println("AND returning->" + b);

    return b;
  }
}
