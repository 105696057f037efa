/*
 * Registers perspective documents with the repository as a file type tied to the
 * "text/x-perspective" MIME type and a matching data flavor, and supplies the actions and view for
 * such files. Each entry point checks the "Perspective" licence through isLicensed and, for
 * changes, isEditable: the add and properties actions are withheld as null, while popup actions
 * are still built but disabled. Opening a file reads it with PerspectiveLoader and wraps the
 * resulting model in a PerspectiveTab. The three nested actions share the static logger, and each
 * opens a PerspectiveWizard on its file object through the frame looked up from Elixir.
 */
package com.alvator.perspective;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirAction;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IPanelView;
import com.alvator.arch.licence.LicenceUtil;
import com.alvator.arch.repository.BasicRepositoryActions;
import com.alvator.arch.repository.FileType;
import com.alvator.ensemble.EnsembleAction;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.icons.FileIcons;
import com.alvator.perspective.designer.PerspectiveTab;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.sax.PerspectiveLoader;
import com.alvator.perspective.wizard.PerspectiveWizard;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Action;

import org.apache.log4j.Logger;

/**
 * The Class PerspectiveFileType.
 */
public class PerspectiveFileType extends FileType
{
    
    /** The Constant MIME_TYPE. */
    public static final String MIME_TYPE = "text/x-perspective";
    
    /** The Constant PERSPECTIVE_FLAVOR. */
    public static final DataFlavor PERSPECTIVE_FLAVOR = new DataFlavor(MIME_TYPE, null);

    /**
     * Instantiates a new perspective file type.
     */
    public PerspectiveFileType()
    {
        // Hands the base type a label, the "pml" string, the perspective file icon and the flavor
        // built from MIME_TYPE.
        super("Perspective View", "pml", FileIcons.PERSPECTIVE_FILE, PERSPECTIVE_FLAVOR);
    }

    /* (non-Javadoc)
     * @see com.alvator.arch.repository.FileType#getMimeType()
     */
    public String getMimeType()
    {
        return MIME_TYPE;
    }
    
