package com.alvator.ensemble.canvas;

import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataType;

/**
 * A derived column: its name, type and the expression that computes it.
 */
public class DerivedNode extends EnsembleNode {

    public DerivedNode() {
    }

    public DerivedNode(String name, DataType type, String value, DataAttributes attrs) {
        setName(name);
        setType(type);
        setValue(value);
        m_Attributes = attrs;
    }

    public DataType getType() {
        String s = get("type");
        return s == null ? DataType.STRING : DataType.getInstance(s);
    }

    public void setType(DataType type) {
        set("type", type == null ? null : type.getTypeName());
    }

    public String getValue() {
        return get("value");
    }

    public void setValue(String value) {
        set("value", value);
    }

    public DataAttributes getAttributes() {
        return m_Attributes != null ? m_Attributes : new DataAttributes();
    }

    public void setAttributes(DataAttributes attrs) {
        m_Attributes = attrs;
    }

    private DataAttributes m_Attributes;
}
