/*
 * Builds a RenderDetails from SAX events: the opening tag supplies the mime-type attribute, and
 * each nested param element is handed to a ParameterSAX delegate whose finished Parameter is added
 * when the element closes. All other elements go to BasicSAXDelegate.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class RenderDetailsSAX extends BasicSAXDelegate
    {
        protected RenderDetails m_RenderDetails;

        private String m_Tag;

        public RenderDetailsSAX()
            {
                this("render-details");
            }

        public RenderDetailsSAX(String tag)
            {
                m_Tag = tag;
                setRenderDetails(new RenderDetails());
            }

        public String getTag()
            {
                return m_Tag;
            }


        protected void setRenderDetails(RenderDetails obj)
            {
                m_RenderDetails = obj;
            }

        public Object getObject()
            {
                return m_RenderDetails;
            }

        /**
         * Only the configured tag seen while the inherited attribute flag is still unset reads
         * attributes; a later element with the same name falls through to the base handling.
         */
        protected void doStart(String localName, Attributes atts)
            {
                if (!m_AttributesInitialized && localName.equals(m_Tag))
                    {
                        initAttributes(atts);
                    }
                else if (localName.equals("param"))
                    {
                        m_Delegate = new ParameterSAX("param");
                    }
                else
                    {
                        super.doStart(localName, atts);
                    }
            }

        /**
         * An absent mime-type attribute sets the mime type to null, since SAX getValue returns
         * null for a missing attribute.
         */
        protected void initAttributes(Attributes atts)
            {

                m_RenderDetails.setMimeType(atts.getValue("mime-type"));

                super.initAttributes(atts);
            }


        /**
         * The finished Parameter is stored by its key, so a repeated key keeps the last one read.
         */
        protected void doEnd(String localName)
            {
                if (localName.equals("param"))
                    {
                        Parameter value = (Parameter)m_Delegate.getObject();
                        m_RenderDetails.addParameter(value);
                    }
                else
                    {
                        super.doEnd(localName);
                    }
            }

    }
