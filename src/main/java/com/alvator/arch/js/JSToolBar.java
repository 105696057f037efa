package com.alvator.arch.js;

import com.alvator.editor.JEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Tool bar of a script editor: cut, copy, paste, undo and redo. The buttons are named "cut",
 * "copy", "paste", "undo" and "redo" so UI navigation can press them. Call dispose when the
 * editor goes away.
 */
public class JSToolBar extends JToolBar
{
    public JSToolBar(JEditor editor)
    {
        m_Editor = editor;
        setFloatable(false);
        m_Cut = add("cut", "Cut", new Runnable() { public void run() { m_Editor.cut(); } });
        m_Copy = add("copy", "Copy", new Runnable() { public void run() { m_Editor.copy(); } });
        m_Paste = add("paste", "Paste", new Runnable() { public void run() { m_Editor.paste(); } });
        addSeparator();
        m_Undo = add("undo", "Undo", new Runnable()
        {
            public void run()
            {
                try {
                    m_UndoManager.undo();
                } catch (CannotUndoException ex) {
                    // nothing to undo
                }
                update();
            }
        });
        m_Redo = add("redo", "Redo", new Runnable()
        {
            public void run()
            {
                try {
                    m_UndoManager.redo();
                } catch (CannotRedoException ex) {
                    // nothing to redo
                }
                update();
            }
        });
        m_Document = editor.getDocument();
        m_Document.addUndoableEditListener(m_UndoListener);
        editor.addCaretListener(m_CaretListener);
        update();
    }

    /**
     * Stops following the editor.
     */
    public void dispose()
    {
        m_Document.removeUndoableEditListener(m_UndoListener);
        m_Editor.removeCaretListener(m_CaretListener);
        m_UndoManager.discardAllEdits();
    }

    private Action add(String name, String label, final Runnable r)
    {
        Action a = new AbstractAction(label)
        {
            public void actionPerformed(ActionEvent e)
            {
                r.run();
                m_Editor.requestFocus();
            }

            private static final long serialVersionUID = 1L;
        };
        a.putValue(Action.SHORT_DESCRIPTION, label);
        a.putValue(Action.ACTION_COMMAND_KEY, name);
        JButton b = add(a);
        b.setName(name);
        b.setFocusable(false);
        return a;
    }

    private void update()
    {
        boolean selection = m_Editor.getSelectionStart() != m_Editor.getSelectionEnd();
        boolean editable = m_Editor.isEditable() && m_Editor.isEnabled();
        m_Cut.setEnabled(selection && editable);
        m_Copy.setEnabled(selection);
        m_Paste.setEnabled(editable);
        m_Undo.setEnabled(editable && m_UndoManager.canUndo());
        m_Redo.setEnabled(editable && m_UndoManager.canRedo());
    }

    private final UndoableEditListener m_UndoListener = new UndoableEditListener()
    {
        public void undoableEditHappened(UndoableEditEvent e)
        {
            // highlighting changes attributes only; those are not undone on their own
            if (e.getEdit().getPresentationName().equals("style change")) {
                return;
            }
            m_UndoManager.addEdit(e.getEdit());
            update();
        }
    };

    private final CaretListener m_CaretListener = new CaretListener()
    {
        public void caretUpdate(CaretEvent e)
        {
            update();
        }
    };

    private static final long serialVersionUID = 1L;

    private final JEditor m_Editor;
    private final Document m_Document;
    private final UndoManager m_UndoManager = new UndoManager();
    private final Action m_Cut;
    private final Action m_Copy;
    private final Action m_Paste;
    private final Action m_Undo;
    private final Action m_Redo;
}
