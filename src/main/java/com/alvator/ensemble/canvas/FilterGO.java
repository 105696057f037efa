package com.alvator.ensemble.canvas;

import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.filter.FilterWizard;
import com.alvator.canvas.graph.RelType;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.datasource.filter.When;

import java.awt.Color;

import javax.swing.Icon;

/**
 * Passes the records of its input that meet its filters. Filters of one set must all hold; a
 * record passes when any set holds. A script (Filter_JavaScript) may decide too.
 */
public class FilterGO extends InOutGO {

    public FilterGO() {
        m_Ins.add(new In("data", 0.5));
        m_Outs.add(new Out("data", 0.5));
        m_Text = I18N.ENSEMBLE.getString("FilterGO.InitialText");
    }

    public void showProperties() {
        showWizard(new FilterWizard(this));
    }

    public static Icon getIcon() {
        return ICON;
    }

    public void addFilter(int setId, String name, When when, String value) {
        connectTo(new FilterNode(setId, name, when, value), RelType.Owns);
    }

    public int getFilterCount() {
        return getOwned(FilterNode.class).size();
    }

    public FilterNode getFilter(int idx) {
        return getOwned(FilterNode.class).get(idx);
    }

    public void removeAllFilters() {
        removeOwned(FilterNode.class);
    }

    /** The input's parameters and those the filter values refer to. */
    public void buildParameters(ArgumentMap map) {
        super.buildParameters(map);
        for (FilterNode f : getOwned(FilterNode.class)) {
            if (f.getValue() != null) {
                map.extractParameters(f.getValue());
            }
        }
    }

    private static final Icon ICON = new GOIcon("F", new Color(224, 255, 224));
}
