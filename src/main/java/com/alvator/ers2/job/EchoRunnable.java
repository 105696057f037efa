/*
 * Logs the Echo task's text at info level, between begin and end debug lines.
 */
package com.alvator.ers2.job;

import com.alvator.chore.model.Echo;
import com.alvator.chore.model.Task;

public class EchoRunnable implements TaskRunnable {
    public static final String TYPE = "Echo";
    
    private Echo m_Echo;
    
    public void setTask(Task t) {
        m_Echo = (Echo) t;
    }
    
    public Task getTask() {
        return m_Echo;
    }

    public void run(JobContext cxt) {
        cxt.debug(TYPE, "begin");
        // Trimming happens before substitution, so whitespace that comes from substituted values
        // is kept.
        cxt.info(TYPE, cxt.substitute(m_Echo.getText().trim()));
        cxt.debug(TYPE, "end");
    }
}
