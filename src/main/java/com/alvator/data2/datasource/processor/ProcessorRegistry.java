package com.alvator.data2.datasource.processor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The kinds of processor, by type name: the class that carries the steps out and the class that
 * offers them in the processor wizard. Both need a public no-argument constructor.
 */
public final class ProcessorRegistry {

	/** Registers a processor type; a later registration of the type replaces the earlier one. */
	public static synchronized void register(String type, Class<? extends IProcessor> processor,
			Class<? extends IProcessorUI> ui) {
		m_Processors.put(type, processor);
		m_UIs.put(type, ui);
	}

	/** A new processor of the type, or null if the type is unknown or can't be made. */
	public static IProcessor getProcessor(String type) {
		Class<? extends IProcessor> cls;
		synchronized (ProcessorRegistry.class) {
			cls = m_Processors.get(type);
		}
		return (cls == null) ? null : newInstance(cls);
	}

	/**
	 * A new UI of every registered type, in order of registration; a UI that can't be made is
	 * left out.
	 */
	public static IProcessorUI[] getProcessorsUI() {
		List<Class<? extends IProcessorUI>> classes;
		synchronized (ProcessorRegistry.class) {
			classes = new ArrayList<Class<? extends IProcessorUI>>(m_UIs.values());
		}
		List<IProcessorUI> ret = new ArrayList<IProcessorUI>();
		for (Class<? extends IProcessorUI> cls : classes) {
			IProcessorUI ui = newInstance(cls);
			if (ui != null) {
				ret.add(ui);
			}
		}
		return ret.toArray(new IProcessorUI[ret.size()]);
	}

	private static <T> T newInstance(Class<T> cls) {
		try {
			return cls.getDeclaredConstructor().newInstance();
		} catch (Exception ex) {
			m_Log.warn("Can't create " + cls.getName() + ": " + ex);
			return null;
		} catch (LinkageError ex) {
			m_Log.warn("Can't create " + cls.getName() + ": " + ex);
			return null;
		}
	}

	private ProcessorRegistry() {
	}

	private static final Map<String, Class<? extends IProcessor>> m_Processors =
		new LinkedHashMap<String, Class<? extends IProcessor>>();
	private static final Map<String, Class<? extends IProcessorUI>> m_UIs =
		new LinkedHashMap<String, Class<? extends IProcessorUI>>();
	private static final Logger m_Log = Logger.getLogger(ProcessorRegistry.class);
}
