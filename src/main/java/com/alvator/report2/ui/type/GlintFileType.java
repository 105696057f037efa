/*
 * Registers Glint files with the repository: their MIME type, icon and data flavor, which views
 * open them, and which context actions apply. Files open in a GlintPanelView, and both the
 * properties action and the popup menu launch the GlintProperties wizard for the selected file
 * object.
 */
package com.alvator.report2.ui.type;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IPanelView;
import com.alvator.arch.repository.FileType;
import com.alvator.glint.Eye;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.icons.FileIcons;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.apache.log4j.Logger;

/**
 * FileType definition for Glint files.
 */
public class GlintFileType extends FileType {
    
    /* Data flavor of Glint files */
    public static final DataFlavor TEMPLATE_FLAVOR = 
        new DataFlavor("application/x-glint", null);
    
    /**
     * Constructs the populated FileType.
     */
    public GlintFileType() {
        // Passes a display label, the string glint, the Glint icon and the Glint data flavor to
        // FileType.
        super("Glint File",
              "glint",
              FileIcons.GLINT_FILE,
              TEMPLATE_FLAVOR);
    }
    
    public String getMimeType() {
        return ("application/x-glint");
    }
    public Action getAddAction(FileObject parent) {
        // Returns null, so no add action is offered for this type.
        return null;
    }
    public Action getPropertiesAction(FileObject fo) {
        return (new OpenGlintProperties(fo));
    }
    public Action[] getPopupActions(FileObject file) {
        return (new Action[] {
            new OpenGlintProperties(file)
        });
    }
    /** Returns a GlintPanelView. */
    public IPanelView createView(FileObject fo) {
        // When the file can't be read, the error is reported to the user and null is returned
        // instead of a view.
        try {
            return (new GlintPanelView(fo));
        } catch (IOException ex) {
            Elixir.error(I18NUtil.getString(Bundle.ARCH,
                "Error.CANT_READ_FILE_X",
                new Object[] { fo.getName() }), ex);
            return null;
        }
    }
    
    /** Returns a GlintPanelView. */
    public IPanelView createView(Object data) {
      // Only Eye instances get a view; any other data gives null.
      if (data instanceof Eye)
        return (new GlintPanelView((Eye)data));
      else
        return (null);
    }
    
    private static final Logger m_Log = Logger.getLogger(GlintFileType.class);
    
    /**
     * Menu action that keeps the file object it was built for and opens the properties wizard for
     * it in the main frame.
     */
    private static class OpenGlintProperties extends AbstractAction {
        
        public OpenGlintProperties(FileObject fo) {
            super("Open Properties...");
            m_FileObject = fo;
        }
        public void actionPerformed(ActionEvent ev) {
            m_Log.info("open properties " + m_FileObject.getPath());
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            f.showWizard(new GlintProperties(m_FileObject));
        }
        
        private FileObject m_FileObject;
    }
}
