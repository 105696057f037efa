/*
 * Edits the render scripts of an element, with one editor per script sharing one styled editor
 * kit: render-if, on-render-begin and on-render-end, plus on-layout when the element is a Chunk.
 * Labels fill a west column and editors a center column, each a one-column grid with one row per
 * script, so labels and editors line up row by row. performFinish stores each editor's text back
 * as a javascript Script and sets empty ones to null.
 */
package com.alvator.wizard.tab;

import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.IRenderScriptHolder;
import com.alvator.report2.raw.model.Script;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.StyledEditorKit;

public class ScriptTab extends TabComponent {
    private IRenderScriptHolder m_Element;
    private boolean m_IsChunk;
    private JEditor m_RenderIf;
    private JEditor m_OnRenderBegin;
    private JEditor m_OnRenderEnd;
    private JEditor m_OnLayout;

    public ScriptTab(IRenderScriptHolder re) {
        m_Element = re;
        // This is decided once. It sets the grid row count, whether the fourth label and editor
        // exist, and whether performFinish writes on-layout. m_OnLayout stays null when it is
        // false.
        m_IsChunk = m_Element instanceof Chunk;

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        // The count must equal the number of components added to each grid, or the labels and
        // editors drift out of alignment.
        int count = m_IsChunk ? 4 : 3;
        JPanel west = new JPanel(new GridLayout(count, 1));

        west.add(SwingFactory.newLabel("render-if"));
        west.add(SwingFactory.newLabel("on-render-begin"));
        west.add(SwingFactory.newLabel("on-render-end"));

        if (m_IsChunk)
            west.add(SwingFactory.newLabel("on-layout"));

        String renderIf = getScriptString(m_Element.getRenderIf());
        String onRenderBegin = getScriptString(m_Element.getOnRenderBegin());
        String onRenderEnd = getScriptString(m_Element.getOnRenderEnd());

        JPanel center = new JPanel(new GridLayout(count, 1));

        // The same kit instance is passed to every editor created below.
        StyledEditorKit kit = new REJavaScriptTypes.Kit();

        m_RenderIf = new JEditor(renderIf, kit);
        center.add(SwingFactory.newScrollPane("scroll-renderif", m_RenderIf));

        m_OnRenderBegin = new JEditor(onRenderBegin, kit);
        center.add(SwingFactory.newScrollPane("scroll-render-begin", m_OnRenderBegin));

        m_OnRenderEnd = new JEditor(onRenderEnd, kit);
        center.add(SwingFactory.newScrollPane("scroll-render-end", m_OnRenderEnd));

        if (m_IsChunk) {
            String onLayout = getScriptString(((Chunk)m_Element).getOnLayout());
            m_OnLayout = new JEditor(onLayout, kit);
            center.add(new JScrollPane(m_OnLayout));
        }

        add(west, "West");
        add(center, "Center");

        I18N.ERD_MAP.injectComponents("ScriptTab.", this);
    }

    public void setEnabled(boolean b) {
        super.setEnabled(b);
        SwingUtil.setEnabled(this, b);
    }

    public String getName() {
        return I18N.ERD.getString("ScriptTab.name");
    }

    public String getMessage() {
        return I18N.ERD.getString("ScriptTab.title");
    }

    public void performFinish() {
        m_Element.setRenderIf(toScript(m_RenderIf.getText()));
        m_Element.setOnRenderBegin(toScript(m_OnRenderBegin.getText()));
        m_Element.setOnRenderEnd(toScript(m_OnRenderEnd.getText()));

        // This is guarded by the same flag as creation, since m_OnLayout exists only for a Chunk.
        if (m_IsChunk)
            ((Chunk)m_Element).setOnLayout(toScript(m_OnLayout.getText()));
    }

    /**
     * A missing script appears as an empty editor.
     */
    protected String getScriptString(Script s) {
        if (s == null)
            return "";
        return s.getText();
    }

    /**
     * Empty text maps back to null, so clearing an editor removes the script. A null script
     * round-trips as null, then "", then null.
     */
    protected Script toScript(String s) {
        if (StringUtil.isEmpty(s))
            return null;
        else
            return new Script("javascript", s);
    }
}
