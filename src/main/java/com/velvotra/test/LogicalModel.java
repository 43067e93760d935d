/*
 * Base for conditions. getAttributes resolves two operands from the node into rgobject1 and
 * rgobject2 as value/class pairs, and each subclass's evaluate compares them. Each operand comes
 * from the context variable named by var1 or var2, or, when that attribute is absent, from the
 * literal value1 or value2.
 */
package com.velvotra.test;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public abstract class LogicalModel extends BasicTestComponent {
	public String _var1 = null;
	public String _var2 = null;
	public String _value1 = null;
	public String _value2 = null;
	public boolean _hasValues = false;
	public Object[] rgobject1 = new Object[2];	
	public Object[] rgobject2 = new Object[2];
	/**
	 * Performs the logical operation (evaluate)
	 * 
	 * @return boolean
	 * @exception ModelEvaluationException Thrown during evaluation exception
	 */
	public abstract boolean evaluate() throws ModelEvaluationException;

	public void getAttributes() {
		try {		
			Attr attrVar1 = (Attr) ((Node)findAssociatedObject()).getAttributes().getNamedItem("var1");
			try {
				_var1 = attrVar1.getValue();		
				rgobject1[0] = null;
				rgobject1[1] = null;
				getValue(_var1, rgobject1);
			} catch (Exception e) {
				// Reached when var1 is absent (a null Attr) or the lookup throws. The slots are
				// not cleared on this path, and _var1 keeps any earlier value.
				Attr attrValue1 = (Attr) ((Node)findAssociatedObject()).getAttributes().getNamedItem("value1");
				getValueObject(attrValue1.getValue(), rgobject1);
			}
			// If value1 is also missing, the outer catch skips the whole second operand, leaving
			// rgobject2 as it was.
			Attr attrVar2 = (Attr) ((Node)findAssociatedObject()).getAttributes().getNamedItem("var2");
			try {
				_var2 = attrVar2.getValue();		
				rgobject2[0] = null;
				rgobject2[1] = null;
				getValue(_var2, rgobject2);
			} catch (Exception e) {
				Attr attrValue2 = (Attr) ((Node)findAssociatedObject()).getAttributes().getNamedItem("value2");
				getValueObject(attrValue2.getValue(), rgobject2);
			}
		} catch (Exception e) {
		}
		
		// Both first slots are null, for example, on a node with neither var nor value attributes;
		// OnlyIf and Or then evaluate their children instead.
		if (rgobject1[0] == null && rgobject2[0] == null) {
			_hasValues = false;
		} else {
			_hasValues = true;
	
		}
	}
}
