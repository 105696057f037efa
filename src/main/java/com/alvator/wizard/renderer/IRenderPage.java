package com.alvator.wizard.renderer;

/**
 * A render wizard page that holds the settings of one output format. The page chosen after the
 * render-type page is asked for its MIME type and, on finish, writes its settings into the
 * report's render details.
 */
public interface IRenderPage
{
    /**
     * @return the MIME type the page renders to
     */
    String getMimeType();

    /**
     * Stores the page's settings in the report's render details for its MIME type, marking the
     * report dirty when they change.
     */
    void doFinish();
}
