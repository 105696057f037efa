/*
 * Sends the bytes written to an output stream as one JMS bytes message, using a connection factory
 * and destination looked up through JNDI. Each call to getOutputStream reads its settings from the
 * per-call properties, opens and starts its own connection and session, and returns a stream that
 * buffers everything in memory. When that stream is closed, the buffered bytes go out as a single
 * message; if reply checking is on and the destination is a queue, the code waits for a correlated
 * text reply and validates it. The connection is then closed. The JNDI environment is shared by
 * every stream and can hold parameter placeholders that are resolved per call.
 */
package com.alvator.ers2.target;

import com.alvator.arch.Elixir;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.Parameter;
import com.alvator.ers2.model.ERSModel;
import com.alvator.util.FileUtil;
import com.alvator.util.OnCloseOutputStream;
import com.alvator.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TemporaryQueue;
import javax.jms.TextMessage;
import javax.naming.InitialContext;

import org.apache.log4j.Logger;

@SuppressWarnings({"UnusedDeclaration"})
public class JMSTarget extends AbstractTarget {
    // Keys looked up through getValue with the per-call properties; the reply keys only take
    // effect when the destination is a Queue.
    public static final String CONNECTION_FACTORY = "jms.connection.factory";
    public static final String DESTINATION = "jms.destination";
    public static final String JMS_USER = "jms.user";
    public static final String JMS_PASSWORD = "jms.password";

    public static final String JMS_REPLY_REQUIRED = "jms.reply.required";
    public static final String JMS_REPLY_TIMEOUT = "jms.reply.timeout.seconds";
    public static final String JMS_REPLY_SUCCESS_KEYWORD = "jms.reply.success.keyword";
    public static final String JMS_REPLY_SUCCESS_PATTERN = "jms.reply.success.pattern";

    public static final String FILENAME = "filename";
    public static final String MIME_TYPE = "mime-type";
    // Timeout in seconds used when the configured timeout value is empty.
    public static final int DEFAULT_REPLY_TIMEOUT_THRESHOLD = 30;


    @Override
    public Map<String, String> getRequiredPropertiesAndDefaults() {
        // A LinkedHashMap keeps the keys in insertion order, and the unmodifiable wrapper stops
        // callers from changing the defaults.
        LinkedHashMap<String, String> ret = new LinkedHashMap<String, String>();
        ret.put(DESTINATION, "");
        ret.put(CONNECTION_FACTORY, "");
        ret.put(JMS_USER, "");
        ret.put(JMS_PASSWORD, "");
        ret.put(JMS_REPLY_REQUIRED, "false");
        ret.put(JMS_REPLY_TIMEOUT, "30");
        ret.put(JMS_REPLY_SUCCESS_KEYWORD, "");
        ret.put(JMS_REPLY_SUCCESS_PATTERN, "");
        ret.put(FILENAME, "");
        ret.put(MIME_TYPE, "${mime-type}");
        return Collections.unmodifiableMap(ret);
    }

    @Override
    public String getType() {
        return "Target.JMSTarget";
    }

    // Null is replaced by an empty table, so getParameters and resolveJNDIParameters can iterate
    // it without a null check.
    public void setJndiProperties(Hashtable<String, String> jndiEnv) {
        m_JndiEnv = jndiEnv;
        if (m_JndiEnv == null) {
            m_JndiEnv = new Hashtable<String, String>();
        }
    }

    @Override
    public Map<String, String> getParameters() {
        // The result merges the inherited parameters with every parameter named inside the JNDI
        // environment values, so placeholders used only in JNDI settings are still exposed to
        // callers.
        Map<String, String> params = new HashMap<String, String>();
        params.putAll(super.getParameters());
        List<Parameter> targetParams = new ArrayList<Parameter>();
        for (String name : m_JndiEnv.keySet()) {
            String propertyValue = m_JndiEnv.get(name);
            ArgumentMap map = new ArgumentMap();
            // Each JNDI value is scanned for parameter references, and duplicates across values
            // collapse when they are put into the map by name.
            map.extractParameters(propertyValue);
            targetParams.addAll(map.getParameters());
        }
        // Remove constants from the parameters
        ERSModel model = Elixir.get(ERSModel.class);
        Map<String, String> targetConstants = model.getTargetConstants();
        // Names that are target constants are skipped, so only the remaining ones are added; each
        // is added as its dollar-substitution form, overriding an inherited entry with the same
        // name.
        for (Parameter param : targetParams) {
            if (!targetConstants.containsKey(param.getName())) {
                params.put(param.getName(), param.getDollarSubstitution());
            }
        }
        return Collections.unmodifiableMap(params);
    }

