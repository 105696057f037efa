package com.alvator.map.model;

import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.map.IShape;

import java.awt.Shape;

/**
 * A shape whose attributes are the cells of one data record.
 */
class RecordShape implements IShape
{
    RecordShape(int type, Shape shape)
    {
        m_Type = type;
        m_Shape = shape;
    }

    void setRecord(DataRecord rec)
    {
        m_Record = rec;
    }

    public Shape getShape()
    {
        return m_Shape;
    }

    public int getType()
    {
        return m_Type;
    }

    /**
     * Numbers that hold a whole value are given without a fraction, so a dbf key 5.0 reads "5".
     */
    public String getAttribute(String name)
    {
        if (m_Record == null || name == null) {
            return null;
        }
        DataSchema schema = m_Record.getSchema();
        int idx = schema.getColumnIndex(name);
        if (idx < 0) {
            return null;
        }
        Object value = m_Record.getData(idx);
        if (value == null) {
            return null;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
                return String.valueOf((long) d);
            }
        }
        return String.valueOf(value).trim();
    }

    private final int m_Type;
    private final Shape m_Shape;
    private DataRecord m_Record;
}
