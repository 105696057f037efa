package com.alvator.arch.repository;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirAction;
import com.alvator.arch.ElixirFrame;
import com.alvator.v2.repository.FileObject;

/**
 * The repository actions of the designer: the basic ones plus importing outside files.
 */
public class RepositoryActions extends BasicRepositoryActions
{
    public RepositoryActions()
    {
    }

    @Override
    public Action getImportAction(FileObject folder)
    {
        return new Import(folder);
    }

    /** Shows the import wizard for the folder. */
    protected static class Import extends ElixirAction
    {
        private static final long serialVersionUID = 1L;

        public Import(FileObject folder)
        {
            super(RepositoryBundle.INSTANCE, "Repository.Import");
            m_Folder = folder;
            setEnabled(folder != null && folder.isFolder() && folder.canWrite());
        }

        public void actionPerformed(ActionEvent ev)
        {
            Elixir.get(ElixirFrame.class).showWizard(new ImportWizard(m_Folder));
        }

        private final FileObject m_Folder;
    }
}
