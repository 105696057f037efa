package com.alvator.ensemble.canvas;

import com.alvator.ensemble.cube.IMeasure;

/**
 * A cube measure: the column, the function that totals it and the display pattern.
 */
public class MeasureNode extends EnsembleNode implements IMeasure {

    public MeasureNode() {
    }

    public MeasureNode(String name, String function, String pattern) {
        setName(name);
        setFunction(function);
        setPattern(pattern);
    }

    public String getFunction() {
        return get("function");
    }

    public void setFunction(String fn) {
        set("function", fn);
    }

    public String getPattern() {
        return get("pattern");
    }

    public void setPattern(String pattern) {
        set("pattern", pattern);
    }
}
