package com.alvator.arch.repository;

import java.awt.datatransfer.DataFlavor;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.Icon;

import com.alvator.arch.IPanelView;
import com.alvator.arch.IRenderable2;
import com.alvator.v2.repository.FileObject;

/**
 * A kind of repository file, known by its extension: its name, icon and MIME type, the data
 * flavor under which a file of the kind is dragged (the transfer data is the file's repository
 * path), and the actions the repository explorer offers on such files. A file type that opens in
 * the designer returns its view from createView.
 */
public class FileType implements IRenderable2
{
    /**
     * @param name the type's name as shown to the user
     * @param ext the extension of the type's files, without the dot
     * @param icon the icon of the type's files
     * @param flavor the flavor a dragged file of the type carries
     */
    public FileType(String name, String ext, Icon icon, DataFlavor flavor)
    {
        m_Name = name;
        m_Extension = ext;
        m_Icon = icon;
        m_Flavor = flavor;
    }

    public String getName()
    {
        return m_Name;
    }

    /**
     * The extension of the type's files, without the dot.
     */
    public String getExtension()
    {
        return m_Extension;
    }

    public Icon getIcon()
    {
        return m_Icon;
    }

    public DataFlavor getFlavor()
    {
        return m_Flavor;
    }

    /**
     * The MIME type of the type's files; here the flavor's type without its parameters.
     */
    public String getMimeType()
    {
        if (m_Flavor == null)
        {
            return null;
        }
        return m_Flavor.getPrimaryType() + "/" + m_Flavor.getSubType();
    }

    /**
     * True when the file is a data file with the type's extension (in any case).
     */
    public boolean accepts(FileObject fo)
    {
        if (fo == null || fo.isFolder() || m_Extension == null)
        {
            return false;
        }
        String ext = fo.getExtension();
        return ext != null && ext.toLowerCase(Locale.ENGLISH).equals(m_Extension.toLowerCase(Locale.ENGLISH));
    }

    /**
     * The action that creates a new file of the type in the folder; null when none is offered.
     */
    public Action getAddAction(FileObject parent)
    {
        return null;
    }

    /**
     * The action that edits the file's properties; null when it has none.
     */
    public Action getPropertiesAction(FileObject fo)
    {
        return null;
    }

    /**
     * The actions offered on the file's popup menu; here only the default action.
     */
    public Action[] getPopupActions(FileObject fo)
    {
        Action a = getDefaultAction(fo);
        return a != null ? new Action[] {a} : new Action[0];
    }

    /**
     * The action run when the file is opened (double-clicked); here opening it in the designer.
     */
    public Action getDefaultAction(FileObject fo)
    {
        return BasicRepositoryActions.getOpenFile(fo);
    }

    /**
     * The designer view of the file; null when the type has none (or shows the file itself).
     */
    public IPanelView createView(FileObject fo)
    {
        return null;
    }

    public String getRenderableName()
    {
        return getName();
    }

    public Icon getRenderableIcon()
    {
        return getIcon();
    }

    @Override
    public String toString()
    {
        return m_Name;
    }

    private final String m_Name;
    private final String m_Extension;
    private final Icon m_Icon;
    private final DataFlavor m_Flavor;
}
