/*
 * Shows a file in a viewer canvas chosen through the MIME manager: the entry for the file name
 * names a class in its java-view property, which is loaded by reflection, created and made to read
 * the file. A viewer toolbar bound to that canvas sits above a scroll pane holding it. Any failure
 * is reported through Elixir.error and raised as an IOException, so no panel is built.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.arch.Elixir;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.glint.viewer.IViewerCanvas;
import com.alvator.report2.I18N;
import com.alvator.report2.ui.viewer.ViewerToolBar;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class ImageTab extends JPanel {

    public ImageTab(File f)
        throws IOException
    {
        IViewerCanvas c = getCanvas(f);

        setLayout(new BorderLayout());
        ViewerToolBar tb = new ViewerToolBar(14);
        tb.setMargin(new Insets(0, 0, 0, 0));
        tb.setViewer(c);
        add(tb, BorderLayout.NORTH);
        add(new JScrollPane(c.getCanvasComponent()), BorderLayout.CENTER);
    }

    /**
     * The named class needs a no-argument constructor; any exception while loading, creating or
     * reading is wrapped as "Error creating viewer", and a missing entry or java-view property
     * ends in "No viewer found".
     */
    private IViewerCanvas getCanvas(File f)
        throws IOException
    {
        m_Log.debug("getCanvas(" + f + ")");

        IMIMEManager mm = Elixir.get(IMIMEManager.class);
        MIMEEntry entry = mm.getEntryForFilename(f.getName());
        if (entry != null) {
            String javaView = entry.getProperty("java-view");
            m_Log.debug("Java view : " + javaView);
            if (javaView != null) {
                try {
                    Class<?> cls = Class.forName(javaView);
                    IViewerCanvas canvas = (IViewerCanvas) cls.newInstance();
                    canvas.read(f);
                    return canvas;
                } catch (Exception ex) {
                    Elixir.error(I18N.ERD.getString("ImageTab.error-create-view") +
                                 ((Object) ex),
                                 ex);
                    throw new IOException("Error creating viewer");
                }
            }
        }
        Elixir.error(I18N.ERD.getString("ImageTab.error-create-for-view") +
                     f.getName());
        throw new IOException("No viewer found");
    }

    private static final Logger m_Log = Logger.getLogger(ImageTab.class);
}
