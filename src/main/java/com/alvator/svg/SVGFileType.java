package com.alvator.svg;

import com.alvator.arch.Elixir;
import com.alvator.arch.IPanelView;
import com.alvator.arch.repository.BasicRepositoryActions;
import com.alvator.arch.repository.FileType;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.icons.FileIcons;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * The SVG file type
 */
public class SVGFileType extends FileType
{
    /** Template flavor */
    public static final DataFlavor TEMPLATE_FLAVOR = new DataFlavor("application/x-svg-zip", null);

    /** Icon for file type */
    public static final Icon ICON = FileIcons.SVG_FILE;

    /**
     * New instance
     */
    public SVGFileType()
    {
	    // Display name, file extension, icon and data flavor for this file type.
	    super("SVG File", "svg", ICON, TEMPLATE_FLAVOR);
    }
    
    /**
     * Returns the MIME type
     */
    public String getMimeType()
    {
    	// Same MIME string as TEMPLATE_FLAVOR.
    	return "application/x-svg-zip";
    }

    /**
     * Returns the add action
     */
    public Action getAddAction(FileObject parent)
    {
        // No add action is offered for SVG files.
        return null;
    }
    
    /**
     * Returns the properties action
     */
    public Action getPropertiesAction(FileObject fo)
    {
        // No properties action is offered for SVG files.
        return null;
    }
    
    /**
     * Returns the popup actions
     */
    public Action[] getPopupActions(FileObject file)
    {
        // The popup holds only the open action.
        return new Action[] {BasicRepositoryActions.getOpenFile(file)};
    }

    /**
     * Returns a panel view for the editor
     */
    public IPanelView createView(FileObject fo)
    {
        // SVGPanel already catches document load errors itself, so only other construction
        // failures reach this handler.
        try
        {
            return new SVGPanel(fo);
        }
        catch (Exception ex)
        {
            // The error names the file, and null is returned, so callers must handle a missing
            // view.
            Elixir.error(
                I18NUtil.getString(
                    Bundle.ARCH,
                    "Error.CANT_READ_FILE_X",
                    new Object[] {fo.getName()}),
                ex);
            
            return null;
        }
    }
}
