package com.alvator.data2.datasource.composite;

import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.xml.XmlUtil;
import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.DataSourceDefinition;
import com.alvator.ensemble.canvas.CompositeDiagram;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Reads and writes composite data sources: the shared parts (description, security, the schema
 * of the result as last known), a ds:script element with the script, and the diagram of the data
 * flow as saved by the diagram framework:
 * <pre>
 * &lt;ds:datasource name=".." type="Composite"&gt;
 *   &lt;ds:description/&gt; &lt;ds:security/&gt; &lt;ds:schema/&gt;
 *   &lt;ds:script&gt;...&lt;/ds:script&gt;
 *   &lt;diagram class="...CompositeDiagram" ...&gt;...&lt;/diagram&gt;
 * &lt;/ds:datasource&gt;
 * </pre>
 */
public class CompositeDefinition extends DataSourceDefinition {

    public static final String SCRIPT = "script";

    private static final Namespace NS = Data2Constants.NS_DATASOURCE;

    public IDataSource getDataSource(DataSourceManager dsm, Element e) throws DataException {
        CompositeDataSource ret = new CompositeDataSource(dsm);
        ret.setName(e.getAttributeValue(NAME));
        ret.setDescription(loadDescription(e));
        Element script = e.getChild(SCRIPT, NS);
        ret.setJavaScript(script == null ? "" : script.getText());
        Element diagram = e.getChild(XmlUtil.DIAGRAM);
        if (diagram != null) {
            try {
                Diagram d = XmlUtil.fromElement(diagram);
                if (!(d instanceof CompositeDiagram)) {
                    throw new DataException("Not a data flow diagram in " + ret.getName());
                }
                ret.setDiagram((CompositeDiagram) d);
            } catch (IOException ex) {
                throw new DataException("Can't read the diagram of " + ret.getName() + ": " + ex.getMessage(), ex);
            }
        }
        Element schema = e.getChild(SCHEMA, NS);
        if (schema != null) {
            ret.setSavedSchema(loadSchema(schema));
        }
        ret.setSecurity(loadSecurity(e));
        ret.setDirty(false);
        return ret;
    }

    public Element setDataSource(IDataSource ds) throws DataException {
        if (!(ds instanceof CompositeDataSource)) {
            throw new DataException("Not a composite data source: " + ds.getName());
        }
        CompositeDataSource cds = (CompositeDataSource) ds;
        Element e = defineDataSource(cds);
        saveSecurity(cds.getSecurity(), e);
        DataSchema schema = null;
        try {
            schema = cds.getSchema();
        } catch (RuntimeException ex) {
            m_Log.debug("No schema for " + cds.getName() + ": " + ex);
        }
        saveSchema(schema, e);
        Element script = new Element(SCRIPT, NS);
        script.setText(cds.getJavaScript());
        e.addContent(script);
        e.addContent(XmlUtil.toElement(cds.getDiagram()));
        return e;
    }

    private static final Logger m_Log = Logger.getLogger(CompositeDefinition.class);
}
