package com.alvator.report2.engine;

import com.alvator.job.JobInfo;
import com.alvator.report2.util.ByteCounterOutputStream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A result wrapper.
 */
public class ResultWrapper implements Result {

    /** {@inheritDoc} */
    public String getFeature(String feature) {
        return result.getFeature(feature);
    }

    /** {@inheritDoc} */
    public JobInfo getJobInfo() {
        return result.getJobInfo();
    }

    /** {@inheritDoc} */
    public String getMimeType() {
        return result.getMimeType();
    }

    /** {@inheritDoc} */
    public OutputStream getOutputStream() throws IOException {
        // Each call wraps a fresh stream and replaces the counter. getByteCount therefore reports
        // only the latest stream.
        OutputStream os = result.getOutputStream();
        m_OutputStream = new ByteCounterOutputStream(os);
        return m_OutputStream;
    }

    /** {@inheritDoc} */
    public void progress(int percentComplete, String information) {
        result.progress(percentComplete, information);
    }

    /** {@inheritDoc} */
    public void setFeature(String feature, String value) {
        result.setFeature(feature, value);
    }

    /** {@inheritDoc} */
    public void setResult(Object obj) {
        result.setResult(obj);
    }

    /**
     * Are count information available.
     * @return true if available.
     */
    public boolean hasByteCount() {
        // False until getOutputStream has been called.
        return m_OutputStream != null;
    }

    /**
     * Get the byte count for the transfer.
     * @return The byte count.
     */
    public long getByteCount() {
        // Call this only when hasByteCount is true. Otherwise the field is null and this throws.
        return m_OutputStream.getByteCount();
    }

    /**
     * Every call except getOutputStream passes through to the wrapped result unchanged.
     */
    public ResultWrapper(Result result) {
        this.result = result;
    }

    // State

    public final Result result;

    private ByteCounterOutputStream m_OutputStream;

}

/* end of class ResultWrapper */
