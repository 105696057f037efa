package com.alvator.perspective.state;

import com.alvator.data2.DataRecord;

import java.util.List;

/**
 * The selection is read and written as records rather than row indices.
 */
public interface ISelectableState extends IState
{
    /**
     * Returns whether the state has a selection.
     */
    boolean hasSelection();
    
    /**
     * Sets the selectable state with a list of records that corresponds to
     * an internal selection.
     * 
     * @param rows A list that contains a subset of the states's datasource.
     */
    void setSelectableState(List<DataRecord> rows);
    
    /**
     * Resets the state with everything selected.
     */
    void setSelectableStateAll();
    
    /**
     * Returns a list of records that corresponds to the internal selection.
     */
    List<DataRecord> getSelectableState();    
}
