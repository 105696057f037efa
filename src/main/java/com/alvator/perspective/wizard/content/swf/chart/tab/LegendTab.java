/*
 * A tab with no controls: finishing does nothing, and its message and name are both null.
 */
package com.alvator.perspective.wizard.content.swf.chart.tab;

import com.alvator.ui.TabComponent;

public class LegendTab extends TabComponent
{
    public
    void performFinish() 
    {}

    public
    String getMessage()
    {
        return null;
    }
    
    public
    String getName()
    {
        return null;
    }
}
