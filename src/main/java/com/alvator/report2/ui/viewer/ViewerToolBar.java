/*
 * Toolbar that drives one IViewerCanvas through a zoom combo, a page navigation panel, an Open
 * button and a Print button, each created only when its flag bit is passed to the constructor.
 * setViewer() binds the canvas and enables controls according to what it supports. The open
 * overloads load content into it, then refresh navigation, reapply the selected zoom, redraw and
 * recompute print enablement, in that order. Every step checks for a null control or canvas, so
 * any flag combination and an unbound toolbar are tolerated. Dialogs are parented to the enclosing
 * JFrame, found by walking up the container tree.
 */
package com.alvator.report2.ui.viewer;

import com.alvator.glint.viewer.IViewerCanvas;
import com.alvator.glint.viewer.PrintHandler;
import com.alvator.glint.viewer.Zoomable;
import com.alvator.print.IPrinter;
import com.alvator.print.Printable;
import com.alvator.print.PrinterUtil;
import com.alvator.ui.INavigation;
import com.alvator.ui.JNavigationPanel;
import com.alvator.ui.images.Icons;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;

/**
 * The ViewerToolBar provides a utility component for controlling and printing viewable data.
 */
public class ViewerToolBar extends JToolBar
    implements Serializable, ActionListener
{
    /**
     * Parallel to ZOOM_VALUES: the combo's selected index is used to read the percent from
     * ZOOM_VALUES, so both arrays must keep the same length and order.
     */
    private static final String[] ZOOM_LABELS =
    {
        "50%","75%","100%","150%","200%","300%","400%","800%","1000%","2000%"
    };
    private static final int[] ZOOM_VALUES =
    {
        50,75,100,150,200,300,400,800,1000,2000
    };

    /**
     * Bit flags for the constructor, OR-ed together; the no-argument constructor passes all five,
     * value 31.
     */
    public static final int OPEN = 1;
    public static final int PRINT = 1 << 1;
    public static final int ZOOM = 1 << 2;
    public static final int NAVIGATE = 1 << 3;
    public static final int SAVE = 1 << 4;

    private IViewerCanvas m_Bean;
    private JComboBox m_Zoom;
    private JButton m_Open;
    private JButton m_Print;
    private JNavigationPanel m_NavPanel;
    private FileFilter m_FileFilter;

    public ViewerToolBar()
    {
        this( OPEN | NAVIGATE | ZOOM | PRINT | SAVE );
    }

    public ViewerToolBar( final int flags )
    {
        setFloatable( false );
        setRollover( true );
        setLayout( new FlowLayout(FlowLayout.LEFT) );
        String openTip = "Open";
        String printTip = "Print";

        if ( I18N.VIEWER != null )
        {
            openTip = I18N.VIEWER.getString( "ViewerToolBar.Open" );
            printTip = I18N.VIEWER.getString( "ViewerToolBar.Print" );
        }

        if ( (flags & ZOOM) != 0 )
        {
            // Index 2 selects 100%. The combo stays disabled until setViewer() binds a Zoomable
            // canvas.
            m_Zoom = new JComboBox( ZOOM_LABELS );
            m_Zoom.setBorder( null );
            m_Zoom.setSelectedIndex(2);
            m_Zoom.setEnabled(false);

            m_Zoom.addItemListener(
                new ItemListener()
                {
                    public void itemStateChanged( ItemEvent ev )
                    {
                        setZoomPercent( ZOOM_VALUES[m_Zoom.getSelectedIndex()] );
                    }
                }
            );

            add( m_Zoom );
        }

        if ( (flags & NAVIGATE) != 0 )
        {
            m_NavPanel = new JNavigationPanel( new Navigator() );
            m_NavPanel.setBorder( null );
            add( m_NavPanel );
        }
        
        if( (flags & OPEN) != 0 )
        {
            m_Open = new JButton( Icons.OPEN );
            m_Open.setActionCommand( "Open" );
            m_Open.setToolTipText( openTip );
            // Disabled until setViewer() binds a non-null canvas, since open() does nothing
            // without one.
            m_Open.setEnabled(false);
            m_Open.addActionListener( this );
            add(m_Open);
        }

        if ( (flags & PRINT) != 0 )
        {
            m_Print = new JButton( Icons.PRINT );
            m_Print.setActionCommand( "Print" );
            m_Print.setToolTipText( printTip );
            m_Print.addActionListener( this );
            add( m_Print );
        }
    }

    public void setFileFilter( final FileFilter ff ) { m_FileFilter = ff; }

    /**
     * Dispatches on the action command strings set on the buttons. For printing, Printable wins
     * over PrintHandler when the canvas is both, and a canvas that is neither makes the button do
     * nothing.
     */
    public void actionPerformed( final ActionEvent ev )
    {
        if ( ev.getActionCommand().equals("Open") )
        {
            JFileChooser c = new JFileChooser();

            if ( m_FileFilter != null )
                c.setFileFilter( m_FileFilter );

            // getFrame() returns null when the toolbar is not inside a JFrame, and the chooser is
            // then shown without an owner.
            int retVal = c.showOpenDialog(getFrame());

            if ( retVal == JFileChooser.APPROVE_OPTION )
                open( c.getSelectedFile() );
        }
        else if ( ev.getActionCommand().equals("Print") )
        {
            if ( m_Bean instanceof Printable )
            {
                IPrinter printer = PrinterUtil.getPrinter();
                printer.print( (Printable)m_Bean, new Properties(), getFrame() );
            }
            else if ( m_Bean instanceof PrintHandler )
            {
                PrintHandler handler = (PrintHandler)m_Bean;
                handler.doPrint();
            }
        }
    }

    /**
     * A missing canvas makes the call a no-op. The zoom is reapplied so that newly read content is
     * drawn at the percent still selected in the combo, e.g. 200% if the user chose it before
     * opening. Print enablement is recomputed because a PrintHandler's canPrint() may depend on
     * what was loaded.
     */
    public void open( final File f )
    {
        if ( m_Bean != null )
        {
            try
            {
                m_Bean.read(f);

                if ( m_NavPanel != null )
                {
                    m_NavPanel.refresh();
                    m_NavPanel.setStatus();
                }

                if ( m_Bean instanceof Zoomable && m_Zoom != null )
                    ((Zoomable)m_Bean).setZoomPercent( ZOOM_VALUES[m_Zoom.getSelectedIndex()] );
    
                m_Bean.update();

                if ( m_Print != null )
                    m_Print.setEnabled( canPrint() );
            }
            catch ( IOException ex )
            {
                // A read failure is reported to the user and not rethrown, and the remaining steps
                // are skipped.
                JOptionPane.showMessageDialog( getFrame(), "Can't load file: " + ex );
            }
        }
    }

    /**
     * Same sequence as open(File), but it hands an already built object to the canvas, so no
     * IOException is caught here.
     */
    public void open( final Object data )
    {
        if ( m_Bean != null )
        {
            m_Bean.setObject(data);

            if ( m_NavPanel != null )
            {
                m_NavPanel.refresh();
                m_NavPanel.setStatus();
            }

            if ( m_Bean instanceof Zoomable && m_Zoom != null )
                ((Zoomable)m_Bean).setZoomPercent( ZOOM_VALUES[m_Zoom.getSelectedIndex()] );
    
            m_Bean.update();

            if ( m_Print != null )
                m_Print.setEnabled( canPrint() );
        }
    }

    /**
     * Same sequence as open(File), with the canvas reading from the stream.
     */
    public void open( final InputStream is )
    {
        if ( m_Bean != null )
        {
            try
            {
                m_Bean.read(is);

                if ( m_NavPanel != null )
                {
                    m_NavPanel.refresh();
                    m_NavPanel.setStatus();
                }

                if ( m_Bean instanceof Zoomable && m_Zoom != null )
                    ((Zoomable)m_Bean).setZoomPercent( ZOOM_VALUES[m_Zoom.getSelectedIndex()] );
    
                m_Bean.update();

                if ( m_Print != null )
                    m_Print.setEnabled( canPrint() );
            }
            catch ( IOException ex )
            {
                JOptionPane.showMessageDialog( getFrame(), "Can't load file: " + ex );
            }
        }
    }

    /**
     * Passing null disables zoom, print and open, and leaves navigation reporting zero pages. A
     * non-null Zoomable canvas takes the combo's current percent at once but is not redrawn here.
     */
    public void setViewer( final IViewerCanvas bean )
    {
        m_Bean = bean;

        if ( m_Zoom != null )
            m_Zoom.setEnabled( m_Bean instanceof Zoomable );

        if ( m_Print != null )
            m_Print.setEnabled( canPrint() );
            
        if ( m_Open != null )
            m_Open.setEnabled( m_Bean != null );

        if ( m_NavPanel != null )
        {
            m_NavPanel.refresh();
            m_NavPanel.setStatus();
        }

        if ( m_Bean instanceof Zoomable && m_Zoom != null )
            ((Zoomable)m_Bean).setZoomPercent( ZOOM_VALUES[m_Zoom.getSelectedIndex()] );
    }

    public IViewerCanvas getViewer() { return m_Bean; }

    /**
     * Called from the combo listener. Canvases that are not Zoomable ignore it, and update()
     * redraws at the new percent.
     */
    private void setZoomPercent( int zoom )
    {
        if ( m_Bean instanceof Zoomable )
        {
            ((Zoomable)m_Bean).setZoomPercent( zoom );
            m_Bean.update();
        }
    }

    /**
     * A Printable canvas can always print, a PrintHandler decides for itself, and anything else,
     * including null, cannot.
     */
    private boolean canPrint()
    {
        if ( m_Bean instanceof Printable )
            return true;

        if ( m_Bean instanceof PrintHandler )
            return ((PrintHandler)m_Bean).canPrint();

        return false;
    }

    /**
     * Climbs the parent containers until a JFrame is found, and returns null when the chain ends
     * first, for example before the toolbar is added to a window.
     */
    private JFrame getFrame()
    {
        Container c = getParent();

        while ( c != null && !(c instanceof JFrame) )
        {
            c = c.getParent();

            if ( c == null )
                return null;
        }

        return (JFrame)c;
    }

    /**
     * Adapts the canvas to the navigation panel, reporting false or 0 while no canvas is bound so
     * the panel can show an empty state.
     */
    private class Navigator implements INavigation
    {
        public void first() { if (m_Bean != null) m_Bean.first(); }
        public boolean previous() { return  m_Bean != null ? m_Bean.previous() : false; }
        public boolean next() { return  m_Bean != null ? m_Bean.next() : false; }
        public void last() { if (m_Bean != null) m_Bean.last(); }
        public boolean gotoPage( final int index ){ return  m_Bean != null ? m_Bean.gotoPage(index) : false; }
        public int getPageCount() { return m_Bean != null ? m_Bean.getPageCount() : 0; }
        public int getPageNo() { return m_Bean != null ? m_Bean.getPageNo() : 0; }
    }
}
