/*
 * Maps each data source name used by the selected report to a replacement name, stored as Alias
 * entries on the report content. setWizard copies the content's alias map into a working map, and
 * AliasModel shows one row per name read from the report chosen on the Report page. Edits in the
 * second column go straight into that working map. doFinish drops aliases for names the report no
 * longer has and copies the working map back only when it differs. The mapping cell uses
 * DataSourceEditor, whose button opens a chooser over repository items and the perspective's
 * views.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.ensemble.wizard.filter.DataSetChooser;
import com.alvator.ensemble.wizard.filter.IDataSetProviderTab;
import com.alvator.ensemble.wizard.filter.RepositoryTab;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.Alias;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.ReportContent;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TableUtil;
import com.alvator.ui.table.BasicTableEditor;
import com.alvator.ui.table.ElxTable;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public class ReportConfigPage extends RelativeLayoutWizardPage implements IFinishPage
{
    static final String NAME = "ReportConfig";

    public ReportConfigPage()
    {
        super(NAME, null);
    }

    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);

        m_AliasModel = new AliasModel();
        m_Table = new JTableEx(m_AliasModel);
        m_Component.add(SwingFactory.newScrollPane("table", m_Table));
        stickTop("table");
        stickLeft("table");
        stickRight("table");
        stickBottom("table");

        ContentWizard wiz = (ContentWizard)m_Wizard;
        ReportContent  rs = (ReportContent)wiz.getContent();
        // The entries are copied into a separate map, so edits stay out of the content until
        // doFinish; the Alias objects themselves are shared.
        m_AliasMap.putAll(rs.getAliasMap());
        I18N.PERSPECTIVE_MAP.injectObject(null, this, "ReportConfigPage");
    }

    public void setVisible(boolean visible)
    {
        // The names are reloaded every time the page is shown, so a report changed on the Report
        // page is picked up.
        if(visible)
        {
            m_Table.setEnabled(!m_Wizard.isReadOnly());
            m_AliasModel.refresh();
        }
    }

    public boolean isPageComplete()
    {
        return true;
    }

    public void doFinish()
    {
        // Any open editor is closed and stale aliases removed first. The content map is replaced
        // and the perspective marked dirty only when the trimmed working map differs from it, so
        // an untouched page leaves the perspective unchanged.
        TableUtil.disposeEditor(m_Table);
        m_AliasModel.cleanMap();
        ContentWizard wiz = (ContentWizard)m_Wizard;
        ReportContent  rs = (ReportContent)wiz.getContent();
        Map<String,Alias> map  = rs.getAliasMap();
        if(!map.equals(m_AliasMap))
        {
            map.clear();
            map.putAll(m_AliasMap);
            wiz.getPerspective().setDirty(true);
        }
    }

    /**
     * Working copy of the aliases, keyed by the original data source name.
     */
    private Map<String,Alias> m_AliasMap = new HashMap<String,Alias>();
    private JTable            m_Table;
    private AliasModel        m_AliasModel;

    /**
     * Bundle keys for the two column headers, resolved through the ensemble bundle.
     */
    private static final String[] COLUMNS =
    {
        "TableModel.Name", "TableModel.Mapping"
    };

    private class AliasModel extends ElxTableModel
    {
        public AliasModel()
        {
            super(com.alvator.ensemble.I18N.ENSEMBLE, COLUMNS);
        }

        /**
         * The names are cleared first, so when no data file is selected, or reading fails and the
         * error is reported, the table ends up empty.
         */
        public void refresh()
        {
            m_Names.clear();

            ReportContentPage   page = (ReportContentPage)m_Wizard.getPage("Report");
            FileObject            fo = page.getReportFO();
            if(fo != null && fo.isData())
            {
                try
                {
                    m_Names = ReportLoader.getDataSourceNames(fo);
                }
                catch(IOException ex)
                {
                    Elixir.error(I18N.PERSPECTIVE.getString("ReportConfigPage.CANT_READ_FROM_REPORT"), ex);
                }
            }
            fireTableDataChanged();
        }

        /**
         * Removes aliases whose key is not among the current names. With no names loaded nothing
         * is removed, so an unselected or unreadable report keeps every existing alias.
         */
        public void cleanMap()
        {
            if(m_Names.size() > 0)
            {
                Set<String> names = new HashSet<String>();
                names.addAll(m_Names);
                Set<String> keys = new HashSet<String>();
                keys.addAll(m_AliasMap.keySet());
                for(Iterator it=keys.iterator(); it.hasNext(); )
                {
                    String key = (String)it.next();
                    if(! names.contains(key))
                    {
                        m_AliasMap.remove(key);
                    }
                }
            }
        }

        public int getRowCount()
        {
            return m_Names.size();
        }

        /**
         * Column 0 is the data source name; column 1 is its alias's new name, or an empty string
         * when that name has no alias.
         */
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            String name = m_Names.get(rowIndex);
            if(columnIndex == 0)
            {
                return name;
            }
            Alias alias = m_AliasMap.get(name);
            return (alias != null) ? alias.getNewName() : "";
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return (columnIndex == 1);
        }

        /**
         * A non-empty value replaces the alias for the row's name and an empty one removes it, so
         * clearing a cell drops the mapping. Edits to column 0 are ignored.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
            String name = m_Names.get(rowIndex);
            if(columnIndex == 1)
            {
                String value = String.valueOf(aValue);
                if(StringUtil.notEmpty(value))
                {
                    m_AliasMap.put(name, new Alias(name, value));
                }
                else
                {
                    m_AliasMap.remove(name);
                }
            }
        }

        private List<String> m_Names = new ArrayList<String>();
    }

    private class JTableEx extends ElxTable
    {
        public JTableEx(TableModel tm)
        {
            setModel(tm);
        }

        /**
         * A new DataSourceEditor is created for every mapping cell request; other columns fall
         * back to the table's usual editor.
         */
        public TableCellEditor getCellEditor(int row, int column)
        {
            if(column == 1)
            {
                return new DataSourceEditor();
            }
            return super.getCellEditor(row, column);
        }
    }

    /**
     * Editor for the mapping column: a borderless text field plus a dots button, whose text
     * becomes the value passed to setValueAt.
     */
    private class DataSourceEditor
        extends    BasicTableEditor
        implements ActionListener
    {
        public DataSourceEditor()
        {
            m_Text.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            m_Dots = SwingFactory.newDotsButton(this);

            m_Panel.add(m_Text, BorderLayout.CENTER);
            m_Panel.add(m_Dots, BorderLayout.EAST);
        }

        public Object getCellEditorValue()
        {
            return m_Text.getText();
        }

        public Component getTableCellEditorComponent(JTable  table, Object value,
                                                    boolean isSelected, int row, int column)
        {
            m_Text.setText(String.valueOf(value));
            return m_Panel;
        }

        /**
         * Also serves as the renderer, filling the same panel and text field that the editor uses.
         */
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
        {
            m_Text.setText(String.valueOf(value));
            return m_Panel;
        }

        /**
         * Opens a modal DataSetChooser seeded with the current text, with a repository tab and a
         * tab of the perspective's views; only an OK result replaces the text.
         */
        public void actionPerformed(ActionEvent event)
        {
            IDataSetProviderTab[] tabs = new IDataSetProviderTab[2];
            tabs[0] = new RepositoryTab();
            Perspective p = ((ContentWizard)m_Wizard).getPerspective();
            tabs[1] = new ViewChooserTab(p);
            ElixirFrame       f = Elixir.get(ElixirFrame.class);
            DataSetChooser dlg = new DataSetChooser(f.getFrame(), m_Text.getText(), tabs);
            f.showModal(dlg);
            if(dlg.isOk())
            {
                m_Text.setText(dlg.getSelection());
            }
        }

        private JPanel       m_Panel = new JPanel(new BorderLayout());
        private JTextField   m_Text  = new JTextField();
        private JButton      m_Dots;
    }
}
