package com.alvator.perspective.cube;

import com.alvator.data2.DataSchema;
import com.alvator.data2.olap.Cube;
import com.alvator.data2.olap.CubeDataSource;
import com.alvator.data2.olap.Hierarchy;
import com.alvator.data2.olap.IDimension;
import com.alvator.icons.EnsembleIcons;
import com.alvator.perspective.cube.config.CubeConfigBar;
import com.alvator.perspective.view.tree.DragHandler;
import com.alvator.ui.IRenderable;
import com.alvator.ui.TCellRenderer;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Panel showing a two-level tree: a root named after the canvas's data source, with the cube's
 * hierarchies and schema columns as sorted leaves. The rows can be dragged through DragHandler
 * when a display exists. refresh rebuilds the model from the canvas's current cube. The data
 * source used for the root name is captured once, in the constructor.
 */
@SuppressWarnings("serial")
public class CubeSchemaBar extends JPanel
{
    public CubeSchemaBar(InteractiveCubeCanvas canvas)
    {
        setLayout(new BorderLayout());
        m_CubeCanvas = canvas;
        m_CubeDataSource = m_CubeCanvas.getDataSource();
        m_TreeModel = new DSTreeModel();
        m_Tree = new JTree(m_TreeModel);
        m_Tree.setRootVisible(false);
        // TCellRenderer displays the Item nodes, which implement IRenderable.
        m_Tree.setCellRenderer(new TCellRenderer());
        
        // DragHandler is created only when a display exists and is kept for its effect on the
        // tree, not stored.
        if (GraphicsEnvironment.isHeadless() == false)
            new DragHandler(m_Tree);

        add(new JScrollPane(m_Tree), BorderLayout.CENTER);
    }
    
    /**
     * Replaces the whole model, because the model fires no change events that could update the
     * tree in place.
     */
    public void refresh()
    {
        m_TreeModel = new DSTreeModel();
        m_Tree.setModel(m_TreeModel);
    }
    
    private InteractiveCubeCanvas m_CubeCanvas;
    private CubeDataSource m_CubeDataSource;
    private JTree m_Tree;
    private DSTreeModel m_TreeModel;

    /**
     * Tree node with a name and icon. Items compare by name alone, which is what the sort and the
     * binary search in the model rely on.
     */
    private class Item implements IRenderable, Comparable<Item>
    {
        public Item(String name, Icon icon)
        {
            m_Name = name;
            m_Icon = icon;
        }
        
        public String getName()
        {
            return m_Name;
        }
        
        public Icon getIcon()
        {
            return m_Icon;
        }
        
        public int compareTo(Item obj)
        {
            return m_Name.compareTo(obj.m_Name);
        }
        
        private String m_Name;
        private Icon m_Icon;
    }
    
    private class DSTreeModel implements TreeModel
    {
        public DSTreeModel()
        {
            // The root is the only node with children; every hierarchy and column becomes one of
            // its leaves.
            m_Root = new Item(m_CubeDataSource.getName(), EnsembleIcons.CUBE);
            List<Item> list = new ArrayList<Item>();
            
            Cube cube = m_CubeCanvas.getCube();
            Iterator<Hierarchy> it = cube.getHierarchyIterator();
            
            while (it.hasNext())
            {
                // Each hierarchy is read as an IDimension only to get its name for the leaf.
                IDimension h = (IDimension) it.next();                
                list.add(new Item(h.getName(), CubeConfigBar.HIERARCHY));
            }
            
            DataSchema schema = cube.getSchema();
            int len = schema.getColumnCount();
            
            for (int i = 0; i < len; i++)
                list.add(new Item(schema.getColumnName(i), CubeConfigBar.FIELD));
            
            m_Columns = new Item[list.size()];
            list.toArray(m_Columns);
            // Sorting by name is required for the binarySearch in getIndexOfChild. If a hierarchy
            // and a column share a name, either index may be reported.
            Arrays.sort(m_Columns);
        }
        
        public Object getRoot()
        {
            return m_Root;
        }

        /**
         * Only the root has children, so the tree is exactly two levels deep.
         */
        public int getChildCount(Object parent)
        {
            if (parent == m_Root)
                return m_Columns.length;
            
            return 0;
        }
        
        public boolean isLeaf(Object node)
        {
            return node != m_Root;
        }
        
        /**
         * Listeners are not stored and no events are fired; refresh handles updates instead.
         */
        public void addTreeModelListener(TreeModelListener l)
        {
        }

        public void removeTreeModelListener(TreeModelListener l)
        {
        }

        /**
         * The parent is ignored because only the root ever has children.
         */
        public Object getChild(Object parent, int index)
        {
            return m_Columns[index];
        }
        
        /**
         * The lookup depends on m_Columns staying sorted with the same name ordering used by
         * compareTo.
         */
        public int getIndexOfChild(Object parent, Object child)
        {
            return Arrays.binarySearch(m_Columns, child);
        }

        public void valueForPathChanged(TreePath path, Object newValue)
        {
        }
        
        private Item m_Root;
        private Item[] m_Columns;
    }
}