    public Hashtable<String, String> getJndiProperties() {
        return m_JndiEnv;
    }

    /**
     * Get OutputStream to send message to JMS broker
     * @param properties the properties for creating connection
     * @return a new OutputStream
     * @throws IOException if cannot create send OutputStream
     */
    @Override
    public OutputStream getOutputStream(Map<String, String> properties) throws IOException {
        // Destination and connection factory are checked before any JNDI or JMS work, so a missing
        // setting fails fast with no connection left open.
        String destinationName = getDestinationName(properties);

        if (StringUtil.isEmpty(destinationName)) {
            String errMsg = "Destination of JMS target is not specified";
            m_Log.error(errMsg);
            throw new IOException(errMsg);
        }

        String connectionFactoryName = getConnectionFactory(properties);
        if (StringUtil.isEmpty(connectionFactoryName)) {
            String errMsg = "Connection Factory of JMS target is not specified";
            m_Log.error(errMsg);
            throw new IOException(errMsg);
        }

        m_Log.info("Sending message to destination: " + destinationName);

        Connection connection = null;
        try {
            // The JNDI environment is rebuilt for each call with its placeholders resolved against
            // this call's properties; the shared m_JndiEnv itself stays unchanged.
            InitialContext jndi = new InitialContext(resolveJNDIParameters(m_JndiEnv, properties));

            ConnectionFactory connectionFactory =
                    (ConnectionFactory)jndi.lookup(connectionFactoryName);

            // Credentials are passed only when a user is set; otherwise the factory's default
            // identity is used and the password is ignored.
            if (StringUtil.notEmpty(getJmsUser(properties))) {
                connection = connectionFactory.createConnection(getJmsUser(properties), getJmsPassword(properties));
            } else {
                connection = connectionFactory.createConnection();
            }
            // The connection must be started for the reply consumer created later in checkReply to
            // receive messages.
            connection.start();
            // A non-transacted, auto-acknowledge session means the send takes effect immediately,
            // with no commit step.
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            Destination destination = (Destination)jndi.lookup(destinationName);
            MessageProducer sender = session.createProducer(destination);

            JMSOutputStream os = new JMSOutputStream(connection, session, sender, destination);
            if (getJmsReplyRequired(properties)) {
                os.setReplyRequired();
                os.setReplyTimeoutSeconds(getJmsReplyTimeoutSeconds(properties));
                os.setReplySuccessKeyword(getJmsReplySuccessKeyword(properties));
                os.setReplySuccessPattern(getJmsReplySuccessPattern(properties));
            }
            os.setFileName(getFileName(properties));
            os.setMimeType(getMimeType(properties));

            // The same JMSOutputStream serves as both the wrapped stream and the close callback,
            // so closing the returned stream runs runOnClose.
            return new OnCloseOutputStream(os, os);
        } catch (Throwable t) {
            m_Log.error(t.toString());
            if (connection != null) {
                try {
                    connection.close();
                } catch (JMSException e) {
                    m_Log.error(e.toString());
                }
            }
            throw new IOException("JMSTarget error" + t.toString());
        }
    }

    private Hashtable<String, String> resolveJNDIParameters(Hashtable<String, String> jndiProperties,
                                                            Map<String, String> properties) {
        Hashtable<String, String> ret = new Hashtable<String, String>();
        for (String name : jndiProperties.keySet()) {
            String value = jndiProperties.get(name);
            // Values are resolved one by one, and keys are copied unchanged.
            ret.put(name, resolveParameters(value, properties));
        }
        return ret;
    }

    private String resolveParameters(String value, Map<String, String> localProps) {
        // Placeholders in the value are replaced through a callback over this call's local
        // properties.
        return ArgumentMap.substitute(value, new ArgCallback(localProps));
    }

    private String getDestinationName(Map<String, String> properties) {
        return getValue(DESTINATION, properties);
    }

    private String getConnectionFactory(Map<String, String> properties) {
        return getValue(CONNECTION_FACTORY, properties);
    }

