/*
 * Value object for one trigger request, filled by TriggerMessageParser or by a caller of
 * TriggerRequestBuilder, and read by the trigger thread.
 */
package com.alvator.ers2.jms;

import java.util.Map;

/**
 * This class represents job details received from an external system which makes
 * requests to trigger job execution using JMS.
 */
public class JobDetails
{

    public String getRunAsUser()
    {
        return m_RunAsUser;
    }

    public void setRunAsUser(String runAsUser)
    {
        this.m_RunAsUser = runAsUser;
    }

    public String getJobPath()
    {
        return m_JobPath;
    }

    public void setJobPath(String jobPath)
    {
        this.m_JobPath = jobPath;
    }

    public Map<String, String> getJobParameters()
    {
        return m_JobParameters;
    }

    /**
     * Null when the message has no parameters element; TriggerRequestBuilder then writes no
     * parameters element either.
     */
    public void setJobParameters(Map<String, String> jobParameters)
    {
        this.m_JobParameters = jobParameters;
    }

    public String getAuthCredential()
    {
        return m_AuthCredential;
    }

    public void setAuthCredential(String authCredential)
    {
        this.m_AuthCredential = authCredential;
    }

    private String m_RunAsUser;
    /**
     * The password half of the decoded auth attribute, set together with the run-as user.
     */
    private String m_AuthCredential;
    private String m_JobPath;
    private Map<String, String> m_JobParameters;

}
