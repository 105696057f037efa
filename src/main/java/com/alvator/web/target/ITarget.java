package com.alvator.web.target;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Implement access to print target on the web side.
 */
public interface ITarget {
    /**
     * Return map of target properties.
     * 
     * @return map of target properties
     */
    Map<String, String> getProperties();

    /**
     * Open stream to target.
     * 
     * @param properties
     *            map with properties predefined for the target
     * @return stream to use when writing data
     * @throws IOException
     *             if it is not possible to open stream
     */
    OutputStream getOutputStream(
            Map<String, String> properties
    ) throws IOException;

    /**
     * Constrain MIME Type when generating output.
     * 
     * @param mimeType
     *            Suggested MIME type
     * @return MIME Type for this target
     */
    String constrainMimeType(
            String mimeType
    );
}
