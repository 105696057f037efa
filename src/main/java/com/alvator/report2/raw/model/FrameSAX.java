/*
 * Reads a frame element from SAX events into a Frame, under a tag name that defaults to "frame".
 * On the opening tag it copies the name and state attributes. A nested rectangle element is handed
 * to a BaseRectangleSAX delegate, and its result is stored when that element ends. Any other
 * element goes to the base delegate.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;
import com.alvator.sax.delegates.BaseRectangleSAX;

import org.xml.sax.Attributes;

public class FrameSAX extends BasicSAXDelegate {

    protected Frame m_Frame;
    private String  m_Tag;

    public FrameSAX() {
        this("frame");
    }

    public FrameSAX(String tag) {
        m_Tag = tag;
        setFrame(new Frame());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setFrame(Frame obj) {
        m_Frame = obj;
    }

    public Object getObject() {
        return m_Frame;
    }

    protected void doStart(String localName, Attributes atts) {
        // Attributes are read from the first start tag whose name matches m_Tag while
        // m_AttributesInitialized is false.
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        } else if (localName.equals("rectangle")) {
            m_Delegate = new BaseRectangleSAX();
        } else {
            super.doStart(localName, atts);
        }
    }

    protected void initAttributes(Attributes atts) {
        m_Frame.setName(atts.getValue("name"));
        // When state is absent, setState is not called and the frame keeps its current state.
        String state = atts.getValue("state");
        if (state != null) {
            int number=0;
            try {
                // A plain integer is used as is. A value ending in "pt" is multiplied by 20, so
                // "12pt" gives 240. Any other non-integer leaves 0 without logging, and an
                // unparsable "pt" value such as "xpt" logs an error and also leaves 0.
                number = Integer.parseInt(state);
            } catch (NumberFormatException ex) {
                if (state.endsWith("pt")) {
                    state = state.substring(0, state.length()-2).trim();
                    try {
                        number = Integer.parseInt(state)*20;
                    } catch (NumberFormatException ex2) {
                        m_Log.error("Can't process State : " + atts.getValue("state"));
                    }
                }
            }
            m_Frame.setState(number);
        }
        super.initAttributes(atts);
    }

    protected void doEnd(String localName) {
        // The delegate set in doStart for "rectangle" has the finished Rectangle by now, and it is
        // cast and stored on the frame.
        if (localName.equals("rectangle")) {
            m_Frame.setRectangle((java.awt.Rectangle) m_Delegate.getObject());
        } else {
            super.doEnd(localName);
        }
    }

}
