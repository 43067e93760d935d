/*
 * Shows the node's message attribute in a modal Swing dialog and returns once the user closes it,
 * leaving result and logObject untouched.
 */
package com.velvotra.test;

import javax.swing.JOptionPane;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public class MessageBox extends AbstractModel {

	public void evaluate(Object[] result, Object logObject) throws ModelEvaluationException {
		Node objNode = (Node)findAssociatedObject();
		Attr attr = (Attr) objNode.getAttributes().getNamedItem("message");
		JOptionPane.showMessageDialog(null, attr.getValue());
		System.out.println("after message box");
	}
}
