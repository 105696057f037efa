/*
 * Services a running task receives: the job model, script scopes, text substitution, property
 * lookup, logging by component and severity, and dispose.
 */
package com.alvator.ers2.job;

import com.alvator.chore.model.Job;

import java.util.List;

import org.mozilla.javascript.ScriptableObject;

public interface JobContext {
    public Job getJob();
    /**
     * Fills the caller's list instead of returning a new one.
     */
    public void getScope(List<ScriptableObject> list);
    public String substitute(String text);
    public String getProperty(String name);
    
    public void debug(String component, String msg);
    public void info(String component, String msg);
    public void warn(String component, String msg);
    public void error(String component, String msg);
    
    public void dispose();
}
