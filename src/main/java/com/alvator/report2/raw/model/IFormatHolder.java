package com.alvator.report2.raw.model;

import java.util.Locale;

/**
 * An element that formats its value with a format of its own.
 */
public interface IFormatHolder
{
    public Format getFormat();

    public void setFormat(Format format);

    /**
     * The locale the value is formatted in.
     */
    public Locale getLocale();
}
