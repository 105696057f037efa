package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

/**
 * Represents the glint SAX handler. Takes care of reading the Glint object from the input XML stream.
 *
 * The image data is stored as a nested bytes element, read by a ByteArraySAX delegate.
 *
 * Parses the following:
 *
 * <pre>
 * &lt;glint
 * Image_Resolution="CDATA"
 * &gt;
 *   &lt;bytes&gt;
 *     ...
 *   &lt;/bytes&gt;
 * &lt;/glint&gt;
 * </pre>
 *
 * @see Glint
 * @see LogicalElementSAX
 */
public class GlintSAX extends LogicalElementSAX
{
   protected Glint m_Glint;
   private String m_Tag;


   public GlintSAX()
   {
      this("glint");
   }

   public GlintSAX(String tag)
   {
      // setGlint also passes the object to setLogicalElement, so the base handler fills the same
      // Glint that getObject returns.
      m_Tag = tag;
      setGlint(new Glint());
   }

   /**
    * @return the tag that triggers this handler.
    */
   public String getTag()
   {
      return m_Tag;
   }

   protected void setGlint(Glint obj)
   {
      m_Glint = obj;
      setLogicalElement(obj);
   }

   public Object getObject()
   {
      return m_Glint;
   }

   protected void doStart(String localName, Attributes atts)
   {
      // The own tag is handled only while m_AttributesInitialized is false; after that, an element
      // with the same name goes to super.doStart. A "bytes" element is caught before the base
      // handler sees it.
      if (!m_AttributesInitialized && localName.equals(m_Tag))
         initAttributes(atts);
      else if (localName.equals("bytes"))
         m_Delegate = new ByteArraySAX("bytes");
      else
         super.doStart(localName, atts);
   }

   protected void initAttributes(Attributes atts)
   {
      String imageResolution = atts.getValue("Image_Resolution");
      if (imageResolution != null)
      {
         // Stays 0 when the text parses neither as a plain integer nor as an "Npt" value.
         int i = 0;
         try
         {
            i = Integer.parseInt(imageResolution);
         }
         catch (NumberFormatException ex)
         {
            // a value in points is stored multiplied by 20
            if (imageResolution.endsWith("pt"))
            {
               // "12 pt" trims to "12" and is stored as 240; a plain "240" is stored unchanged.
               imageResolution = imageResolution.substring(0, imageResolution.length() - 2).trim();
               try {
                  i = Integer.parseInt(imageResolution) * 20;
               }
               catch (NumberFormatException ex2)
               {
                  // The raw attribute is logged and 0 is still stored. Unparseable text without
                  // the "pt" suffix also stores 0, with no log entry.
                  m_Log.error("Can't process ImageResolution : " + atts.getValue("Image_Resolution"));
               }
            }
         }

         m_Glint.setImageResolution(i);
      }

      super.initAttributes(atts);
   }

   protected void doEnd(String localName)
   {
      // The cast expects the delegate to be the ByteArraySAX started for "bytes" in doStart.
      if (localName.equals("bytes"))
         m_Glint.setByteArray((ByteArray)m_Delegate.getObject());
      else
         super.doEnd(localName);
   }
}
