package com.alvator.report2.engine;

import com.alvator.job.JobInfo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An interface that represents a result.
 */
public interface Result {

    /**
     * Feature key. PrintResult stores RESULT_STREAM under it to mark stream output.
     */
    static final String RESULT_TYPE = "Result.Type";
    static final String RESULT_OBJECT = "Result.Object";
    static final String RESULT_STREAM = "Result.Stream";
    static final String RESULT_FILTER = "Result.Filter";

    /**
     * Get the mime type.
     * @return The mime type.
     */
    String getMimeType();

    /**
     * Progress notifier.
     * @param percentComplete Percentage complete in integer form.
     * @param information Some information about the current progress.
     */
    void progress(int percentComplete, String information);

    /**
     * Set the result.
     * @param obj The result object.
     */
    void setResult(Object obj);

    /**
     * Get the output stream.
     * @return The output stream.
     * @throws java.io.IOException If an I/O error occurs.
     */
    OutputStream getOutputStream() throws IOException;

    /**
     * Get the information about the thing that is producing the result.
     * @return The job information.
     */
    JobInfo getJobInfo();

    /**
     * Set a feature.
     * @param feature The feature name.
     * @param value The value of the feature.
     */
    void setFeature(String feature, String value);

    /**
     * Get a feature.
     * @param feature The feature name.
     * @return The value of the feature (as a string), null if not found.
     */
    String getFeature(String feature);

}

/* end of interface Result */
