package com.alvator.report2.util;

import com.alvator.data2.DefaultPushContext;
import org.jdom2.Element;
import com.alvator.report2.RenderConstants;
import com.alvator.report2.raw.model.Parameter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Manager class for report parameters.
 */
public class ParameterManager implements RenderConstants {
    private Map<String, String> m_Parameters = new HashMap<String, String>();
    private static Logger m_Log = Logger.getLogger(ParameterManager.class);
        
    public void addToPushContext(DefaultPushContext cxt) {
        // The context receives this manager's own map instance.
        cxt.setParameters(m_Parameters);
    }

    public String lookup(String key) {
        return m_Parameters.get(key);
    }
    /**
     * A key stored with a null value also yields defaultValue.
     */
    public String lookup(String key, String defaultValue) {
        String ret = m_Parameters.get(key);
        if (ret == null) { ret = defaultValue; }
        return ret;
    }
    
    /** This is the entry point for adding a single parameter */
    public void addParameter(String key, String value) {
        // A repeated key replaces the earlier value. Null keys and values are stored as given,
        // unlike in the bulk methods.
        m_Parameters.put(key, value);
    }

    /** This is the entry point for adding multiple parameters from an XML document */
    public void addParameters(Element params) {
        if (params != null) {
            // Only "param" children in the NS_RML namespace are read; all other children are
            // ignored.
            for (Iterator it = params.getChildren("param", NS_RML).iterator(); it.hasNext(); ) {
                Element param = (Element) it.next();
                String name = param.getAttributeValue("Key");
                String value = param.getAttributeValue("Value");
                // Entries lacking Key or Value are skipped without notice.
                if (name != null && value != null) {
                    m_Parameters.put(name, value);
                }
            }
        } else {
            // A missing element is logged rather than thrown, and existing parameters stay as they
            // were.
            m_Log.error("No <parameters> element available");
        }
    }

    /** This is the entry point for adding multiple parameters from an iterator of Parameter objects */
    public void addParameters(Iterator it) {
        while(it.hasNext()) {
            // Every element must be a Parameter, or this throws ClassCastException.
            Parameter param = (Parameter) it.next();
            String name = param.getKey();
            String value = param.getValue();
            if (name != null && value != null) {
                m_Parameters.put(name, value);
            }
        }
    }
}
