/*
 * Holds a mime type plus a set of named string parameters for one render target, and takes part in
 * the bean lifecycle of loaded, copy and dispose. Parameters live in a HashMap keyed by each
 * Parameter's own key, so adding a second parameter with an existing key replaces the first.
 * Lookups return null, or a supplied default, when a name is absent, and isSet treats only the
 * exact value "Yes" as set. Lifecycle calls fan out to every contained Parameter, and dispose
 * drops the map, so the parameter accessors assume dispose has not yet run.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class RenderDetails implements IBean
    {
        private static Logger m_Log = Logger.getLogger(RenderDetails.class);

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

        /**
         * Returns false for every method name, so no accessor of this bean is hidden.
         */
        public static boolean isHidden(String methodName)
            {
                return false;
            }

        public RenderDetails()
            {
            }


        public String getTagName()
            {
                return "render-details";
            }


        protected boolean m_IsLoaded;

        /**
         * Marks this bean loaded, then forwards loaded to each parameter so the whole subtree
         * shares the state.
         */
        public void loaded()
            {
                m_IsLoaded = true;

                Iterator<Parameter> iterator = m_Parameter.values().iterator();
                while (iterator.hasNext())
                    {
                        IBean value = iterator.next();
                        value.loaded();
                    }
            }


        /**
         * Disposes each parameter before dropping the map; the null check lets a second dispose
         * pass without error.
         */
        public void dispose()
            {
                if (m_Parameter != null)
                    {
                        Iterator<Parameter> iterator = m_Parameter.values().iterator();
                        while (iterator.hasNext())
                            {
                                IBean value = iterator.next();
                                value.dispose();
                            }
                    }
                m_Parameter = null;
            }


        /**
         * Only mime-type is written; parameters are not emitted as attributes here, and a null
         * mime type leaves the element untouched.
         */
        public void copyAttrs(Element out)
            {
                if (m_MimeType != null)
                    {
                        out.setAttribute("mime-type", m_MimeType);
                    }
            }


        /**
         * Creates the copy reflectively so a subclass keeps its runtime type, which needs an
         * accessible no-argument constructor; only the mime type is carried over, leaving the copy
         * with its own empty parameter map.
         */
        public Object shallowCopy() throws InstantiationException, IllegalAccessException
            {
                RenderDetails copy = (RenderDetails)getClass().newInstance();
                copy.m_MimeType = m_MimeType;
                return copy;
            }

        public RenderDetails(String mimeType)
            {
                m_MimeType = mimeType;
            }

        public String getParameterValue(String name)
            {
                Parameter p = getParameter(name);
                return (p == null) ? null : p.getValue();
            }

        /**
         * Unlike the one-argument form, a missing parameter yields defaultValue; a parameter that
         * exists but holds null still returns null.
         */
        public String getParameterValue(String name, String defaultValue)
            {
                Parameter p = getParameter(name);
                if (p != null)
                    {
                        return p.getValue();
                    }
                else
                    {
                        return defaultValue;
                    }
            }

        /**
         * Always builds a fresh Parameter, replacing any existing entry under the same name rather
         * than updating it.
         */
        public void setParameterValue(String name, String value)
            {
                Parameter p = new Parameter();
                p.setKey(name);
                p.setValue(value);
                m_Parameter.put(name, p);
            }

        public void removeParameter(String name)
            {
                Parameter p = getParameter(name);
                if (p != null)
                    {
                        removeParameter(p);
                    }
            }

        /**
         * Comparison is exact and case-sensitive: "Yes" is true, while "yes", "Y" or an absent
         * parameter give false.
         */
        public boolean isSet(String name)
            {
                return "Yes".equals(getParameterValue(name));
            }

        /**
         * With no mime type and no parameters this yields "null->{}".
         */
        public String toString()
            {
                return m_MimeType + "->" + m_Parameter.toString();
            }

        public void addParameter(Parameter parameter)
            {
                String key = parameter.getKey();
                m_Parameter.put(key, parameter);
            }

        public void removeParameter(Parameter parameter)
            {
                String key = parameter.getKey();
                m_Parameter.remove(key);
            }

        public Parameter getParameter(String key)
            {
                return m_Parameter.get(key);
            }

        public Iterator<Parameter> getParameterIterator()
            {
                return m_Parameter.values().iterator();
            }


        public int getParameterCount()
            {
                return m_Parameter.size();
            }

        /**
         * Returns the live map, so changes made by callers affect this bean directly;
         * setParameterMap likewise adopts the given map without copying it.
         */
        public Map<String, Parameter> getParameterMap()
            {
                return m_Parameter;
            }

        public void setParameterMap(Map<String, Parameter> map)
            {
                m_Parameter = map;
            }

        public String getMimeType()
            {
                return m_MimeType;
            }

        public void setMimeType(String mimeType)
            {
                m_MimeType = mimeType;
            }

        protected Map<String, Parameter> m_Parameter = new HashMap<String, Parameter>();

        protected String m_MimeType;

        /**
         * Always creates a plain RenderDetails whatever the runtime class, then fills it through
         * copyInto.
         */
        public RenderDetails deepCopy()
            {
                RenderDetails copy = new RenderDetails();
                copyInto(copy);
                return copy;
            }

        /**
         * Each parameter is deep-copied and re-keyed by its own getKey, so the copy shares no
         * Parameter objects with the original.
         */
        protected void copyInto(RenderDetails copy)
            {
                copy.m_MimeType = m_MimeType;
                copy.m_Parameter = new HashMap<String, Parameter>();
                for (Map.Entry<String, Parameter> e : m_Parameter.entrySet())
                    {
                        copy.addParameter(e.getValue().deepCopy());
                    }
            }
    }
