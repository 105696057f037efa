/*
 * Listens on one JMS queue and runs a stored job for each text message it receives. run resolves
 * the connection factory and queue through JNDI using the JMSTrigger settings, connects, and loops
 * on receive until threadStop raises the flag. Each message goes to process, which parses it,
 * authenticates the run-as user, runs the job under that subject and builds an XML response. When
 * the request names a reply-to destination, the response is sent back, correlated to the request's
 * message ID. Listeners on the JMSTrigger are told the outcome of each parsed request.
 */
package com.alvator.ers2.jms;

import com.alvator.arch.Elixir;
import com.alvator.chore.model.Job;
import com.alvator.chore.sax.JobLoader;
import com.alvator.ers2.job.RootJobContext;
import com.alvator.ers2.job.RunJob;
import com.alvator.ers2.security.Authentication;
import com.alvator.ers2.security.SubjectUtil;
import com.alvator.jetty.handler.CallWrapper;
import com.alvator.repository.ISecureRepository;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.StringWriter;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.security.auth.Subject;

import org.apache.log4j.Logger;

public class JMSTriggerThread extends Thread
{
    /**
     * Set by threadStop from another thread and checked by the receive loop before each wait.
     */
    private transient volatile boolean m_StopFlag;
    /**
     * Published here so threadStop can close the connection that run opened.
     */
    private volatile Connection m_Connection;
    private JMSTrigger m_Config;

    public JMSTriggerThread(JMSTrigger config)
    {
        m_Config = config;
        m_StopFlag = false;
        // A daemon thread does not keep the JVM running after other threads end.
        setDaemon( true );
    }

    @Override
    public void run()
    {
        Context jndiContext;
        ConnectionFactory connectionFactory;
        Connection connection = null;
        Destination destination;

        try
        {
            jndiContext = new InitialContext( m_Config.getJndiPropertiesObj() );
        } catch (NamingException e)
        {
            throw new RuntimeException( "Could not create JNDI context: " + e.toString() );
        }

        try
        {
            connectionFactory = (ConnectionFactory) jndiContext.lookup( m_Config.getJmsConnectionFactory() );
            destination = (Destination) jndiContext.lookup( m_Config.getJmsQueue() );
        } catch (NamingException e)
        {
            throw new RuntimeException( "JNDI API lookup failed: " + e.toString() );
        } finally
        {
            // The context is closed whether or not the lookups succeed.
            try
            {
                jndiContext.close();
            } catch (NamingException e)
            {
                ; // ignore
            }
        }

        try
        {
            // Credentials are passed only when both user and password are set; otherwise the
            // factory's default connection is used.
            if (m_Config.getJmsUser() != null && m_Config.getJmsPassword() != null)
            {
                connection = connectionFactory.createConnection( m_Config.getJmsUser(), m_Config.getJmsPassword() );
            } else
            {
                connection = connectionFactory.createConnection();
            }

            m_Connection = connection;

            // Non-transacted session with automatic acknowledgement, so a message is acknowledged
            // once receive returns it, whether or not its job succeeds.
            Session session = connection.createSession( false, Session.AUTO_ACKNOWLEDGE );

            MessageConsumer msgConsumer = session.createConsumer( destination );

            // Messages are not delivered to the consumer until the connection is started.
            connection.start();

            while (!m_StopFlag)
            {
                // Blocks with no timeout; closing the connection from threadStop is what ends the
                // wait.
                Message m = msgConsumer.receive();

                // Messages of other types are consumed without any reply.
                if (m != null && m instanceof TextMessage)
                {
                    TextMessage message = (TextMessage) m;
                    String response = process( message );

                    Destination replyTo = message.getJMSReplyTo();
                    if (replyTo != null)
                    {
                        MessageProducer producer = session.createProducer( replyTo );

                        TextMessage replyMsg = session.createTextMessage();
                        // The request's message ID becomes the reply's correlation ID so the
                        // sender can match the response to its request.
                        replyMsg.setJMSCorrelationID( message.getJMSMessageID() );
                        replyMsg.setText( response );

                        producer.send( replyMsg );
                        producer.close();
                    }
                }
            }
        } catch (JMSException e)
        {
            // A JMS failure ends the thread; the finally block still closes the connection.
            throw new RuntimeException( "Exception occurred while processing JMS message. ", e );
        } finally
        {
            if (connection != null)
            {
                try
                {
                    connection.close();
                } catch (JMSException e)
                {
                    ; // ignore
                }
            }
        }
    }

