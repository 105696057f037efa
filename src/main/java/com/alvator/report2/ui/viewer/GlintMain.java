/*
 * Runs a stand-alone viewer for .glint files by filling AbstractMain's hooks with a GlintCanvas, a
 * title and a suffix-based file filter.
 */
package com.alvator.report2.ui.viewer;

import com.alvator.glint.viewer.GlintCanvas;
import com.alvator.glint.viewer.IViewerCanvas;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

/**
 * The GlintMain is a stand-alone Viewer program.
 */
public class GlintMain extends AbstractMain
{
    private static String TITLE = "GlintViewer";
    private static String FILES = "Glint Files";

    public static void main( final String[] args )
    {
        GlintMain m = new GlintMain();
        JFrame f = m.getFrame();
        // Replaces the DISPOSE_ON_CLOSE set in build(), so closing the window ends the program.
        f.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );

        if ( I18N.VIEWER != null )
        {
            TITLE = I18N.VIEWER.getString( "GlintMain.Title" );
            FILES = I18N.VIEWER.getString( "GlintMain.Files" );
        }

        f.setVisible(true);
    }

    public GlintMain()
    {
        build();
    }

    protected String getTitle() { return TITLE; }

    protected IViewerCanvas getCanvas()
    {
        return new GlintCanvas();
    }

    protected FileFilter getFileFilter()
    {
        return new FileFilter()
        {
            // FILES is read on each call, so a localized value set in main shows in the chooser.
            public String getDescription() { return FILES; }

            public boolean accept( File f )
            {
                // Directories pass so the chooser can browse into them. The suffix test is
                // case-sensitive, so REPORT.GLINT is hidden.
                if ( f.isDirectory() )
                    return true;

                return f.getName().endsWith(".glint");
            }
        };
    }
}
