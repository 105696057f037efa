/*
 * A task bean for an echo element whose only state of its own is a text string. Text arrives in
 * pieces through addText and is joined together. shallowCopy and copyInto carry the text along
 * with the state copied from Task.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class Echo extends Task implements IBean {
    public static boolean isHidden(String methodName) {
        return false;
    }

    @Override
    public String getTagName() {
        return "echo";
    }

    @Override
    public void loaded() {
        super.loaded();
    }

    @Override
    public void dispose() {
    }

    /**
     * Adds nothing beyond Task's attributes, so the echo text is not written as an attribute.
     */
    @Override
    public void copyAttrs(Element out) {
        super.copyAttrs(out);
    }

    @Override
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        Echo copy = (Echo) super.shallowCopy();
        copy.m_Text = this.m_Text;
        return copy;
    }

    @Override
    public String getTypeName() {
        return "Echo";
    }

    /**
     * Starting from "", each piece is appended, so "Hel" then "lo" gives "Hello". The null branch
     * only matters after setText(null).
     */
    public void addText(String text) {
        if (m_Text == null) {
            m_Text = text;
        } else {
            m_Text += text;
        }
    }

    public void setText(String text) {
        m_Text = text;
    }

    public String getText() {
        return m_Text;
    }

    /**
     * Starts as an empty string, so getText returns "" rather than null for an echo that has no
     * text.
     */
    protected String m_Text = "";

    @Override
    public Echo deepCopy() {
        Echo copy = new Echo();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(Echo copy) {
        super.copyInto(copy);
        copy.m_Text = this.m_Text;
    }

}
