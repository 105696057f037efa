/*
 * An action that asks the perspective state to generate the content named by its content
 * attribute. That name is carried through JDOM attribute copying and through both shallow and deep
 * copies, and it is fed into a localized description.
 */
package com.alvator.perspective.model;

import com.alvator.i18n.I18NUtil;
import org.jdom2.Element;
import com.alvator.perspective.I18N;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.perspective.view.ViewActionEvent;
import com.alvator.sax.IBean;

//-----------------------------------------------------------------------------
public class GenerateAction extends Action
    implements IBean {

    // ------------------------------------------------------------------------
    public static boolean isHidden( String methodName ) {
	// Reports no method as hidden, whatever the name.
	return false;
    }	

    public String getTagName() {
	return "generate";
    }

    public void loaded() {
	super.loaded();
    }	

    public void dispose() {
    }	

    public void copyAttrs( Element out ) {
        // The content attribute goes first when set, then the base action's attributes.
        if ( m_Content != null ) {
            out.setAttribute( "content", m_Content );
        }
	super.copyAttrs( out );
    }	

    public Object shallowCopy()
	throws InstantiationException, IllegalAccessException {
	GenerateAction copy = (GenerateAction)super.shallowCopy();
        copy.m_Content = m_Content;
	return copy;
    }

    /**
     * The content name is passed as the single format argument of the GenerateAction.GENERATE
     * message; when it is unset, the argument is null.
     */
    public String getDescription() {
	return I18NUtil
	    .getString( I18N.PERSPECTIVE,
			"GenerateAction.GENERATE",
			new Object[] { m_Content } );
    }

    /**
     * The event is not used; only m_Content, possibly null, is passed on.
     */
    public void invoke( PerspectiveState state, ViewActionEvent ev ) {
	state.generate( m_Content );
    }	

    // ------------------------------------------------------------------------
    public String getContent() {
        return m_Content;
    }

    public void setContent( String content ) {
        m_Content = content;
    }

    // ------------------------------------------------------------------------
    protected String m_Content;

    // ------------------------------------------------------------------------
    public GenerateAction deepCopy() {
	GenerateAction copy = new GenerateAction();
	copyInto( copy );
	return copy;
    }

    /**
     * Base fields are copied first through super, then the content name.
     */
    protected void copyInto( GenerateAction copy ) {
	super.copyInto( copy );
	copy.m_Content = m_Content;
    }

}
