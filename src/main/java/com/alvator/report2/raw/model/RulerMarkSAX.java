/*
 * Builds a RulerMark from the value attribute of its opening tag, accepting either a plain integer
 * or an integer followed by "pt", which is multiplied by 20. No child elements are handled here;
 * everything else goes to BasicSAXDelegate.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class RulerMarkSAX extends BasicSAXDelegate
    {
        protected RulerMark m_RulerMark;

        private String m_Tag;

        public RulerMarkSAX()
            {
                this("mark");
            }

        public RulerMarkSAX(String tag)
            {
                m_Tag = tag;
                setRulerMark(new RulerMark());
            }

        public String getTag()
            {
                return m_Tag;
            }


        protected void setRulerMark(RulerMark obj)
            {
                m_RulerMark = obj;
            }

        public Object getObject()
            {
                return m_RulerMark;
            }

        protected void doStart(String localName, Attributes atts)
            {
                if (!m_AttributesInitialized && localName.equals(m_Tag))
                    {
                        initAttributes(atts);
                    }
                else
                    {
                        super.doStart(localName, atts);
                    }
            }

        /**
         * "300" gives 300 and "12pt" gives 240. A value that is neither, such as "1.5" or "abc",
         * stores 0, and only a "pt" value whose number fails to parse, such as "1.5pt", is logged.
         * Without a value attribute the mark keeps whatever value it already had.
         */
        protected void initAttributes(Attributes atts)
            {

                String value = atts.getValue("value");
                if (value != null)
                    {
                        int i = 0;
                        try
                            {
                                i = Integer.parseInt(value);
                            }
                        catch (NumberFormatException ex)
                            {
                                if (value.endsWith("pt"))
                                    {

                                        // Drops the two-character "pt" suffix before trimming, so
                                        // "12 pt" reduces to "12".
                                        value = value.substring(0, value.length() - 2);

                                        value = value.trim();
                                        try
                                            {
                                                i = Integer.parseInt(value);
                                                i = i*20;
                                            }
                                        catch (NumberFormatException ex2)
                                            {
                                                m_Log.error("Can't process Value : " + atts.getValue("value"));
                                            }

                                    }
                            }
                        // Reached on every path once the attribute exists, so a failed parse
                        // stores 0 rather than leaving an earlier value.
                        m_RulerMark.setValue(i);
                    }

                super.initAttributes(atts);
            }


        protected void doEnd(String localName)
            {
                super.doEnd(localName);
            }

    }