    private String getJmsUser(Map<String, String> properties) {
        return getValue(JMS_USER, properties);
    }

    private String getJmsPassword(Map<String, String> properties) {
        return getValue(JMS_PASSWORD, properties);
    }

    private boolean getJmsReplyRequired(Map<String, String> properties) {
        String strValue = getValue(JMS_REPLY_REQUIRED, properties);
        // Only "true" or "yes", in any case, enable replies; for example "YES" gives true, while
        // "1", an empty value or null gives false.
        if ("true".equalsIgnoreCase(strValue))
            return true;
        if ("yes".equalsIgnoreCase(strValue))
            return true;

        return false;
    }

    private int getJmsReplyTimeoutSeconds(Map<String, String> properties) {
        String timeoutStr = getValue(JMS_REPLY_TIMEOUT, properties);
        // An empty value falls back to 30 seconds; a non-numeric value makes parseInt throw a
        // NumberFormatException.
        if (StringUtil.isEmpty(timeoutStr)) { // use the default value
            return DEFAULT_REPLY_TIMEOUT_THRESHOLD;
        } else {
            return Integer.parseInt(timeoutStr);
        }
    }

    private String getJmsReplySuccessKeyword(Map<String, String> properties) {
        return getValue(JMS_REPLY_SUCCESS_KEYWORD, properties);
    }

    private String getJmsReplySuccessPattern(Map<String, String> properties) {
        return getValue(JMS_REPLY_SUCCESS_PATTERN, properties);
    }

    // get filename from config with default
    private String getFileName(Map<String,String> properties) {
        // An empty configured name becomes "report" before FileUtil derives the final name from it
        // and the MIME type.
        String fileName = getValue(FILENAME, properties);
        if (StringUtil.isEmpty(fileName)) {
            fileName = "report";
        }
        String mimeType = getMimeType(properties);
        fileName = FileUtil.getFilename(fileName, mimeType);
        return fileName;
    }

    private String getMimeType(Map<String, String> properties) {
        return getValue(MIME_TYPE, properties);
    }

