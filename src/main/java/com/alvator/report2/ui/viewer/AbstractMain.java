/*
 * Builds a frame around a viewer canvas that a subclass supplies, with a toolbar on top and the
 * canvas in a scroll pane, and opens files dropped on the frame. A subclass supplies the title,
 * canvas and file filter through the three abstract methods, and must call build() before
 * getFrame() or getToolBar() return anything but null. The drop listener sends the first dropped
 * file to the toolbar's open(File), so a drop loads through the same path as the Open button.
 */
package com.alvator.report2.ui.viewer;

import com.alvator.glint.viewer.IViewerCanvas;
import com.alvator.ui.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

/**
 * The AbstractMain is a base class for building stand-alone Viewer programs.
 */
public abstract class AbstractMain
{
    private JFrame m_Frame;
    private ViewerToolBar m_ToolBar;
    private IViewerCanvas m_Canvas;
    
    /**
     * The subclass hooks run here, possibly while the subclass is still in its constructor, so
     * they must not rely on its instance fields. The canvas is fetched before the toolbar is built
     * because buildToolBar() hands m_Canvas to the toolbar.
     */
    protected void build()
    {
        m_Frame = new JFrame( getTitle() );
        m_Frame.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );

        SwingUtil.setupDropTarget( m_Frame, new Drop() );
        Container c = m_Frame.getContentPane();

        m_Canvas = getCanvas();
        m_ToolBar = buildToolBar();
        c.add(m_ToolBar, BorderLayout.NORTH);
        
        Component jc = m_Canvas.getCanvasComponent();
        c.add(new JScrollPane(jc), BorderLayout.CENTER);

        m_Frame.pack();
        Dimension sz = m_Frame.getSize();

        // The packed size gets a floor and then a screen cap: a 350x300 packed frame becomes
        // 600x500, and on an 800x480 screen the height is then cut to 480.
        if ( sz.width < 400 )
            sz.width = 600;

        if ( sz.height < 500 )
            sz.height = 500;

        Toolkit t = Toolkit.getDefaultToolkit();
        Dimension screenSize = t.getScreenSize();

        if ( sz.width > screenSize.width )
            sz.width = screenSize.width;

        if ( sz.height > screenSize.height )
            sz.height = screenSize.height;

        m_Frame.setSize(sz);
    }

    public JFrame getFrame() { return m_Frame; }
    public ViewerToolBar getToolBar() { return m_ToolBar; }
    
    protected ViewerToolBar buildToolBar()
    {
        ViewerToolBar tb = new ViewerToolBar();
        tb.setViewer(m_Canvas);
        tb.setFileFilter( getFileFilter() );
        return tb;
    }

    protected abstract String getTitle();
    protected abstract IViewerCanvas getCanvas();
    protected abstract FileFilter getFileFilter();

    private class Drop implements DropTargetListener
    {
        public void dragEnter( DropTargetDragEvent ev ) { }
        public void dragExit( DropTargetEvent ev ) { }
        public void dragOver( DropTargetDragEvent ev ) { }
        public void dropActionChanged( DropTargetDragEvent ev ) { }

        /**
         * Only drops that offer a file list are accepted, and only the first file is opened. An
         * empty list throws inside the try, so it ends in rejection like any other failure.
         */
        public void drop( DropTargetDropEvent ev )
        {
            try
            {
                Transferable t = ev.getTransferable();

                if ( t.isDataFlavorSupported(DataFlavor.javaFileListFlavor) )
                {
                    ev.acceptDrop( DnDConstants.ACTION_COPY );
                    List list = (List)t.getTransferData(DataFlavor.javaFileListFlavor);
                    m_ToolBar.open((File)list.get(0) );
                    ev.dropComplete( true );
                    return;
                }
            }
            catch ( Exception ex )
            {
                System.out.println( "Drop Error: " + ex.toString() );
            }

            ev.rejectDrop();
            ev.dropComplete( false );
        }
    }
}
