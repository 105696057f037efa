/*
 * Writes a SendMail as one XML element through an ISAXOut. xml:space="preserve" and any non-null
 * from, to, cc and subject attributes come before the Task attributes. Next come the Task children
 * and an attachments wrapper element, and last the body text as character data before the end tag.
 * The two overloads differ only in whether the element name comes from the bean or from the
 * caller.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * XML SAX Outputter POJO for send-mail POJO.
 */
public class SendMailSAXOut extends TaskSAXOut {


    public String getTagName() {
        return "send-mail";
    }


    public void output(ISAXOut outputter, IBean b) {
        SendMail bean = (SendMail)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        // The text is written after the children, so the body comes last inside the element. When
        // SendMailSAX reads it back, character data outside delegates is appended into that one
        // text.
        outputter.characters(bean.getText());
        outputter.endElement(b.getTagName());
    }


    public void output(ISAXOut outputter, IBean b, String tag) {
        SendMail bean = (SendMail)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.characters(bean.getText());
        outputter.endElement(tag);
    }


    public void buildAttributes(SendMail bean, AttributesImpl attrs) {
        attrs.addAttribute("http://www.w3.org/XML/1998/namespace", "space", "xml:space", "CDATA", "preserve");
        {
            String value = bean.getFrom();
            if (value != null) {
                String name = "from";
                attrs.addAttribute("", name, name, "CDATA", value);
            }
        }
        {
            String value = bean.getTo();
            if (value != null) {
                String name = "to";
                attrs.addAttribute("", name, name, "CDATA", value);
            }
        }
        {
            String value = bean.getCc();
            if (value != null) {
                String name = "cc";
                attrs.addAttribute("", name, name, "CDATA", value);
            }
        }
        {
            String value = bean.getSubject();
            if (value != null) {
                String name = "subject";
                attrs.addAttribute("", name, name, "CDATA", value);
            }
        }
        super.buildAttributes(bean, attrs);
    }


    public void outputChild(ISAXOut outputter, SendMail bean) {
        super.outputChild(outputter, bean);
    }


    public void outputChildren(ISAXOut outputter, SendMail bean) {
        super.outputChildren(outputter, bean);
        // The attachments wrapper is written even when the list is empty, which gives an empty
        // element. The iterator walks the attachments in list order.
        outputter.startElement("attachments", new AttributesImpl());
        outputter.output(bean.getAttachmentIterator());
        outputter.endElement("attachments");
    }
}
