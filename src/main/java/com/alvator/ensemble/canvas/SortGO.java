/*
 * A canvas node with one "data" input and one "data" output whose sort keys are SortNode objects
 * attached through outgoing Owns relationships: addSort attaches one, getSortCount and getSort
 * read them back in relationship order, and removeAllSorts drops them all. getSchema takes the
 * schema of the single upstream node and appends one column for each sort key that names a derived
 * field. buildParameters gathers parameters from the incoming flow, from each key's group data and
 * from the extract expression kept in the "Sort_Extract" user property.
 */
package com.alvator.ensemble.canvas;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.canvas.graph.RelCol;
import com.alvator.canvas.graph.RelType;
import com.alvator.canvas.graph.Relationship;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.SchemaBuilder;
import com.alvator.data2.grouping.GrouperFactory;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.images.Icons;
import com.alvator.ensemble.wizard.sort.SortWizard;
import com.alvator.util.StringUtil;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.List;

import javax.swing.Icon;

public class SortGO extends InOutGO {

    public SortGO() {
        // Both ports are named "data" so that getIn("data") in getBaseSchema and buildParameters
        // finds this input.
        m_Ins.add(new In("data", 0.5));
        m_Outs.add(new Out("data", 0.5));
        m_Text = I18N.ENSEMBLE.getString("SortGO.InitialText");
    }

    @Override
    public void showProperties() {
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        f.showWizard(new SortWizard(this));
    }

    /**
     * Returns the schema of the node where the single flow into the input starts; with no incoming
     * flow or several of them it returns null, which makes getSchema return null as well.
     */
    public DataSchema getBaseSchema() {
        In in = getIn("data");

        final List<DataFlowGO> list = getFlowGOs(in);
        if (list.size() == 1) {
            DataFlowGO go = list.get(0);
            return ((InOutGO)go.getStartGO()).getSchema();
        }
        return null;
    }

    @Override
    public void buildParameters(ArgumentMap map) {
        In in = getIn("data");

        final List<DataFlowGO> list = getFlowGOs(in);
        // When the input does not have exactly one flow, the upstream parameters are skipped, but
        // sort-key and extract parameters are still collected.
        if (list.size() == 1) {
            DataFlowGO go = list.get(0);
            go.buildParameters(map);
        }
        RelCol sort = getOutRelCol(RelType.Owns);

        // Each sort key adds its group data's parameters, in the same order the keys are stored.
        for(int i = 0; i < sort.getCount(); ++i) {
            Relationship rel = sort.getItem(i);
            SortNode node =(SortNode)rel.getDestination();
            map.extractParameters(node.getGroupData());
        }
        map.extractParameters(getExtractValue());
    }

    public String getExtractValue() {
        return getUserProperty("Sort_Extract");
    }
    public void setExtractValue(String value) {
        setUserProperty("Sort_Extract", value);
    }

    public void removeAllSorts() {
        removeOutRelationships(RelType.Owns);
    }

    public void addSort(SortNode node) {
        connectTo(node, RelType.Owns);
    }

    public int getSortCount() {
        RelCol sort = getOutRelCol(RelType.Owns);
        return sort.getCount();
    }

    /**
     * idx must lie in 0 to getSortCount() - 1, because it is passed straight to RelCol.getItem.
     */
    public SortNode getSort(int idx) {
        RelCol sort = getOutRelCol(RelType.Owns);
        Relationship rel = sort.getItem(idx);
        return (SortNode)rel.getDestination();
    }

    @Override
    public DataSchema getSchema() {
        DataSchema baseSchema = getBaseSchema();
        if (baseSchema == null) {
            return null;
        }
        SchemaBuilder sb = new SchemaBuilder(baseSchema);
        RelCol sort = getOutRelCol(RelType.Owns);
        // A key adds a column only when its derived field is non-empty and a base column with the
        // node's name exists; otherwise it is skipped silently. For example, if the key's column
        // sits at index 3, that column's type and the key's group-on setting go to GrouperFactory,
        // which gives the new column's type.
        for(int i = 0, count = sort.getCount(); i < count; ++i) {
            Relationship rel = sort.getItem(i);
            SortNode sn = (SortNode)rel.getDestination();
            String field =  sn.getDerivedField();
            if (StringUtil.notEmpty(field)) {
                int idx = baseSchema.getColumnIndex(sn.getName());
                if (idx >= 0) {
                    DataType type = baseSchema.getColumnType(idx);
                    DataType inf = GrouperFactory.getGroupType(sn.getGroupOn(), type);
                    sb.add(field, inf, new DataAttributes());
                }
            }
        }

        return sb.getSchema();
    }

    /**
     * Draws a trapezoid whose top edge is inset 10 units on each side and whose bottom spans the
     * full rectangle; for left 0 and right 100 the top runs from 10 to 90.
     */
    @Override
    public Shape getShape() {
        GeneralPath path = new GeneralPath();
        path.moveTo(m_Rect.left + 10, m_Rect.top);
        path.lineTo(m_Rect.right - 10, m_Rect.top);
        path.lineTo(m_Rect.right, m_Rect.bottom);
        path.lineTo(m_Rect.left, m_Rect.bottom);
        path.closePath();
        return path;
    }

    public static Icon getIcon() {
        return Icons.SORT;
    }
}
