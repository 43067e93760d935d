package com.velvotra.test;

/**
 * Names the variable that receives the return value of the function InvokeModel calls.
 */
public class ReturnModel extends AbstractModel
{
  public ReturnModel()
  {
  }

  public void evaluate(Object[] rgobject, Object objLog) throws
      ModelEvaluationException
  {
    rgobject[0] = getXMLAttribute("name");
    rgobject[1] = String.class;
  }
}
