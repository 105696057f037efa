package com.alvator.report2.engine;

import com.alvator.graphics.font.IFontMeasurerFactory;
import com.alvator.report2.RenderException;

/**
 * Turns a report source into an output of one MIME type. Named features tune the output;
 * a pipeline is disposed of after use and its feature methods must not be called afterwards.
 */
public interface Pipeline
{
    /**
     * Renders the source into the result.
     */
    public void process(Source in, Result out) throws RenderException;

    /**
     * True when the named feature can be set on this pipeline.
     */
    public boolean supportsFeature(String name);

    /**
     * Sets a supported feature; unsupported names are ignored.
     */
    public void setFeature(String name, String value);

    /**
     * The value of a feature, or null when it is not set.
     */
    public String getFeature(String name);

    /**
     * Releases what the pipeline holds.
     */
    public void dispose();

    /**
     * The factory measuring text in the fonts of this output type.
     */
    public IFontMeasurerFactory getFontMeasurerFactory();
}
