/*
 * Sends the bytes written to an output stream as an email attachment through a named SMTP server.
 * Each stream buffers its bytes in memory along with this call's properties; the first successful
 * close builds the mail headers from the configured values through getValue and hands them,
 * together with the attachment, to the SMTP server. Any failure while sending surfaces from close
 * as an IOException.
 */
package com.alvator.ers2.target;

import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;
import com.alvator.v2.mail.SMTPServer;
import com.alvator.web.I18N;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

@SuppressWarnings("UnusedDeclaration")
public class MailTarget extends AbstractTarget {

    public static final String SMTP_HOST = "smtp.host";
    public static final String FROM = "from";
    public static final String TO = "to";
    public static final String CC = "cc";
    public static final String SUBJECT = "subject";
    public static final String MESSAGE = "message";
    public static final String FILENAME = "filename";
    public static final String MIME_TYPE = "mime-type";

    @Override
    public Map<String, String> getRequiredPropertiesAndDefaults() {
        LinkedHashMap<String, String> ret = new LinkedHashMap<String, String>();
        // The default host is a server name that SMTPServer.getServer resolves, not a network
        // address.
        ret.put(SMTP_HOST, "elixir.aspirin");
        ret.put(FROM, "${from}");
        ret.put(TO, "${to}");
        ret.put(CC, "${cc}");
        ret.put(SUBJECT, "Report Attached");
        ret.put(MESSAGE, "Your report is attached");
        ret.put(FILENAME, "report");
        ret.put(MIME_TYPE, "${mime-type}");
        return Collections.unmodifiableMap(ret);
    }

    @Override
    public String getType() {
        return "Target.MailTarget";
    }

    @Override
    public OutputStream getOutputStream(Map<String, String> properties) throws IOException {
        //noinspection ReturnOfInnerClass
        return new MailOutputStream(this, properties);
    }

    /**
     * An inner class, so it logs through the enclosing target's m_Log; m_Config is the target
     * instance that values are read from.
     */
    private class MailOutputStream extends ByteArrayOutputStream {

        private MailTarget m_Config;
        private Map<String, String> m_LocalProperties;
        private boolean m_Closed;

        public MailOutputStream(MailTarget config, Map<String, String> properties) {
            m_Config = config;
            m_LocalProperties = properties;
        }

        @Override
        public void close() throws IOException {
            // close() can be called multiple times; once the mail is sent, later calls do nothing.
            if (!m_Closed) {
                // Closing a ByteArrayOutputStream has no effect, so toByteArray in sendBytes still
                // sees the buffered bytes.
                super.close();
                m_Log.info("closed");
                sendBytes();
                // The flag is set only after sendBytes succeeds, so if a first close throws, a
                // later close tries to send again.
                m_Closed = true;
            }
        }

        @SuppressWarnings({ "AccessingNonPublicFieldOfAnotherObject" })
        protected void sendBytes() throws IOException {
            try {
                // Host and recipients are checked before anything is sent; a missing value throws
                // inside the try block and becomes an IOException like every other failure.
                String host = m_Config.getValue(SMTP_HOST, m_LocalProperties);
                if (StringUtil.isEmpty(host)) {
                    throw new Exception("Cannot find the SMTP host name for MailTarget.");
                }
                SMTPServer smtpServer = SMTPServer.getServer(host);
                if (smtpServer == null) {
                    throw new Exception("Cannot find the SMTP server with name '" + host  + "'.");
                }

                Properties mail = new Properties();
                String from = m_Config.getValue(FROM, m_LocalProperties);
                if (StringUtil.isEmpty(from)) {
                    // An empty sender falls back to a localized default address, while an empty
                    // "to" list stops the send.
                    from = I18N.SERVER.getString("MailTarget.DefaultFrom");
                }
                mail.put(FROM, from);

                String toList = m_Config.getValue(TO, m_LocalProperties);
                if (StringUtil.isEmpty(toList)) {
                    throw new Exception("'To' field of the email is emtpy.");
                }
                mail.put(TO, toList);

                String ccList = m_Config.getValue(CC, m_LocalProperties);
                // Cc, subject and message are put into the headers only when non-empty, and absent
                // keys are left out of the Properties.
                if (StringUtil.notEmpty(ccList)) {
                    mail.put(CC, ccList);
                }

                String subject = m_Config.getValue(SUBJECT, m_LocalProperties);
                if (StringUtil.notEmpty(subject)) {
                    mail.put(SUBJECT, subject);
                }

                String message = m_Config.getValue(MESSAGE, m_LocalProperties);
                if (StringUtil.notEmpty(message)) {
                    mail.put(MESSAGE, message);
                }

                Map<String, byte[]> attachment = new HashMap<String, byte[]>();
                byte[] bytes = this.toByteArray();
                // An empty buffer adds no attachment, but the mail is still sent with its headers
                // and message.
                if (bytes.length > 0) {
                    String fileName = m_Config.getValue(FILENAME, m_LocalProperties);
                    if (StringUtil.isEmpty(fileName)) {
                        fileName = "report";
                    }
                    String mimeType = m_Config.getValue(MIME_TYPE, m_LocalProperties);
                    // The attachment name comes from the configured file name, or "report" when it
                    // is empty, combined with the MIME type by FileUtil.
                    fileName = FileUtil.getFilename(fileName, mimeType);
                    attachment.put(fileName, bytes);
                }

                smtpServer.sendMail(mail, attachment);

                m_Log.debug("Mail sent successfully to " + toList);
            } catch (Exception ex) {
                m_Log.error("sendBytes: " + ex, ex);
                throw new IOException("MailTarget sendBytes failed: " + ex);
            }
        }
    }

    private Logger m_Log = Logger.getLogger(MailTarget.class);
}
