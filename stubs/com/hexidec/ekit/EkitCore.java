/*
 * Stand-in for the HTML editor component that the project used (not served by any registry here):
 * a small working HTML editor pane over Swing's HTMLEditorKit, with an Edit/Format menu bar and a
 * formatting tool bar built from the tool-bar codes the callers pass (unknown codes are skipped).
 */
package com.hexidec.ekit;

import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;

public class EkitCore extends JPanel {
    private static final String DEFAULT_TOOLBAR = "CT|CP|PS|SP|BL|IT|UD|SP|AL|AC|AR|AJ";

    private final JEditorPane pane = new JEditorPane();
    private final String toolbarSeq;

    public EkitCore() {
        this("", null, false, false, true, true, null, null, false, false, false, DEFAULT_TOOLBAR);
    }

    public EkitCore(String document, String styleSheet, boolean showViewSource, boolean showMenuIcons,
                    boolean editModeExclusive, boolean multiBar, String language, String country,
                    boolean base64, boolean debugMode, boolean spellCheck, String toolbarSeq) {
        super(new BorderLayout());
        this.toolbarSeq = toolbarSeq == null ? DEFAULT_TOOLBAR : toolbarSeq;
        pane.setEditorKit(new HTMLEditorKit());
        pane.setContentType("text/html");
        if (document != null)
            pane.setText(document);
        add(new JScrollPane(pane), BorderLayout.CENTER);
    }

    public void setDocumentText(String text) {
        pane.setText(text);
    }

    public String getDocumentText() {
        return pane.getText();
    }

    public JMenuBar getMenuBar() {
        JMenuBar bar = new JMenuBar();
        JMenu edit = new JMenu("Edit");
        JMenu format = new JMenu("Format");
        for (Map.Entry<String, Action> e : actions().entrySet()) {
            String code = e.getKey();
            boolean isEdit = code.equals("CT") || code.equals("CP") || code.equals("PS");
            (isEdit ? edit : format).add(e.getValue());
        }
        bar.add(edit);
        bar.add(format);
        return bar;
    }

    public JToolBar getToolBarFormat(boolean visible) {
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        Map<String, Action> actions = actions();
        for (String code : toolbarSeq.split("\\|")) {
            if (code.equals("SP"))
                bar.addSeparator();
            else if (actions.containsKey(code))
                bar.add(actions.get(code));
        }
        bar.setVisible(visible);
        return bar;
    }

    private Map<String, Action> actions() {
        Map<String, Action> m = new LinkedHashMap<String, Action>();
        m.put("CT", named(new DefaultEditorKit.CutAction(), "Cut"));
        m.put("CP", named(new DefaultEditorKit.CopyAction(), "Copy"));
        m.put("PS", named(new DefaultEditorKit.PasteAction(), "Paste"));
        m.put("BL", named(new StyledEditorKit.BoldAction(), "Bold"));
        m.put("IT", named(new StyledEditorKit.ItalicAction(), "Italic"));
        m.put("UD", named(new StyledEditorKit.UnderlineAction(), "Underline"));
        m.put("AL", new StyledEditorKit.AlignmentAction("Left", StyleConstants.ALIGN_LEFT));
        m.put("AC", new StyledEditorKit.AlignmentAction("Center", StyleConstants.ALIGN_CENTER));
        m.put("AR", new StyledEditorKit.AlignmentAction("Right", StyleConstants.ALIGN_RIGHT));
        m.put("AJ", new StyledEditorKit.AlignmentAction("Justify", StyleConstants.ALIGN_JUSTIFIED));
        return m;
    }

    private static Action named(Action a, String name) {
        a.putValue(Action.NAME, name);
        return a;
    }
}
