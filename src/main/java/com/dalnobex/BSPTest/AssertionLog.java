/*
 * Holds one assertion's name, description and list of inputs as plain get/set state; the fields
 * are transient, so Java serialization skips them.
 */
package com.dalnobex.BSPTest;

import java.util.LinkedList;

public class AssertionLog
{
   public transient LinkedList inputLog;
   public transient String assertionName;
   public transient String assertionDescription;

   /**
    * Starts with an empty input list, while name and description stay null.
    */
   public AssertionLog()
   {
      inputLog = new LinkedList();
   }

   /**
    * The given list is stored as is, so later changes made by the caller show through here.
    */
   public AssertionLog(LinkedList log, String name, String description)
   {
      inputLog = log;
      assertionName = name;
      assertionDescription = description;
   }

   public void setInputLog(LinkedList log)
   {
      inputLog = log;
   }
   public LinkedList getInputLog()
   {
      return inputLog;
   }

   public void setAssertionName(String name)
   {
      assertionName = name;
   }
   public String getAssertionName()
   {
      return assertionName;
   }

   public void setAssertionDescription(String description)
   {
      assertionDescription = description;
   }
   public String getAssertionDescription()
   {
      return assertionDescription;
   }
}
