/*
 * Streams a chart model bean as XML in the chart namespace to a SAX ContentHandler, optionally
 * indented. Beans are written by outputters found through BeanMap, and plain values by a static
 * table keyed on exact class: strings get a string outputter and the six boxed numeric types share
 * one number outputter.
 */
package com.alvator.chart2.sax;

import com.alvator.chart2.ChartConstants;
import com.alvator.chart2.model.BeanMap;
import com.alvator.sax.AbstractSAXOut;
import com.alvator.sax.IBaseSAXOut;
import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.delegates.BaseNumberSAXOut;
import com.alvator.sax.delegates.BaseStringSAXOut;
import com.alvator.sax.util.EntityResolver;
import com.alvator.v2.XMLWriter;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.xml.sax.ContentHandler;

public class CMLSAXOut extends AbstractSAXOut {
    public CMLSAXOut(ContentHandler ch, Object bean, boolean isIndenting) {
        super(ch, bean, isIndenting, ChartConstants.NS_CML);
    }

    /**
     * Construction alone emits the document here; afterwards only the entity resolver, when one
     * exists, is disposed.
     */
    public static void process(XMLWriter xmlw, IBean chartBean, boolean isIndenting) {
        CMLSAXOut saxOut = new CMLSAXOut(xmlw, chartBean, isIndenting);
        EntityResolver er = saxOut.getEntityResolver();
        if (er != null) {
            er.dispose();
        }
    }

    public Logger getLog() {
        return m_Log;
    }

    protected IBeanSAXOut lookupBeanOutputter(IBean bean) {
        return BeanMap.getSAXOutputter(bean);
    }

    protected IBaseSAXOut lookupBaseOutputter(Object obj) {
        // Lookup uses the exact runtime class, so a type not registered below, such as a subclass
        // or BigDecimal, yields null; obj must not be null.
        return m_BaseOutputters.get(obj.getClass());
    }

    /**
     * Declared before the static block, so the logger already exists when that block's catch
     * clause uses it.
     */
    private static Logger m_Log = Logger.getLogger(CMLSAXOut.class);
    private static Map<Class<?>, IBaseSAXOut> m_BaseOutputters;

    static {
        m_BaseOutputters = new HashMap<Class< ? >, IBaseSAXOut>();
        
        try {
            m_BaseOutputters.put(String.class, new BaseStringSAXOut());
            
            BaseNumberSAXOut out = new BaseNumberSAXOut();
            m_BaseOutputters.put(Double.class, out);
            m_BaseOutputters.put(Float.class, out);
            m_BaseOutputters.put(Long.class, out);
            m_BaseOutputters.put(Integer.class, out);
            m_BaseOutputters.put(Short.class, out);
            m_BaseOutputters.put(Byte.class, out);
        } catch (Exception ex) {
            m_Log.error("Can't initialize outputters: " + ex, ex);
        }
    }
}
