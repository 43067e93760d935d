/*
 * Reports whether the two operands differ, using equals, or bit-mask containment for the
 * processedLevel variable.
 */
package com.velvotra.test;

public class NotEqual extends LogicalModel {

	public boolean evaluate() throws ModelEvaluationException {
		try {
			getAttributes();
			System.out.println("Not Equal->" + rgobject1[0] + " - " + rgobject2[0]);
			
            // Here both operands are Integer bit masks, and the result is false when every bit of
            // the second is set in the first: 7 and 5 give 7&5=5, so false, while 4 and 5 give 4,
            // so true.
            if ((_var1 != null && _var1.equals("processedLevel")) ||
			    (_var2 != null && _var2.equals("processedLevel"))) {

            	System.out.println("PROCESSED LEVEL VAR1->" + _var1 + " VAR2->" + _var2);
            
                int var1 = ((Integer)rgobject1[0]).intValue();
                int var2 = ((Integer)rgobject2[0]).intValue();
                System.out.println("VAR1->" + var1 + " VAR2->" + var2);
                if ((var1 & var2) == var2) {
                    System.out.println("return false");
                    return false;
                } else {
                    System.out.println("return true");
                    return true;
                }
            }
			// A null operand always counts as different, so two nulls also return true.
			if (rgobject1[0] != null &&
			    rgobject2[0] != null &&
                rgobject1[0].equals(rgobject2[0])) {
			    return false;
			}
			return true;
		} catch (Exception e) {
			throw new ModelEvaluationException(e,e.getMessage());
		}
	}
}
