/*
 * Records one logged function call: its list of inputs, its ReturnLog and the function name, plus
 * a direction string derived from that name. Setting the name through the three-argument
 * constructor or setFunctionName marks the call incoming only for BioSPI_ModuleEventHandler and
 * outgoing for any other name.
 */
package com.dalnobex.BSPTest;

import java.util.LinkedList;

public class FunctionLog
{
   public transient LinkedList inputLog;
   public transient ReturnLog returnLog;
   public transient String functionName;    // the name of the BioSPI function
   public transient String functionDirection; 

   /**
    * Leaves the return log, name and direction null.
    */
   public FunctionLog()
   {
      inputLog = new LinkedList();
   }

   public FunctionLog(LinkedList iLog, ReturnLog rLog, String fName)
   {
      inputLog = iLog;
      returnLog = rLog;
      functionName = fName;
      if(functionName.equals("BioSPI_ModuleEventHandler"))
        functionDirection = "incoming";
      else
        functionDirection = "outgoing";
   }

   public void setInputLog(LinkedList inputLog)
   {
      this.inputLog = inputLog;
   }
   public LinkedList getInputLog()
   {
      return inputLog;
   }

   public void setReturnLog(ReturnLog returnLog)
   {
      this.returnLog = returnLog;
   }
   public ReturnLog getReturnLog()
   {
      return returnLog;
   }

   public void setFunctionName(String functionName)
   {
      this.functionName = functionName;
      // A null name throws NullPointerException here, as it does in the constructor.
      if(functionName.equals("BioSPI_ModuleEventHandler"))
        functionDirection = "incoming";
      else
        functionDirection = "outgoing";
   }
   public String getFunctionName()
   {
      return this.functionName;
   }

   /**
    * A direction set here holds only until the next setFunctionName call recomputes it.
    */
   public void setFunctionDirection(String functionDirection)
   {
      this.functionDirection = functionDirection;
   }
   public String getFunctionDirection()
   {
      return this.functionDirection;
   }
}
