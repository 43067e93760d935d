/*
 * Supplies the trimmed text of its XML element's first child, which must be a Text node;
 * `evaluate` does nothing.
 */
package com.velvotra.test;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class DescriptionModel extends AbstractModel
{
  public DescriptionModel()
  {
  }

  public void evaluate(Object[] rgobject, Object obj) throws
      ModelEvaluationException
  {
  }

  public String getText() throws ModelEvaluationException
  {
    Node n = (Node)findAssociatedObject();
    Text txt = (Text)n.getFirstChild();
    return txt.getNodeValue().trim();
  }
}
