/*
 * An action that maximizes, restores or toggles a named target through the perspective state. The
 * type chooses which state method invoke calls, and the target is passed to it unchanged; an
 * unknown or null type makes invoke do nothing. The description comes from a localized string
 * whose key is built from the type, with the target as its argument. Copies and JDOM export carry
 * the type and target.
 */
package com.alvator.perspective.model;

import com.alvator.i18n.I18NUtil;
import org.jdom2.Element;
import com.alvator.perspective.I18N;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.perspective.view.ViewActionEvent;
import com.alvator.sax.IBean;

/**
 * This action indicates that the container holding the content should be
 * maximized.
 */
public class MaximizeAction extends Action implements IBean {

    public static boolean isHidden(String methodName) {
        // no hidden attributes or children in this class
        return false;
    }

    @Override
    public String getTagName() {
        return "maximize";
    }

    @Override
    public void loaded() {
        super.loaded();
    }

    @Override
    public void dispose() {
    }

    @Override
    public void copyAttrs(Element out) {
        if (m_Type != null) {
            out.setAttribute("type", m_Type);
        }
        if (m_Target != null) {
            out.setAttribute("target", m_Target);
        }
        super.copyAttrs(out);
    }

    @Override
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        MaximizeAction copy = (MaximizeAction) super.shallowCopy();
        copy.m_Type = m_Type;
        copy.m_Target = m_Target;
        return copy;
    }

    @Override
    public String getDescription() {
        // For type Toggle and target main, the key looked up is MaximizeAction.Toggle, with main
        // as the one argument.
        return I18NUtil.getString(I18N.PERSPECTIVE, "MaximizeAction." + m_Type, new Object[]{m_Target});
    }

    @Override
    public void invoke(PerspectiveState state, ViewActionEvent ev) {
        // Comparing from the constant side lets a null type fall through without an exception.
        if ("Maximize".equals(m_Type)) {
            state.maximize(m_Target);
        } else if ("Restore".equals(m_Type)) {
            state.restore(m_Target);
        } else if ("Toggle".equals(m_Type)) {
            state.toggle(m_Target);
        }
    }

    /** How to maximize this target. */
    public static final String MAXIMIZE = "Maximize";
    public static final String RESTORE = "Restore";
    public static final String TOGGLE = "Toggle";
    /**
     * Defaults to MAXIMIZE; setType accepts any string, including ones that invoke ignores.
     */
    protected String m_Type = MAXIMIZE;

    public String getType() {
        return m_Type;
    }

    public void setType(String type) {
        m_Type = type;
    }

    /** The name of the target to maximize, restore or toggle. */
    protected String m_Target;

    public String getTarget() {
        return m_Target;
    }

    public void setTarget(String target) {
        m_Target = target;
    }

    @Override
    public MaximizeAction deepCopy() {
        // A plain MaximizeAction is built; copyInto copies the parent's state, then the type and
        // target.
        MaximizeAction copy = new MaximizeAction();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(MaximizeAction copy) {
        super.copyInto(copy);
        copy.m_Type = m_Type;
        copy.m_Target = m_Target;
    }
}
