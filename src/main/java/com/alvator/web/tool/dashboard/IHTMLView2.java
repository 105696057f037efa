package com.alvator.web.tool.dashboard;

import com.alvator.web.html.HTMLElement;

import java.util.BitSet;

public interface IHTMLView2 {

    public void buildView(ViewPanelNode ppn, HTMLElement e);
    
    public void setSelection(ViewPanelNode pn, BitSet bs);

    /**
     * The number of items the view offers for selection; setSelection takes indices below it.
     */
    public int getItemCount(ViewPanelNode pn);
}
