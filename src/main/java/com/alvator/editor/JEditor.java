package com.alvator.editor;

import com.alvator.arch.IDirtyState;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyledEditorKit;

/**
 * A text pane for editing scripts and other code. The editor kit decides the highlighting (e.g.
 * REJavaScriptTypes.Kit, REPlain.Kit). The editor is dirty once its text is edited, until
 * setDirty(false); listeners hear of every change of that state.
 */
public class JEditor extends JTextPane implements IDirtyState
{
    public JEditor(String text, StyledEditorKit kit)
    {
        setEditorKit(kit);
        setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        addPropertyChangeListener("document", new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent ev)
            {
                if (ev.getOldValue() instanceof Document) {
                    ((Document) ev.getOldValue()).removeDocumentListener(m_Watcher);
                }
                if (ev.getNewValue() instanceof Document) {
                    ((Document) ev.getNewValue()).addDocumentListener(m_Watcher);
                }
            }
        });
        getDocument().addDocumentListener(m_Watcher);
        setText(text == null ? "" : text);
        setCaretPosition(0);
        setDirty(false);
    }

    /**
     * Zero-based line of the caret.
     */
    public int getCaretRow()
    {
        Element root = getDocument().getDefaultRootElement();
        return root.getElementIndex(getCaretPosition());
    }

    /**
     * Zero-based column of the caret within its line.
     */
    public int getCaretColumn()
    {
        int pos = getCaretPosition();
        Element root = getDocument().getDefaultRootElement();
        Element line = root.getElement(root.getElementIndex(pos));
        return pos - line.getStartOffset();
    }

    /**
     * The text of a zero-based line, without its line end, or null.
     */
    public String getLine(int row)
    {
        Element root = getDocument().getDefaultRootElement();
        if (row < 0 || row >= root.getElementCount()) {
            return null;
        }
        Element line = root.getElement(row);
        try {
            String s = getDocument().getText(line.getStartOffset(), line.getEndOffset() - line.getStartOffset());
            return s.endsWith("\n") ? s.substring(0, s.length() - 1) : s;
        } catch (BadLocationException ex) {
            return null;
        }
    }

    // IDirtyState

    public boolean isDirty()
    {
        return m_Dirty;
    }

    public void setDirty(boolean b)
    {
        if (m_Dirty != b) {
            m_Dirty = b;
            for (Listener l : m_Listeners) {
                l.dirtyStateChanged(this);
            }
        }
    }

    public void addDirtyListener(Listener l)
    {
        if (!m_Listeners.contains(l)) {
            m_Listeners.add(l);
        }
    }

    public void removeDirtyListener(Listener l)
    {
        m_Listeners.remove(l);
    }

    private final DocumentListener m_Watcher = new DocumentListener()
    {
        public void insertUpdate(DocumentEvent e)
        {
            setDirty(true);
        }

        public void removeUpdate(DocumentEvent e)
        {
            setDirty(true);
        }

        public void changedUpdate(DocumentEvent e)
        {
            // attribute changes are highlighting, not edits
        }
    };

    private static final long serialVersionUID = 1L;

    private boolean m_Dirty;
    private final List<Listener> m_Listeners = new CopyOnWriteArrayList<Listener>();
}
