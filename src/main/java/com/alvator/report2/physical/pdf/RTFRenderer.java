/*
 * Renders a logical RTF element by loading its text into one reused Swing editor pane and painting
 * the pane's root view. The view is painted either straight onto the context graphics or into an
 * image that is passed to drawImage under a key unique to this renderer. The pane, its document
 * and the key counter persist across render calls, so each call replaces the previous text.
 */
package com.alvator.report2.physical.pdf;

import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.RTF;
import com.alvator.report2.physical.GraphicalRenderContext;
import com.alvator.report2.physical.PhysicalRenderContext;
import com.alvator.report2.util.MetricConvertor;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.StringReader;

import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.View;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.log4j.Logger;

public class RTFRenderer extends BasicPhysicalRenderer {
	public RTFRenderer() {
	  	m_RTFEditorKit = new RTFEditorKit();
	  	m_EditorPane.setEditorKit( m_RTFEditorKit );
	  	m_Document = m_EditorPane.getDocument();	
	  	
  		// Installs the pane's UI so that getUI().getRootView in render has a view to return.
  		m_EditorPane.updateUI();
	}
	  
	public void render( PhysicalRenderContext cxt, LogicalElement e ) 
	{
		RTF log = (RTF) e;		
		
		GraphicalRenderContext gcxt = (GraphicalRenderContext) cxt;
		Graphics g = gcxt.getGraphics();
		int y = MetricConvertor.twipToPoint( log.getTop() );
		int x = MetricConvertor.twipToPoint( log.getLeft() );
		int w = MetricConvertor.twipToPoint( log.getWidth() );
		int h = MetricConvertor.twipToPoint( log.getHeight() );
		
		// The pane is sized to the element so that the root view lays the text out to that size.
		m_EditorPane.setLocation( 0, 0 );
	  	m_EditorPane.setSize( new Dimension( w, h ) );
	  	try {
		  	// Clears the previous element's text before the new RTF is read in at offset 0.
		  	m_Document.remove( 0, m_Document.getLength() );
		  	StringReader sr = new StringReader( log.getText() );
		  	m_RTFEditorKit.read( sr, m_Document, 0 );
		  
			View view = m_EditorPane.getUI().getRootView(m_EditorPane);
			if( log.isShowAsImage() ) {
				// The image is painted at its origin and placed at x,y by drawImage. A w or h of
				// zero makes BufferedImage throw, and the catch below logs that.
				BufferedImage im = new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB);
				Graphics gim = im.getGraphics();
				gim.clipRect(0, 0, w, h);
				view.paint( gim, new Rectangle(0,0,w,h));
				gim.dispose();
				drawImage( cxt, g, "RTFkey" + m_KeyId, im, x, y );
				// The counter keeps keys distinct: the first image gets "RTFkey0", the next
				// "RTFkey1".
				m_KeyId ++;
				im.flush();
			} else {
				view.paint( g, new Rectangle( x, y, w, h ) );
			}
	  	} catch (Exception ex) {
	  		// Any failure is logged, and the element is left unpainted or only partly painted.
	  		m_Log.error( ex.toString() );
	  		ex.printStackTrace();
	  	}
	}
	
	private RTFEditorKit		m_RTFEditorKit;
  	private JEditorPane			m_EditorPane = new JEditorPane();
  	private Document			m_Document;
  	private static Logger		m_Log = Logger.getLogger( RTFRenderer.class );
  	private int m_KeyId;		// counter for unique image keys
}
