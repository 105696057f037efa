/*
 * Serializes chore model beans as SAX events in the chore namespace, sending them to any
 * ContentHandler, such as an XML writer or a SAX handler that rebuilds beans. Beans are matched to
 * outputters through BeanMap. Plain values are matched by exact class against a static table of
 * base outputters, filled when the class loads.
 */
package com.alvator.chore.sax;

import com.alvator.chore.model.BeanMap;
import org.jdom2.Document;
import org.jdom2.Namespace;
import com.alvator.sax.AbstractSAXOut;
import com.alvator.sax.IBaseSAXOut;
import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.delegates.BaseDocumentSAXOut;
import com.alvator.sax.delegates.BaseNumberSAXOut;
import com.alvator.sax.delegates.BasePointSAXOut;
import com.alvator.sax.delegates.BaseRectangleSAXOut;
import com.alvator.sax.delegates.BaseStringSAXOut;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.xml.sax.ContentHandler;

public class ChoreSAXOut extends AbstractSAXOut {
    public static final String URI_CHORE = "http://www.alvator.com/ElixirReport/Chore";
    public static final Namespace NS_CHORE = Namespace.getNamespace("chore", URI_CHORE);

    /**
     * Both process overloads rely on construction alone and discard the instance; this one passes
     * tabbed as false.
     */
    static public void process(ContentHandler ch, IBean chore) {
        new ChoreSAXOut(ch, chore, false);
    }

    static public void process(ContentHandler ch, IBean chore, boolean tabbed) {
        new ChoreSAXOut(ch, chore, tabbed);
    }

    static public IBeanSAXOut getBeanOutputter(IBean b) {
        return BeanMap.getSAXOutputter(b);
    }

    public ChoreSAXOut(ContentHandler cHandler, Object chore, boolean tabbed) {
        super(cHandler, chore, tabbed, NS_CHORE);
    }

    public Logger getLog() {
        return m_Log;
    }

    protected IBeanSAXOut lookupBeanOutputter(IBean b) {
        return BeanMap.getSAXOutputter(b);
    }

    /**
     * Lookup uses the value's exact runtime class, so a subclass or an unlisted number type such
     * as BigDecimal gets null.
     */
    protected IBaseSAXOut lookupBaseOutputter(Object item) {
        return m_BaseOutputters.get(item.getClass());
    }

    private static Logger m_Log = Logger.getLogger(ChoreSAXOut.class);

    private static Map<Class<?>, IBaseSAXOut> m_BaseOutputters = new HashMap();

    static {
        try {
            m_BaseOutputters.put(String.class, new BaseStringSAXOut());
            m_BaseOutputters.put(Point.class, new BasePointSAXOut());
            m_BaseOutputters.put(Rectangle.class, new BaseRectangleSAXOut());
            m_BaseOutputters.put(Document.class, new BaseDocumentSAXOut());
            // One BaseNumberSAXOut instance is shared by all six boxed number types.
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