    private Logger m_Log = Logger.getLogger(JMSTarget.class);
    // Shared by every stream this target creates, and read again on each getOutputStream call.
    private Hashtable<String, String> m_JndiEnv = new Hashtable<String, String>();
    /**
     * JMSOutputStream collects all the information in its internal buffer.
     * When the method close() is called, the OutputStream will send the message to the JMS broker
     * and close the connection.
     * The JMSOutputStream assumes that the message content is not very big
     */
    private class JMSOutputStream extends ByteArrayOutputStream
                                  implements OnCloseOutputStream.OnClose {
        /**
         * Names of the string properties set on the outgoing message, so a receiver can read the
         * file name and MIME type.
         */
        private final static String MSG_MIME_TYPE = "MIME_TYPE";
        private final static String MSG_FILE_NAME = "FILE_NAME";

        private String m_FileName;
        private String m_MimeType;
        private Connection m_Connection;
        private Session m_Session;
        private MessageProducer m_Sender;
        private Destination m_Destination;
        /**
         * False unless setReplyRequired is called, so the timeout, keyword and pattern fields are
         * only set when replies are checked.
         */
        private boolean m_ReplyRequired;

        private int m_ReplyTimeoutSeconds;
        private String m_ReplySuccessKeyword;
        private String m_ReplySuccessPattern;

        public JMSOutputStream(Connection c, Session session, MessageProducer sender,
                               Destination destination) {
            super();
            m_Connection = c;
            m_Session = session;
            m_Sender = sender;
            m_Destination = destination;
        }

        public void setReplySuccessPattern(String pattern) {
            m_ReplySuccessPattern = pattern;
        }

        public void setReplySuccessKeyword(String keyword) {
            m_ReplySuccessKeyword = keyword;
        }

        public void setReplyTimeoutSeconds(int seconds) {
            m_ReplyTimeoutSeconds = seconds;
        }

        public void setReplyRequired() {
            m_ReplyRequired = true;
        }

        public void setFileName(String fileName) {
            m_FileName = fileName;
        }

        public void setMimeType(String mimeType) {
            m_MimeType = mimeType;
        }

        /**
         * When sendBytes throws, the finally block closes the connection, logs any close error and
         * lets the send error propagate, so the second close is never reached.
         */
        public void runOnClose() throws IOException {
            boolean sent = false;
            try {
                sendBytes();
                sent = true;
            } finally {
                if (!sent) {
                    try {
                        m_Connection.close();
                    } catch (JMSException e) {
                        m_Log.error(e.toString());
                    }
                }
            }
            try {
                // Reached only after a successful send; a failure to close here is reported as an
                // IOException even though the message was already sent.
                m_Connection.close();
                m_Log.info("JMS connection closed");
            } catch (JMSException e) {
                throw new IOException("JMSTarget error" + e.toString());
            }
        }

        protected void sendBytes() throws IOException {
            try {
                // The whole buffer is sent as one message, so memory use grows with the report
                // size.
                byte[] bytes = toByteArray();
                BytesMessage msg = m_Session.createBytesMessage();
                TemporaryQueue tempQueue = null;
                if (shouldCheckReply()) {
                    // The temporary queue belongs to this session, and its name is placed in the
                    // reply-to header so the receiver knows where to answer.
                    tempQueue = m_Session.createTemporaryQueue();
                    msg.setJMSReplyTo(tempQueue);
                }
                if (StringUtil.notEmpty(m_FileName)) {
                    msg.setStringProperty(MSG_FILE_NAME, m_FileName);
                }
                if (StringUtil.notEmpty(m_MimeType)) {
                    msg.setStringProperty(MSG_MIME_TYPE, m_MimeType);
                }
                msg.writeBytes(bytes);
                // The provider assigns JMSMessageID during send, which is why the reply's
                // correlation ID is compared against msg after this call.
                m_Sender.send(msg);
                m_Log.info(bytes.length + " bytes sent successfully to JMS broker.");
                if (shouldCheckReply()) {
                    checkReply(msg, tempQueue);
                }
            } catch (JMSException ex) {
                m_Log.error("JMSTarget sendBytes failed: " + ex);
                throw new IOException("JMSTarget sendBytes failed: " + ex);
            }
        }

        private boolean shouldCheckReply() {
            // A topic destination never gets a reply check, even when replies are required.
            return m_ReplyRequired && m_Destination instanceof Queue;
        }

        private void checkReply(BytesMessage msg, TemporaryQueue tempQueue) throws JMSException, IOException {
            MessageConsumer consumer = m_Session.createConsumer(tempQueue);
            // The timeout is given in milliseconds; the default of 30 seconds waits 30000 ms, and
            // under the JMS API a value of 0 waits with no limit.
            Message replyMsg = consumer.receive(m_ReplyTimeoutSeconds * 1000);
            if (replyMsg == null) {
                throw new IOException("There is no reply from the JMS target within " +
                                      m_ReplyTimeoutSeconds + " seconds.");
            } else if (!msg.getJMSMessageID().equals(replyMsg.getJMSCorrelationID())) {
                if (replyMsg.getJMSCorrelationID() == null) {
                    throw new IOException("There is no JMS Correlation ID set in the reply message.");
                } else {
                    throw new IOException("The JMS Correlation ID set in the reply message does not match the request " +
                        "message." +
                        "Expected: '" + msg.getJMSMessageID() + "'. Replied : '" +
                        replyMsg.getJMSCorrelationID() + "'");
                }
            }

            // Only text replies can be checked against the keyword and pattern, so any other
            // message type fails.
            if (! (replyMsg instanceof TextMessage)) {
                throw new IOException("The replied message is not a text message.");
            }

            String reply = ((TextMessage)replyMsg).getText();
            m_Log.info("Got reply message: " + reply);
            // The keyword check is a plain substring search; for example, keyword "OK" accepts the
            // reply "status OK".
            if (StringUtil.notEmpty(m_ReplySuccessKeyword) &&
                reply.indexOf(m_ReplySuccessKeyword) < 0) {
                throw new IOException("The replied message does not contain keyword '" +
                                     m_ReplySuccessKeyword + "'. The message is '" +
                                     reply + "'.");
            }

            // Pattern.matches requires the whole reply to match, so pattern "OK" rejects "status
            // OK" while ".*OK.*" accepts it.
            if (StringUtil.notEmpty(m_ReplySuccessPattern) &&
                !Pattern.matches(m_ReplySuccessPattern, reply)) {
                throw new IOException("The replied message does not match pattern '" +
                                     m_ReplySuccessPattern + "'. The message is '" +
                                     reply + "'.");
            }
        }
    }
}
