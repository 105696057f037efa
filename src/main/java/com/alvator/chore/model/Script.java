/*
 * Script is a Task that carries a language and a body of text, and both constructors set the
 * language to "javascript". Text can arrive in pieces through addText, which appends to what is
 * already held, or all at once through setText. shallowCopy and copyInto add the language and text
 * to what the Task base copies, while copyAttrs writes only the language attribute.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class Script extends Task implements IBean {


    public static boolean isHidden(String methodName) {
        return false;
    }


    public Script() {
        m_Language = JAVASCRIPT;
    }


    public String getTagName() {
        return "script";
    }


    public void loaded() {
        super.loaded();
    }


    public void dispose() {
    }


    public void copyAttrs(Element out) {
        if (m_Language != null) {
            out.setAttribute("language", m_Language);
        }
        super.copyAttrs(out);
    }


    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        Script copy = (Script)super.shallowCopy();
        copy.m_Language = m_Language;
        copy.m_Text = m_Text;
        return copy;
    }



    public String getTypeName() {
        return "Script";
    }


    public String getLanguage() {
        return m_Language;
    }
    public void setLanguage(String language) {
        m_Language = language;
    }
    protected String m_Language;
    public static final String JAVASCRIPT="javascript";


    public Script(String s) {
        m_Language = JAVASCRIPT;
        setText(s);
    }


    public void addText(String txt) {
        // m_Text starts as an empty string, so the null branch applies only after setText(null).
        // For example, setText("a") followed by addText("b") leaves "ab".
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


    public Script deepCopy() {
        Script copy = new Script();
        copyInto(copy);
        return copy;
    }
    protected void copyInto(Script copy) {
        super.copyInto(copy);
        copy.m_Language = m_Language;
        copy.m_Text = m_Text;
    }
}
