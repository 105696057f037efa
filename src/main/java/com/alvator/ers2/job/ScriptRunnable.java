/*
 * Runs a task's script text through the shared JavaScriptEngine. Parameters are substituted into
 * the text first. The context's scopes are then pushed onto the engine along with a Log bean, and
 * the script executes under the script's name. The finally block pops exactly as many scopes as
 * were pushed, so the shared engine's scope stack returns to its earlier depth whether or not the
 * script fails. Script errors become a RecoverableException, and an unsupported language becomes a
 * NonRecoverableException.
 */
package com.alvator.ers2.job;

import com.alvator.chore.model.Script;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.mozilla.javascript.ScriptableObject;

public class ScriptRunnable extends CompositeRunnable
{
    public static final String TYPE = "Script";

    public void run(JobContext cxt) throws TaskException
    {
        cxt.debug(TYPE, "Start");
        Script script = (Script) (Object) m_Task;
        String scriptLanguage = script.getLanguage();
        // The comparison is exact and case-sensitive, so "JavaScript" or a null language falls to
        // the else branch.
        if ("javascript".equals(scriptLanguage))
        {
            String scriptText = script.getText();
            // Get correct parameter values
            scriptText = cxt.substitute(scriptText);
            JavaScriptEngine engine = JavaScriptEngine.getInstance();
            List<ScriptableObject> scopes = new ArrayList<ScriptableObject>();
            cxt.getScope(scopes);
            for (ScriptableObject scope : scopes)
            {
                engine.pushScope(scope);
            }
            // Scripts call Log.info(...) and the like; these write to the shared "Scheduler.Job"
            // logger, not through the context's debug/warn methods.
            engine.declareBean("Log", new ScriptLogger());
            try
            {
                engine.execute(script.getName(), scriptText);
            }
            catch (ScriptException ex)
            {
                cxt.error(TYPE, ex.getMessage());
                m_Log.error("Error in script: "+ex, ex);
                throw new RecoverableException(ex);
            }
            finally
            {
                // Pop every scope pushed above
                int count = scopes.size();
                for (int i=0; i<count; i++)
                {
                    engine.popScope();
                }
            }
            cxt.debug(TYPE, "End");
        }
        else
        {
            String errMsg = "Unknown script language: "+scriptLanguage;
            cxt.warn(TYPE, errMsg);
            throw new NonRecoverableException(errMsg);
        }
    }

    private static final Logger m_Log = Logger.getLogger(ScriptRunnable.class);
    private static final Logger JOB_LOGGER = Logger.getLogger("Scheduler.Job");
    public static class ScriptLogger
    {
        public void debug(String msg)
        {
            JOB_LOGGER.debug(msg);
        }
        public void info(String msg)
        {
            JOB_LOGGER.info(msg);
        }
        public void warn(String msg)
        {
            JOB_LOGGER.warn(msg);
        }
        public void error(String msg)
        {
            JOB_LOGGER.error(msg);
        }
    }
}