    /* (non-Javadoc)
     * @see com.alvator.arch.repository.FileType#getAddAction(com.alvator.v2.repository.FileObject)
     */
    public Action getAddAction(FileObject parent)
    {
        // Needs both licence and edit rights; otherwise null is returned, so callers must treat a
        // null action as not offered.
        if (isLicensed() && isEditable())
            return new AddPerspective(parent);
        
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.alvator.arch.repository.FileType#getPropertiesAction(com.alvator.v2.repository.FileObject)
     */
    public Action getPropertiesAction(FileObject fo)
    {
        // Same gate as getAddAction; the returned action opens the same wizard that adding a
        // perspective uses.
        if (isLicensed() && isEditable())
            return new OpenPerspectiveProperties(fo);

        return null;
    }

    /* (non-Javadoc)
     * @see com.alvator.arch.repository.FileType#getPopupActions(com.alvator.v2.repository.FileObject)
     */
    public Action[] getPopupActions(FileObject file)
    {
        ElixirAction[] ret;
        // The open action is always offered, and the properties action only when editing is
        // allowed. The cast assumes getOpenFile returns an ElixirAction, otherwise a
        // ClassCastException is thrown.
        if (isEditable())
            ret = new ElixirAction[] {(ElixirAction) BasicRepositoryActions.getOpenFile(file), new OpenPerspectiveFileProperties(file)};
        
        else
            ret = new ElixirAction[] {(ElixirAction) BasicRepositoryActions.getOpenFile(file)};
        
        // disable actions if not licensed
        boolean licensed = isLicensed();
        // Unlike the add and properties actions, popup entries are returned even without a
        // licence, only with setEnabled(false).
        for (int i = 0; i < ret.length; i++)
            ret[i].setEnabled(licensed);
        
        return ret;
    }
    
    /* (non-Javadoc)
     * @see com.alvator.arch.repository.FileType#createView(com.alvator.v2.repository.FileObject)
     */
    public IPanelView createView(FileObject fo)
    {
        // Without a licence no file is read; an error is shown and null is returned.
        if (isLicensed())
        {
            try
            {
                // Reading may throw IOException, or PerspectiveTab.OpenCancelled, which ends the
                // open quietly with null.
                Perspective p = PerspectiveLoader.readPML(fo);
                return new PerspectiveTab(p);
            }
            
            catch (PerspectiveTab.OpenCancelled ex)
            {
                // A cancelled open is not treated as an error, so nothing is reported.
                return null;
            }
            
            catch (IOException ex)
            {
                // The read failure is reported with the file name, then control falls through to
                // the final null.
                Elixir.error(I18NUtil.getString(Bundle.ARCH, "Error.CANT_READ_FILE_X", new Object[] {fo.getName()}), ex);
            }
        }
        
        else
            Elixir.error(I18N.PERSPECTIVE.getString("Perspective.LICENSE_ERROR"));
        
        return null;
    }
    
    /**
     * Checks if is licensed.
     *
     * @return true, if is licensed
     */
    static boolean isLicensed()
    {
        // Asks LicenceUtil on every call; nothing is cached here.
        return LicenceUtil.isLicensed("Perspective");
    }

    /**
     * Checks if is editable.
     *
     * @return true, if is editable
     */
    public static boolean isEditable()
    {
        // Public, unlike isLicensed, and keyed by the same "Perspective" string; it decides
        // whether the add and properties actions exist at all.
        return LicenceUtil.isEditable("Perspective");
    }

    /** The Constant m_Log. */
    private static final Logger m_Log = Logger.getLogger(PerspectiveFileType.class);
    
    /**
     * The Class AddPerspective.
     */
    private static class AddPerspective extends EnsembleAction
    {
        
        /** The m file object. */
        private FileObject m_FileObject;
        
        /**
         * Instantiates a new adds the perspective.
         *
         * @param name the name
         */
        public AddPerspective(String name)
        {
            // Passes the name straight to the base action and sets no file object.
            super(name);
        }

        /**
         * Instantiates a new adds the perspective.
         *
         * @param fo the fo
         */
        public AddPerspective(FileObject fo)
        {
            // The string is the action key given to EnsembleAction; the file object is the parent
            // passed in from getAddAction.
            super("Repository.AddPerspective");
            m_FileObject = fo;
        }

        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        @Override
        public void actionPerformed(ActionEvent ev)
        {
            // Logs the path before the frame lookup, so the entry is written even if the wizard
            // then fails.
            m_Log.info("add perspective " + m_FileObject.getPath());

            ElixirFrame f = Elixir.get(ElixirFrame.class);

            try
            {
                f.showWizard(new PerspectiveWizard(m_FileObject));
            }

            catch (IOException ex)
            {
                // An IOException from creating or showing the wizard is reported to the user
                // instead of propagating.
                Elixir.error(I18N.PERSPECTIVE.getString("Perspective.CANT_ADD"), ex);
            }
        }
    }

    /**
     * The Class OpenPerspectiveProperties.
     */
    private static class OpenPerspectiveProperties extends EnsembleAction
    {
        
        /** The m file object. */
        private FileObject m_FileObject;
        
        /**
         * Instantiates a new open perspective properties.
         *
         * @param fo the fo
         */
        public OpenPerspectiveProperties(FileObject fo)
        {
            // Built for getPropertiesAction, and uses the same key and wizard as
            // OpenPerspectiveFileProperties.
            super("Repository.OpenPerspectiveProperties");
            m_FileObject = fo;
        }

        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        @Override
        public void actionPerformed(ActionEvent ev)
        {
            m_Log.info("open perspective " + m_FileObject.getPath() + " properties");

            ElixirFrame f = Elixir.get(ElixirFrame.class);

            try
            {
                // Opens the same PerspectiveWizard as AddPerspective, here on the file object
                // given to getPropertiesAction.
                f.showWizard(new PerspectiveWizard(m_FileObject));
            }

            catch (IOException ex)
            {
                Elixir.error(I18N.PERSPECTIVE.getString("Perspective.CANT_OPEN"), ex);
            }
        }
    }

    /**
     * The Class OpenPerspectiveFileProperties.
     */
    private static class OpenPerspectiveFileProperties extends EnsembleAction
    {
        
        /** The m file object. */
        private FileObject m_FileObject;
        
        /**
         * Instantiates a new open perspective file properties.
         *
         * @param fo the fo
         */
        public OpenPerspectiveFileProperties(FileObject fo)
        {
            // Used for the popup menu entry and behaves the same as OpenPerspectiveProperties.
            super("Repository.OpenPerspectiveProperties");
            m_FileObject = fo;
        }

        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        @Override
        public void actionPerformed(ActionEvent ev)
        {
            m_Log.info("open perspective " + m_FileObject.getPath() + " properties");

            ElixirFrame f = Elixir.get(ElixirFrame.class);

            try
            {
                f.showWizard(new PerspectiveWizard(m_FileObject));
            }

            catch (IOException ex)
            {
                // Failures use the same CANT_OPEN message as the other properties action.
                Elixir.error(I18N.PERSPECTIVE.getString("Perspective.CANT_OPEN"), ex);
            }
        }
    }
}
