/*
 * An action that, when invoked, asks the PerspectiveState to render the content named by
 * m_Content. The content name is the only state this class adds to Action. copyAttrs, shallowCopy
 * and copyInto each carry it alongside the superclass's data. RenderActionSAX and
 * RenderActionSAXOut read and write it as the content attribute.
 */
package com.alvator.perspective.model;

import com.alvator.i18n.I18NUtil;
import org.jdom2.Element;
import com.alvator.perspective.I18N;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.perspective.view.ViewActionEvent;
import com.alvator.sax.IBean;

public class RenderAction
    extends Action
    implements IBean {

    // Instance variables ----------------------------------------------

    protected String m_Content;

    // Bean methods ----------------------------------------------------

    public static boolean isHidden(String methodName) {

        // Returns false for every method name, so no property of this bean is hidden.
        return false;

    }

    public String getTagName() {

        return "render";

    }

    public void loaded() {

        super.loaded();

    }

    public void dispose() {

    }

    @Override
    public void copyAttrs(Element out) {

        // A null content name adds no attribute, so the element is written without one.
        if (m_Content != null) {
            out.setAttribute("content", m_Content);
        }

        super.copyAttrs(out);

    }

    @Override
    public Object shallowCopy()
        throws InstantiationException, IllegalAccessException {

        // The superclass creates the copy and fills the inherited fields; only the content name is
        // added here.
        RenderAction copy = (RenderAction) super.shallowCopy();

        copy.m_Content = m_Content;

        return copy;

    }

    public String getDescription() {

        // The content name is the single message argument, passed even when it is null.
        return I18NUtil.getString(I18N.PERSPECTIVE,
        		"RenderAction.RENDER",
				new Object[] {
        		                 m_Content});

    }

    // Perspective methods ---------------------------------------------

    public void invoke(PerspectiveState state, ViewActionEvent ev) {

        // The event is not used; only the content name decides what gets rendered.
        state.render(m_Content);

    }

    public String getContent() {

        return m_Content;

    }

    public void setContent(String content) {

        m_Content = content;

    }

    // Object methods --------------------------------------------------

    public RenderAction deepCopy() {

        // Builds a fresh instance and fills it through copyInto, which copies the inherited parts
        // and then the content name.
        RenderAction copy = new RenderAction();

        copyInto(copy);

        return copy;

    }

    protected void copyInto(RenderAction copy) {

        super.copyInto(copy);

        // A String needs no deeper copy, so the copy shares the same value.
        copy.m_Content = m_Content;

    }

}
