package com.alvator.erd.reportdesigner.sax;

import org.jdom2.Document;
import org.jdom2.Namespace;
import com.alvator.report2.raw.RMLSAXOut;
import com.alvator.sax.AbstractSAXOut;
import com.alvator.sax.EncryptedBean;
import com.alvator.sax.IBaseSAXOut;
import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.delegates.BaseDocumentSAXOut;
import com.alvator.sax.delegates.BasePointSAXOut;
import com.alvator.sax.delegates.BaseRectangleSAXOut;
import com.alvator.sax.delegates.BaseStringSAXOut;
import com.alvator.sax.delegates.EncryptedSAXOut;
import com.alvator.util.StringUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.xml.sax.ContentHandler;

/**
 * Writes report designer beans as XML in the erd namespace. Bean outputters are found by tag name,
 * and RMLSAXOut handles any tag not registered here.
 */
public class ERDSAXOut extends AbstractSAXOut {
	public static final Namespace NS_ERD = Namespace.getNamespace(
		"erd", "http://www.reportvendor.example/ReportDesigner/ERD");
	/**
	 * Convert an Bean to XML and write it to a ContentHandler.
	 * @param ch the ContentHandler to output to
	 * @param bean the Bean to convert
	 */
	public static void process(ContentHandler ch, IBean bean) {
		// The output happens during construction, so the new instance is not kept.
		new ERDSAXOut(ch, bean, false);
	}
	/**
	 * Convert an Bean to XML and write it to a ContentHandler.
	 * @param ch the ContentHandler to output to.
	 * @param bean - bean to convert
	 * @param isIndenting true if you want to indent the xml output.
	 */
	public static void process(ContentHandler ch, IBean bean, boolean isIndenting) {
		new ERDSAXOut(ch, bean, isIndenting);
	}
    
    public ERDSAXOut(ContentHandler ch, Object bean, boolean isIndenting) {
		super(ch, bean, isIndenting, NS_ERD);
	}
	
    public Logger getLog() {
    	return m_Log;
    }
	/**
	 * An outputter registered here wins over RMLSAXOut's for the same tag name.
	 */
	protected IBeanSAXOut lookupBeanOutputter(IBean bean) {
		IBeanSAXOut ret = m_Outputters.get(bean.getTagName());
		if (ret == null) {
			ret = RMLSAXOut.getBeanOutputter(bean);
		}
		return ret;
	}
	
	/**
	 * Matches the exact runtime class only, so a subclass of a registered type gets null.
	 */
	protected IBaseSAXOut lookupBaseOutputter(Object obj) {
		return m_BaseOutputters.get(obj.getClass());
	}
	private static Logger m_Log = Logger.getLogger(ERDSAXOut.class);
	private static Map<String,IBeanSAXOut> m_Outputters = new HashMap<String,IBeanSAXOut>();
	private static Map<Class<?>,IBaseSAXOut> m_BaseOutputters = new HashMap<Class<?>,IBaseSAXOut>();
	
	private static String[] OUTPUTTERS = new String[] {
		"PageSetup", "Frame", "Holder", "Parameter", "PageSetup", "SectionInvocation", "Style",
		"StyleItem", "Section", "Group", "DataSource",
	};
	
	static {
		int i = 0;
		try {
			for (; i < OUTPUTTERS.length; i++) {
				// The entry becomes a class name by prefix and suffix: "Frame" gives
				// com.alvator.report2.raw.model.FrameSAXOut.
				Class<?> cls = Class.forName("com.alvator.report2.raw.model." + OUTPUTTERS[i] + "SAXOut");
				IBeanSAXOut out = (IBeanSAXOut)cls.newInstance();
                String tagName = out.getTagName();
                // A tag name such as "A|B" registers the same outputter under both A and B. A
                // later registration of the same tag replaces the earlier one.
                if (tagName.indexOf("|") < 0) {
                    m_Outputters.put(tagName, out);
                } else {
                    String[] tags = StringUtil.arrayOfSubstrings(tagName, '|');
                    for (int j = 0; j < tags.length; j++) {
                        m_Outputters.put(tags[j], out);
                    }
                }
			}
			m_BaseOutputters.put(String.class, new BaseStringSAXOut());
			m_BaseOutputters.put(Point.class, new BasePointSAXOut());
			m_BaseOutputters.put(Rectangle.class, new BaseRectangleSAXOut());
			m_BaseOutputters.put(Document.class, new BaseDocumentSAXOut());
			m_BaseOutputters.put(EncryptedBean.class, new EncryptedSAXOut());
		}
		catch (Exception ex) {
			// Any failure stops registration at that entry. The remaining entries and every base
			// outputter, which are added after the loop, stay unregistered.
			m_Log.error("Can't initialize outputters: " + ex);
		}
	}
}
