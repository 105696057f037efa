package com.alvator.erd.reportdesigner.data;

import com.alvator.data2.Parameter;

/**
 * A data source parameter with the value edited for it. The value is null until a caller sets it.
 */
public class Pair implements Comparable<Pair> {

    public Pair(Parameter parameter) {
        this.parameter = parameter;
    }

    public String getName() {
        return parameter.getName();
    }

    public String getValue() {
        return value;
    }

    /** Ordered by parameter name. */
    public int compareTo(Pair other) {
        return getName().compareTo(other.getName());
    }

    public Parameter parameter;
    public String value;
}
