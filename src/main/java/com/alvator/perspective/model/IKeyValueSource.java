package com.alvator.perspective.model;

import com.alvator.chart2.model.ControlSourceList;
import com.alvator.report2.raw.model.ControlSource;

public interface IKeyValueSource
{
    /**
     * Grouping choice names at indexes 0 to 2; as an interface field the array is implicitly
     * public, static and final.
     */
    static final String[] GROUP_ON = { "None", "Each Value", "All" };

    // Accessor method for property "keySource".
    // 
    // @return value of stored property.
    ControlSource getKeySource();

    // Mutator method for property "keySource".
    // 
    // @param ks value to be stored into property.
    void setKeySource(ControlSource ks);

    // Accessor method for property "valueSource".
    // 
    // @return value of stored property.
    ControlSourceList getValueSource();

    // Mutator method for property "valueSource".
    // 
    // @param vs value to be stored into property.
    void setValueSource(ControlSourceList vs);
}
