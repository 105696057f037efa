/*
 * Represents a single ruler mark as an integer position that sorts numerically. compareTo orders
 * marks by ascending value, copyAttrs writes the value as the value attribute, and both copy
 * methods carry only that integer, so a copy compares equal to its source.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class RulerMark implements IBean, Comparable
    {
        private static Logger m_Log = Logger.getLogger(RulerMark.class);

        protected static void logError(String msg)
            {
                m_Log.error(msg);
            }

        protected static void logError(String msg, Throwable t)
            {
                m_Log.error(msg, t);
            }

        protected static void logInfo(String msg)
            {
                m_Log.info(msg);
            }

        public static boolean isHidden(String methodName)
            {
                return false;
            }

        public RulerMark()
            {
            }


        public String getTagName()
            {
                return "mark";
            }


        protected boolean m_IsLoaded;

        public void loaded()
            {
                m_IsLoaded = true;

            }


        /**
         * Nothing to release, since the bean holds only an int and a flag.
         */
        public void dispose()
            {
            }


        /**
         * The value is always written, including the 0 held by a mark built with the no-argument
         * constructor.
         */
        public void copyAttrs(Element out)
            {
                out.setAttribute("value", Integer.toString(m_Value));
            }


        /**
         * Reflective creation keeps a subclass's runtime type; deepCopy, by contrast, always
         * builds a plain RulerMark.
         */
        public Object shallowCopy() throws InstantiationException, IllegalAccessException
            {
                RulerMark copy = (RulerMark)getClass().newInstance();
                copy.m_Value = m_Value;
                return copy;
            }


        public RulerMark(int pos)
            {
                m_Value = pos;
            }

        /**
         * Comparing 5 against 12 gives -1, 12 against 5 gives 1 and equal values give 0; explicit
         * branches rather than subtraction keep extreme values from overflowing. Any argument that
         * is not a RulerMark yields -1.
         */
        public int compareTo(Object o)
            {
                if (!(o instanceof RulerMark))
                    {
                        return -1;
                    }
                int otherValue = ((RulerMark)o).m_Value;
                if (m_Value < otherValue)
                    {
                        return -1;
                    }
                else if (m_Value > otherValue)
                    {
                        return 1;
                    }
                else
                    {
                        return 0;
                    }
            }

        protected int m_Value;

        public int getValue()
            {
                return m_Value;
            }

        public void setValue(int value)
            {
                m_Value = value;
            }

        public RulerMark deepCopy()
            {
                RulerMark copy = new RulerMark();
                copyInto(copy);
                return copy;
            }

        protected void copyInto(RulerMark copy)
            {
                copy.m_Value = m_Value;
            }
    }
