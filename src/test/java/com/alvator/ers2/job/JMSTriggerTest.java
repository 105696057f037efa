package com.alvator.ers2.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvator.ers2.ServerHarness;
import com.alvator.ers2.jms.JMSTrigger;
import com.alvator.ers2.jms.JobDetails;
import com.alvator.ers2.jms.TriggerMessageParser;
import com.alvator.ers2.jms.TriggerRequestBuilder;
import com.alvator.ers2.target.JMSTarget;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TemporaryQueue;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQTextMessage;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server's JMS trigger, started on an embedded broker through JNDI as its settings give it:
 * a trigger message naming a job (run as a user given in the message) runs the job, and the
 * reply carries the result and the job log; a message without a user runs it as the home's
 * built-in scheduler user, who cannot log in; a message for a job that is not there is answered
 * with an error. A JMS target whose reply does not come closes its broker connection.
 */
public class JMSTriggerTest
{
    private static BrokerService s_Broker;
    private static JMSTrigger s_Trigger;
    private static String s_Url;

    @BeforeClass
    public static void setUp() throws Exception
    {
        ServerHarness.start();
        Files.write(new File(ServerHarness.home(), "samples/hello.job").toPath(), ScheduleTestJob.XML
            .getBytes(StandardCharsets.UTF_8));
        s_Broker = new BrokerService();
        s_Broker.setBrokerName("jms-trigger-test");
        s_Broker.setPersistent(false);
        s_Broker.setUseJmx(false);
        s_Broker.addConnector("tcp://127.0.0.1:0");
        s_Broker.start();
        s_Url = s_Broker.getTransportConnectors().get(0).getPublishableConnectString();

        s_Trigger = new JMSTrigger();
        s_Trigger.setJndiProperties(new String[] {
            "java.naming.factory.initial=org.apache.activemq.jndi.ActiveMQInitialContextFactory",
            "java.naming.provider.url=" + s_Url,
            "queue.jobs=elixir.jobs" });
        s_Trigger.setJmsConnectionFactory("ConnectionFactory");
        s_Trigger.setJmsQueue("jobs");
        s_Trigger.start();
    }

    @AfterClass
    public static void tearDown() throws Exception
    {
        if (s_Trigger != null)
            s_Trigger.stop();
        if (s_Broker != null)
            s_Broker.stop();
    }

    /** Sends the trigger message and returns the reply's root element. */
    private static Element trigger(String job, String user, String password) throws Exception
    {
        JobDetails details = new JobDetails();
        details.setJobPath(job);
        details.setRunAsUser(user);
        details.setAuthCredential(password);
        details.setJobParameters(Collections.singletonMap("who", "JMS"));
        Connection c = new ActiveMQConnectionFactory(s_Url).createConnection();
        try {
            c.start();
            Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
            TemporaryQueue replies = s.createTemporaryQueue();
            MessageConsumer consumer = s.createConsumer(replies);
            MessageProducer producer = s.createProducer(s.createQueue("elixir.jobs"));
            TextMessage m = s.createTextMessage(TriggerRequestBuilder.buildXml(details));
            m.setJMSReplyTo(replies);
            producer.send(m);
            TextMessage reply = (TextMessage) consumer.receive(30000);
            assertNotNull("no reply", reply);
            assertEquals(m.getJMSMessageID(), reply.getJMSCorrelationID());
            return new SAXBuilder().build(new StringReader(reply.getText())).getRootElement();
        }
        finally {
            c.close();
        }
    }

    @Test
    public void messageRunsTheJobAndRepliesWithItsLog() throws Exception
    {
        Element reply = trigger("/samples/hello.job", "admin", "sa");
        String text = new org.jdom2.output.XMLOutputter().outputString(reply);
        assertTrue(text, text.contains("OK"));
        assertTrue(text, text.contains("Echo: Hello JMS"));
    }

    @Test
    public void messageWithoutUserRunsAsTheScheduler() throws Exception
    {
        Element reply = trigger("/samples/hello.job", null, null);
        String text = new org.jdom2.output.XMLOutputter().outputString(reply);
        assertTrue(text, text.contains("OK"));
        assertTrue(text, text.contains("Echo: Hello JMS"));
        assertNull(ServerHarness.login("scheduler", "*"));
        assertNull(ServerHarness.login("scheduler", ""));
    }

    @Test
    public void missingJobIsAnsweredWithAnError() throws Exception
    {
        Element reply = trigger("/samples/none.job", "admin", "sa");
        String text = new org.jdom2.output.XMLOutputter().outputString(reply);
        assertTrue(text, text.contains("ERROR"));
        assertTrue(text, text.contains("/samples/none.job"));
    }

    @Test
    public void targetClosesItsConnectionWhenNoReplyComes() throws Exception
    {
        BrokerService broker = new BrokerService();
        broker.setBrokerName("jms-target-test");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector("tcp://127.0.0.1:0");
        broker.start();
        try {
            JMSTarget t = new JMSTarget();
            t.setName("jms");
            Hashtable<String, String> env = new Hashtable<String, String>();
            env.put("java.naming.factory.initial", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
            env.put("java.naming.provider.url", broker.getTransportConnectors().get(0).getPublishableConnectString());
            env.put("queue.reports", "elixir.reports");
            t.setJndiProperties(env);
            t.setProperty(JMSTarget.CONNECTION_FACTORY, "ConnectionFactory");
            t.setProperty(JMSTarget.DESTINATION, "reports");
            t.setProperty(JMSTarget.JMS_REPLY_REQUIRED, "true");
            t.setProperty(JMSTarget.JMS_REPLY_TIMEOUT, "1");
            OutputStream os = t.getOutputStream(new HashMap<String, String>());
            os.write("report".getBytes(StandardCharsets.UTF_8));
            try {
                os.close();
                fail("delivered without a reply");
            }
            catch (IOException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().contains("no reply"));
            }
            long end = System.currentTimeMillis() + 10000;
            while (broker.getBroker().getClients().length > 0 && System.currentTimeMillis() < end)
                Thread.sleep(50);
            assertEquals(0, broker.getBroker().getClients().length);
        }
        finally {
            broker.stop();
        }
    }

    @Test
    public void passwordMayHoldAColon() throws Exception
    {
        JobDetails details = new JobDetails();
        details.setJobPath("/samples/hello.job");
        details.setRunAsUser("admin");
        details.setAuthCredential("pa:ss");
        ActiveMQTextMessage m = new ActiveMQTextMessage();
        m.setText(TriggerRequestBuilder.buildXml(details));
        assertEquals("pa:ss", TriggerMessageParser.parse(m).getAuthCredential());
    }

    /** The job: one echo of its "who" parameter. */
    static final class ScheduleTestJob
    {
        static final String XML = ""
            + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<chore:job xmlns:chore=\"http://www.alvator.com/ElixirReport/Chore\" name=\"Hello\" enabled=\"Yes\">\n"
            + "\t<chore:metadata version=\"1\"/>\n"
            + "\t<chore:param xml:space=\"preserve\" key=\"who\" enabled=\"Yes\">World</chore:param>\n"
            + "\t<chore:echo xml:space=\"preserve\" name=\"Greeting\" enabled=\"Yes\">Hello ${who}</chore:echo>\n"
            + "</chore:job>\n";
    }
}
