/*
 * Logical AND that InvokeModel uses to decide whether its activity and function may run.
 */
package com.velvotra.test;

import java.util.Iterator;

public class OnlyIf extends LogicalModel {

	public boolean evaluate() throws ModelEvaluationException {
		return evalMe();
	}
	private boolean evalMe() {
		boolean result = false;

		getAttributes();
		// With operands, both must be Boolean true; a null or non-Boolean operand throws out of
		// evaluate, since this branch has no catch.
		if (_hasValues) {
		    System.out.println("OnlyIf has values->" + rgobject1[0] + "-" + rgobject2[0]);
		    if ( ((Boolean)rgobject1[0]).booleanValue() == true && 
		         ((Boolean)rgobject2[0]).booleanValue() == true) {
		        result = true;
		    } else {
			    result = false;
		    }
		} else { 
        	try {
		    	System.out.println("***** OnlyIf Start *****");
		    	Iterator iterator = findChildren();
		    	while (iterator.hasNext()) {
			        Object childObject = iterator.next();
			        // Children are evaluated in order and must all be LogicalModel. The first
			        // false stops the loop, a node without children yields false, and any
			        // exception yields false.
			        boolean childResult = ((LogicalModel)childObject).evaluate();
				    if (childResult == false) {
				        result = false;
				        System.out.println("OnlyIf-> false return");
       			        break;
				    } else {
					    result = true;
				    }
		    	}
		    	System.out.println("***** OnlyIf End *****");
        	} catch (Exception e) {
		    	System.out.println("Error evaluating ONLY IF");
		    	result = false;
        	}
		}
		System.out.println("ONLYIF returning->" + result);
		return result;
	}
}
