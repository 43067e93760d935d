/*
 * Negates the first operand: false only when it is Boolean true, true when it is null or false,
 * and any other type throws ModelEvaluationException.
 */
package com.velvotra.test;

public class Not extends LogicalModel {

	public boolean evaluate() throws ModelEvaluationException {
		getAttributes();
System.out.println("********** Doing not ************");
		try {
			if (rgobject1[0] != null) {
			    if ( ((Boolean)rgobject1[0]).booleanValue() == true) {
				    return false;
			    }
			}
System.out.println("Not Pass");
			return true;
		} catch (Exception e) {
			throw new ModelEvaluationException(e,e.getMessage());
		}
	}
}
