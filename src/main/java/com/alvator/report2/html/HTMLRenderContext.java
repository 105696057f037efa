package com.alvator.report2.html;

import com.alvator.report2.RenderContext;

/**
 * Render context of an HTML generation; it holds the image cache shared by the pages of one report.
 */
public class HTMLRenderContext extends RenderContext
{
    public HTMLRenderContext()
    {
        super(null);
    }
}
