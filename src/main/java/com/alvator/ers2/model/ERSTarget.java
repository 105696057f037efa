/*
 * Contract for a configured output target with a name, type, notes, enabled flag and stored
 * properties, which can open an output stream for given parameters; ERSModel serves enabled
 * targets keyed by getName.
 */
package com.alvator.ers2.model;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public interface ERSTarget extends PropertyHolder
{
    <T> T getAdapter(Class<T> adapterClass);
    
    int getID();
    void setID(int id);

    String getTypeDisplayName();
    String getType();

    String getName();
    void setName(String name);    

    String getNotes();
    void setNotes(String notes);
    
    boolean isEnabled();
    void setEnabled(boolean enabled);
    
    Map<String, String> getRequiredPropertiesAndDefaults();
    Map<String, String> getProperties();
    Map<String, String> getParameters();
    
    void deleteAllProperties();
    
    OutputStream getOutputStream(Map<String, String> parameters)
            throws IOException;
    
    String constrainMimeType(String mimeType);
}
