/*
 * An action that runs a script. invoke passes the triggering event and this action to the
 * perspective state's execute method, and does nothing while no script is set. The action owns its
 * Script: it forwards loaded and dispose to it and deep-copies it in deepCopy. The description is
 * a fixed localized string.
 */
package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.perspective.I18N;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.perspective.view.ViewActionEvent;
import com.alvator.sax.IBean;

/**
 * This represents a JavaScript action.
 */
public class JavaScriptAction extends Action implements IBean {

    public static boolean isHidden(String methodName) {
        // no hidden attributes or children in this class
        return false;
    }

    @Override
    public String getTagName() {
        return "javascript";
    }

    @Override
    public void loaded() {
        super.loaded();
        if (m_Script != null) {
            m_Script.loaded();
        }
    }

    @Override
    public void dispose() {
        if (m_Script != null) {
            if (m_Script != null) {
                m_Script.dispose();
            }
            m_Script = null;
        }
    }

    @Override
    public void copyAttrs(Element out) {
        super.copyAttrs(out);
    }

    @Override
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        // Only the parent's state is copied, so the copy starts with no script.
        JavaScriptAction copy = (JavaScriptAction) super.shallowCopy();
        return copy;
    }

    @Override
    public String getDescription() {
        return I18N.PERSPECTIVE.getString("JavaScriptAction.JAVASCRIPT");
    }

    @Override
    public void invoke(PerspectiveState state, ViewActionEvent ev) {
        if (m_Script != null) {
            state.execute(ev, this);
        }
    }

    protected Script m_Script;
    public Script getScript() {
        return m_Script;
    }
    public void setScript(Script script) {
        // Every assigned script gets the tag name script; passing null clears the script without
        // further change.
        m_Script = script;
        if (m_Script != null) {
            m_Script.setTagName("script");
        }
    }

    @Override
    public JavaScriptAction deepCopy() {
        JavaScriptAction copy = new JavaScriptAction();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(JavaScriptAction copy) {
        super.copyInto(copy);
        if (m_Script != null) {
            // Without the deep copy, both actions would share one Script.
            copy.m_Script = m_Script.deepCopy();
        }
    }
}
