/*
 * Holds one logged input as a name, a value and a type code, all strings, set through the
 * constructors or the setters.
 */
package com.dalnobex.BSPTest;

public class InputLog
{
   /**
    * Public and transient, so callers may write these fields directly and default Java
    * serialization skips them.
    */
   public transient String inputName;
   public transient String inputValue;
   public transient String inputType;

   public InputLog(String iName, String iValue)
   {
      inputName = iName;
      inputValue = iValue;
      // The two-argument form always uses "I" as the type.
      inputType = "I";  // default type
   }

   public InputLog(String iName, String iValue, String iType)
   {
      inputName = iName;
      inputValue = iValue;
      inputType = iType;
   }

   /**
    * All three fields stay null until set.
    */
   public InputLog()
   {
   }

   public void setInputName(String inputName)
   {
      this.inputName = inputName;
   }
   public String getInputName()
   {
      return this.inputName;
   }

   public void setInputValue(String inputValue)
   {
      this.inputValue = inputValue;
   }
   public String getInputValue()
   {
      return this.inputValue;
   }

   /**
    * No check is made, so the type can be any string, including null.
    */
   public void setInputType(String inputType)
   {
      this.inputType = inputType;
   }
   public String getInputType()
   {
      return this.inputType;
   }
}
