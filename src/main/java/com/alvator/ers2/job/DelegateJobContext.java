/*
 * Forwards every JobContext call unchanged to the parent context given at construction, so a
 * subclass overrides only the calls it changes; m_Parent is protected for that use.
 */
package com.alvator.ers2.job;

import com.alvator.chore.model.Job;

import java.util.List;

import org.mozilla.javascript.ScriptableObject;

public class DelegateJobContext implements JobContext {
    public DelegateJobContext(JobContext cxt) {
        m_Parent = cxt;
    }

    public Job getJob() {
        return m_Parent.getJob();
    }

    public void getScope(List<ScriptableObject> list) {
        m_Parent.getScope(list);
    }

    public String substitute(String text) {
        return m_Parent.substitute(text);
    }

    public String getProperty(String name) {
        return m_Parent.getProperty(name);
    }

    public void debug(String component, String msg) {
        m_Parent.debug(component, msg);
    }

    public void error(String component, String msg) {
        m_Parent.error(component, msg);
    }

    public void info(String component, String msg) {
        m_Parent.info(component, msg);
    }

    public void warn(String component, String msg) {
        m_Parent.warn(component, msg);
    }

    /**
     * dispose is forwarded too, so disposing a delegate also disposes the parent it wraps.
     */
    public void dispose() {
        m_Parent.dispose();
    }

    protected JobContext m_Parent;
}
