package com.alvator.svg;

import com.alvator.arch.Elixir;
import com.alvator.arch.IPanelView;
import com.alvator.arch.UINavigatorPath;
import com.alvator.icons.StandardIcons;
import com.alvator.report2.I18N;
import com.alvator.ui.CurrentTab;
import com.alvator.ui.SwingFactory;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.JSVGScrollPane;
import org.apache.batik.swing.svg.SVGUserAgent;
import org.apache.batik.swing.svg.SVGUserAgentGUIAdapter;

/**
 * An SVG viewer
 */
public class SVGPanel implements IPanelView, CurrentTab
{
    /**
     * New instance
     */
    public SVGPanel(FileObject fo) throws IOException
    {
    	// The file is kept for getName and getFileObject even if loading below fails.
    	m_File = fo;
    	
        m_Panel.setLayout(new BorderLayout());
        
    	// create user agent
    	SVGUserAgent userAgent = new SVGUserAgentGUIAdapter(m_Panel);
    	
    	// create canvas
		m_Canvas = new SVGCanvas(userAgent);
		// Lets the user drag to pan the drawing.
		m_Canvas.setEnablePanInteractor(true);

    	InputStream is = null;
        try
        {
        	// The repository prefix sends loading through the repository branch of buildFromURI
        	// rather than treating the path as a URL.
        	m_Canvas.setSVGDocument(ElxSVGFactory.buildFromURI("repository:" + fo.getPath()));
        }
        catch (Exception ex)
        {
        	// A load failure is reported, but construction continues, so the panel still gets its
        	// scroll pane and toolbar around an empty canvas.
        	Elixir.error(
        		I18N.ERD.getString("SVGPanel.error-load-svg") + ex, 
        		ex);
        }
        finally
        {
        	if (is != null)
        		is.close();
        }
        
        // scroll pane
        JSVGScrollPane sp = new JSVGScrollPane(m_Canvas);
        // With the border removed, the scroll pane has no frame of its own inside the panel.
        sp.setBorder(null);
        m_Panel.add(sp, BorderLayout.CENTER);
        
        // Toolbar
        JToolBar tb = SwingFactory.newToolBar();

		// The zoom buttons reuse the canvas's own actions under the keys "ZoomIn" and "ZoomOut".
		// If a key is absent, the button has no action.
		ActionMap map = m_Canvas.getActionMap();

		JButton zoomIn = new JButton(map.get("ZoomIn"));
        zoomIn.setIcon(StandardIcons.ZOOM_IN);
        // Zero margins keep the icon-only buttons compact in the toolbar.
        zoomIn.setMargin(new Insets(0, 0, 0, 0));
		
        JButton zoomOut = new JButton(map.get("ZoomOut"));
        zoomOut.setIcon(StandardIcons.ZOOM_OUT);
        zoomOut.setMargin(new Insets(0, 0, 0, 0));
        
        tb.add(zoomIn);
        tb.add(zoomOut);
        
        m_Panel.add(tb, BorderLayout.NORTH);
    }
    
    /**
     * Is a way to navigate to sub - views
     */
    public void showUINavigator(UINavigatorPath path)
    {
        // not used
    }
    
    /**
     * Sets whether the panel view is current
     * @param b true if current
     */
    public void setCurrent(boolean b)
    {
        // Rendering and update processing run only while this view is the current tab.
        if (b)
            m_Canvas.resumeProcessing();
        else
            m_Canvas.suspendProcessing();
    }

    /**
     * Returns the document name
     * @return the name
     */
    public String getName()
    {
        // The full repository path serves as the view name.
        return m_File.getPath();
    }
    
    /**
     * Returns the icon
     * @return the icon
     */
    public Icon getIcon()
    {
        return SVGFileType.ICON;
    }

    /**
     * Returns the view component
     * @return the panel
     */
    public JComponent getComponent()
    {
        return m_Panel;
    }
    
    /**
     * Returns the displayed file
     * @return the file object
     */
    public FileObject getFileObject()
    {
        return m_File;
    }
    
    /**
     * Returns true if the view can save
     * @return true if can save
     * @see #save
     */
    public boolean canSave()
    {
        // This view is read-only, so save and saveAs do nothing.
        return false;
    }

    /**
     * Returns true if the view can save as
     * @return true if can save as
     * @see #save
     */
    public boolean canSaveAs()
    {
        return false;
    }

    /**
     * Saves the document
     */
    public void save() throws IOException
    {
        // Do nothing
    }

    /**
     * Saves the document as the file object
     */
    public void saveAs(FileObject fo) throws IOException
    {
        // Do nothing
    }

    /**
     * Adds a property change listener
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl)
    {
        // The list is created on the first add, and removing a listener before any add is a no-op.
        if (m_Listeners == null)
            m_Listeners = new ArrayList<PropertyChangeListener>();
        m_Listeners.add(pcl);
    }
    
    /**
     * Removes a property change listener
     */
    public void removePropertyChangeListener(PropertyChangeListener pcl)
    {
        if (m_Listeners != null)
            m_Listeners.remove(pcl);
    }
    
    /**
     * Dispose the resources
     */
    public void dispose()
    {
    }
    
    // Instance --------------------------------------------------------------
    
    /** The panel for component */
    private final JPanel m_Panel = new JPanel();
    
    /** The file to display */
    private FileObject m_File;
    
    /** The canvas */
    private JSVGCanvas m_Canvas;
    
    /** My property change listeners */
    private List<PropertyChangeListener> m_Listeners;
}
