package com.alvator.ensemble.canvas;

/**
 * A value given to one parameter of a data source node.
 */
public class ParameterNode extends EnsembleNode {

    public ParameterNode() {
    }

    public ParameterNode(String name, String value) {
        setName(name);
        setValue(value);
    }

    public String getType() {
        return get("type");
    }

    public void setType(String type) {
        set("type", type);
    }

    public String getValue() {
        return get("value");
    }

    public void setValue(String value) {
        set("value", value);
    }
}
