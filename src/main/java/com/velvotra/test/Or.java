/*
 * Logical OR over two operands, or else over every child condition.
 */
package com.velvotra.test;

import java.util.Iterator;

public class Or extends LogicalModel {

	public boolean evaluate() throws ModelEvaluationException {
		return evalMe();
	}
	private boolean evalMe() {
		boolean result = false;
		getAttributes();
		if (_hasValues) {
		    System.out.println("Or has values->" + rgobject1[0] + "-" + rgobject2[0]);
		    // Short-circuiting means a true first operand with a null second gives true; a null or
		    // non-Boolean first operand throws uncaught.
		    if ( ((Boolean)rgobject1[0]).booleanValue() == true || 
		         ((Boolean)rgobject2[0]).booleanValue() == true) {
		        result = true;
		    } else {
			    result = false;
		    }		
		} else {
        	try {
	        	System.out.println("**** Or Start ****");
		    	Iterator iterator = findChildren();
		    	// Every child runs even after one returns true, and any exception, a
		    	// non-LogicalModel child included, turns the whole result false even after an
		    	// earlier true.
		    	while (iterator.hasNext()) {
			        Object childObject = iterator.next();
			        boolean childResult = ((LogicalModel)childObject).evaluate();
				    if (childResult == true) {
				        result = true;
				    }
		        }
		    	System.out.println("**** Or Ended ****");
        	} catch (Exception e) {
		    	System.out.println("Error evaluating OR");
		    	result = false;
        	}
		}
		System.out.println("OR returning->" + result);
		return result;		
	}
}
