/*
 * Loads the report engine's XML configuration and serves it through lookup methods. Both
 * constructors hand a stream to init, which parses it with JDOM and then reads the root's sections
 * in turn: pipeline-map, logical-map, callback-map, properties, pdf-font-map and
 * pdf-font-selector. Pipeline entries are registered by class name with the IPipelineFactory
 * obtained from Elixir. Logical renderers and callbacks are instantiated by reflection and kept by
 * name. The getters return the live maps and set built during init, and registerCallback adds to
 * the same callback map after loading.
 */
package com.alvator.report2;

import com.alvator.arch.Elixir;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import com.alvator.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class EREngineConfig implements IEREngineConfig {
    
    /**
     * Resolves the name through getConfigStream, which tries a file in the config directory first
     * and a classpath resource under config/ second, and closes that stream whether init returns
     * or throws.
     */
    public EREngineConfig(String name) {
        InputStream is = getConfigStream(name);
        try {
            init(is);
        } finally {
            FileUtil.close(is);
        }
    }

    /**
     * Unlike the name-based constructor, this one leaves the stream open; init reads it but the
     * caller keeps ownership and must close it.
     */
    public EREngineConfig(InputStream is) {
        init(is);
    }


    public Object getLogicalRenderer(String name) {
        return m_LogicalRenderers.get(name);
    }
    
    public Object getCallback(String name) {
        return m_Callbacks.get(name);
    }
        
    /**
     * Writes into the same map that callback-map filled, so registering under an existing name
     * replaces the configured instance.
     */
    public void registerCallback(String name, Object callback) {
        m_Callbacks.put(name, callback);
    }

    /**
     * Returns the map itself rather than a copy, so changes made by a caller are seen by every
     * later lookup.
     */
    public Map<String, String> getPDFFontEncodingMap() {
        return m_PDFFontEncoding;
    }
    
    public Set<String> getPDFSelectorFontNames() {
        return m_PDFFontSelection;
    }

    public String getProperty(String name) {
        return m_Properties.get(name);
    }

    
    /**
     * The sections are loaded in a fixed order. Any exception is logged but not rethrown, so the
     * constructor still returns normally and the sections after the failing step are not loaded.
     */
    private void init(InputStream is) {
        try {
            Document config = new SAXBuilder().build(is);
            Element root = config.getRootElement();
            
            m_Log.debug("Loading pipeline-map");
            // A missing section makes getChild return null, and buildPipelines and buildClassMap
            // treat null as an empty section.
            Element pipelines = root.getChild("pipeline-map");
            buildPipelines(pipelines);
            
            m_Log.debug("Loading logical-map");
            Element logical = root.getChild("logical-map");
            m_LogicalRenderers = new HashMap<String, Object>();
            buildClassMap(m_LogicalRenderers, logical);
            
            m_Log.debug("Loading callback-map");
            Element callback = root.getChild("callback-map");
            m_Callbacks = new HashMap<String, Object>();
            buildClassMap(m_Callbacks, callback);

            loadProperties(root);
            
            loadPDFFontMap(root);

            loadPDFFontSelector(root);

            m_Log.debug("Finished loading");
            
        } catch (Exception ex) {
            m_Log.error("Init error: " + ex, ex);
        }
    }
    
    /**
     * Each render child that has both a name and a class attribute is passed to the shared
     * pipeline factory by class name only; nothing is instantiated here. Children missing either
     * attribute are skipped.
     */
    private void buildPipelines(Element e) {
        if (e != null) {
            IPipelineFactory factory = 
                    (IPipelineFactory)Elixir.get(IPipelineFactory.class);
            Iterator<Element> it = e.getChildren("render").iterator();
            while (it.hasNext()) {
                Element c = (Element)it.next();
                String name = c.getAttributeValue("name");
                String clazz = c.getAttributeValue("class");
                if (name != null && clazz != null) {
                    factory.registerPipeline(name, clazz);
                }
            }
        }
    }

    /**
     * Each render child with a name and a class is built through its no-argument constructor and
     * stored under its name, so a duplicate name keeps the last instance. A failure to load or
     * construct a class is caught, logged and skipped, so one bad entry does not stop the rest.
     */
    private void buildClassMap(Map<String, Object> map, Element e) {
        if (e != null) {
            Iterator<Element> it = e.getChildren("render").iterator();
            while (it.hasNext()) {
                Element c = (Element)it.next();
                String name = c.getAttributeValue("name");
                String clazz = c.getAttributeValue("class");
                if (name != null && clazz != null) {
                    try {
                        Class<?> cls = Class.forName(clazz);
                        Object o = cls.newInstance();
                        map.put(name, o);
                    } catch (Throwable t) {
                        m_Log.error("Failed to initialize class map: " + name + "->" + clazz);
                    }
                }
            }
        }
    }
    
    /**
     * Every properties element is read in document order into one map, so a later block overrides
     * an earlier one for the same name. A block with an os attribute is used only when os.name
     * matches that attribute as a whole regular expression: os="Linux.*" matches "Linux", but
     * os="Lin" does not.
     */
    private void loadProperties(Element root) {
        String osName = System.getProperty("os.name");
        m_Log.debug("Loading properties");
        m_Properties = new HashMap<String, String>();
        Iterator<Element> it = root.getChildren("properties").iterator();
        while (it.hasNext()) {
            Element props = (Element)it.next();
            String os = props.getAttributeValue("os");
            if (os != null && !osName.matches(os)) continue;
            Iterator<Element> it2 = props.getChildren("property").iterator();
            while (it2.hasNext()) {
                Element c = (Element)it2.next();
                String name = c.getAttributeValue("name");
                String value = c.getAttributeValue("value");
                if (name != null && value != null) {
                    m_Properties.put(name, value);
                }
            }
        }
    }

    /**
     * The map is created even when the section is absent, so after a successful load
     * getPDFFontEncodingMap returns an empty map rather than null. A duplicate logical-font-name
     * keeps the last encoding.
     */
    private void loadPDFFontMap(Element root) {
        Element fontEncodingMap = root.getChild("pdf-font-map");
        m_PDFFontEncoding = new HashMap<String, String>();
        if (fontEncodingMap != null) {
            m_Log.info("Load font mapping for PDF");
            Iterator<Element> it = fontEncodingMap.getChildren("map-encoding").iterator();
            while (it.hasNext()) {
                Element c = (Element)it.next();
                String name = c.getAttributeValue("logical-font-name");
                String encoding = c.getAttributeValue("encoding");
                if (name != null && encoding != null) {
                    m_PDFFontEncoding.put(name, encoding);
                }
            }
        }
    }
    
    /**
     * Each font child contributes its logical-font-name to the set, and duplicates collapse. As
     * with the encoding map, the set exists but is empty when the section is absent.
     */
    private void loadPDFFontSelector(Element root) {
        Element fontSelector = root.getChild("pdf-font-selector");
        m_PDFFontSelection = new HashSet<String>(3);
        if (fontSelector != null) {
            m_Log.info("Load font selector for PDF");
            for (Element element : fontSelector.<Element>getChildren("font")) {
                String name = element.getAttributeValue("logical-font-name");
                if (name != null) {
                    m_PDFFontSelection.add(name);
                }
            }
        }
    }

    /**
     * Any error while resolving the config directory is ignored, and the lookup falls through to
     * the context class loader, which reads config/<name> from the classpath. That classpath
     * lookup returns null when no such resource exists.
     */
    private InputStream getConfigStream(String configFile) {
        try {
        	File file = new File(Elixir.getConfigDir(), configFile);
        	if (file.exists()) {
        		try {
        			m_Log.debug("Reading from file, " + file.getAbsolutePath());
					return new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return null;
				}
        	}
        } catch (Throwable t) {
        	// ignore
        }
        m_Log.debug("Reading from within jar/war archive, config/" + configFile);
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl.getResourceAsStream("config/" + configFile);
    }
    
    private Map<String, Object> m_LogicalRenderers;
    private Map<String, Object> m_Callbacks;
    private Map<String, String> m_Properties;
    private Map<String, String> m_PDFFontEncoding;
    private Set<String> m_PDFFontSelection;
    
    private static Logger m_Log = Logger.getLogger(EREngineConfig.class);
}
