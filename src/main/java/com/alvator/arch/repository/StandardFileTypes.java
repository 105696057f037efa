package com.alvator.arch.repository;

import java.awt.datatransfer.DataFlavor;

import javax.swing.Action;
import javax.swing.Icon;

import com.alvator.arch.Elixir;
import com.alvator.arch.html.HTMLFileType;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.arch.swf.SwfFileType;
import com.alvator.icons.FileIcons;
import com.alvator.v2.repository.FileObject;

/**
 * The file types every designer knows: plain text, HTML, XML, style sheets, scripts and Flash
 * movies. They open in the program the MIME settings give for them.
 */
public final class StandardFileTypes
{
    private StandardFileTypes()
    {
    }

    /**
     * Adds the standard file types to the explorer.
     */
    public static void register(RepositoryExplorer re)
    {
        re.addFileType(new ExternalFileType("Text File", "txt", "text/plain"));
        re.addFileType(new HTMLFileType());
        re.addFileType(new ExternalFileType("XML File", "xml", "text/xml"));
        re.addFileType(new ExternalFileType("Style Sheet", "css", "text/css"));
        re.addFileType(new ExternalFileType("JavaScript File", "js", "text/javascript"));
        re.addFileType(new SwfFileType());
    }

    /**
     * A file type whose files open in an outside program, the one the MIME settings give for
     * its extension.
     */
    public static class ExternalFileType extends FileType
    {
        public ExternalFileType(String name, String ext, String mimeType)
        {
            this(name, ext, mimeType, FileIcons.getIcon(ext), newFlavor(mimeType));
        }

        public ExternalFileType(String name, String ext, String mimeType, Icon icon, DataFlavor flavor)
        {
            super(name, ext, icon, flavor);
            m_MimeType = mimeType;
        }

        @Override
        public String getMimeType()
        {
            return m_MimeType;
        }

        /**
         * Opening with the program of the file's extension; null when there is none.
         */
        @Override
        public Action getDefaultAction(FileObject fo)
        {
            IMIMEManager mm = Elixir.isRegistered(IMIMEManager.class) ? Elixir.get(IMIMEManager.class) : null;
            MIMEEntry entry = mm != null ? mm.getEntryForFilename(fo.getName()) : null;
            if (entry == null)
            {
                return null;
            }
            IRepositoryActions actions = Elixir.isRegistered(IRepositoryActions.class)
                ? Elixir.get(IRepositoryActions.class) : new BasicRepositoryActions();
            return actions.getOpenExternalAction(fo, entry);
        }

        private final String m_MimeType;
    }

    /**
     * The flavor of dragged files of a type: the type's MIME type under "x-repository-", the
     * transfer data being the file's repository path.
     */
    public static DataFlavor newFlavor(String mimeType)
    {
        String sub = mimeType.substring(mimeType.indexOf('/') + 1).replace('+', '-');
        return new DataFlavor("application/x-repository-" + sub + ";class=java.lang.String", null);
    }
}
