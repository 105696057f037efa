package com.alvator.chart2.composite.ui;

import com.alvator.chart2.ui.DataTab;

/**
 * Title tab of a composite chart. A composite chart has no data source of its own (its title is
 * evaluated against the first subplot's data), so the title is entered as a literal or a script
 * only.
 */
public class TitleTab extends com.alvator.chart2.ui.TitleTab
{
    public TitleTab()
    {
        super(DataTab.SCRIPT_MASK | DataTab.LITERAL_MASK);
    }
}
