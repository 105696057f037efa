/*
 * Wizard tab that edits a chart's Group: the key column, sort order, group-on unit and aggregate
 * operation. The field combo is filled from a data source's schema with a blank first entry.
 * m_FieldMaps maps each column name to its combo item, so a stored key can be selected. init binds
 * the tab to a chart, creating a Group if none exists, and loads the controls. exited, which
 * performFinish also runs, writes the controls back. When a FieldUpdates source is given, its
 * first field overrides the stored key in init and entered.
 */
package com.alvator.perspective.wizard.content.swf.chart.tab;

import com.alvator.arch.Elixir;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.Chart;
import com.alvator.chart2.model.Group;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.FunctionFactory;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.IKeyValueSource;
import com.alvator.ui.TabComponent;
import com.alvator.util.StringUtil;

import java.util.HashMap;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class GroupTab extends TabComponent
{
    /**
     * Sort ids. "None" is the default selection set in build.
     */
    final String[] SORT_ON = { "Ascending", "Descending", "None"};
    /**
     * A copy of GROUP_ON with spaces turned into underscores, so an id "a b" gives "a_b". The
     * constructors fill it before build passes it to buildModel.
     */
    final String[] I18N_GROUP_ON = new String[IKeyValueSource.GROUP_ON.length];

    /**
     * Combo item for one column. toString supplies the shown text, so the blank entry displays as
     * empty.
     */
    public static class Field
    {
        @Override
        public String toString()
        {
            return name;
        }

        public String name;   
    }

    public
    GroupTab(IDataSource ds)
    {
        for (int i=0; i < I18N_GROUP_ON.length; i++) {
            I18N_GROUP_ON[i] = IKeyValueSource.GROUP_ON[i].replace(" ", "_");
        }
        // The map must exist before setDataSource fills it, and build runs first so that m_Fields
        // exists.
        m_FieldMaps = new HashMap<String, Field>();
        build();
        setDataSource(ds);
    }

    /**
     * Without a data source the field combo and map stay empty until setDataSource is called, so
     * any key looked up in init maps to null.
     */
    public
    GroupTab()
    {
        for (int i=0; i < I18N_GROUP_ON.length; i++) {
            I18N_GROUP_ON[i] = IKeyValueSource.GROUP_ON[i].replace(" ", "_"); 
        }
        m_FieldMaps = new HashMap<String, Field>();
        build();
    }

    /**
     * Call this after setDataSource, so that key lookups find entries.
     */
    public 
    void init(Chart chart, FieldUpdates keyUpdate)
    {
        m_Group = chart.getGroup();
        if (m_Group == null) {
            chart.setGroup(m_Group = new Group());
        }
        
        String key = null;
        m_FieldUpgrade = keyUpdate;
        
        if (m_FieldUpgrade != null) {
            String[] keys = m_FieldUpgrade.getFields();
            if (keys.length > 0) {
                key = keys[0];
            }
            // When an update source is present, the group key is overwritten. If it supplies no
            // fields, null is written before the fallback below.
            m_Group.setKey(key);
        }

        if (key == null) {
            key = m_Group.getKey();
        }
        
        // A null or empty key becomes "", which selects the blank entry that setDataSource added.
        if (StringUtil.isEmpty(key)) {
            key = "";    
        }
        
        // A key that is not a current column name gives null from the map.
        Field field = m_FieldMaps.get(key); 
        m_Fields.setSelectedItem(field);
        
        m_Sort.setSelectedId(m_Group.getSort());
        m_GroupOn.setSelectedId(m_Group.getGroup());
        // The operation is stored by name, matching the function names in the operation model.
        m_Operation.setSelectedItem(m_Group.getOperation());
    }
    
    public
    void setDataSource(IDataSource ds)
    {
        // Both the combo and the map are cleared, so they stay in step when the data source
        // changes. A duplicate column name adds two combo items, but the map keeps only the later
        // one.
        m_Fields.removeAllItems();
        m_FieldMaps.clear();
        
        Field f = new Field();
        f.name = ""; // Nothing is selected
        m_Fields.addItem(f);
        m_FieldMaps.put(f.name, f);
        
        DataSchema schema = ds.getSchema();
        int count = schema.getColumnCount();
        for (int i=0; i < count; i++) {
            Field field = new Field();
            field.name = schema.getColumnName(i);
            m_Fields.addItem(field);
            m_FieldMaps.put(field.name, field);
        } 
    }
    
    public
    void build()
    {
        setLayout(m_Layout = new ArchLayout());
        JLabel keylbl = new JLabel(I18N.SWF_CHART.getString("Key.text"));
        JLabel groupOn = new JLabel(I18N.SWF_CHART.getString("GroupOn.text")); //I18N
        JLabel sort = new JLabel(I18N.SWF_CHART.getString("Sort.text"));  //I18N
        JLabel groupOnOperation = new JLabel(
            I18N.SWF_CHART.getString("GroupOnOperation.text"));   //I18N

        I18NName[] names = I18NComboBox.buildModel(IKeyValueSource.GROUP_ON, I18N.SWF_CHART, I18N_GROUP_ON);
        m_GroupOn = new I18NComboBox(names);
        m_GroupOn.setSelectedId("None");

        I18NName[] sortNames = I18NComboBox.buildModel(SORT_ON, I18N.SWF_CHART, SORT_ON);
        m_Sort = new I18NComboBox(sortNames);
        m_Sort.setSelectedId("None");
        
        // setSelectedIndex(0) needs at least one function from the factory, because JComboBox
        // rejects index 0 on an empty model.
        m_Operation = new JComboBox(getOperations());
        // The items are function names, and FunctionLCR renders them.
        m_Operation.setRenderer(new FunctionFactory.FunctionLCR());
        m_Operation.setSelectedIndex(0); 

        m_Fields = new JComboBox();
        add("field-lbl", keylbl); 

        m_GroupOnLabel = groupOn;
        add("grp-lbl", groupOn);

        m_OperationLabel = groupOnOperation;
        add("op-lbl", groupOnOperation);
        
        add("sort-lbl", sort);
        
        add("sort", m_Sort);
        add("grp", m_GroupOn);
        add("op", m_Operation);
        add("field", m_Fields);
        
        // format 
        m_Layout.stickTop("field-lbl", 10);
            m_Layout.stickLeft("field-lbl", 5);
            // Every control is placed to the right of the same four-label list. Each label row
            // sits 20 below the one above.
            m_Layout.putRight("field", "op-lbl,grp-lbl,sort-lbl,field-lbl", 5);
            m_Layout.vCenter("field", "field-lbl");

        m_Layout.alignBelow("sort-lbl", "field-lbl", 20);
            m_Layout.putRight("sort", "op-lbl,grp-lbl,sort-lbl,field-lbl", 5);
            m_Layout.vCenter("sort", "sort-lbl");
            
        m_Layout.alignBelow("grp-lbl", "sort-lbl",  20);
            m_Layout.putRight("grp", "op-lbl,grp-lbl,sort-lbl,field-lbl", 5);
            m_Layout.vCenter("grp", "grp-lbl");
         
        m_Layout.alignBelow("op-lbl", "grp-lbl", 20);
            m_Layout.putRight("op", "op-lbl,grp-lbl,sort-lbl,field-lbl", 5);
            m_Layout.vCenter("op", "op-lbl");
    }
    
    /**
     * Builds the operation list from the names of every function that IFunctionFactory returns, in
     * the order given. exited stores the chosen name as the group operation.
     */
    protected ComboBoxModel getOperations()
    {
    	DefaultComboBoxModel model = new DefaultComboBoxModel();
        IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
        Function[] fns = ff.getAll();
        for (int i=0; i < fns.length; i++) {
        	model.addElement(fns[i].getName());
        }
        return model;
    }
    
    public
    void performFinish()
    {
        exited();
    }
    
    /**
     * Without keyUpdate the stored key is selected, or the blank entry when it is empty.
     * init must have run first so that m_Group is set.
     */
    public
    void entered()
    {
        String key = "";
        if (m_FieldUpgrade != null) {
            String[] keys = m_FieldUpgrade.getFields();
            if (keys.length > 0) {
                key = keys[0]; 
            }
            m_Group.setKey(key);
        } else if (!StringUtil.isEmpty(m_Group.getKey())) {
            key = m_Group.getKey();
        }

        Field field = m_FieldMaps.get(key); 
        m_Fields.setSelectedItem(field);
    }
    
    public
    void exited()
    {
        // With no selection the group key is left unchanged. Otherwise the column name is stored,
        // or "" for the blank entry.
        Object key = m_Fields.getSelectedItem();
        if (key != null) {
            m_Group.setKey(((Field) key).name);
        }
        
        // Sort and group-on are written as ids, not as the displayed text.
        m_Group.setSort(m_Sort.getSelectedId());
        m_Group.setGroup(m_GroupOn.getSelectedId());
        m_Group.setOperation((String)m_Operation.getSelectedItem());
    }   
    
    public
    String getMessage()
    {
        return I18N.SWF_CHART.getString("Group.MESSAGE");
    }
    
    public
    String getName()
    {
        return I18N.SWF_CHART.getString("Group.TITLE");
    }
    
    /**
     * Only enables or disables the key combo. The labels and other controls are unaffected.
     */
    public
    void setEnableField(boolean enable)
    {
        m_Fields.setEnabled(enable);
    }

    /**
     * True hides the group-on and operation controls, and false shows them.
     */
    public
    void setHideGrouping(boolean hide)
    {
        m_GroupOnLabel.setVisible(!hide);
        m_GroupOn.setVisible(!hide);
        m_OperationLabel.setVisible(!hide);
        m_Operation.setVisible(!hide);
    }

    private ArchLayout m_Layout;
    private HashMap<String, Field> m_FieldMaps;
    
    protected JComboBox m_Fields;
    protected I18NComboBox m_Sort;
    protected JLabel m_GroupOnLabel;
    protected I18NComboBox m_GroupOn;
    protected JLabel m_OperationLabel;
    protected JComboBox m_Operation;

    protected FieldUpdates m_FieldUpgrade;
    private Group m_Group;
}
