/*
 * Compares the first elements of two operand arrays. Operands named processedLevel are compared as
 * bit masks, byte arrays by length and content, and anything else with equals.
 */
package com.velvotra.test;

public class Equal extends LogicalModel
{
  public Equal(){}

  public boolean evaluate() throws ModelEvaluationException
  {
    try
    {
      getAttributes();
      
      System.out.println("**** Equal ****");
      try {
      	// Printing is guarded so an operand that cannot be printed does not stop the comparison.
      	System.out.println("1->"+rgobject1[0]+" "+rgobject1[0].getClass().getName());
      	System.out.println("2->"+rgobject2[0]+" "+rgobject2[0].getClass().getName());
      }  catch  (Exception e){System.out.println("Unable to print out params");}
      //A null value always has to match
		if (rgobject1[0] == null)
		{
			if (rgobject2[0] != null || rgobject1[0] == rgobject2[0])
			{
				System.out.println("return true (match null)");
	      		return true;
	      	}
		}

	  // Process quality - special logic 
      if (rgobject1[0].getClass().getName().equals("[B") != true)
      {
      	// In this branch both operands must be Integer; any other type ends in the
      	// ModelEvaluationException below.
      	if (_var1 != null && _var1.equals("processedLevel") || _var2 != null && _var2.equals("processedLevel"))
      	{
			System.out.println("PROCESSED LEVEL VAR1->"+_var1+" VAR2->"+_var2);
			int var1 = ((Integer)(rgobject1[0])).intValue(); // Integer
			int var2 = ((Integer)(rgobject2[0])).intValue(); // Integer
			System.out.println("VAR1->"+var1+" VAR2->"+var2);
			// True when every bit set in var2 is also set in var1. For example, 6 & 2 = 2 gives
			// true, while 6 & 1 = 0 gives false.
			if ((var1 & var2) == var2)
	      	{
				System.out.println("return true");
				return true;	
			}
			else
			{
				System.out.println("return false");
				return false;
			}
      	}
		else		
		{
			if(rgobject1[0] != null && rgobject2[0] != null && rgobject1[0].equals(rgobject2[0]))
			{
				System.out.println("return true");
				return true;
			}
			else
			{
				System.out.println("return false");
		  		return false;
		  	}
		}	 
      }
      else
      {
      	// Byte[] check
      	System.out.println("Got a byte array");
      	try
      	{
			byte[] bValue1 = (byte[]) rgobject1[0];
			byte[] bValue2;
			// A Boolean second value is compared as an empty array
			if (rgobject2[0].getClass().getName().equals("java.lang.Boolean"))
			{
				bValue2 = new byte[0];
			}
			else
				bValue2 = (byte[]) rgobject2[0];
	
			int iLength1 = bValue1.length;
			int iLength2 = bValue2.length; 

			System.out.println("Byte[] ->"+iLength1+" Byte[]->"+iLength2);

			// The arrays match only with equal lengths and equal bytes at every index; {1,2}
			// against {1,3} fails at index 1.
			if (iLength1 == iLength2)
			{
				for (int i = 0; i < iLength1; i++)
				{
					if (bValue1[i] != bValue2[i])

						return false;
				}
			}
			else
				return false;
      	}
      	catch(Exception e){return false;}
		return true;
	  }
    }
    catch(Exception e)
    {
		// Any failure in evaluation reaches the caller as a ModelEvaluationException carrying the
		// original message.
		throw new ModelEvaluationException(e, e.getMessage());
    }
  }

}
