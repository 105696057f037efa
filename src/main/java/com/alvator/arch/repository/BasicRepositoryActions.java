package com.alvator.arch.repository;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirAction;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IViewModel;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

/**
 * The actions on repository files that every application offers: opening a file in the
 * designer or in an external program, and making, renaming, deleting and refreshing files and
 * folders.
 */
public class BasicRepositoryActions implements IRepositoryActions
{
    private static final Logger m_Log = Logger.getLogger(BasicRepositoryActions.class);

    public BasicRepositoryActions()
    {
    }

    /**
     * The action that opens the file in the designer's view model.
     */
    public static Action getOpenFile(FileObject fo)
    {
        return new OpenFileObject(fo);
    }

    /**
     * Opens a file in the registered view model.
     */
    public static class OpenFileObject extends ElixirAction
    {
        private static final long serialVersionUID = 1L;

        public OpenFileObject(FileObject fo)
        {
            super(RepositoryBundle.INSTANCE, "Repository.Open");
            m_FileObject = fo;
        }

        public void actionPerformed(ActionEvent ev)
        {
            IViewModel vm = Elixir.get(IViewModel.class);
            if (vm == null)
            {
                m_Log.warn("No view model to open " + m_FileObject.getPath());
                return;
            }
            vm.openFile(m_FileObject);
        }

        private final FileObject m_FileObject;
    }

    public Action getOpenExternalAction(FileObject fo, MIMEEntry entry)
    {
        return new OpenExternal(fo, entry);
    }

    public Action getNewFolderAction(FileObject parent)
    {
        return new NewFolder(parent);
    }

    public Action getDeleteAction(FileObject fo)
    {
        return new Delete(fo);
    }

    public Action getRenameAction(FileObject fo)
    {
        return new Rename(fo);
    }

    public Action getRefreshAction(FileObject fo)
    {
        return new Refresh(fo);
    }

    /**
     * None here.
     */
    public Action getImportAction(FileObject folder)
    {
        return null;
    }

    /**
     * The text of the key formatted with the arguments.
     */
    protected static String format(String key, Object... args)
    {
        return MessageFormat.format(RepositoryBundle.text(key), args);
    }

    /**
     * The parent of the application's dialogs; null when there is no frame.
     */
    protected static Component getParent()
    {
        ElixirFrame f = Elixir.isRegistered(ElixirFrame.class) ? Elixir.get(ElixirFrame.class) : null;
        return f != null ? f.getFrame() : null;
    }

    /**
     * True for a usable file or folder name: not empty and without slashes.
     */
    protected static boolean isValidName(String name)
    {
        return name != null && name.trim().length() > 0 && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }

    /**
     * Copies the file to a temporary folder and runs the entry's launch command on the copy,
     * "%s" in the command standing for the copy's path.
     */
    protected static class OpenExternal extends ElixirAction
    {
        private static final long serialVersionUID = 1L;

        public OpenExternal(FileObject fo, MIMEEntry entry)
        {
            super(RepositoryBundle.INSTANCE, "Repository.OpenExternal");
            putValue(NAME, format("Repository.OpenExternal.text", RepositoryBundle.text("Repository.OpenExternal.program")));
            m_FileObject = fo;
            m_Entry = entry;
        }

        public void actionPerformed(ActionEvent ev)
        {
            String command = m_Entry.getLaunchCommand();
            if (command == null || command.trim().length() == 0)
            {
                Elixir.userError(format("Repository.NO_PROGRAM", m_Entry.getMimeType()));
                return;
            }
            try
            {
                File f = copyToTemp(m_FileObject);
                List<String> args = new ArrayList<String>();
                boolean hasFile = false;
                StringTokenizer st = new StringTokenizer(command);
                while (st.hasMoreTokens())
                {
                    String t = st.nextToken();
                    if (t.contains("%s"))
                    {
                        t = t.replace("%s", f.getAbsolutePath());
                        hasFile = true;
                    }
                    args.add(t);
                }
                if (!hasFile)
                {
                    args.add(f.getAbsolutePath());
                }
                m_Log.info("Opening " + m_FileObject.getPath() + " with " + args);
                new ProcessBuilder(args).start();
            }
            catch (IOException ex)
            {
                Elixir.error(RepositoryBundle.text("Repository.Error") + ": " + ex, ex);
            }
        }

        private static File copyToTemp(FileObject fo) throws IOException
        {
            File dir = new File(System.getProperty("java.io.tmpdir"), "repository-" + System.getProperty("user.name", "user"));
            if (!dir.isDirectory() && !dir.mkdirs())
            {
                throw new IOException("Cannot create " + dir);
            }
            File f = new File(dir, fo.getName());
            InputStream in = fo.getInputStream();
            try
            {
                OutputStream out = new FileOutputStream(f);
                try
                {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0)
                    {
                        out.write(buf, 0, n);
                    }
                }
                finally
                {
                    out.close();
                }
            }
            finally
            {
                in.close();
            }
            f.deleteOnExit();
            return f;
        }

