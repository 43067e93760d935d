/*
 * Fills the caller's two-slot array with the value stored under the node's "id" attribute; an
 * unknown id leaves both slots null.
 */
package com.velvotra.test;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public class GetModel extends AbstractModel {
  public GetModel() {
  }

  public void evaluate(Object[] rgobject, Object objLog) throws
      ModelEvaluationException {
    Node n = (Node) findAssociatedObject();
    Attr attr = (Attr) n.getAttributes().getNamedItem("id");
    String identifier = attr.getValue();
    rgobject[0] = null;
    rgobject[1] = null;
    getContextValue(identifier, rgobject);
  }

}
