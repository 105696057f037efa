/*
 * SendMail is a Task for a mail message: from, to, cc and subject strings, a body text built up by
 * addText, and an ordered list of Attachment beans. The list is created in an instance
 * initializer, so it exists before any constructor body runs. loaded and dispose are passed on to
 * each attachment. shallowCopy sets only the four address and subject fields on top of
 * Task.shallowCopy, while copyInto also copies the text and gives the copy new Attachment objects
 * made by each one's deepCopy.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * POJO for send-mail
 */
public class SendMail extends Task implements IBean {


    public static boolean isHidden(String methodName) {
        return false;
    }


    public String getTagName() {
        return "send-mail";
    }


    public void loaded() {
        super.loaded();
        // Each attachment is loaded after the Task base. This loop needs a non-null list, which
        // holds unless dispose or setAttachmentList(null) has run.
        for (IBean i : m_Attachment) {
            i.loaded();
        }
    }


    public void dispose() {
        // After dispose the list is null, so loaded and the attachment methods must not be called
        // on this bean again.
        if (m_Attachment != null) {
            for (IBean i : m_Attachment) {
                i.dispose();
            }
        }
        m_Attachment = null;
    }


    public void copyAttrs(Element out) {
        if (m_From != null) {
            out.setAttribute("from", m_From);
        }
        if (m_To != null) {
            out.setAttribute("to", m_To);
        }
        if (m_Cc != null) {
            out.setAttribute("cc", m_Cc);
        }
        if (m_Subject != null) {
            out.setAttribute("subject", m_Subject);
        }
        super.copyAttrs(out);
    }


    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        SendMail copy = (SendMail)super.shallowCopy();
        copy.m_From = m_From;
        copy.m_To = m_To;
        copy.m_Cc = m_Cc;
        copy.m_Subject = m_Subject;
        return copy;
    }



    public String getTypeName() {
        return "SendMail";
    }


    /**
     * Attachments keep their insertion order. With the default ArrayList, the same Attachment can
     * be added more than once.
     */
    public void addAttachment(Attachment attachment) {
        m_Attachment.add(attachment);
    }
    public void addAttachment(int idx, Attachment attachment) {
        m_Attachment.add(idx, attachment);
    }
    public void addAllAttachments(Collection<Attachment> collection) {
        m_Attachment.addAll(collection);
    }
    public int indexOfAttachment(Attachment attachment) {
        return m_Attachment.indexOf(attachment);
    }
    public void removeAttachment(Attachment attachment) {
        m_Attachment.remove(attachment);
    }
    public void removeAllAttachments(Collection collection) {
        m_Attachment.removeAll(collection);
    }
    public void removeAllAttachments() {
        m_Attachment.clear();
    }
    public Attachment getAttachment(int idx) {
        return m_Attachment.get(idx);
    }
    public int getAttachmentCount() {
        return m_Attachment.size();
    }
    public Iterator<Attachment> getAttachmentIterator() {
        return m_Attachment.iterator();
    }
    /**
     * Returns the live list rather than a copy, so changes made through it act on this bean.
     * setAttachmentList likewise adopts the caller's list as it is.
     */
    public List<Attachment> getAttachmentList() {
        return m_Attachment;
    }
    public void setAttachmentList(List<Attachment> list) {
        m_Attachment = list;
    }
    protected List<Attachment> m_Attachment;


    public String getFrom() {
        return m_From;
    }
    public void setFrom(String from) {
        m_From = from;
    }
    protected String m_From;


    public String getTo() {
        return m_To;
    }
    public void setTo(String to) {
        m_To = to;
    }
    protected String m_To;


    public String getCc() {
        return m_Cc;
    }
    public void setCc(String cc) {
        m_Cc = cc;
    }
    protected String m_Cc;


    public String getSubject() {
        return m_Subject;
    }
    public void setSubject(String subject) {
        m_Subject = subject;
    }
    protected String m_Subject;


    {
        m_Attachment = new ArrayList<Attachment>();
    }


    public void addText(String txt) {
        if (m_Text == null) {
            m_Text = txt;
        } else {
            m_Text += txt;
        }
    }


    public void setText(String txt) {
        m_Text = txt;
    }


    public String getText() {
        return m_Text;
    }
    protected String m_Text = "";


    public SendMail deepCopy() {
        SendMail copy = new SendMail();
        copyInto(copy);
        return copy;
    }
    protected void copyInto(SendMail copy) {
        super.copyInto(copy);
        copy.m_From = m_From;
        copy.m_To = m_To;
        copy.m_Cc = m_Cc;
        copy.m_Subject = m_Subject;
        // A new list is made so the copy never shares the source's list. Each attachment is
        // deep-copied and added in the same order.
        copy.m_Attachment = new ArrayList<Attachment>();
        for (Attachment e : m_Attachment) {
            copy.addAttachment(e.deepCopy());
        }
        copy.m_Text = m_Text;
    }
}