        private final FileObject m_FileObject;
        private final MIMEEntry m_Entry;
    }

    /** Asks for a name and makes a folder. */
    protected static class NewFolder extends ElixirAction
    {
        private static final long serialVersionUID = 1L;

        public NewFolder(FileObject parent)
        {
            super(RepositoryBundle.INSTANCE, "Repository.NewFolder");
            m_Parent = parent;
            setEnabled(parent != null && parent.isFolder() && parent.canWrite());
        }

        public void actionPerformed(ActionEvent ev)
        {
            String name = JOptionPane.showInputDialog(getParent(), RepositoryBundle.text("Repository.NewFolder.prompt"));
            if (name == null)
            {
                return;
            }
            name = name.trim();
            if (!isValidName(name))
            {
                Elixir.userError(RepositoryBundle.text("Repository.BAD_NAME"));
                return;
            }
            if (m_Parent.getChild(name) != null)
            {
                Elixir.userError(format("Repository.NAME_EXISTS", name));
                return;
            }
            try
            {
                m_Parent.createFolder(name);
            }
            catch (IOException ex)
            {
                Elixir.error(RepositoryBundle.text("Repository.Error") + ": " + ex, ex);
            }
        }

        private final FileObject m_Parent;
    }

    /** Deletes after the user confirms. */
    protected static class Delete extends ElixirAction
    {
        private static final long serialVersionUID = 1L;

        public Delete(FileObject fo)
        {
            super(RepositoryBundle.INSTANCE, "Repository.Delete");
            m_FileObject = fo;
            setEnabled(fo != null && fo.getParent() != null && fo.canWrite());
        }

        public void actionPerformed(ActionEvent ev)
        {
            int ok = JOptionPane.showConfirmDialog(getParent(), format("Repository.Delete.confirm", m_FileObject.getName()),
                                                   RepositoryBundle.text("Repository.Delete.text"), JOptionPane.OK_CANCEL_OPTION);
            if (ok != JOptionPane.OK_OPTION)
            {
                return;
            }
            try
            {
                FileLock lock = m_FileObject.lock();
                try
                {
                    m_FileObject.delete(lock);
                }
                finally
                {
                    lock.releaseLock();
                }
            }
            catch (IOException ex)
            {
                Elixir.error(RepositoryBundle.text("Repository.Error") + ": " + ex, ex);
            }
        }

        private final FileObject m_FileObject;
    }

    /** Asks for a new name and renames; a data file keeps its extension unless a new one is typed. */
    protected static class Rename extends ElixirAction
    {
        private static final long serialVersionUID = 1L;

        public Rename(FileObject fo)
        {
            super(RepositoryBundle.INSTANCE, "Repository.Rename");
            m_FileObject = fo;
            setEnabled(fo != null && fo.getParent() != null && fo.canWrite());
        }

        public void actionPerformed(ActionEvent ev)
        {
            String name = (String) JOptionPane.showInputDialog(getParent(), RepositoryBundle.text("Repository.Rename.prompt"),
                RepositoryBundle.text("Repository.Rename.text"), JOptionPane.QUESTION_MESSAGE, null, null, m_FileObject.getName());
            if (name == null)
            {
                return;
            }
            name = name.trim();
            if (!isValidName(name))
            {
                Elixir.userError(RepositoryBundle.text("Repository.BAD_NAME"));
                return;
            }
            String ext = m_FileObject.getExtension();
            if (m_FileObject.isData() && ext != null && ext.length() > 0 && name.indexOf('.') < 0)
            {
                name = name + "." + ext;
            }
            if (name.equals(m_FileObject.getName()))
            {
                return;
            }
            if (m_FileObject.getParent().getChild(name) != null)
            {
                Elixir.userError(format("Repository.NAME_EXISTS", name));
                return;
            }
            try
            {
                FileLock lock = m_FileObject.lock();
                try
                {
                    m_FileObject.rename(lock, name);
                }
                finally
                {
                    lock.releaseLock();
                }
            }
            catch (IOException ex)
            {
                Elixir.error(RepositoryBundle.text("Repository.Error") + ": " + ex, ex);
            }
        }

        private final FileObject m_FileObject;
    }

    /** Reads the file or folder again. */
    protected static class Refresh extends ElixirAction
    {
        private static final long serialVersionUID = 1L;

        public Refresh(FileObject fo)
        {
            super(RepositoryBundle.INSTANCE, "Repository.Refresh");
            m_FileObject = fo;
        }

        public void actionPerformed(ActionEvent ev)
        {
            m_FileObject.refresh();
            RepositoryExplorer re = Elixir.isRegistered(RepositoryExplorer.class) ? Elixir.get(RepositoryExplorer.class) : null;
            if (re != null)
            {
                re.refresh(m_FileObject);
            }
        }

        private final FileObject m_FileObject;
    }
}
