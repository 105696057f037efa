/*
 * Runs one report render and records its outcome in the result's job info. process wraps the
 * caller's Result in a ResultWrapper and stamps the start time and MIME type. It gets a page
 * listener and a logical renderer engine from the subclass hooks, builds a request from them and
 * runs it. On success it records the end time, OK status, byte size and record count; on failure
 * it records the end time, a status code and the exception message, then rethrows. The feature map
 * is seeded in the constructor, and only those seeded keys can be changed later.
 */
package com.alvator.report2.engine;

import com.alvator.arch.TerminateException;
import com.alvator.graphics.font.AWTFontMeasurerFactory;
import com.alvator.graphics.font.IFontMeasurerFactory;
import com.alvator.job.IJobInfo;
import com.alvator.job.JobInfo;
import com.alvator.js.JavaScriptEngine;
import com.alvator.report2.RenderException;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractPipeline implements Pipeline
{
    public static class Pair
    {
        public int v;
        public int h;

        public Pair(int v, int h)
        {
            this.v = v;
            this.h = h;
        }
    }

    /**
     * setFeature accepts only keys already in the map, so the entries seeded here (and by subclass
     * constructors) are the full set of settable features.
     */
    public AbstractPipeline()
    {
        m_Features.put("Debug", "No");
        m_Features.put("DebugFile", "DebugFile");
    }

    public abstract LogicalRendererEngine getLogicalRendererEngine(Source in);

    public abstract PageListener getPageListener(Result out);

    public IFontMeasurerFactory getFontMeasurerFactory()
    {
        return new AWTFontMeasurerFactory();
    }

    public void process(Source in, Result dontUseThis) throws RenderException
    {
        // The subclass hooks and the request all receive this wrapper rather than the raw result,
        // and the job info is taken from the wrapper.
        ResultWrapper out = new ResultWrapper(dontUseThis);
        JobInfo m_Info = out.getJobInfo();

        m_Info.setLong("started", System.currentTimeMillis());
        m_Info.setString("mime-type", out.getMimeType());

        try
        {
            try {
                PageListener pl = getPageListener(out);

                LogicalRendererEngine.Request request =
                    new LogicalRendererEngine.Request(this, in, out, pl);

                LogicalRendererEngine lr = getLogicalRendererEngine(in);
                LogicalRendererEngine.Response response = lr.process(request);

                m_Info.setLong("ended", System.currentTimeMillis());
                m_Info.setInteger("status-code", IJobInfo.STATUS_OK);
                // Byte size is recorded only when the wrapper was able to count the bytes written.
                if (out.hasByteCount()) m_Info.setLong("byte-size", out.getByteCount());
                m_Info.setLong("record-count", response.getRecordCount());
            }
            catch (Throwable t)
            {
                m_Info.setLong("ended", System.currentTimeMillis());

                // A TerminateException supplies its own status code; any other throwable is
                // recorded with the generic logged-exception status.
                if (t instanceof TerminateException)
                {
                    TerminateException te = (TerminateException)t;

                    m_Info.setInteger("status-code", te.getCode());
                    m_Info.setString("exception", t.getMessage());
                }
                else
                {
                    m_Info.setInteger("status-code", IJobInfo.STATUS_LOGGED_EXCEPTION);
                    m_Info.setString("exception", t.getMessage());
                }

                // The throwable is rethrown after logging so the outer handlers can decide whether
                // to pass it through or wrap it.
                throw t;
            }
        }
        catch (RenderException ex)
        {
            // RenderException and TerminateException reach the caller unchanged.
            throw ex;
        }
        catch (TerminateException ex)
        {
            throw ex;
        }
        catch (Throwable t)
        {
            // Any other throwable is wrapped in a RenderException that keeps its message and
            // cause.
            throw new RenderException(t.getMessage(), t);
        }
        finally
        {
            // The shared script engine is disposed on every exit path, whether the render succeeds
            // or fails.
            JavaScriptEngine.getInstance().dispose();
        }
    }

    public boolean supportsFeature(String name)
    {
        return m_Features.containsKey(name);
    }

    public void setFeature(String name, String value)
    {
        // Unknown feature names are ignored silently.
        if (supportsFeature(name)) m_Features.put(name, value);
    }

    public String getFeature(String name)
    {
        return m_Features.get(name);
    }

    public void dispose()
    {
        // Feature methods must not be called after this, because the map reference is dropped.
        m_Features = null;
    }

    protected Map<String,String> m_Features = new HashMap<String,String>();
}
