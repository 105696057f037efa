/*
 * Buffers everything written to the stream returned by getOutputStream. On close, it parses those
 * bytes as a Glint document and splits it to the configured level. Each piece's title is matched
 * against the registered when patterns in order, and the piece is written to the first target of
 * the first matching when. That target gets merged properties, with placeholders filled from the
 * title's match groups or from model properties. The output mime type is always forced to Glint.
 */
package com.alvator.ers2.target;

import com.alvator.arch.Elixir;
import com.alvator.data2.ArgumentMap;
import com.alvator.ers2.model.ERSModel;
import com.alvator.ers2.model.ERSTarget;
import com.alvator.ers2.model.ERSWhen;
import com.alvator.glint.EyeReader;
import com.alvator.glint.TOC;
import com.alvator.glint.splitter.GlintSplitter;
import com.alvator.util.StringUtil;
import com.alvator.v2.MIMETypes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SplitTarget extends AbstractTarget {
	/** Amount to split the output, defaults to 1 level */
	private static final String SPLIT = "split";
	/** Output mime-type - only glint supported for now */
	private static final String MIME_TYPE = "mime-type";
	
	/** Sets split */
	public Map<String, String> getRequiredPropertiesAndDefaults() {
		// Only "split" is required, with a default of "1".
		LinkedHashMap<String, String> ret = new LinkedHashMap<String, String>();
		ret.put(SPLIT, "1");
		return Collections.unmodifiableMap(ret);
	}

	public String getType() {
		return "Target.SplitTarget";
	}
	
	/**
	 * Returns the parameters, which correspond to the required parameters for
	 * this target type as well as for any target's referenced in a
	 * <when/> with those parameters not supplied in the xml.  This allows those
	 * parameters not supplied to be supplied by properties when the ERS model
	 * is created. 
	 */
	public Map<String, String> getParameters() {
		// A referenced target's parameter is collected only when the when reference does not
		// already supply it. This target's own parameters, added afterwards, override any
		// collected value of the same name.
		Map<String, String> params = new HashMap<String, String>();
		for (ERSWhen when : m_Whens) {
			List<ERSWhen.Target> targetRefs = when.getTargets();
			for (ERSWhen.Target targetRef : targetRefs) {
				String targetName = targetRef.getTargetName();
				ERSModel model = Elixir.get(ERSModel.class);
				ERSTarget target = model.getTarget(targetName);
				// Target names unknown to the model are skipped without a warning.
				if (target != null) {
					Map<String, String> requiredParams = target.getParameters();
					Map<String, String> providedParams = targetRef.getProperties();
					for (Map.Entry<String, String> entry : requiredParams.entrySet()) {
						String pname = entry.getKey();
						if (!providedParams.containsKey(pname)) {
							String val = entry.getValue();
							params.put(pname, val);
						}
					}
				}
			}
		}
		params.putAll(super.getParameters());
		// Removed because getProperty always answers Glint for it, so it is never left for
		// properties to supply.
		params.remove(MIME_TYPE);
		return Collections.unmodifiableMap(params);
	}
	
	public String getProperty(String name) {
		if (MIME_TYPE.equals(name)) {
			return MIMETypes.GLINT();
		}
		return super.getProperty(name);
	}

	public OutputStream getOutputStream(Map<String, String> properties) throws IOException {
		// A missing mime type counts as Glint, and any other value is rejected before a buffer is
		// created.
		String mimeType = getValue(MIME_TYPE, properties);
		if (mimeType == null) {
			mimeType = MIMETypes.GLINT();
		}
		if (!MIMETypes.GLINT().equals(mimeType))
			throw new IOException("SplitTarget only supports Glint format for splitting");
		
		String split = getValue(SPLIT, properties);
		int splitLevel = 1;
		// Null or empty keeps level 1; "2" gives 2, while "two" raises an IOException.
		if (StringUtil.notEmpty(split)) {
			try {
				splitLevel = Integer.parseInt(split);
			} catch (NumberFormatException ex) {
				throw new IOException("Can't parse split: \"" + split + "\"");
			}
		}
		// Nothing is split until the returned stream is closed.
		return new EyeSaver(splitLevel, properties);
	}

	public void addWhen(ERSWhen when) {
		m_Whens.add(when);
	}

	public List<ERSWhen> getWhens() {
		return m_Whens;
	}
	
	public void deleteAllWhens() {
		m_Whens.clear();
	}
	
	
	/**
	 * Finds first when with pattern matching value.
	 */
	protected WhenContext findWhen(String value) {
		// The first match wins, so the order of addWhen calls decides which when handles a title.
		Iterator<ERSWhen> it = m_Whens.iterator();
		while (it.hasNext()) {
			ERSWhen when = it.next();
			String[] ret = when.matches(value);
			if (ret != null) {
				return new WhenContext(when, ret);
			}
		}
		return null;
	}

	public String constrainMimeType(String mimeType) {
		return MIMETypes.GLINT();
	}
	
	private final class EyeSaver extends ByteArrayOutputStream implements GlintSplitter.Callback {
		public EyeSaver(int splitLevel, Map<String, String> properties) {
			m_SplitLevel = splitLevel;
			m_LocalProperties = properties;
		}
		
		public void close() throws IOException {
			// A second close only logs a warning, so a document is never split twice.
			if (m_Closed) {
				m_Log.warn("SplitTarget already closed");
				return;
			}
			m_Closed = true;
			super.close();
			EyeReader eye = new EyeReader(new ByteArrayInputStream(this.toByteArray()));
			// Passing this as the callback makes the splitter ask getOutputStream(TOC) below for a
			// stream for each piece.
			GlintSplitter.split(eye, m_SplitLevel, this);
		}

		public OutputStream getOutputStream(TOC toc) throws IOException {
			String title = toc.getTitle();
			WhenContext whenCxt = findWhen(title);
			if (whenCxt != null) {
				List<ERSWhen.Target> targets = whenCxt.when.getTargets();
				if (!targets.isEmpty()) {
					// Only the first target of the matching when receives the piece.
					ERSWhen.Target t= targets.get(0);
					ERSModel model = Elixir.get(ERSModel.class);
					ERSTarget target = model.getTarget(t.getTargetName());
					if (target == null) {
						m_Log.warn("Unknown target: " + t.getTargetName());
						return null;
					}
					// Later putAll calls win: this target's properties, then those given to
					// getOutputStream, then the when reference's resolved ones. For example, a
					// reference with dir=b overrides dir=a from this target.
					Map<String, String> props = new HashMap<String, String>();
					props.putAll(SplitTarget.this.getProperties());
					props.putAll(m_LocalProperties);
					props.putAll(resolve(t.getProperties(), whenCxt));
					
					// Set last so that no merged property can change the format passed on.
					props.put(MIME_TYPE, MIMETypes.GLINT());
					return target.getOutputStream(props);
				}
			} else
				m_Log.warn("No match found for: " + title);
			// Null when no when matches the title, the matching when lists no targets, or its
			// first target is unknown to the model.
			return null;
		}

		/**
		 * Each value goes through ArgumentMap.substitute with the match context as the source of
		 * names. An empty map is returned as the same instance.
		 */
		private Map<String, String> resolve(Map<String, String> props, WhenContext cxt) {
			if (props.isEmpty())
				return props;
			Map<String, String> ret = new HashMap<String, String>();
			for (Map.Entry<String, String> entry : props.entrySet()) {
				ret.put(entry.getKey(), ArgumentMap.substitute(entry.getValue(), cxt));
			}
			return ret;
		}
		
		private boolean m_Closed;
		private int m_SplitLevel;
		private Map<String, String> m_LocalProperties;
	}
	
	private class WhenContext implements ArgumentMap.ICallback {
		public WhenContext(ERSWhen w, String[] m) {
			when = w;
			matches = m;
		}
		
		public String getValue(String name, String type) {
			try {
				// TODO - resolve names?
				int idx = Integer.parseInt(name);
				if (idx >= 0 && idx < matches.length)
					return matches[idx];
			} catch (NumberFormatException ex) {
				
			}
			ERSModel model = Elixir.get(ERSModel.class);
			return model.getProperty(name);
		}

		public ERSWhen when;
		public String[] matches;
	}
	
	/**
	 * getWhens returns this same list, so changes made through it affect matching.
	 */
	private List<ERSWhen> m_Whens = new ArrayList<ERSWhen>();
	static final Logger m_Log = Logger.getLogger(SplitTarget.class);
}
