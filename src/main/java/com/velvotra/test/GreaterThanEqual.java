/*
 * Tests whether the first operand that getAttributes loads is greater than or equal to the second,
 * reading both as Integer, so 5 and 5 give true.
 */
package com.velvotra.test;

public class GreaterThanEqual extends LogicalModel {

	public boolean evaluate() throws ModelEvaluationException {
		try {
			getAttributes();
			System.out.println("**** GreaterThanEqual ****");
			System.out.println("1->" + rgobject1[0]);
			System.out.println("2->" + rgobject2[0]);
			if (((Integer)rgobject1[0]).intValue() >= 
			    ((Integer)rgobject2[0]).intValue()) {
			        System.out.println("return true");	
					return true;
			    }
			else {
				System.out.println("return false");	
	 	        return false;
			}
		} catch (Exception e) {
			// A null or non-Integer operand throws inside the try and ends up here as false, not
			// as an exception.
			System.out.println("return false (ERROR)");
			return false;
		}
	}

}
