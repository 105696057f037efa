/*
 * Parses a send-mail element by SAX into a SendMail bean that is shared with the TaskSAX base. The
 * first matching start tag sets from, to, cc and subject. Each attachment element starts a fresh
 * AttachmentSAX delegate, and the matching end tag adds that delegate's Attachment to the bean.
 * Body text is appended only while no delegate is active.
 */
package com.alvator.chore.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * XML SAX Delegate POJO for send-mail
 */
public class SendMailSAX extends TaskSAX {


    public SendMailSAX() {
        this("send-mail");
    }


    public SendMailSAX(String tag) {
        m_Tag = tag;
        setSendMail(new SendMail());
    }
    private String m_Tag;


    public String getTag() {
        return m_Tag;
    }


    protected void setSendMail(SendMail obj) {
        m_SendMail = obj;
        setTask(obj);
    }
    protected SendMail m_SendMail;


    public Object getObject() {
        return m_SendMail;
    }


    public void characters(char[] ch, int start, int length) throws SAXException {
        if (m_Delegate != null) {
            m_Delegate.characters(ch, start, length);
        } else {
            m_SendMail.addText(new String(ch, start, length));
        }
    }


    protected void doStart(String localName, Attributes atts) {
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        } else if (localName.equals("attachment")) {
            m_Delegate = new AttachmentSAX("attachment");
        } else {
            super.doStart(localName, atts);
        }
    }


    protected void initAttributes(Attributes atts) {
        // All four fields are set even when their attribute is absent, so missing ones become
        // null.
        m_SendMail.setFrom(atts.getValue("from"));
        m_SendMail.setTo(atts.getValue("to"));
        m_SendMail.setCc(atts.getValue("cc"));
        m_SendMail.setSubject(atts.getValue("subject"));
        super.initAttributes(atts);
    }


    protected void doEnd(String localName) {
        if (localName.equals("attachment")) {
            Attachment value = (Attachment)m_Delegate.getObject();
            m_SendMail.addAttachment(value);
        } else {
            super.doEnd(localName);
        }
    }
}
