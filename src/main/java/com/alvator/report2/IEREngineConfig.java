package com.alvator.report2;

import java.util.Map;
import java.util.Set;

/**
 * The engine configuration: renderer and callback classes by name, PDF font settings and
 * plain properties.
 */
public interface IEREngineConfig
{
    /**
     * The logical renderer configured for the element tag name, or null.
     */
    public Object getLogicalRenderer(String name);

    /**
     * The callback configured for the callback type, or null.
     */
    public Object getCallback(String name);

    /**
     * Registers a callback for a type, replacing any configured one.
     */
    public void registerCallback(String name, Object callback);

    /**
     * Maps logical font names to PDF font encodings.
     */
    public Map<String,String> getPDFFontEncodingMap();

    /**
     * Names of the fonts offered for selection in PDF output.
     */
    public Set<String> getPDFSelectorFontNames();

    /**
     * A configuration property, or null when it is not set.
     */
    public String getProperty(String name);
}
