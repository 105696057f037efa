package com.alvator.ers2.job;

import com.alvator.chore.model.Attachment;
import com.alvator.chore.model.SendMail;
import com.alvator.chore.model.Task;
import com.alvator.util.EmailAddressUtil;
import com.alvator.util.StringUtil;
import com.alvator.v2.mail.SMTPServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.mail.MessagingException;

public class SendMailRunnable implements TaskRunnable
{
    public static final String TYPE = "SendMail";

    public void setTask(Task t)
    {
        m_SendMail = (SendMail)t;
    }

    public Task getTask()
    {
        return m_SendMail;
    }

    public void run(JobContext cxt) throws TaskException
    {
        cxt.debug(TYPE, "begin");
        
        String from = cxt.substitute(m_SendMail.getFrom());
        String to = cxt.substitute(m_SendMail.getTo());
        String cc = cxt.substitute(m_SendMail.getCc());
        
        /* 
         * Don't allow invalid email address or list of emails.
         */
        validateEmailAddress(from);
        validateEmailAddresses(to);
        validateEmailAddresses(cc);

        String subject = cxt.substitute(m_SendMail.getSubject());
        String message = cxt.substitute(m_SendMail.getText());
        
        List<Attachment> attachments = m_SendMail.getAttachmentList();
        List<String> fileNames = new ArrayList<String>();
        for(int i=0; i < attachments.size(); i++)
        {
            
            String fileName = attachments.get(i).getFilePath();
            
            fileName = cxt.substitute(fileName.trim());
            fileNames.add(i, fileName);
        }

        Properties mail = new Properties();
        mail.put("from", from);
        mail.put("to", to);
        mail.put("cc", cc);
        mail.put("subject", subject);
        mail.put("message", message);
        mail.put("file-name", StringUtil.concat(fileNames, '\n'));
 
        Set<SMTPServer> servers = SMTPServer.getRegisteredServers();
        if (servers.isEmpty())
        {
            throw new NonRecoverableException(
                "No SMTP servers are registered.");
        }

        /*
         * Try sending mail through the servers until no error is received.
         */
        Exception error = null;
        for (SMTPServer smtpServer : servers)
        {
            try
            {    
                smtpServer.sendMail(mail);
                cxt.debug(TYPE, "Mail sent successfully to " + to);
                error = null;
                break;
            }
            catch (MessagingException e)
            {
                cxt.debug(TYPE, e.getLocalizedMessage());
                error = e;
            }
            catch (IOException e)
            {
                cxt.debug(TYPE, e.getLocalizedMessage());
                error = e;
            }
        }
        
        if (error != null)
        {
            throw new NonRecoverableException(error);
        }
    }

    private SendMail m_SendMail;

    /**
     * Validate the email address using a pattern.
     * <p>
     * If the validation fails, it will throw a NonRecoverableException.
     * </p>
     * @param address The address to validate
     * @throws NonRecoverableException when validation fails
     */
    private void validateEmailAddress(String address) 
        throws NonRecoverableException
    {
        if(!EmailAddressUtil.validateEmailAddress(address))
            throw new NonRecoverableException(
                "Invalid email address '" + address + "'.");
    }
    
    /**
     * Validate a list of email addresses using a pattern.
     * <p>
     * If it finds an invalid address in the list, it will throw NonRecoverableException.
     * </p>
     * @param addressList the list to validate
     * @throws NonRecoverableException when validation fails
     */
    private void validateEmailAddresses(String addressList) 
        throws NonRecoverableException
    {
        String invalidAddress = null;
        
        invalidAddress = EmailAddressUtil.findInvalidEmailAddress(addressList);
        
        if(invalidAddress != null)
            throw new NonRecoverableException(
                "Invalid email address list '" + invalidAddress + "'.");
    }
}
