package com.alvator.report2;

/**
 * Tells which output types the installed engine can render.
 */
public interface IReportAccess
{
    /**
     * True when a pipeline for the MIME type is available.
     */
    public boolean canRender(String mimeType);
}
