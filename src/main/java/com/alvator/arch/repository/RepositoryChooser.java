package com.alvator.arch.repository;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import com.alvator.arch.Elixir;
import com.alvator.repository.TreeNodeFilter;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

/**
 * A modal dialog in which the user picks one or more repository files (or, when allowed,
 * folders). isOk tells whether the user confirmed a choice.
 */
public class RepositoryChooser extends JDialog
{
    private static final long serialVersionUID = 1L;

    /**
     * Offers the files of one type (null: all files).
     */
    public RepositoryChooser(Frame owner, String title, FileType type)
    {
        this(owner, title, new RepositoryTree.TypeFilter(type));
    }

    /**
     * Offers the files the filter accepts (null: all files).
     */
    public RepositoryChooser(Frame owner, String title, TreeNodeFilter filter)
    {
        super(owner, title, true);
        Repository r = Elixir.get(Repository.class);
        m_Tree = new RepositoryTree("RepositoryChooser", r, filter);
        m_Tree.setMultipleSelection(true);
        m_Tree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                updateButtons();
            }
        });
        m_Tree.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() != 2)
                {
                    return;
                }
                TreePath path = m_Tree.getPathForLocation(e.getX(), e.getY());
                FileObject fo = path != null ? RepositoryTree.toFile(path.getLastPathComponent()) : null;
                if (fo != null && !fo.isFolder() && m_Ok.isEnabled())
                {
                    close(true);
                }
            }
        });

        m_Ok = new JButton(RepositoryBundle.text("RepositoryChooser.OK"));
        m_Ok.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                close(true);
            }
        });
        JButton cancel = new JButton(RepositoryBundle.text("RepositoryChooser.CANCEL"));
        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                close(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(m_Ok);
        buttons.add(cancel);

        JScrollPane scroller = new JScrollPane(m_Tree);
        scroller.setPreferredSize(new Dimension(320, 400));
        JPanel center = new JPanel(new BorderLayout());
        center.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        center.add(scroller, BorderLayout.CENTER);
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(m_Ok);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        updateButtons();
        pack();
    }

    /**
     * Lets folders be chosen too (true) or only files (false, the default).
     */
    public void setCanSelectFolders(boolean b)
    {
        m_CanSelectFolders = b;
        updateButtons();
    }

    /**
     * Selects the file (or folder) when the dialog opens; null selects nothing.
     */
    public void setSelection(FileObject fo)
    {
        m_Tree.setSelection(fo);
        updateButtons();
    }

    /**
     * The chosen file or folder (the first when several were chosen); null when none.
     */
    public FileObject getSelection()
    {
        return m_Tree.getSelection();
    }

    /**
     * All chosen files and folders.
     */
    public List<FileObject> getSelections()
    {
        return m_Tree.getSelections();
    }

    /**
     * True when the user confirmed the choice with OK.
     */
    public boolean isOk()
    {
        return m_IsOk;
    }

    private void updateButtons()
    {
        List<FileObject> sel = m_Tree.getSelections();
        boolean ok = !sel.isEmpty();
        for (FileObject fo : sel)
        {
            if (fo.isFolder() && !m_CanSelectFolders)
            {
                ok = false;
            }
        }
        m_Ok.setEnabled(ok);
    }

    private void close(boolean ok)
    {
        m_IsOk = ok;
        setVisible(false);
        dispose();
    }

    /**
     * Also stops the tree following the repository.
     */
    @Override
    public void dispose()
    {
        m_Tree.dispose();
        super.dispose();
    }

    private final RepositoryTree m_Tree;
    private final JButton m_Ok;
    private boolean m_CanSelectFolders;
    private boolean m_IsOk;
}
