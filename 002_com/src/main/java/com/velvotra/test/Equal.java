package com.velvotra.test;

public class Equal
    extends LogicalModel
{

  public Equal()
  {
  }

  /**
   * Compares the two attribute values; any exception, including one from a null value, is rethrown
   * as a model exception.
   */
  public boolean evaluate() throws ModelEvaluationException
  {
    try
    {
      getAttributes();

      System.out.println("**** Equal ****");

      System.out.println("1->" + rgobject1[0] + " " +
          rgobject1[0].getClass().getName());
      System.out.println("2->" + rgobject2[0] + " " +
          rgobject2[0].getClass().getName());

      // Byte arrays are compared element by element.
      if (rgobject1[0].getClass().getName().equals("[B"))
      {
    	  System.out.println("Got a byte array");
        // Then both objects should be byte arrays, so cast them.
        // IMPORTANT:  If they don't cast, then exception will be thrown and
        // we will return false.
       try
       {
         byte byte1[] = (byte[])rgobject1[0];
         byte byte2[] = (byte[])rgobject2[0];

         // different length means they are unequal.
         int iLen = byte1.length;
         if (iLen != byte2.length)
           return false;
         // check that each element is equal.
         for (int i = 0; i < iLen; i++)
           if (byte1[i] != byte2[i])
             return false;
          return true;
       }
       catch(Exception ex)
       {

       }
       return false;
      }
       // processedLevel values are compared as bit masks.
       if (((_var1 != null) && _var1.equals("processedLevel")) ||
           (_var2 != null && _var2.equals("processedLevel")))
       {
    	    System.out.println("PROCESSED LEVEL VAR1->" + _var1 + " VAR2->" +
                           _var2);
          // Both values must be Integer here, or the cast exception becomes a model exception.
          int var1 = ( (Integer) rgobject1[0]).intValue();
          int var2 = ( (Integer) rgobject2[0]).intValue();
          System.out.println("VAR1->" + var1 + " VAR2->" + var2);
          // True when every bit of the second value is set in the first, e.g. 7 & 5 == 5 but 4 & 5
          // != 5.
          if ( (var1 & var2) == var2)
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
      else if (rgobject1[0] != null && rgobject2[0] != null && rgobject1[0].equals(rgobject2[0]))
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
    catch (Exception ex)
    {
      throw new ModelEvaluationException(ex,ex.getMessage());
    }
  }
}
