package com.alvator.arch.repository;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import com.alvator.arch.Elixir;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

/**
 * A wizard in which the user chooses where in the repository to save a file: a folder and a
 * file name. A given file type limits the files shown and adds its extension to the name when it
 * has none. After the wizard finished, getSelectionPath gives the chosen repository path and
 * getSelection the file there, created when it does not exist yet.
 */
public class RepositorySaveWizard extends OnePageWizard
{
    /**
     * @param title the wizard's title
     * @param current the file saved until now, preselected; may be null
     */
    public RepositorySaveWizard(String title, FileObject current)
    {
        this(title, current, null);
    }

    /**
     * @param title the wizard's title
     * @param current the file saved until now, preselected; may be null
     * @param type the type of the file saved; null for any
     */
    public RepositorySaveWizard(String title, FileObject current, FileType type)
    {
        super(title, new SavePage(type));
        m_SavePage = (SavePage) m_Page;
        if (current != null)
        {
            m_SavePage.select(current.getPath());
        }
    }

    /**
     * The page, so that its title and message can be set.
     */
    public IWizardPage getPage()
    {
        return m_SavePage;
    }

    /**
     * Preselects the folder of the repository path and puts its last part into the name field
     * (when the path names a folder, only the folder is selected).
     */
    public void setSelectionPath(String path)
    {
        m_SavePage.select(path);
    }

    /**
     * The chosen repository path ("/fs/folder/name.ext"); null when no folder is chosen.
     */
    public String getSelectionPath()
    {
        return m_SavePage.getPath();
    }

    /**
     * The file at the chosen path, created (empty) when it does not exist.
     *
     * @throws IOException when the file cannot be created
     */
    public FileObject getSelection() throws IOException
    {
        FileObject folder = m_SavePage.getFolder();
        String name = m_SavePage.getFileName();
        if (folder == null || name == null)
        {
            return null;
        }
        FileObject fo = folder.getChild(name);
        return fo != null ? fo : folder.createData(name);
    }

    @Override
    public boolean needsPreviousAndNextButtons()
    {
        return false;
    }

    @Override
    public void dispose()
    {
        m_SavePage.dispose();
        super.dispose();
    }

    /** The folder tree and the name field. */
    private static class SavePage extends WizardPage implements OnePageWizard.Page
    {
        SavePage(FileType type)
        {
            super("RepositorySave", null);
            m_Type = type;
            setMessage(RepositoryBundle.text("RepositorySaveWizard.FOLDER"));
            Repository r = Elixir.get(Repository.class);
            m_Tree = new RepositoryTree("RepositorySaveWizard", r, type);
            m_Tree.addTreeSelectionListener(new TreeSelectionListener()
            {
                public void valueChanged(TreeSelectionEvent e)
                {
                    FileObject fo = m_Tree.getSelection();
                    if (fo != null && !fo.isFolder())
                    {
                        m_Name.setText(fo.getName());
                    }
                    update();
                }
            });
            m_Name = new JTextField(24);
            m_Name.getDocument().addDocumentListener(new DocumentListener()
            {
                public void insertUpdate(DocumentEvent e)
                {
                    update();
                }

                public void removeUpdate(DocumentEvent e)
                {
                    update();
                }

                public void changedUpdate(DocumentEvent e)
                {
                    update();
                }
            });
            JScrollPane scroller = new JScrollPane(m_Tree);
            scroller.setPreferredSize(new Dimension(320, 300));
            JPanel south = new JPanel(new BorderLayout(5, 0));
            south.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
            south.add(new JLabel(RepositoryBundle.text("RepositorySaveWizard.NAME")), BorderLayout.WEST);
            south.add(m_Name, BorderLayout.CENTER);
            m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            m_Component.add(scroller, BorderLayout.CENTER);
            m_Component.add(south, BorderLayout.SOUTH);
        }

        void select(String path)
        {
            if (path == null)
            {
                return;
            }
            Repository r = m_Tree.getRepository();
            FileObject fo = r != null ? r.getFile(path) : null;
            if (fo != null && fo.isFolder())
            {
                m_Tree.setSelection(fo);
                return;
            }
            int idx = path.lastIndexOf('/');
            String folderPath = idx > 0 ? path.substring(0, idx) : null;
            FileObject folder = folderPath != null && r != null ? r.getFile(folderPath) : null;
            if (folder != null)
            {
                m_Tree.setSelection(folder);
            }
            m_Name.setText(idx >= 0 ? path.substring(idx + 1) : path);
        }

        /** The selected folder, or the folder of the selected file. */
        FileObject getFolder()
        {
            FileObject fo = m_Tree.getSelection();
            if (fo != null && !fo.isFolder())
            {
                fo = fo.getParent();
            }
            return fo;
        }

        /** The name typed, with the type's extension added when it has none; null when empty. */
        String getFileName()
        {
            String name = m_Name.getText().trim();
            if (name.length() == 0)
            {
                return null;
            }
            if (m_Type != null && m_Type.getExtension() != null && name.indexOf('.') < 0)
            {
                name = name + "." + m_Type.getExtension();
            }
            return name;
        }

        String getPath()
        {
            FileObject folder = getFolder();
            String name = getFileName();
            return folder != null && name != null ? folder.getPath() + "/" + name : null;
        }

        @Override
        public boolean isPageComplete()
        {
            FileObject folder = getFolder();
            String name = getFileName();
            if (folder == null)
            {
                setError(RepositoryBundle.text("RepositorySaveWizard.FOLDER_REQUIRED"));
                return false;
            }
            if (name == null)
            {
                setError(RepositoryBundle.text("RepositorySaveWizard.NAME_REQUIRED"));
                return false;
            }
            if (!BasicRepositoryActions.isValidName(name))
            {
                setError(RepositoryBundle.text("Repository.BAD_NAME"));
                return false;
            }
            FileObject existing = folder.getChild(name);
            if (existing != null && existing.isFolder())
            {
                setError(MessageFormat.format(RepositoryBundle.text("Repository.NAME_EXISTS"), name));
                return false;
            }
            setError(null);
            if (folder.getChild(name) != null)
            {
                setMessage(MessageFormat.format(RepositoryBundle.text("RepositorySaveWizard.REPLACE"), name));
            }
            else if (m_Message != null && m_Message.equals(m_ReplaceMessage))
            {
                setMessage(RepositoryBundle.text("RepositorySaveWizard.FOLDER"));
            }
            m_ReplaceMessage = folder.getChild(name) != null ? m_Message : null;
            return true;
        }

        public boolean performFinish()
        {
            return isPageComplete();
        }

        @Override
        public void dispose()
        {
            m_Tree.dispose();
        }

        private void update()
        {
            isPageComplete();
            if (m_Wizard != null && m_Wizard.getContainer() != null)
            {
                m_Wizard.getContainer().updateButtons();
                m_Wizard.getContainer().updateMessage();
            }
        }

        private final FileType m_Type;
        private String m_ReplaceMessage;
        private final RepositoryTree m_Tree;
        private final JTextField m_Name;
    }

    private final SavePage m_SavePage;
}
