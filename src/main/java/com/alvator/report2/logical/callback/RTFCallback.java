/*
 * Renders an element's RTF data into the context's glint surface: the data is fetched,
 * placeholders are substituted, and the result is parsed into a shared editor pane's document and
 * painted through a graphics-to-glint adapter at the element's size divided by 20. Because the
 * pane and document are reused by every call, render is synchronized.
 */
package com.alvator.report2.logical.callback;

import com.alvator.glint.IGlint;
import com.alvator.glint.g.GraphicsToGlint;
import com.alvator.report2.data.ControlSourceProcessor;
import com.alvator.report2.raw.model.CallbackElement;
import com.alvator.report2.raw.model.ControlSource;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.StringReader;

import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.View;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.log4j.Logger;

public class RTFCallback implements Callback
{
    public static final String START_RTF = "$\\{";
    public static final String END_RTF = "\\}";

    private RTFEditorKit m_RTFEditorKit;
    /**
     * One pane, kit and document serve every render of this instance, so their state carries over
     * between calls.
     */
    private JEditorPane m_EditorPane = new JEditorPane();
    private Document m_Document;
    
    public RTFCallback()
    {
        m_RTFEditorKit = new RTFEditorKit();
        m_EditorPane.setEditorKit( m_RTFEditorKit );
        m_Document = m_EditorPane.getDocument();
    	m_EditorPane.updateUI();
    }

    public synchronized void render(CallbackElement e, CallbackContext cxt)
    {
    	Dimension sz = cxt.getSize();
    	int w = sz.width / 20;
    	int h = sz.height / 20;
		// Elements under 20 units in either direction give a zero-pixel area and are not drawn.
		if ((w <= 0) || (h <= 0))
		{
			return;
		}
		m_EditorPane.setLocation( 0, 0 );
		m_EditorPane.setSize( new Dimension( w, h ) );
		
		try
		{
			ControlSource csrc = e.getControlSource();
			Object data = ControlSourceProcessor.getData(csrc);
			String text = String.valueOf(data);
			text = cxt.substitute(text, START_RTF, END_RTF);

			// Clearing first keeps the new RTF from being added after the previous call's content.
			m_Document.remove( 0, m_Document.getLength());
			
			StringReader sr = new StringReader( text );
			m_RTFEditorKit.read( sr, m_Document, 0 );
		
			View view = m_EditorPane.getUI().getRootView(m_EditorPane);
			
			IGlint glint = cxt.getGlint();

			GraphicsToGlint g2g = new GraphicsToGlint( glint, new Rectangle( 0, 0, w, h) ); 
			view.paint( g2g, new Rectangle( 0, 0, w, h ) );
			glint.flush();
			
		}
        catch (Exception ex)
        {
        	m_Log.error(ex.toString());
        	ex.printStackTrace();
        }
    }
	
    public void renderDesign(CallbackElement e, Graphics2D g, Rectangle rc)
    {
    }
    
	protected Logger getLog()
	{
		return m_Log;
	}

    private static Logger m_Log = Logger.getLogger(RTFCallback.class);
}