    /**
     * @param message
     * @return string containing trigger response XML
     */
    private String process(TextMessage message)
    {
        JobDetails jobDetails = null;
        // Starts as ERROR and becomes OK only after the job returns without throwing.
        String result = "ERROR";
        String details = "";
        String jobLog = "";

        try
        {
            jobDetails = TriggerMessageParser.parse( message );

            // A null run-as user runs the job as the scheduler; see validateUserCredential.
            Subject subject = validateUserCredential( jobDetails.getRunAsUser(), jobDetails.getAuthCredential() );

            ISecureRepository r = (ISecureRepository) Elixir.get( Repository.class );  
            // The repository is given the subject before the file lookup, and the inner finally
            // removes it again.
            r.setSubject(subject);
            
            // The CallWrapper registration and the subject MDC are undone in reverse order in the
            // inner finally, whether the job succeeds or fails.
            CallWrapper cw = new CallWrapper();
            cw.register();          
            
            CallWrapper.addSubjectMDC(subject);
         
            try
            {
                FileObject fo = r.getFile( jobDetails.getJobPath() );

                if (fo == null)
                {
                    throw new Exception( "Can't load job: " + jobDetails.getJobPath() + ", the subject '" + subject.getPrincipals() + "' may not have access to the file." );
                }
                m_Log.info( "executing Job " + fo.getPath() );
                JobLoader.clearCache(fo);
                Job job = JobLoader.readJob( fo );
                RootJobContext rcxt = new RootJobContext(job);
                // The job's log is streamed into this writer and returned to the sender as the
                // job-log element.
                StringWriter writer = new StringWriter();
                rcxt.addStreamedLogger(writer);
                new RunJob( rcxt, jobDetails.getJobParameters() );

                result = "OK";
                details = "Job '" + fo.getPath() + "' completed successfully.";
                jobLog = writer.toString();
                m_Log.info( details );

                logTriggerEvent( jobDetails, null );
            }
            finally
            {
                CallWrapper.removeSubjectMDC();
                r.removeSubject();         
                cw.deregister();
            }
        } catch (Throwable e)
        {
            // Any Throwable, including parse and authentication failures, becomes an ERROR
            // response instead of ending the receive loop.
            result = "ERROR";
            String error = "Error happened when processing JMS message.";
            details = "Error happened when processing JMS message." + e.getMessage();

            m_Log.warn( error, e );

            // Listeners are told only when parsing succeeded, since they need the job path and
            // user.
            if (jobDetails != null)
            {
                logTriggerEvent( jobDetails, e );
            }
        }

        return TriggerResponseBuilder.buildXml( result, details, jobLog );
    }

    /**
     * Notifies every registered listener, passing null as the error on success.
     */
    private void logTriggerEvent(JobDetails job, Throwable e)
    {
        for ( TriggerListener listener : m_Config.getListeners() )
        {
            listener.triggerFired( job , e);
        }
    }

    /**
     * User/password validation: in case there is no user specified we'll
     * run job under the privileges of scheduler; a user without a password
     * is rejected.
     * 
     * @param user
     * @param password
     * @return the authenticated subject
     * @throws SecurityException
     */
    private Subject validateUserCredential(String user, String password) throws SecurityException
    {
        if (user == null)
        {
            return SCHEDULER_SUBJECT;
        } else if (password == null)
        {
            throw new SecurityException( "Missing credentials for user '" + user + "'." );
        } else
        {
            // A null result from Authentication.login is treated as a failed login.
            Subject result = Authentication.login( user, password );
            if (result != null)
            {
                return result;
            } else
            {
                throw new SecurityException( "Authentication failed for user '" + user + "'." );
            }
        }
    }

    public void threadStop()
    {
        m_StopFlag = true;
        // The field is read once so the null check and close use the same connection.
        Connection connection = m_Connection;
        if (connection != null)
        {
            try
            {
                connection.close();
            } catch (JMSException e)
            {
                ; // ignore
            }
        }
    }

    private static final Logger m_Log = Logger.getLogger( JMSTriggerThread.class );
    public static final String SCHEDULER = "scheduler";

    /**
     * Resolved once when the class is initialized and shared by every job run without a user.
     */
    private static final Subject SCHEDULER_SUBJECT = SubjectUtil.getSubjectByUserName( SCHEDULER );
}
