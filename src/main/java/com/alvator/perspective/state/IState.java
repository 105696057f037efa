package com.alvator.perspective.state;

import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.perspective.model.Content;

/**
 * This is the contract every view state in a perspective follows. States that hold no data, such
 * as HTMLState and ImageState, return null from all three data source getters. dependsOn receives
 * a view name, which HTMLState also accepts with a "view:" prefix. User objects are not saved with
 * the state.
 */
public interface IState 
{
    /**
     * Returns the perspective state that this state belongs to.
     */
    PerspectiveState getPerspectiveState();
    
    /**
     * Returns the Content object that this state depends on.
     */
    Content getContent();
    
    /**
     * Returns the name of the state.
     */
    String getName();
    
    /**
     * Renames the state.
     */
    void rename(String name);
    
    /**
     * Returns the renderered title of the state.
     */
    String getTitle();
    
    /**
     * Refresh the state.
     * @param force if true, even if no sources have updated, refresh the data.
     */
    void refresh(boolean force);
    
    /**
     * Refresh the state.
     */
    void refresh();
    
    /**
     * Returns true if the states depends on the passed in view.
     * @param viewName the name of the view 
     */
    boolean dependsOn(String viewName);
    
    /**
     * Adds a state change listener to this state.  If the listener a duplicate,
     * it is ignored.
     * @param l the listener to be added.
     */
    void addStateListener(StateListener l);
    
    /**
     * Removes a state change listener from this state.  If the listener is not
     * found, the method ignores it and returns <CODE>false</CODE>
     * @param l the listener to be removed.
     * @return true if the listener is removed.  
     */
    boolean removeStateListener(StateListener l);
    
    /**
     * Returns the datasource of this state.
     */
    DataTable getDataSource();
    
    /**
     * Returns the selected datasource of this state.
     */
    IDataSource getSelectedDataSource();
    
    /**
     * Returns the unselected datasource of this state.
     */
    IDataSource getUnselectedDataSource();
    
    /**
     * Sets a user object as part of this state.  Note that this is a transient
     * object used for state interaction.  User objects set in this method
     * are not persisted when the state is saved.
     * @param key the unique key for the state.
     * @param obj an object to assigned to the given key.
     */
    void setUserObject(String key, Object obj);
    
    /**
     * Gets the user object for the state.
     * @param key the key string the user object is registered under.
     */
    Object getUserObject(String key);
}
