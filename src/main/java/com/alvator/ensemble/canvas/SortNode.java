package com.alvator.ensemble.canvas;

import com.alvator.data2.grouping.GroupDefinition;

/**
 * One sort (and grouping) level: the column, the order, how values are grouped, an optional
 * derived field holding the group value, and totals.
 */
public class SortNode extends EnsembleNode {

    public static final String ASCENDING = "Ascending";
    public static final String EACH_VALUE = "Each Value";

    public SortNode() {
        setSortOrder(ASCENDING);
        setGroupOn(EACH_VALUE);
    }

    /** A copy of another sort. */
    public SortNode(SortNode sn) {
        setName(sn.getName());
        setSortOrder(sn.getSortOrder());
        setGroupOn(sn.getGroupOn());
        setGroupData(sn.getGroupData());
        setDerivedField(sn.getDerivedField());
        setTotalTitle(sn.getTotalTitle());
        setShowTotals(sn.isShowTotals());
    }

    public SortNode(GroupDefinition gd) {
        setName(gd.getName());
        setSortOrder(gd.getSortOrder());
        setGroupOn(gd.getGroupOn());
        setGroupData(gd.getGroupData());
        setDerivedField(gd.getDerivedFieldName());
    }

    public GroupDefinition toGroupDefinition() {
        return new GroupDefinition(getName(), getSortOrder(), getGroupOn(), getGroupData());
    }

    /** The level as a group definition, with the derived field that holds the group value. */
    public GroupDefinition getGroupDefinition() {
        return new GroupDefinition(getName(), getSortOrder(), getGroupOn(), getGroupData(), getDerivedField());
    }

    public String getSortOrder() {
        return get("sortOrder");
    }

    public void setSortOrder(String s) {
        set("sortOrder", s);
    }

    public String getGroupOn() {
        return get("groupOn");
    }

    public void setGroupOn(String s) {
        set("groupOn", s);
    }

    public String getGroupData() {
        return get("groupData");
    }

    public void setGroupData(String s) {
        set("groupData", s);
    }

    public String getDerivedField() {
        return get("derivedField");
    }

    public void setDerivedField(String s) {
        set("derivedField", s);
    }

    public String getTotalTitle() {
        return get("totalTitle");
    }

    public void setTotalTitle(String s) {
        set("totalTitle", s);
    }

    public boolean isShowTotals() {
        return getBoolean("showTotals", true);
    }

    public void setShowTotals(boolean b) {
        setBoolean("showTotals", b);
    }

    public String toString() {
        return getName();
    }
}
