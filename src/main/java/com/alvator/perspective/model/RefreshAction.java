/*
 * An action that, when invoked, asks the PerspectiveState to refresh the content named by
 * m_Target. The target is the only state this class adds to Action. copyAttrs, shallowCopy and
 * copyInto each carry the target alongside the superclass's data. RefreshActionSAX and
 * RefreshActionSAXOut read and write it as the target attribute.
 */
package com.alvator.perspective.model;

import com.alvator.i18n.I18NUtil;
import org.jdom2.Element;
import com.alvator.perspective.I18N;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.perspective.view.ViewActionEvent;
import com.alvator.sax.IBean;

public class RefreshAction
    extends Action
    implements IBean {

    // Instance variables ----------------------------------------------

    protected String m_Target;

    // Bean Methods ----------------------------------------------------

    public static boolean isHidden(String methodName) {

        // Returns false for every method name, so no property of this bean is hidden.
        return false;

    }

    @Override
    public String getTagName() {

        return "refresh";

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

        // A null target adds no attribute, so the element is written without one.
        if (m_Target != null) {
            out.setAttribute("target", m_Target);
        }

        super.copyAttrs(out);

    }

    @Override
    public Object shallowCopy()
        throws InstantiationException, IllegalAccessException {

        // The superclass creates the copy and fills the inherited fields; only the target is added
        // here.
        RefreshAction copy = (RefreshAction) super.shallowCopy();

        copy.m_Target = m_Target;

        return copy;

    }

    @Override
    public String getDescription() {

        // The target is the single message argument, passed even when it is null.
        return I18NUtil.getString(I18N.PERSPECTIVE,
        		"RefreshAction.REFRESH",
				new Object[] {
        		m_Target});

    }

    // Perspective methods ---------------------------------------------

    public void invoke(PerspectiveState state, ViewActionEvent ev) {

        // The event is not used; only the target decides what gets refreshed.
        state.refresh(m_Target);

    }

    public String getTarget() {

        return m_Target;

    }

    public void setTarget(String target) {

        m_Target = target;

    }

    // Object methods --------------------------------------------------

    public RefreshAction deepCopy() {

        // Builds a fresh instance and fills it through copyInto, which copies the inherited parts
        // and then the target.
        RefreshAction copy = new RefreshAction();

        copyInto(copy);

        return copy;

    }

    protected void copyInto(RefreshAction copy) {

        super.copyInto(copy);

        // A String needs no deeper copy, so the copy shares the same target value.
        copy.m_Target = m_Target;

    }

}
