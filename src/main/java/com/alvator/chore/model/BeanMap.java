/*
 * Maps XML tags to reader and writer classes through a static table from tag to bean class name.
 * The static block fills the table when the class is loaded. getSAXDelegate adds "SAX" to the name
 * registered for a tag and creates that class by reflection. getSAXOutputter first tries the
 * bean's runtime class name plus "SAXOut", then the name registered for its tag. Both methods
 * return null after a caught exception instead of throwing, so callers must check the result.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.SAXDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Maps each XML tag to the full name of its bean class. Reader and writer classes are found by
 * adding "SAX" or "SAXOut" to that name, e.g. "attachment" gives
 * com.alvator.chore.model.AttachmentSAX.
 */
public class BeanMap
{
   /** Get a SAX delegate for building a bean. */
   public static SAXDelegate getSAXDelegate(String tag)
   {
      // Stays null if the class lookup, instantiation or cast below throws.
      SAXDelegate ret = null;
      // For example, "attachment" gives com.alvator.chore.model.AttachmentSAX; an unregistered tag
      // gets null from the map, so the name built is "nullSAX".
      String saxDelegateClass = m_SAX.get(tag) + "SAX";
      // The thread's context class loader finds classes visible to the current thread; passing
      // true to forName also initializes the class.
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      try
      {
         Class cls = Class.forName(saxDelegateClass, true, cl);
         if (cls != null)
         {
            // newInstance needs an accessible no-argument constructor; a class that is not a
            // SAXDelegate throws ClassCastException, which the catch below turns into a null
            // result.
            ret = (SAXDelegate)cls.newInstance();
         }
      }
      catch (Exception ex)
      {
         m_Log.error("Error loading SAXDelegate for " + tag, ex);
      }
      return ret;
   }

   /** Get an outputter for a bean. */
   public static IBeanSAXOut getSAXOutputter(IBean bean)
   {
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      // The runtime class is tried first, so a subclass with its own writer is used before the
      // writer for its tag; an AntFile gives AntFileSAXOut.
      String saxOutClass = bean.getClass().getName() + "SAXOut";
      try
      {
         Class cls = Class.forName(saxOutClass, true, cl);
         if (cls != null)
         {
            return (IBeanSAXOut)cls.newInstance();
         }
      }
      catch (Exception ex)
      {
         // fall back to the class registered for the bean's tag
      }

      // Fallback for a bean class with no writer of its own, such as a subclass that keeps its
      // parent's getTagName and so resolves to the parent's writer.
      saxOutClass = m_SAX.get(bean.getTagName()) + "SAXOut";
      try
      {
         Class cls = Class.forName(saxOutClass, true, cl);
         if (cls == null)
         {
            return null;
         }
         else
         {
            return (IBeanSAXOut)cls.newInstance();
         }
      }
      catch (Exception ex)
      {
         // Only a failure of this second attempt is logged; a failure of the first is silently
         // passed over.
         m_Log.error("Error loading SAXOut for " + bean.getTagName(), ex);
         return null;
      }
   }

   /** Add a bean to the map. */
   public static void add(String tag, String beanClass)
   {
      // HashMap.put replaces any class already registered for the tag, so a later add overrides an
      // earlier entry.
      m_SAX.put(tag, beanClass);
   }

   /** Get the names of all bean classes in the map. */
   public static String[] beanNames()
   {
      // Duplicates are kept when two tags map to the same class; sorting uses natural String
      // order.
      List<String> list = new ArrayList<String>();
      list.addAll(m_SAX.values());
      Collections.sort(list);
      String[] ret = new String[list.size()];
      list.toArray(ret);
      return ret;
   }

   /**
    * Shared by all static methods; it is filled by the static block before any of them can run.
    */
   private static Map<String,String> m_SAX = new HashMap<String,String>();
   private static final Logger m_Log = Logger.getLogger(BeanMap.class);

   /**
    * Runs once when the class is initialized; each tag maps to the fully qualified class name used
    * to build reader and writer names.
    */
   static
   {
      try
      {
         add("ant", "com.alvator.chore.model.Ant");
         add("ant-file", "com.alvator.chore.model.AntFile");
         add("attachment", "com.alvator.chore.model.Attachment");
         add("call-job", "com.alvator.chore.model.CallJob");
         add("command", "com.alvator.chore.model.Command");
         add("composite-task", "com.alvator.chore.model.CompositeTask");
         add("cron-trigger", "com.alvator.chore.model.CronTrigger");
         add("convert-docx", "com.alvator.chore.model.ConvertDocX");
         add("merge-docx", "com.alvator.chore.model.MergeDocX");
         add("data-loop", "com.alvator.chore.model.DataLoop");
         add("datasource", "com.alvator.chore.model.DataSource");
         add("echo", "com.alvator.chore.model.Echo");
         add("file-criteria", "com.alvator.chore.model.FileCriteria");
         add("file-loop", "com.alvator.chore.model.FileLoop");
         add("generate-data", "com.alvator.chore.model.GenerateData");
         add("holder", "com.alvator.chore.model.Holder");
         add("id", "com.alvator.chore.model.Identifier");
         add("job", "com.alvator.chore.model.Job");
         add("job-ref", "com.alvator.chore.model.JobRef");
         add("log", "com.alvator.chore.model.Log");
         add("loop", "com.alvator.chore.model.Loop");
         add("metadata", "com.alvator.chore.model.Metadata");
         add("notes", "com.alvator.chore.model.Notes");
         add("parallel", "com.alvator.chore.model.Parallel");
         add("param", "com.alvator.chore.model.Parameter");
         add("render-report", "com.alvator.chore.model.RenderReport");
         add("report", "com.alvator.chore.model.Report");
         add("script", "com.alvator.chore.model.Script");
         add("send-mail", "com.alvator.chore.model.SendMail");
         add("target", "com.alvator.chore.model.Target");
         add("task", "com.alvator.chore.model.Task");
         add("timed-trigger", "com.alvator.chore.model.TimedTrigger");
         add("timestamp", "com.alvator.chore.model.Timestamp");
         add("trigger", "com.alvator.chore.model.Trigger");
         add("trigger-ref", "com.alvator.chore.model.TriggerRef");
         add("trigger-type", "com.alvator.chore.model.TriggerType");
         add("on-failure", "com.alvator.chore.model.OnFailure");
         add("calendar", "com.alvator.chore.model.Calendar");
         add("calendar-ref", "com.alvator.chore.model.CalendarRef");
         add("daily-interval", "com.alvator.chore.model.DailyInterval");
         add("day-of-week", "com.alvator.chore.model.DayOfWeek");
         add("day-of-month", "com.alvator.chore.model.DayOfMonth");
         add("date", "com.alvator.chore.model.DateString");
         add("cron-expression", "com.alvator.chore.model.CronExpression");
         add("security", "com.alvator.chore.model.Security");
         add("xml", "com.alvator.chore.model.XML");
      }
      catch (Exception ex)
      {
         System.err.println("Unable to initialize BeanMap");
         ex.printStackTrace();
      }
   }
}
