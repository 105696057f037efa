/*
 * Builds an SVG from SAX events: the opening tag's location, image-resolution and dynamic
 * attributes fill the SVG, a nested document element is parsed by a BaseDocumentSAX delegate and
 * attached when it closes, and all other elements go to RawElementSAX.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Document;
import com.alvator.sax.delegates.BaseDocumentSAX;

import org.xml.sax.Attributes;

public class SVGSAX extends RawElementSAX  
    {
        protected SVG m_SVG;

        private String m_Tag;

        public SVGSAX()
            {
                this("svg");
            }

        public SVGSAX(String tag)
            {
                m_Tag = tag;
                setSVG(new SVG());
            }

        public String getTag()
            {
                return m_Tag;
            }


        /**
         * Registers the same object with RawElementSAX so attributes and children handled by the
         * base class land on this SVG.
         */
        protected void setSVG(SVG obj)
            {
                m_SVG = obj;
                setRawElement(obj);

            }

        public Object getObject()
            {
                return m_SVG;
            }

        protected void doStart(String localName, Attributes atts)
            {
                if (!m_AttributesInitialized && localName.equals(m_Tag))
                    {
                        initAttributes(atts);
                    }
                else if (localName.equals("document"))
                    {
                        m_Delegate = new BaseDocumentSAX();
                    }
                else
                    {
                        super.doStart(localName, atts);
                    }
            }

        /**
         * A missing image-resolution or dynamic attribute leaves the value null so it keeps
         * resolving from styles. A non-numeric resolution makes Integer.valueOf throw
         * NumberFormatException, and a negative one is clamped to 0. Any dynamic value other than
         * exactly "Yes" reads as false.
         */
        protected void initAttributes(Attributes atts)
            {

                m_SVG.setLocation(atts.getValue("location"));
                String imageResolution = atts.getValue("image-resolution");
                if (imageResolution != null)
                    {
                        m_SVG.setImageResolution(Integer.valueOf(imageResolution));
                    }
                String dynamic = atts.getValue("dynamic");
                if (dynamic != null)
                    {
                        m_SVG.setDynamic("Yes".equals(dynamic) ? Boolean.TRUE: Boolean.FALSE);
                    }

                super.initAttributes(atts);
            }


        /**
         * setDocument also clears the cached image and load error, so a freshly parsed document is
         * never paired with an image built before it.
         */
        protected void doEnd(String localName)
            {
                if (localName.equals("document"))
                    {
                        m_SVG.setDocument((Document)m_Delegate.getObject());
                    }
                else
                    {
                        super.doEnd(localName);
                    }
            }

    }
