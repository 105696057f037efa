package com.alvator.report2;

import java.util.Map;
import java.util.Set;

/**
 * Gives the engine its configured logical renderers, callbacks and settings. Callbacks
 * registered here take precedence over configured ones.
 */
public interface IRenderFactory
{
    /**
     * The logical renderer for the element tag name, or null.
     */
    public Object getLogicalRenderer(String name);

    /**
     * The callback for the callback type, or null.
     */
    public Object getCallback(String name);

    public void registerCallback(String name, Object callback);

    public Map<String,String> getPDFFontEncodingMap();

    public Set<String> getPDFSelectorFontNames();

    /**
     * A configuration property, or null when it is not set.
     */
    public String getProperty(String name);
}
