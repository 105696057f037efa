/*
 * A content type for glint files that adds no fields of its own. It reports the type Glint and the
 * glint file icon, and refuses filtering. Loading, attribute copying and both kinds of copy are
 * left to the base content class.
 */
package com.alvator.perspective.model;

import com.alvator.icons.FileIcons;
import org.jdom2.Element;
import com.alvator.sax.IBean;

import javax.swing.Icon;

//-----------------------------------------------------------------------------
public class GlintContent extends Content
    implements IBean {

    // ------------------------------------------------------------------------
    public static boolean isHidden( String methodName ) {
	return false;
    }

    public String getTagName() {
	return "glint";
    }

    public void loaded() {
	super.loaded();
    }	

    public void dispose() {
    }	

    public void copyAttrs( Element out ) {
	super.copyAttrs( out );
    }	

    public Object shallowCopy()
	throws InstantiationException, IllegalAccessException {
	// Adds nothing beyond the base copy; the cast succeeds only if that copy's runtime class is
	// GlintContent.
	GlintContent copy = (GlintContent)super.shallowCopy();
	return copy;
    }

    /**
     * Always false, so this content is reported as not filterable.
     */
    public boolean canFilter() {
	return false;
    }

    public String getType() {
	return "Glint";
    }

    public Icon getIcon() {
	return FileIcons.GLINT_FILE;
    }

    // ------------------------------------------------------------------------
    public GlintContent deepCopy() {
	GlintContent copy = new GlintContent();
	copyInto( copy );
	return copy;
    }

    protected void copyInto( GlintContent copy ) {
	super.copyInto( copy );
    }

}
