package com.alvator.ensemble.canvas;

import com.alvator.data2.datasource.filter.When;

/**
 * One filter test: records pass when the column compares (When) to the value. Filters with the
 * same set id are combined.
 */
public class FilterNode extends EnsembleNode {

    public FilterNode() {
    }

    public FilterNode(int setId, String name, When when, String value) {
        setSetId(setId);
        setName(name);
        setWhen(when);
        setValue(value);
    }

    public int getSetId() {
        String s = get("set");
        return s == null ? 0 : Integer.parseInt(s);
    }

    public void setSetId(int id) {
        set("set", Integer.toString(id));
    }

    public When getWhen() {
        String s = get("when");
        return s == null ? null : When.getInstance(s);
    }

    public void setWhen(When when) {
        set("when", when == null ? null : when.getName());
    }

    public String getValue() {
        return get("value");
    }

    public void setValue(String value) {
        set("value", value);
    }
}
