/*
 * Moves value pairs (value at index 0, its class at index 1) between the shared context and a
 * caller's result array, driven by the node's name, var and value attributes. evaluate reads the
 * context entry called name and records it in the given activity or assertion log.
 * evaluateFunction supplies one function argument, and evaluateActivity stores a resolved value in
 * the context under name. Each entry point rereads the attributes first, so the fields reflect
 * only the latest call.
 */
package com.velvotra.test;

import com.dalnobex.BSPTest.ActivityLog;
import com.dalnobex.BSPTest.AssertionLog;
import com.dalnobex.BSPTest.InputLog;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public class InputModel extends AbstractModel {
	private String _name = null;
	private String _var = null;
	private String _value = null;

	public void evaluate(Object[] result, Object logObject) throws ModelEvaluationException {
		getAttributeValues();
		getContextValue(_name, result);
		System.out.println("Passed in->" +_name + "****> " + result[0] + "(" +   result[1] + ")");
		if (logObject instanceof ActivityLog) {
			ActivityLog activityLog = (ActivityLog)logObject;
			try {
				// toString on a null value throws, so a missing value is logged as the placeholder
				// text.
				activityLog.inputLog.add(new InputLog(_name,result[0].toString()));
			} catch (Exception e) {
				activityLog.inputLog.add(new InputLog(_name,"**OBJECT**"));
			}
		} else {
			AssertionLog assertionLog = (AssertionLog)logObject;
			try {
				assertionLog.inputLog.add(new InputLog(_name,result[0].toString()));
			} catch (Exception e) {
				assertionLog.inputLog.add(new InputLog(_name,"**OBJECT**"));
			}
		}
		
	}

	public void evaluateFunction(Object[] result) throws ModelEvaluationException {
		getAttributeValues();
		// Without a var attribute, the literal value attribute is converted; otherwise the named
		// context entry is read.
		if (_var == null) {
			getValueObject(_value,result);
		} else {
		    getContextValue(_var, result);
		}
		
	}
	public void evaluateActivity(Object[] result, Object logObject) throws ModelEvaluationException {
		getAttributeValues();
		try {
			// Cleared first so that the caller's old pair is not stored if the lookup leaves
			// result untouched.
			result[0] = null;
			result[1] = null;
		    if (_var != null) {
		        getValue(_var, result);
			} else {
			    getValueObject(_value, result);
			}
			System.out.println("Setting value -> " + _var + "=" + result[0] + " - " +  result[1]);
			putContextValue(_name,result);
		} catch(Exception e) {
			System.out.println("Error InputModel - evaluateActivity");
			throw new ModelEvaluationException(e, e.getMessage());
		}
		
	}

	private void getAttributeValues() {
		Node objNode = (Node)findAssociatedObject();

		// The name attribute has no fallback, so a node without it fails here with a
		// NullPointerException.
		Attr attr = (Attr) objNode.getAttributes().getNamedItem("name");
		_name = attr.getValue();
		
		Attr attrVar = (Attr) objNode.getAttributes().getNamedItem("var");
		// getNamedItem returns null for an absent attribute, so getValue throws and var becomes
		// null.
		try {
			_var = attrVar.getValue();
		} catch (Exception e) {
			_var = null;
		}
		Attr attrValue = (Attr) objNode.getAttributes().getNamedItem("value");
		try {
			_value = attrValue.getValue();
		} catch (Exception e) {
			_value = null;
		}
	}
    
    public String getName() {
        return _name;
    }
}
