/*
 * Reads rendering-engine settings from an XML document: render entries under pipeline-map are
 * registered with the IPipelineFactory from Elixir, entries under logical-map and callback-map are
 * instantiated by class name into maps, and properties, PDF font encodings and PDF font selector
 * names are copied as strings. Sections load in that order, and any exception ends loading with
 * only a log entry, so maps not yet reached stay empty. The getters return the internal
 * collections themselves, so changes made through them affect this config.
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
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class EREngineConfig implements IEREngineConfig {

	/**
	 * Opens the named file via getConfigStream and closes it in finally, so the stream is released
	 * even when init fails.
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
	 * The caller keeps ownership of the stream; it is read here but not closed.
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
	 * Adds or replaces the callback under this name, including one created from the callback-map
	 * section.
	 */
	public void registerCallback(String name, Object callback) {
		m_Callbacks.put(name, callback);
	}

	public Map<String, String> getPDFFontEncodingMap() {
		return m_PDFFontEncoding;
	}

	public Set<String> getPDFSelectorFontNames() {
		return m_PDFFontSelection;
	}

	public String getProperty(String name) {
		return m_Properties.get(name);
	}

	// -----------------------------------------------------------------------//

	private void init(InputStream is) {

		// A parse or load failure is only logged and never thrown, so fields not reached by then
		// stay empty.
		try {

			Document config = new SAXBuilder().build(is);
			Element root = config.getRootElement();
			
			m_Log.debug("Loading pipeline-map");
			
			Element pipelines = root.getChild("pipeline-map");
			// Pipelines are kept by the factory rather than here, so no getter of this class
			// returns them.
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

	private void buildPipelines(Element e) {
		if (e != null) {
			IPipelineFactory factory = Elixir.get(IPipelineFactory.class);
			for (Element c : e.getChildren("render")) {
				String name = c.getAttributeValue("name");
				String clazz = c.getAttributeValue("class");
				if (name != null && clazz != null) {
					factory.registerPipeline(name, clazz);
				}
			}
		}
	}
	
	/**
	 * Each entry with both a name and a class is created through its no-argument constructor. A
	 * failure for one entry, including errors such as a missing class, is logged and the rest
	 * still load. With duplicate names the later entry wins.
	 */
	private void buildClassMap(Map<String, Object> map, Element e) {
		if (e != null) {
			for (Element c : e.getChildren("render")) {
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
	
	private void loadProperties(Element root) {
		String osName = System.getProperty("os.name");
		
		m_Log.debug("Loading properties");

		m_Properties = new HashMap<String, String>();
		for (Element props : root.getChildren("properties")) {
			String os = props.getAttributeValue("os");
			// The os attribute is a regular expression that must match the whole os.name value:
			// os="Windows.*" applies on "Windows 10" but os="Windows" does not. Blocks without os
			// apply everywhere, and a later block overrides an earlier value of the same name.
			if (os == null || osName.matches(os)) {
				for (Element c : props.getChildren("property")) {
					String name = c.getAttributeValue("name");
					String value = c.getAttributeValue("value");
					if (name != null && value != null) {
						m_Properties.put(name, value);
					}
				}
			}
		}
	}

	private void loadPDFFontMap(Element root) {
		Element fontEncodingMap = root.getChild("pdf-font-map");
		m_PDFFontEncoding = new HashMap<String, String>();
		if (fontEncodingMap != null) {
			m_Log.info("Load font mapping for PDF");
			for (Element c : fontEncodingMap.getChildren("map-encoding")) {
				String name = c.getAttributeValue("logical-font-name");
				String encoding = c.getAttributeValue("encoding");
				if (name != null && encoding != null) {
					m_PDFFontEncoding.put(name, encoding);
				}
			}
		}
	}

	private void loadPDFFontSelector(Element root) {
		Element fontSelector = root.getChild("pdf-font-selector");
		m_PDFFontSelection = new HashSet<String>(3);
		if (fontSelector != null) {
			m_Log.info("Load font selector for PDF");
			for (Element element : fontSelector.getChildren("font")) {
				String name = element.getAttributeValue("logical-font-name");
				if (name != null) {
					m_PDFFontSelection.add(name);
				}
			}
		}
	}

	/**
	 * Looks in Elixir's config directory first. If the file exists but cannot be opened, it
	 * returns null without trying the classpath. If the lookup itself throws, it falls back to the
	 * config/ resource on the context class loader, which yields null when absent.
	 */
	private InputStream getConfigStream(String configFile) {
		// Try the config directory first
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
		} catch (Throwable ignore) {} //Failed looking for config file, continue to jar search
		
		//Loading from jar/war
		m_Log.debug("Reading from within jar/war archive, config/" + configFile);
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		return cl.getResourceAsStream("config/" + configFile);
	}

	private Map<String, Object> m_LogicalRenderers = new HashMap<String, Object>();
	private Map<String, Object> m_Callbacks = new HashMap<String, Object>();
	private Map<String, String> m_Properties = new HashMap<String, String>();
	private Map<String, String> m_PDFFontEncoding = new HashMap<String, String>();
	private Set<String> m_PDFFontSelection = new HashSet<String>(3);
	
	private static Logger m_Log = Logger.getLogger(EREngineConfig.class);
	
}
