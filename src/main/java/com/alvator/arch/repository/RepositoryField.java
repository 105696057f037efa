package com.alvator.arch.repository;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

/**
 * A field holding the URL of a repository file ("repository:/fs/folder/file"), with a "..."
 * button that lets the user pick the file from the repository.
 */
public class RepositoryField extends JPanel
{
    private static final long serialVersionUID = 1L;

    /** The prefix of a repository URL. */
    public static final String PREFIX = "repository:";

    /**
     * @param title the title of the chooser
     * @param types the types of the files offered (none: all files)
     * @param url the URL shown at first; may be null
     */
    public RepositoryField(String title, FileType[] types, String url)
    {
        super(new BorderLayout(2, 0));
        m_Title = title;
        m_Types = types;
        m_Field = new JTextField(url != null ? url : "", 20);
        JButton dots = new JButton("...");
        dots.setMargin(new Insets(0, 2, 0, 2));
        dots.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                choose();
            }
        });
        add(m_Field, BorderLayout.CENTER);
        add(dots, BorderLayout.EAST);
    }

    /**
     * The URL as entered or chosen; null when the field is empty.
     */
    public String getURL()
    {
        String s = m_Field.getText().trim();
        return s.length() > 0 ? s : null;
    }

    public void setURL(String url)
    {
        m_Field.setText(url != null ? url : "");
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        for (java.awt.Component c : getComponents())
        {
            c.setEnabled(enabled);
        }
    }

    private void choose()
    {
        Window w = SwingUtilities.getWindowAncestor(this);
        Frame owner = w instanceof Frame ? (Frame) w : null;
        ElixirFrame f = Elixir.isRegistered(ElixirFrame.class) ? Elixir.get(ElixirFrame.class) : null;
        if (owner == null && f != null)
        {
            owner = f.getFrame();
        }
        RepositoryChooser ch = m_Types != null && m_Types.length > 0
            ? new RepositoryChooser(owner, m_Title, new RepositoryTree.MultiTypeFilter(m_Types))
            : new RepositoryChooser(owner, m_Title, (FileType) null);
        String url = getURL();
        if (url != null && url.startsWith(PREFIX))
        {
            Repository r = Elixir.get(Repository.class);
            FileObject fo = r != null ? r.getFile(url.substring(PREFIX.length())) : null;
            ch.setSelection(fo);
        }
        ch.setLocationRelativeTo(this);
        if (f != null)
        {
            f.showModal(ch);
        }
        else
        {
            ch.setVisible(true);
        }
        if (ch.isOk() && ch.getSelection() != null)
        {
            m_Field.setText(PREFIX + ch.getSelection().getPath());
        }
    }

    private final String m_Title;
    private final FileType[] m_Types;
    private final JTextField m_Field;
}
