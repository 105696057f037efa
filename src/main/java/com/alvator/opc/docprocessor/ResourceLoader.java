package com.alvator.opc.docprocessor;

import com.alvator.data2.DataException;
import com.alvator.data2.DataTable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Supplies the data and files a Word template names in its /Elx/ configuration.
 */
public interface ResourceLoader {
    /**
     * Builds the named data source into a table; the properties are its parameters.
     */
    DataTable generateData(String dataName, Map<String, String> props) throws DataException;

    /**
     * Reads the named repository file as text.
     */
    String getStringResource(String name) throws IOException;

    /**
     * Opens the named repository file; the caller closes the stream.
     */
    InputStream getInputStream(String name) throws IOException;
}
