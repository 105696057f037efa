/*
 * Runs another job, named by the task's JobRef. The job is looked up in the repository and handed,
 * together with the reference's enabled parameters, to a new RunJob. run reads m_Task, so setTask
 * must have stored a CallJob model first.
 */
package com.alvator.ers2.job;

import com.alvator.arch.Elixir;
import com.alvator.chore.model.CallJob;
import com.alvator.chore.model.JobRef;
import com.alvator.chore.model.Parameter;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CallJobRunnable extends CompositeRunnable {
    public static final String TYPE = "CallJob";
    
    public void run(JobContext cxt) throws TaskException {
        final CallJob calljob = (CallJob) m_Task;
        JobRef ref = calljob.getJobRef();
        // The job name is used as given, without substitution, unlike the parameter values.
        String jobName = ref.getName();
        
        Repository r = Elixir.get(Repository.class);
        FileObject fo = r.getFile(jobName);
        if (fo != null) {
            Map<String, String> params = new HashMap<String, String>();
            Iterator<Parameter> it = ref.getParameterIterator();
            while (it.hasNext()) {
                Parameter p = it.next();
                if (Boolean.TRUE.equals(p.isEnabled())) {
                    // Disabled parameters are skipped, and a duplicate key keeps the last enabled
                    // value.
                    params.put(p.getKey(), cxt.substitute(p.getValue()));
                }
            }
            cxt.debug(TYPE, "Start " + jobName);
            new RunJob(fo, params);
            cxt.debug(TYPE, "End " + jobName);
        } else {
            String errMsg = "Can't find job " + jobName;
            cxt.error(TYPE, errMsg);
            throw new NonRecoverableException(errMsg);
        }
    }
}
