/*
 * Wraps one EREngineConfig per instance, and callbacks registered here take precedence over those
 * from the config. The synchronized init methods act only on the first call, which loads the
 * config and registers GlintImageReaderSpi; later calls with another source are ignored.
 */
package com.alvator.report2;

import com.alvator.glint.imageio.GlintImageReaderSpi;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RenderFactory implements IRenderFactory {

	/**
	 * EREngineConfig resolves the file name, looking in the config directory first and then on the
	 * classpath.
	 */
	public RenderFactory() {
		init("EREngine-config.xml");
	}
	
	public RenderFactory(String configFile) {
		init(configFile);
	}

	public RenderFactory(InputStream is) {
		init(is);
	}
	
	public Object getLogicalRenderer(String name) {
		return m_Config.getLogicalRenderer(name);
	}

	public Object getCallback(String name) {
		// Local registrations shadow config callbacks of the same name; registerCallback never
		// changes the config.
		Object ret = m_Callbacks.get(name);
		if (ret == null) {
			ret = m_Config.getCallback(name);
		}
		return ret;
	}

	public void registerCallback(String name, Object callback) {
		m_Callbacks.put(name, callback);
	}

	public Map<String, String> getPDFFontEncodingMap() {
		return m_Config.getPDFFontEncodingMap();
	}
	
	public Set<String> getPDFSelectorFontNames() {
		return m_Config.getPDFSelectorFontNames();
	}
	
	public String getProperty(String name) {
		return m_Config.getProperty(name);
	}
	
	// -----------------------------------------------------------------------//
	
	public synchronized void init(String configFile) {
		if (m_Config == null) {
			m_Config = new EREngineConfig(configFile);
			GlintImageReaderSpi.register();
		}
	}
	
	public synchronized void init(InputStream is) {
		if (m_Config == null) {
			m_Config = new EREngineConfig(is);
			GlintImageReaderSpi.register();
		}
	}
	
	private IEREngineConfig m_Config;
	private Map<String, Object> m_Callbacks = new HashMap<String, Object>();
	
}
