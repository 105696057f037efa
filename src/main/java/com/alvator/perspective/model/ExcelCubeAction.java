/*
 * An action stored under excel-cube that carries one content string. invoke passes the string to
 * the perspective state's excelCube, and getDescription formats it into a localized message.
 * Copying and attribute export add this field on top of what Action handles.
 */
package com.alvator.perspective.model;

import com.alvator.i18n.I18NUtil;
import org.jdom2.Element;
import com.alvator.perspective.I18N;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.perspective.view.ViewActionEvent;
import com.alvator.sax.IBean;

/**
 * <code>ExcelCubeAction</code> represents the action of generating the cube (query) in Excel.
 *
 */
public class ExcelCubeAction 
  extends Action
  implements IBean
{


//
// Members
//
  protected String      m_Content;

//
// Constructors
//
public ExcelCubeAction()
{}

//
// IBean Methods
//
public String getTagName()
{
  return "excel-cube";
}


/**
 * This method should be called when the bean is assembled.
 */
public void loaded()
{
  super.loaded();
}

public static boolean isHidden(String s) {
  return false;
}

public void dispose() {}

public void copyAttrs(Element elm) {
  // Content comes before the superclass attributes, and a null content is skipped.
  if (m_Content != null) elm.setAttribute("content", m_Content);
  super.copyAttrs(elm);
}

public Object shallowCopy() throws java.lang.InstantiationException, java.lang.IllegalAccessException {
  // The cast requires the superclass copy to return an ExcelCubeAction; the content string is then
  // shared by reference.
  ExcelCubeAction obj = (ExcelCubeAction) super.shallowCopy();
  obj.m_Content = this.m_Content;
  return obj;
}


//
// Methods
//

public String getDescription() {
    // Content is the only argument given to the message found under ExcelCubeAction.GENERATE.
    return I18NUtil.getString(I18N.PERSPECTIVE, "ExcelCubeAction.GENERATE", new Object [] { m_Content });
}

public void invoke(PerspectiveState state, ViewActionEvent ev) {
	// The event is not used; only the content reaches the state.
	state.excelCube(m_Content);
}

public String getContent() {
    return m_Content;
}
public void setContent(String c) {
    m_Content = c;
}


//
// deepCopy()
//

	public ExcelCubeAction deepCopy() {
		ExcelCubeAction obj = new ExcelCubeAction();
		copyInto(obj);
		return obj;
	}

	protected void copyInto(ExcelCubeAction obj) {
        // Superclass fields are copied first, then the content.
        super.copyInto(obj);
		obj.m_Content = this.m_Content;
	}

};
