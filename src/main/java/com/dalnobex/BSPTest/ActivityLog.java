/*
 * Holds the record of one named activity: four untyped lists named for inputs, functions,
 * conditions and due items, plus a name. Setters swap whole lists, and addInput appends an
 * InputLog to whichever list inputLog refers to at that moment.
 */
package com.dalnobex.BSPTest;

import java.util.LinkedList;

public class ActivityLog
{
   /**
    * Raw LinkedList, so other element types can be stored directly; only addInput restricts
    * entries to InputLog. Transient, so default Java serialization skips all these fields.
    */
   public transient LinkedList inputLog;
   public transient LinkedList functionLog;
   public transient LinkedList conditionLog;
   public transient LinkedList dueLog;
   public transient String activityName;

   /**
    * activityName stays null until set.
    */
   public ActivityLog()
   {
      inputLog = new LinkedList();
      functionLog = new LinkedList();
      conditionLog = new LinkedList();
      dueLog = new LinkedList();
   }

   /**
    * The lists are stored by reference, so later changes by the caller show up in this log.
    */
   public ActivityLog(LinkedList iLog, LinkedList fLog, LinkedList aLog, LinkedList dLog, String aName)
   {
      inputLog = iLog;
      functionLog = fLog;
      conditionLog = aLog;
      dueLog = dLog;
      activityName = aName;
   }

   /**
    * Replaces the reference; later addInput calls go to the new list, and the old list keeps its
    * entries.
    */
   public void setInputLog(LinkedList inputLog)
   {
      this.inputLog = inputLog;
   }
   /**
    * Returns the live list, not a copy.
    */
   public LinkedList getInputLog()
   {
      return inputLog;
   }

   public void setFunctionLog(LinkedList functionLog)
   {
      this.functionLog = functionLog;
   }
   public LinkedList getFunctionLog()
   {
      return functionLog;
   }

   public void setConditionLog(LinkedList conditionLog)
   {
      this.conditionLog = conditionLog;
   }
   public LinkedList getConditionLog()
   {
      return conditionLog;
   }

   public void setDueLog(LinkedList dueLog)
   {
      this.dueLog = dueLog;
   }
   public LinkedList getDueLog()
   {
      return dueLog;
   }

   public void setActivityName(String activityName)
   {
      this.activityName = activityName;
   }
   public String getActivityName()
   {
      return this.activityName;
   }

   /**
    * Throws NullPointerException if inputLog was set to null.
    */
   public void addInput(InputLog iLog)
   {
   	inputLog.add(iLog);
   }
}
