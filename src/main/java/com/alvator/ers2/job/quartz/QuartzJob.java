/*
 * Runs a repository job file when Quartz fires. The job name, parameters and Subject come from the
 * JobDataMap. The Subject is bound to the repository and the logging context, then the file is
 * looked up and handed to RunJob. Cleanup runs in finally blocks in reverse order of setup, and
 * any failure leaves as a JobExecutionException.
 */
package com.alvator.ers2.job.quartz;

import com.alvator.arch.Elixir;
import com.alvator.ers2.job.RunJob;
import com.alvator.jetty.handler.CallWrapper;
import com.alvator.repository.ISecureRepository;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.util.Map;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Quartz job
 */
public class QuartzJob implements Job
    {   
    public void execute(JobExecutionContext jec) throws JobExecutionException
        {
        JobDetail detail = jec.getJobDetail();

        JobDataMap map = detail.getJobDataMap();
        // The scheduling side must store these three keys, and the cast of the parameter map is
        // unchecked.
        String jobName = (String) map.get("JobName");
        Map<String, String> jobParams = (Map<String, String>) map.get("JobParams");
        Subject subject = (Subject) map.get("Subject");
        
        // The value returned by logon is discarded.
        logon(subject);
        try
            {
            // The repository runs subsequent calls as the job's subject
            ISecureRepository r = (ISecureRepository) Elixir.get(Repository.class);      
            r.setSubject(subject);
            
            // Set the subject's identity in the MDC for diagnostic purposes
            CallWrapper cw = new CallWrapper();
            cw.register();
            CallWrapper.addSubjectMDC(subject);
            try
                {
                FileObject fo = r.getFile(jobName);
                // This exception is caught by the handler below and wrapped in a second
                // JobExecutionException.
                if (fo == null)
                    {
                    throw new JobExecutionException("Job " + jobName + " not found");
                    }
                m_Log.info("executing Job " + fo.getPath());
                // The completion message is logged only when the RunJob constructor returns
                // without throwing.
                new RunJob(fo, jobParams);
                m_Log.info("Job " + fo.getPath() + " complete");
                }
            catch(Exception ex)
                {
                throw new JobExecutionException(ex);
                }
            finally
                {
                // Setup is undone in reverse order, so the MDC entry, the repository subject and
                // the call wrapper do not outlive this execution, even when the job fails.
                CallWrapper.removeSubjectMDC();
                r.removeSubject();
                cw.deregister();
                }
            }
        finally
            {
            logoff(subject);
            }
        }
    
    private Subject logon(Subject subject)
        {
        // Currently a dummy method - just return the job initiator's subject
        return subject;
        }
    
    private void logoff(Subject subject) {}
    
    private static final Logger m_Log = Logger.getLogger(QuartzJob.class);
    }
