/*
 * Holds the results of one test package run: a list of assertion records, a list of activity
 * records, a name, an identifier, a start time, a duration and an integer result. The no-argument
 * constructor starts empty lists and mints a new UUID from the org.doomdark generator, while the
 * full constructor and the setters store whatever they are given.
 */
package com.dalnobex.BSPTest;

import java.util.Date;
import java.util.LinkedList;

import org.doomdark.uuid.UUIDGenerator;

public class PackageLog
{
   public transient LinkedList assertionLog;
   public transient LinkedList activityLog;
   public transient String packageName;
   public transient String uuid;
   public transient Date startDate;
   /**
    * Duration and testResult are plain numbers with no unit or meaning enforced here; the setters
    * accept any value, including negatives.
    */
   public transient long duration;
   public transient int testResult;

   /**
    * packageName and startDate stay null; duration and testResult start at 0.
    */
   public PackageLog()
   {
      activityLog = new LinkedList();
      assertionLog = new LinkedList();
      // Each new instance gets a fresh time-based UUID; the full constructor keeps the given id
      // instead.
      uuid = UUIDGenerator.getInstance().generateTimeBasedUUID().toString();
   }

   /**
    * The first list becomes assertionLog and the second activityLog; both are kept by reference.
    */
   public PackageLog(LinkedList aLog, LinkedList sLog, String pName, String id, Date sDate, long dur, int result)
   {
      assertionLog = aLog;
      activityLog = sLog;
      packageName = pName;
      uuid = id;
      startDate = sDate;
      duration = dur;
      testResult = result;
   }

   public void setAssertionLog(LinkedList assertionLog)
   {
      this.assertionLog = assertionLog;
   }
   public LinkedList getAssertionLog()
   {
      return assertionLog;
   }

   public void setActivityLog(LinkedList activityLog)
   {
      this.activityLog = activityLog;
   }
   public LinkedList getActivityLog()
   {
      return activityLog;
   }

   public void setPackageName(String packageName)
   {
      this.packageName = packageName;
   }
   public String getPackageName()
   {
      return packageName;
   }

   /**
    * Overwrites the generated id without checking its form.
    */
   public void setUuid(String uuid)
   {
      this.uuid = uuid;
   }
   public String getUuid()
   {
      return uuid;
   }

   /**
    * Stores the Date reference itself, so later changes to that Date object also change this log's
    * start time.
    */
   public void setStartDate(Date startDate)
   {
      this.startDate = startDate;
   }
   public Date getStartDate()
   {
      return startDate;
   }

   public void setDuration(long duration)
   {
      this.duration = duration;
   }
   public long getDuration()
   {
      return this.duration;
   }

   public void setTestResult(int testResult)
   {
      this.testResult = testResult;
   }
   public int getTestResult()
   {
      return this.testResult;
   }
}
