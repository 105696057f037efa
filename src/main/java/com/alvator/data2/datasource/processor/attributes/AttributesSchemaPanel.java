package com.alvator.data2.datasource.processor.attributes;

import com.alvator.data2.DataAttribute;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.ui.TableUtil;

import javax.swing.table.TableColumn;

/**
 * A schema panel that also shows the attributes of each column (primary key, format and so on),
 * as "kind=value" pairs separated by commas. The attributes are shown only, not edited.
 */
public class AttributesSchemaPanel extends ResultSchemaPanel
{
    /**
     * @param hideDiscard true to leave out the Discard column
     * @param showAttributes true to add the Attributes column
     */
    public AttributesSchemaPanel(boolean hideDiscard, boolean showAttributes)
    {
        super(hideDiscard);
        m_ShowAttributes = showAttributes;
        if( showAttributes ) {
            // The model built by the super constructor had no Attributes column yet.
            m_ColumnModel = newColumnModel();
            m_ColumnTable.setModel(m_ColumnModel);
            TableColumn col = m_ColumnTable.getColumnModel().getColumn(0);
            TableUtil.setColumnWidth(m_ColumnTable, col, I18N.ENSEMBLE, COLUMNS[0], 10);
        }
    }

    public boolean isShowAttributes()
    {
        return m_ShowAttributes;
    }

    protected String[] getColumnNames()
    {
        String[] cols = super.getColumnNames();
        if( !m_ShowAttributes )
            return cols;
        String[] ret = new String[cols.length + 1];
        System.arraycopy(cols, 0, ret, 0, cols.length);
        ret[cols.length] = ATTRIBUTES;
        return ret;
    }

    protected SchemaColumn newColumn()
    {
        return m_ShowAttributes ? new AttributesColumn(m_HideDiscard ? 3 : 4) : new SchemaColumn();
    }

    /** The attributes of a column as shown in the table: "kind=value, kind=value". */
    public static String toText(SchemaColumn col)
    {
        if( col.attrs == null || col.attrs.size() == 0 )
            return "";
        StringBuilder sb = new StringBuilder();
        for( DataAttribute attr : col.attrs.getAttributes() ) {
            if( sb.length() > 0 )
                sb.append(", ");
            sb.append(attr.getRenderableName());
            String value = attr.getRenderableValue();
            if( value != null && value.length() > 0 )
                sb.append('=').append(value);
        }
        return sb.toString();
    }

    /** A row with the attributes at the given table column. */
    protected static class AttributesColumn extends SchemaColumn
    {
        public AttributesColumn(int attrIndex)
        {
            m_AttrIndex = attrIndex;
        }

        public Class<?> getClass(int idx)
        {
            if( idx == m_AttrIndex )
                return String.class;
            return super.getClass(idx);
        }

        public Object getData(int idx)
        {
            if( idx == m_AttrIndex )
                return toText(this);
            return super.getData(idx);
        }

        public boolean isEditable(int idx)
        {
            return idx != m_AttrIndex && super.isEditable(idx);
        }

        private final int m_AttrIndex;
    }

    public static final String ATTRIBUTES = "TableModel.Attributes";

    private boolean m_ShowAttributes;
}
