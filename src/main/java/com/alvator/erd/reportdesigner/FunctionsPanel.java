/*
 * Provides the report designer's script editing view: a tabbed editor pane on the left and, on the
 * right, a section combo, a chunk combo and a tree of the chosen chunk's elements. Picking a
 * section rebuilds the chunk combo and picks its first chunk. Picking a chunk swaps the tree model
 * and picks an element. Picking an element rebuilds the tabs: the script summary, the function
 * definitions, then one EditorTab per SCRIPT-typed property of that element. Each EditorTab loads
 * its property's text when it becomes current and writes it back when it stops being current,
 * marking the report dirty on edits. The toolbar actions and checkEnabled follow the current tab
 * and the report's read-only state.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.arch.IDirtyState;
import com.alvator.arch.js.ScriptEditor;
import com.alvator.editor.JEditor;
import com.alvator.erd.util.DerivedComboBoxModel;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyHolder;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Script;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.property.PropertyTypes;
import com.alvator.ui.CurrentTab;
import com.alvator.ui.ElxTabbedPane;
import com.alvator.ui.SwingFactory;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class FunctionsPanel extends JPanel
    implements CurrentTab, ItemListener, TreeSelectionListener
{

    public FunctionsPanel(RawReport report) {
        m_Report = report;

        // The section combo's model is built over the report's section list, so the sections
        // offered come from the report itself.
        m_SectionModel = new DerivedComboBoxModel<Section>(m_Report,
                                                           m_Report.getSectionList(),
                                                           "RawReport.Section");

        setLayout(new BorderLayout());
        setBorder(null);

        JToolBar tb = SwingFactory.newToolBar();
        m_Cut = new CodeBlockAction("Cut", this, "cut");
        // Cut and Copy start disabled because nothing is selected yet; checkEnabled recomputes all
        // five actions whenever a tab becomes current or the caret moves.
        m_Cut.setEnabled(false);
        tb.add(m_Cut);
        m_Copy = new CodeBlockAction("Copy", this, "copy");
        m_Copy.setEnabled(false);
        tb.add(m_Copy);
        m_Paste = new CodeBlockAction("Paste", this, "paste");
        tb.add(m_Paste);
        // SaveAs and Print are not put on the toolbar, but checkEnabled still sets their enabled
        // state.
        m_SaveAs = new CodeBlockAction("SaveAs", this, "saveAs");
        m_Print = new CodeBlockAction("Print", this, "print");

        tb.add(Box.createHorizontalGlue());
        add(tb, BorderLayout.NORTH);

        m_EditorPanel = new ElxTabbedPane();
        m_ScriptSummary = new ScriptSummary(this, m_Report);
        m_FunctionDefinitions =
            new EditorTab(m_Report.getProperty(new Name("RawReport.FunctionDefinitions")));

        // These two fixed tabs are added again, in the same order, each time choosePropertyHolder
        // clears the pane.
        m_EditorPanel.addTab(I18N.ERD.getString("FunctionsPanel.script-summary"), 
                             m_ScriptSummary.getComponent());
        m_EditorPanel.addTab(I18N.ERD.getString("FunctionsPanel.function-definitions"), m_FunctionDefinitions);

        JPanel treePanel = new JPanel(new BorderLayout());

        JPanel combos = new JPanel(new GridLayout(2, 1));

        m_SectionCombo = SwingFactory.newComboBox("section-combo",
                                                  m_SectionModel);
        m_SectionCombo.setRenderer(new SectionComboRenderer());
        m_SectionCombo.addItemListener(this);
        m_ChunkCombo = SwingFactory.newComboBox("chunk-combo");
        m_ChunkCombo.setRenderer(new ChunkComboRenderer());
        m_ChunkCombo.addItemListener(this);
        combos.add(m_SectionCombo);
        combos.add(m_ChunkCombo);

        // The tree starts without a model; chooseChunk gives it the chosen chunk's tree model.
        m_Tree = new JTree((TreeModel) null);
        m_Tree.setCellRenderer(new LayoutTab.ShapeTreeRenderer());
        m_Tree.addTreeSelectionListener(this);

        treePanel.add(combos, BorderLayout.NORTH);
        treePanel.add(new JScrollPane(m_Tree));

        JSplitPane splitter =
            SwingFactory.newHorizontalSplit(m_EditorPanel,
                                            new JScrollPane(treePanel));
        splitter.setDividerLocation(650);
        // A resize weight of 1.0 gives all extra width to the editor side, so the tree column
        // keeps its width when the window grows.
        splitter.setResizeWeight(1.0);

        add(splitter);

        // Choosing the first section cascades to its first chunk and that chunk's tabs; with no
        // sections the tree stays empty and only the two fixed tabs show.
        if (m_SectionCombo.getItemCount() > 0)
            chooseSection((Section) m_SectionCombo.getItemAt(0));
        
        I18N.ERD_MAP.injectComponents("FunctionsPanel.", this);
    }

    public boolean isReadOnly() {
        return m_Report.getSecurity().isReadOnly();
    }

    /**
     * Order matters: chooseChunk builds tabs for the chunk, choosePropertyHolder rebuilds them for
     * the element, and only then can chooseProperty find the property's tab. Holders of any other
     * type are ignored.
     */
    public void showFunction(PropertyHolder ph, Property property) {
        if (ph instanceof Chunk) {
            // property holder is a chunk
            Chunk ch = (Chunk) ph;
            chooseSection(ch.getSection());
            chooseChunk(ch);
            chooseProperty(property);
        } else if (ph instanceof RawModelElement) {
            // property holder is part of a chunk
            RawModelElement e = (RawModelElement) ph;
            Chunk ch = e.getChunk();
            chooseSection(ch.getSection());
            chooseChunk(ch);
            choosePropertyHolder(e);
            chooseProperty(property);
        }
    }

    /**
     * Rebuilds the chunk list on activation so it reflects the section's current show flags and
     * group visibility, then reselects the chunk that was chosen before.
     */
    public void setCurrent(boolean current) {
        if (m_SectionCombo.getItemCount() > 0) {
            Section s = (Section) m_SectionCombo.getSelectedItem();
            Object chunk = m_ChunkCombo.getSelectedItem();
            buildChunkCombo(s);
            if (chunk != null) {
                // Restores the earlier chunk without firing a rebuild of the tree and tabs.
                m_ChunkCombo.removeItemListener(this);
                m_ChunkCombo.setSelectedItem(chunk);
                m_ChunkCombo.addItemListener(this);
            }
        }
        m_EditorPanel.setCurrent(current);
        checkEnabled();
    }

    public void cut() {
        // Cut, copy and paste act only when the current tab is an EditorTab, then give focus back
        // to its editor.
        CurrentTab tab = m_EditorPanel.getCurrentTab();
        if (tab instanceof EditorTab) {
            EditorTab editor = (EditorTab) tab;
            editor.cut();
            editor.requestFocus();
        }
    }

    public void copy() {
        CurrentTab tab = m_EditorPanel.getCurrentTab();
        if (tab instanceof EditorTab) {
            EditorTab editor = (EditorTab) tab;
            editor.copy();
            editor.requestFocus();
        }
    }

    public void paste() {
        CurrentTab tab = m_EditorPanel.getCurrentTab();
        if (tab instanceof EditorTab) {
            EditorTab editor = (EditorTab) tab;
            editor.paste();
            editor.requestFocus();
        }
    }

    public void saveAs() {
    }

    public void print() {
    }

    /**
     * ItemListener implementation
     */
    public void itemStateChanged(ItemEvent ev) {
        // Both the deselect and the select event of a combo arrive here; each reads the combo's
        // current selection rather than the event's item.
        if (ev.getSource() == m_SectionCombo) {
            chooseSection((Section) m_SectionCombo.getSelectedItem());
        } else if (ev.getSource() == m_ChunkCombo) {
            chooseChunk((Chunk) m_ChunkCombo.getSelectedItem());
        }
    }

    /**
     * TreeSelectionListener listener
     */
    public void valueChanged(TreeSelectionEvent e) {
        // Selection paths set by chooseChunk and choosePropertyHolder also arrive here, so the
        // tabs follow both user clicks and programmatic selection.
        TreePath path = m_Tree.getSelectionPath();
        if (path != null) {
            choosePropertyHolder((PropertyHolder) path.getLastPathComponent());
        }
    }

    /**
     * The combo gets a new model on each call; a DefaultComboBoxModel built from a non-empty array
     * starts with its first item selected.
     */
    protected void buildChunkCombo(Section s) {
        List<Chunk> list = getChunks(s);
        Object[] chunks = new Object[list.size()];
        list.toArray(chunks);
        m_ChunkCombo.setModel(new DefaultComboBoxModel<Object>(chunks));
    }

    protected void chooseSection(Section s) {
        // The selection is set only when it differs, so a call made from itemStateChanged does not
        // select the same item again. A null section leaves the chunk combo empty and the tree
        // unchanged.
        if (m_SectionCombo.getSelectedItem() != s) {
            m_SectionCombo.setSelectedItem(s);
        }
        buildChunkCombo(s);
        if (m_ChunkCombo.getItemCount() > 0) {
            chooseChunk((Chunk) m_ChunkCombo.getItemAt(0));
        }
    }

    protected void chooseChunk(Chunk c) {
        // c must not be null, since its tree model is read right after; the root is selected so
        // the tree always shows a selection after a chunk change.
        if (m_ChunkCombo.getSelectedItem() != c) {
            m_ChunkCombo.setSelectedItem(c);
        }

        TreeModel model = c.getTreeModel();
        m_Tree.setModel(model);

        m_Tree.setSelectionPath(new TreePath(new Object[] { model.getRoot() }));

        choosePropertyHolder(c);
    }

    /**
     * holder must be a RawModelElement and the tree model a Chunk.MyTreeModel, as both are cast.
     * All tabs are discarded and rebuilt, so EditorTabs for the previous holder are not kept.
     */
    protected void choosePropertyHolder(PropertyHolder holder) {
        Chunk.MyTreeModel model = (Chunk.MyTreeModel) m_Tree.getModel();
        m_Tree.setSelectionPath(model.getTreePath((RawModelElement) holder));

        m_EditorPanel.removeAll();

        m_EditorPanel.addTab(I18N.ERD.getString("FunctionsPanel.script-summary"), 
                             m_ScriptSummary.getComponent());
        m_EditorPanel.addTab(I18N.ERD.getString("FunctionsPanel.function-definitions"),
                             m_FunctionDefinitions);

        Set<Name> names = new HashSet<Name>();
        holder.getPropertyNames(names);
        // The HashSet removes duplicate names and the TreeSet orders them, so script tabs follow
        // Name's natural order: script properties b and a plus a non-script c give tabs summary,
        // definitions, a, b.
        TreeSet<Name> sortedNames = new TreeSet<Name>(names);
        Iterator<Name> it = sortedNames.iterator();
        while (it.hasNext()) {
            Name name = it.next();
            Property p = holder.getProperty(name);
            if (p.getType() == PropertyTypes.SCRIPT) {
                EditorTab tab = new EditorTab(p);
                m_EditorPanel.addTab(tab.getName(), tab);
            }
        }
    }

    protected void chooseProperty(Property p) {
        // Selects the first tab whose property equals p; if none matches, the selection stays as
        // it was. p must not be null.
        int count = m_EditorPanel.getTabCount();
        for (int i = 0; i < count; i++) {
            Component tab = m_EditorPanel.getComponentAt(i);
            if ((tab instanceof EditorTab) &&
                (p.equals(((EditorTab) tab).getProperty()))) {
                m_EditorPanel.setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * Lists the chunks in print order: section header, page header, group headers in group order,
     * detail, group footers in reverse group order, page footer, section footer. For visible
     * groups G1 and G2 that gives SH, PH, G1 header, G2 header, D, G2 footer, G1 footer, PF, SF.
     */
    protected static List<Chunk> getChunks(Section s) {
        List<Chunk> ret = new ArrayList<Chunk>();
        if (s != null) {
            Chunk sh = s.getSectionHeader();
            Chunk ph = s.getPageHeader();
            Chunk d  = s.getDetail();
            Chunk pf = s.getPageFooter();
            Chunk sf = s.getSectionFooter();
            List<Group> groups = s.getGroupList();
            List<Chunk> footers = new ArrayList<Chunk>();

            if ((sh != null) && s.isShowSectionHeader()) ret.add(sh);
            if ((ph != null) && s.isShowPageHeader())    ret.add(ph);

            Iterator<Group> it = groups.iterator();
            while (it.hasNext()) {
                Group g = it.next();
                if (g.isGroupHeaderVisible()) {
                    Chunk gh = g.getGroupHeader();
                    if (gh != null) ret.add(gh);
                }
                if (g.isGroupFooterVisible()) {
                    Chunk gf = g.getGroupFooter();
                    // Inserting each footer at index 0 reverses them, so the innermost group's
                    // footer comes first.
                    if (gf != null) footers.add(0, gf);
                }
            }

            // The detail chunk has no show flag and is listed whenever it exists.
            if (d != null) ret.add(d);
            ret.addAll(footers);

            if ((pf != null) && s.isShowPageFooter())    ret.add(pf);
            if ((sf != null) && s.isShowSectionFooter()) ret.add(sf);
        }
        return ret;
    }

    protected void checkEnabled() {
        boolean readOnly = isReadOnly();
        // The current tab is cast to IEditorTab, so every tab in the pane must implement it.
        IEditorTab tab = (IEditorTab) m_EditorPanel.getCurrentTab();
        tab.setEnabled(!readOnly);

        // Cut and Paste change the text and so also need a writable report; Copy only reads and
        // stays available in read-only mode.
        m_Cut.setEnabled(!readOnly && tab.canCut());
        m_Copy.setEnabled(tab.canCopy());
        m_Paste.setEnabled(!readOnly && tab.canPaste());

        m_SaveAs.setEnabled(tab.canSaveAs());
        m_Print.setEnabled(tab.canPrint());
    }

    protected RawReport                     m_Report;
    protected JComboBox                     m_SectionCombo;
    protected DerivedComboBoxModel<Section> m_SectionModel;
    protected JComboBox                     m_ChunkCombo;
    protected JTree                         m_Tree;
    protected ElxTabbedPane                 m_EditorPanel;
    protected CodeBlockAction               m_Cut;
    protected CodeBlockAction               m_Copy;
    protected CodeBlockAction               m_Paste;
    protected CodeBlockAction               m_SaveAs;
    protected CodeBlockAction               m_Print;

    /**
     * Built once for the report-level FunctionDefinitions property and reused across every tab
     * rebuild, as is the script summary.
     */
    protected EditorTab                     m_FunctionDefinitions;
    protected ScriptSummary                 m_ScriptSummary;

    /**
     * Edits one script property; text moves between the property and the editor only in
     * setCurrent, through readProperty and writeProperty.
     */
    protected class EditorTab extends JPanel implements IEditorTab, CaretListener {
        
        public EditorTab(Property p) {
            m_Property = p;
            setLayout(new BorderLayout());
            m_ScriptEditor = new ScriptEditor();
            m_Editor = m_ScriptEditor.getEditor();
            m_Editor.addDirtyListener(m_DL);
            m_Editor.setMinimumSize(new Dimension(100, 200));
            add(m_ScriptEditor.getComponent());
            // Until the first caret update the label shows only the two captions, without numbers.
            m_Line = I18N.ERD.getString("FunctionsPanel.line-label");
            m_Column = I18N.ERD.getString("FunctionsPanel.column-label");
            m_LineInfo = SwingFactory.newLabel("lineinfo");
            m_LineInfo.setText(m_Line + " " + m_Column);
            m_LineInfo.setFont(UIManager.getFont("Tree.font"));
            add(m_LineInfo, BorderLayout.SOUTH);
            m_Editor.addCaretListener(this);
        }

        /**
         * Used as the tab title; a tab without a property falls back to a fixed name.
         */
        public String getName() {
            if (m_Property != null) {
                return m_Property.getShortLabel();
            }
            return "EditorTab";
        }

        public Property getProperty() {
            return m_Property;
        }
        
        /**
         * CurrentTab implementation.
         */
        public void setCurrent(boolean current) {
            if (current) {
                // Loads the property, refreshes the editor, focuses it and updates the line label
                // and the actions; leaving the tab writes the text back.
                readProperty();
                m_ScriptEditor.refresh();
                m_Editor.requestFocus();
                // caretUpdate does not read its event, so null can be passed.
                caretUpdate(null);
                FunctionsPanel.this.checkEnabled();
            } else {
                writeProperty();
            }
        }

        public void setEnabled(boolean enabled) {
            m_ScriptEditor.setEnabled(enabled);
        }

        public void requestFocus() {
            m_Editor.requestFocus();
        }

        public JEditor getEditor() {
            return m_Editor;
        }

        public void readProperty() {
            // The dirty listener is detached while the text is loaded so loading does not mark the
            // report dirty. Text equal to the editor's is not reset, which keeps the caret where
            // it was.
            m_Editor.removeDirtyListener(m_DL);
            Script s = (Script) m_Property.getValue();
            if (s != null) {
                if (!s.getText().equals(m_Editor.getText())) {
                    m_Editor.setText(s.getText());
                    m_Editor.setCaretPosition(0);
                }
            } else {
                m_Editor.setText("");
            }
            m_Editor.setDirty(false);
            m_Editor.addDirtyListener(m_DL);
        }

        public void writeProperty() {
            String txt = m_Editor.getText();
            Script olds = (Script) m_Property.getValue();
            String oldTxt = (olds != null ? olds.getText() : null);
            // A null property value with an empty editor writes nothing; a null value with text
            // "x" compares "x" to null, differs, and stores a new javascript Script.
            if ((olds != null) || (txt.length() > 0)) {
                if (!txt.equals(oldTxt)) {
                    m_Property.setValue(new Script("javascript", m_Editor.getText()));
                    m_Report.setDirty(true);
                }
            }
        }

        public void caretUpdate(CaretEvent e) {
            m_LineInfo.setText(m_Line + " " + line() + " " + m_Column + " " + column());
            // Rechecks the actions on every caret move because a selection change alters canCut
            // and canCopy.
            FunctionsPanel.this.checkEnabled();
        }

        public void cut() {
            m_Editor.cut();
        }

        public void copy() {
            m_Editor.copy();
        }

        public void paste() {
            m_Editor.paste();
        }

        public boolean canCut() {
            String sel = m_Editor.getSelectedText();
            return StringUtil.notEmpty(sel);
        }

        public boolean canCopy() {
            String sel = m_Editor.getSelectedText();
            return StringUtil.notEmpty(sel);
        }

        public boolean canPaste() {
            return true;
        }

        public boolean canSaveAs() {
            return false;
        }

        public boolean canPrint() {
            return false;
        }

        protected int line() {
            // Caret row and column are zero-based and shown one-based: row 0, column 4 displays as
            // 1 and 5.
            return m_Editor.getCaretRow() + 1;
        }

        protected int column() {
            return m_Editor.getCaretColumn() + 1;
        }

        protected Property      m_Property;
        protected ScriptEditor  m_ScriptEditor;
        protected JEditor       m_Editor;
        protected JLabel        m_LineInfo;
        protected DL            m_DL = new DL();
        protected String        m_Line;
        protected String        m_Column;
    }

    /**
     * The capabilities checkEnabled asks of the current tab.
     */
    protected interface IEditorTab extends CurrentTab {
        boolean canCut();
        boolean canCopy();
        boolean canPaste();
        boolean canSaveAs();
        boolean canPrint();
        void setEnabled(boolean enabled);
    }

    private class DL implements IDirtyState.Listener {
        public void dirtyStateChanged(IDirtyState state) {
            // Only a change to dirty is passed on; an editor becoming clean does not clear the
            // report's dirty flag.
            if (state.isDirty()) {
                m_Report.setDirty(true);
            }
        }
    }
}
