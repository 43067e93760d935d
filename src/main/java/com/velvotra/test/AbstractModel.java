package com.velvotra.test;

public abstract class AbstractModel
    extends BasicTestComponent 
{
  public AbstractModel()
  {
  }

  /**
   * Evaluates this model into a fresh value/type pair.
   *
   * @return Object[] holding the value and its class
   */
  public Object[] evaluate() throws ModelEvaluationException
  {
    // Slot 0 receives the value and slot 1 its class; no log object is passed.
    Object[] result = new Object[2];

    evaluate(result, null);

    return result;
  }

  public abstract void evaluate(Object[] rgobject, Object objLog) throws
      ModelEvaluationException;
}
