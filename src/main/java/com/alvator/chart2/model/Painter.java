/*
 * Style bean holding a pattern, a color and an enabled flag, which default to "None", "rgb(0,0,0)"
 * and true. copyAttrs writes each non-null field as a JDOM attribute, with the flag written as
 * "Yes" or "No". shallowCopy and deepCopy both copy the three fields. shallowCopy copies into a
 * new instance of the runtime class, while deepCopy always copies into a plain Painter.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class Painter implements IBean{

	private static Logger m_Log=Logger.getLogger(Painter.class);

	protected static void logError(String msg) {
		m_Log.error(msg);
	}

	protected static void logError(String msg, Throwable t) {
		m_Log.error(msg, t);
	}

	protected static void logInfo(String msg) {
		m_Log.info(msg);
	}

	public static boolean isHidden(String methodName) {

		return false;
	}

	protected boolean m_IsLoaded;

	public String getTagName(){
		return "painter";
	}

	public void loaded() {
		m_IsLoaded=true;
	}

	public void dispose() {
	}

	public void copyAttrs(Element out) {

		if (m_Pattern!=null){
			out.setAttribute("pattern", m_Pattern);
		}
		if (m_Color!=null){
			out.setAttribute("color", m_Color);
		}
		if (m_Enabled!=null){
			// A null flag leaves the attribute out; true is written as "Yes" and false as "No".
			out.setAttribute("enabled", m_Enabled.booleanValue()?"Yes":"No");
		}
	}

	public Object shallowCopy() throws InstantiationException, IllegalAccessException {

		// Creating the copy reflectively keeps a subclass's runtime type, but it needs an
		// accessible no-argument constructor.
		Painter copy=(Painter)this.getClass().newInstance();
		copy.m_Pattern=m_Pattern;
		copy.m_Color=m_Color;
		copy.m_Enabled=m_Enabled;

		return copy;
	}

	public String getPattern() {
		return m_Pattern;
	}

	public void setPattern(String pattern) {
		m_Pattern = pattern;
	}

	public String getColor() {
		return m_Color;
	}

	public void setColor(String color) {
		m_Color = color;
	}

	public Boolean isEnabled() {
		return m_Enabled;
	}

	public void setEnabled(Boolean enabled) {
		m_Enabled = enabled;
	}

	protected String m_Pattern="None";
	protected String m_Color="rgb(0,0,0)";
	/**
	 * The flag is a Boolean, so null can mean not set; copyAttrs and PainterSAXOut then omit it.
	 */
	protected Boolean m_Enabled=Boolean.TRUE;

	public Painter deepCopy() {

		Painter copy=new Painter();
		this.copyInto(copy);

		return copy;
	}

	protected void copyInto(Painter copy) {

		copy.m_Pattern=m_Pattern;
		copy.m_Color=m_Color;
		copy.m_Enabled=m_Enabled;
	}
}
