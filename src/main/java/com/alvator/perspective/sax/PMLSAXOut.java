package com.alvator.perspective.sax;

import com.alvator.perspective.model.BeanMap;
import com.alvator.sax.AbstractSAXOut;
import com.alvator.sax.IBaseSAXOut;
import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.delegates.BaseDocumentSAXOut;
import com.alvator.sax.delegates.BaseNumberSAXOut;
import com.alvator.sax.delegates.BaseStringSAXOut;
import com.alvator.sax.util.EntityResolver;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.xml.sax.ContentHandler;

/**
 * Writes a dashboard (perspective) bean tree as PML, with no namespace. The outputters of the
 * beans come from the perspective model's BeanMap.
 */
public class PMLSAXOut extends AbstractSAXOut {
    public PMLSAXOut(ContentHandler ch, Object bean, boolean isIndenting) {
        super(ch, bean, isIndenting, null);
    }

    /**
     * Writes the bean as a complete document, then releases the entity resolver.
     */
    public static void process(ContentHandler ch, IBean bean, boolean isIndenting) {
        PMLSAXOut saxOut = new PMLSAXOut(ch, bean, isIndenting);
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
        return m_BaseOutputters.get(obj.getClass());
    }

    private static Logger m_Log = Logger.getLogger(PMLSAXOut.class);
    private static Map<Class<?>, IBaseSAXOut> m_BaseOutputters = new HashMap<Class<?>, IBaseSAXOut>();

    static {
        try {
            m_BaseOutputters.put(String.class, new BaseStringSAXOut());
            // the chart documents embedded in chart contents
            m_BaseOutputters.put(Document.class, new BaseDocumentSAXOut());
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
