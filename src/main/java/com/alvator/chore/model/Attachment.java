package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

/**
 * An attachment is one file path, written as the "file" attribute; a null path is left out of the
 * XML.
 */
public class Attachment implements IBean
{
   private static Logger m_Log = Logger.getLogger(Attachment.class);

   /** Log a message with the ERROR priority. */
   protected static void logError(String msg)
   {
      m_Log.error(msg);
   }

   /** Log an error message with associated exception information. */
   protected static void logError(String msg,
                                  Throwable t)
   {
      m_Log.error(msg, t);
   }

   /** Log a message with the INFO priority. */
   protected static void logInfo(String msg)
   {
      m_Log.info(msg);
   }

   /** Construct an attachment. */
   public Attachment()
   {
      // Stays false until loaded() runs. Neither copy method carries it over, so every copy starts
      // unloaded.
      m_IsLoaded = false;
   }

   /** Check if this is a hidden property that should not be shown in the UI. */
   public static boolean isHidden(String methodName)
   {
      return false;
   }

   /** Get the tag for this bean. */
   public String getTagName()
   {
      return "attachment";
   }

   /** Configure the bean after it has been constructed. */
   public void loaded()
   {
      m_IsLoaded = true;
   }

   /** Clean up the bean. */
   public void dispose()
   {
   }

   /** Copy the attributes to an XML element. */
   public void copyAttrs(Element out)
   {
      // A null path adds no attribute, so reading the element back gives a null path again.
      if (m_FilePath != null)
      {
         out.setAttribute("file", m_FilePath);
      }
   }

   /** Copy the scalar fields only to a new object. */
   public Object shallowCopy() throws java.lang.InstantiationException,
                               java.lang.IllegalAccessException
   {
      Attachment copy;
      // getClass() makes the copy the same subclass as this object. That class needs an accessible
      // no-argument constructor, or the declared exceptions are thrown.
      copy = (Attachment)getClass().newInstance();
      copy.m_FilePath = this.m_FilePath;
      return copy;
   }

   /** Get the file path. */
   public String getFilePath()
   {
      return m_FilePath;
   }

   /** Set the file path. */
   public void setFilePath(String filePath)
   {
      m_FilePath = filePath;
   }

   /** Copy everything to a new object. */
   public Attachment deepCopy()
   {
      // Always a plain Attachment, even for a subclass; override copyInto to copy extra fields.
      Attachment copy = new Attachment();
      copyInto(copy);
      return copy;
   }

   /** Copy everything to a child class. */
   protected void copyInto(Attachment copy)
   {
      copy.m_FilePath = m_FilePath;
   }

   protected boolean m_IsLoaded;
   protected String m_FilePath;
}
