/*
 * Supplies the title, canvas and toolbar that AbstractMain needs to show a viewer for a given
 * canvas. The constructor stores the title and canvas before calling build, so the overridden
 * getters already return them if build uses them.
 */
package com.alvator.wizard.renderer;

import com.alvator.glint.viewer.IViewerCanvas;
import com.alvator.report2.ui.viewer.AbstractMain;
import com.alvator.report2.ui.viewer.ViewerToolBar;

import javax.swing.filechooser.FileFilter;

public class JavaViewer extends AbstractMain
{
    public JavaViewer(String title, IViewerCanvas vc)
    {
        m_Title = title;
        m_Canvas = vc;
        build();
    }

    protected String getTitle()
    {
        return m_Title;
    }

    protected IViewerCanvas getCanvas()
    {
        return m_Canvas;
    }

    protected FileFilter getFileFilter()
    {
        return null;
    }

    protected ViewerToolBar buildToolBar()
    {
        // The toolbar is bound to the same canvas and takes its filter from getFileFilter, which
        // returns null here.
        ViewerToolBar tb = new ViewerToolBar(14);
        tb.setViewer(m_Canvas);
        tb.setFileFilter(getFileFilter());
        return tb;
    }

    private String m_Title;
    private IViewerCanvas m_Canvas;
}
