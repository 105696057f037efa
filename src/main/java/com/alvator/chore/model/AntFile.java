package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

/**
 * An Ant file holds only what Identifier holds. Its tag "ant-file" is the key shared by BeanMap,
 * AntFileSAX and AntFileSAXOut.
 */
public class AntFile extends Identifier implements IBean
{
   /** Constructor for an Ant file. */
   public AntFile()
   {
      super();
   }

   /** Check if this is a hidden property that should not be shown in the UI. */
   public static boolean isHidden(String methodName)
   {
      return false;
   }


   /** Get the tag for this bean. */
   public String getTagName()
   {
      // Must stay equal to the "ant-file" key registered in BeanMap, or the outputter lookup by
      // tag will not match.
      return "ant-file";
   }

   /** Configure the bean after it has been constructed. */
   public void loaded()
   {
      super.loaded();
   }

   /** Clean up the bean. */
   public void dispose()
   {
   }

   /** Copy the attributes to an XML element. */
   public void copyAttrs(Element out)
   {
      super.copyAttrs(out);
   }

   /** Copy the scalar fields only to a new object. */
   public Object shallowCopy() throws java.lang.InstantiationException,
                               java.lang.IllegalAccessException
   {
      AntFile copy;
      copy = (AntFile)super.shallowCopy();
      return copy;
   }

   /** Copy everything to a new object. */
   public AntFile deepCopy()
   {
      // Always builds a plain AntFile, even when called on a subclass; subclasses copy their extra
      // fields by overriding copyInto.
      AntFile copy = new AntFile();
      copyInto(copy);
      return copy;
   }

   /** Copy everything to a child class. */
   protected void copyInto(AntFile copy)
   {
      super.copyInto(copy);
   }
}
