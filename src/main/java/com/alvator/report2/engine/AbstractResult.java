/*
 * Base class for a render destination. Each instance creates its own JobInfo for the pipeline to
 * fill, keeps a map of string features, and forwards progress messages to an error handler looked
 * up through Elixir.
 */
package com.alvator.report2.engine;

import com.alvator.arch.Elixir;
import com.alvator.arch.IErrorHandler;
import com.alvator.job.JobInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Results represent the place to send the rendered report
 */

public abstract class AbstractResult implements Result
{
    protected IErrorHandler m_ErrorHandler;

    public AbstractResult()
    {
        // The lookup may yield no handler, so progress checks for null before using it.
        m_ErrorHandler = Elixir.get(IErrorHandler.class);
        m_JobInfo = new JobInfo();
    }

    public abstract String getMimeType();

    public abstract void setResult(Object result);

    public abstract OutputStream getOutputStream() throws IOException;

    /**
     * Only the message is forwarded; the percentage is ignored.
     */
    public void progress(int percent, String message)
    {
        if (m_ErrorHandler != null) m_ErrorHandler.setProgress(message);
    }

    public void setFeature(String name, String value)
    {
        // A null value is dropped, so passing null never clears a value that is already stored.
        if (value != null) m_Features.put(name, value);
    }

    public String getFeature(String name)
    {
        return m_Features.get(name);
    }

    public JobInfo getJobInfo()
    {
        return m_JobInfo;
    }

    // Attributes -------------------------------------------------------------

    protected Map<String,String> m_Features = new HashMap<String,String>();
    protected JobInfo m_JobInfo;
}
