package com.alvator.data2;

import java.util.Map;

/**
 * The settings of one push: the parameter values that "${...}" references resolve to, and a hook
 * for progress feedback.
 */
public interface PushContext {

	/** The value of the named parameter, or null. */
	public String getParameter(String name);

	/** All parameter values by name. */
	public Map<String, String> getParameters();

	/** Replaces the parameter values. */
	public void setParameters(Map<String, String> params);

	/** Resolves the "${...}" references in the text against this context. */
	public String substitute(String s);

	/** A context for a nested push that uses the given parameters. */
	public PushContext subContext(Map<String, String> map);

	/** Signals that work is going on. */
	public void throb();
}
