/*
 * Presents an OLAP header tree as a TreeModel for the cube's column or row header. It lazily
 * creates and caches one label component per tree node and, once setMeasures has run, a set of
 * measure entries under every node. Callers pass either tree nodes or MeasureNode entries to the
 * model methods, and each method branches on which kind it got. Measure entries never have
 * children and are reached through getMeasures, not getChildren. Style values come from the
 * callback at construction and can be replaced with setFont, setTableStyle and
 * setMeasureBackground; updatePresentation then pushes them to the labels without rebuilding them.
 */
package com.alvator.ensemble.cube;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.olap.Measure;
import com.alvator.data2.olap.RootTreeNode;
import com.alvator.data2.olap.TreeNode;
import com.alvator.ensemble.I18N;
import com.alvator.tree.TreeModel;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

/**
   Implementation of TreeModel used for display in the cube header.
*/
public class HeaderTreeModel implements TreeModel
{
   /**
    * One measure shown under a tree node: parent is what getParent returns for it, and label is
    * its component.
    */
   public static class MeasureNode
   {
      public TreeNode    parent ;
      public Measure     measure;
      public MeasureLabel label;
   }


   /**
    * titles is indexed by node depth when labels are built for nodes that show totals; headerType
    * is compared with COLUMN and ROW.
    */
   public static class HeaderInfo
   {
      public int      headerType;
      public String[] titles   = new String[0];
      public boolean  totalAfter = false;
   }


   /**
    * These equal the label orientation constants, so headerType is passed straight to
    * ExpandableLabel.
    */
   public static int COLUMN = ExpandableLabel.HORIZONTAL;
   public static int ROW    = ExpandableLabel.VERTICAL  ;

   /**
    * Font, color and line height are copied from the callback once; m_HeaderInfo stays null here
    * and is set by the public constructor.
    */
   private HeaderTreeModel(
      RootTreeNode   root    ,
      IStyleCallback callback,
      ChangeListener cl      ,
      MouseListener  ml      ,
      TableStyle    style)
   {
      m_Root           = root             ;
      m_Font           = callback.getFont();
      m_FontColor      = callback.getFontColor();
      m_LineHeight     = callback.getLineHeight();
      m_ChangeListener = cl;
      m_MouseListener  = ml;
      m_TableStyle    = style;
   }

   public HeaderTreeModel(
      RootTreeNode    root      ,
      IStyleCallback  callback  ,
      ChangeListener  cl        ,
      MouseListener   ml        ,
      TableStyle     style     ,
      HeaderTreeModel.HeaderInfo headerInfo
      )
   {
      this(root, callback, cl, ml, style);

      m_HeaderInfo = headerInfo;
   }

   /**
    * Only stored; measure labels built later use it, and existing ones receive it on
    * updatePresentation.
    */
   public void setMeasureBackground(Color c)
   {
      m_MeasureBackground = c;
   }

   /**
      Set a new TableStyle to the HeaderTreeModel.
   */

   public void setTableStyle(TableStyle style)
   {
      // Takes effect on labels created later and on the next updatePresentation.
      m_TableStyle = style;
   }

   /**
      Set a new font to the HeaderTreeModel.
   */
   public void setFont(Font font, Color fontColor, int lineHeight)
   {
      // Only stored; call updatePresentation to apply it to labels that already exist.
      m_Font       = font     ;
      m_FontColor  = fontColor;
      m_LineHeight = lineHeight;
   }

   /**
      Called when the presentation attributes have changed, but not the data.
   */
   public void updatePresentation()
   {
      // The walk goes through getComponent, so it also creates and caches labels for nodes that
      // had none yet.
      updateRootPresentation(m_Root);

      for (MeasureNode[] nodes : m_MeasureMap.values())
      {
         for (int i = 0; i < nodes.length; i++)
         {
            nodes[i].label.setBackground(m_MeasureBackground);
            nodes[i].label.updatePresentation(m_Font, m_FontColor, m_LineHeight);
         }
      }
   }

   private void updateRootPresentation(RootTreeNode node)
   {
      JComponent component = getComponent(node);

      if (component instanceof ExpandableLabel)
      {
         // The root uses the line height unless the case below applies; its children go through
         // updatePresentation(TreeNode) with the normal height.
         int         height = m_LineHeight;

         // An unnamed root without totals is shown as a thin strip.
         if (!node.isShowTotals() && StringUtil.isEmpty(node.getName()))
         {
            height = 8;
         }

         ExpandableLabel e = (ExpandableLabel) component;

         e.updatePresentation(m_Font, m_FontColor, height);
         e.setBackground(m_TableStyle.getTreeColor(node.getDepth()));
      }

      for (TreeNode child : node.getChildren())
      {
         updatePresentation(child);
      }
   }

   private void updatePresentation(TreeNode node)
   {
      JComponent component = getComponent(node);

      if (component instanceof ExpandableLabel)
      {
         ExpandableLabel e = (ExpandableLabel) component;

         e.updatePresentation(m_Font, m_FontColor, m_LineHeight);
         e.setBackground(m_TableStyle.getTreeColor(node.getDepth()));
      }

      for (TreeNode child : node.getChildren())
      {
         updatePresentation(child);
      }
   }

   /**
      Set the measures for this model.
   */
   public void setMeasures(Measure[] measures)
   {
      // An empty array is rejected; a null array fails on reading its length.
      if (measures.length < 1)
      {
         throw new IllegalArgumentException("measures.length==null");
      }

      m_Measures = measures;
      // Clearing first means every node gets a fresh array of measure entries in the order of
      // measures, and earlier measure labels are dropped.
      m_MeasureMap.clear();
      buildMeasures(m_Root);
   }

   public List<TreeNode> getChildren(Object node)
   {
      if (node instanceof MeasureNode)
      {
         // Measures are not returned as children; they are read through getMeasures.
         return Collections.emptyList();
      }
      else
      {
         return ((TreeNode) node).getChildren();
      }
   }

   public JComponent getComponent(Object node)
   {
      if (node instanceof MeasureNode)
      {
         return ((MeasureNode) node).label;
      }
      else
      {
         return getComponent((TreeNode) node);
      }
   }

   public Object getParent(Object node)
   {
      if (node instanceof MeasureNode)
      {
         return ((MeasureNode) node).parent;
      }
      else
      {
         return ((TreeNode) node).getParent();
      }
   }

   public Object getRoot()
   {
      return m_Root;
   }

   public boolean hasChildren(Object node)
   {
      if (node instanceof MeasureNode)
      {
         return false;
      }
      else
      {
         return !((TreeNode) node).isLeaf();
      }
   }

   public boolean isExpanded(Object node)
   {
      if (node instanceof MeasureNode)
      {
         return false;
      }
      else
      {
         // Casting a node's component creates its label on first use, as getComponent does.
         ExpandableLabel c = (ExpandableLabel) getComponent((TreeNode) node);
         return c.isExpanded();
      }
   }

   public void expandAll()
   {
      expandAll(m_Root);
   }

   /**
      @param node the TreeNode to expand.
   */
   public void expandAll(TreeNode node)
   {
      // This node's label is set expanded, then each inner child is expanded in turn.
      ExpandableLabel c = (ExpandableLabel) getComponent(node);

      c.setExpanded(true);

      for (TreeNode child : node.getChildren())
      {
         // Leaves are not visited, so their labels are not created by expandAll.
         if (!child.isLeaf())
         {
            expandAll(child);
         }
      }
   }

   public int getMeasureCount()
   {
      if (m_Measures == null)
      {
         return 0;
      }
      else
      {
         return m_Measures.length;
      }
   }

   /**
    * Expects a TreeNode; it is not meant for MeasureNode entries.
    */
   public int getDepth(Object node)
   {
      return ((TreeNode) node).getDepth();
   }

   /**
    * True only when measures are set and the node itself shows totals, so a leaf without the
    * totals flag answers false here but true in isShowTotals.
    */
   public boolean hasMeasures(Object node)
   {
      if (m_Measures == null)
      {
         return false;
      }

      if (node instanceof TreeNode)
      {
         return ((TreeNode) node).isShowTotals();
      }
      else
      {
         return false;
      }
   }

   public List<MeasureNode> getMeasures(Object node)
   {
      if (m_Measures == null)
      {
         return Collections.emptyList();
      }
      else
      {
         // The node must have been reachable from the root when setMeasures ran; otherwise there
         // is no array for it. A new list is returned on each call.
         MeasureNode[] ms = m_MeasureMap.get(node);
         List<MeasureNode> ret = new ArrayList<MeasureNode>();

         for (int i = 0; i < ms.length; i++)
         {
            ret.add(ms[i]);
         }

         return ret;
      }
   }

   public boolean isShowTotals(Object node)
   {
      if (node instanceof TreeNode)
      {
         TreeNode tn = (TreeNode) node;
         // Leaves count as showing totals even without the flag.
         return tn.isLeaf() || tn.isShowTotals();
      }
      else
      {
         return false;
      }
   }

   private JComponent getComponent(TreeNode node)
   {
      ExpandableLabel c = m_Components.get(node);

      if (c == null)
      {
         // Leaves get a plain label built with false and no title.
         if (node.isLeaf())
         {
            c = new ExpandableLabel(
               m_Font, m_FontColor, false, node.getName());
         }
         else if (!node.isShowTotals())
         {
            // Inner nodes without totals get a FixedExpandedLabel.
            c = new FixedExpandedLabel(
               m_Font, m_FontColor, node.getName());
         }
         else
         {
            // Titles are looked up by depth, so headerInfo needs an entry for each depth at which
            // a node shows totals.
            String title      = m_HeaderInfo.titles[node.getDepth()];
            int    align         = SwingConstants.LEFT;

            // Alignment: ROW headers are always right-aligned; COLUMN headers are right-aligned
            // only when totalAfter is set; otherwise left. For example, COLUMN with totalAfter
            // false gives LEFT.
            if (m_HeaderInfo.headerType == ROW)
            {
               align = SwingConstants.RIGHT;
            }
            else if
               (
                  m_HeaderInfo.headerType == COLUMN &&
                  m_HeaderInfo.totalAfter == true
               )
            {
               align = SwingConstants.RIGHT;
            }

            c = new ExpandableLabel(m_Font, m_FontColor, true, node.getName(),
               title,
               m_HeaderInfo.headerType,
               align,
               m_HeaderInfo.totalAfter);
            // Among tree labels only this kind gets the change listener; measure labels also get
            // it in buildMeasureNode.
            c.addChangeListener(m_ChangeListener);
         }

         // The user object lets mouse listeners map a label back to its tree node.
         c.setUserObject(node);
         c.addMouseListener(m_MouseListener);
         c.setBorder(BorderFactory.createEtchedBorder());
         c.setBackground(
            m_TableStyle.getTreeColor(node.getDepth()));

         // Cached per node, so repeated calls return the same label; nothing in this class removes
         // entries.
         m_Components.put(node, c);
      }

      return c;
   }

   /**
    * Recurses over the whole tree, so the root, inner nodes and leaves each get one entry per
    * measure.
    */
   private void buildMeasures(TreeNode node)
   {
      MeasureNode[] ms = new MeasureNode[m_Measures.length];

      for (int i = 0; i < ms.length; i++)
      {
         ms[i] = buildMeasureNode(node, m_Measures[i]);
      }

      m_MeasureMap.put(node, ms);

      for (TreeNode child : node.getChildren())
      {
         buildMeasures(child);
      }
   }

   private MeasureNode buildMeasureNode(TreeNode parent, Measure m)
   {
      MeasureNode node = new MeasureNode();

      node.measure = m;
      node.parent  = parent;
      node.label   = new MeasureLabel(m_Font, m_FontColor, false,
                        getMeasureName(parent, m), parent, m);
      node.label.setBackground(m_MeasureBackground);
      node.label.addChangeListener(m_ChangeListener);
      node.label.addMouseListener(m_MouseListener);

      return node;
   }

   public static String getMeasureName(TreeNode g, Measure m)
   {
      // Example: for a path named East then Ohio and a measure whose result name is Sales,
      // baseName is East/Ohio. With a pattern set, the variables are 0=East, 1=Ohio,
      // hierarchy=East/Ohio and *=East/Ohio/Sales, plus field, measure and fn.
      TreeNode[]    path = g.getPath();
      StringBuffer sb   = new StringBuffer();

      for (int i = 0; i < path.length; i++)
      {
         sb.append(path[i].getName());

         if (i < path.length - 1)
         {
            sb.append('/');
         }
      }

      String   baseName   = sb.toString();
      String   pattern    = m.getColumnNamePattern();

      if (StringUtil.isEmpty(pattern))
      {
         // Without a pattern the path is ignored and the result name is used as it is.
         return m.getResultName();
      }
      else
      {
         if (StringUtil.isEmpty(baseName))
         {
            // An empty joined path is replaced by the localized All label, which then also fills
            // variable 0.
            baseName = I18N.ENSEMBLE.getString("CubeHeader.All");
         }

         String[]               components   = baseName.split("/");
         ArgumentMap.CallbackMap varSub       = new ArgumentMap.CallbackMap();

         for (int i = 0; i < components.length; i++)
         {
            varSub.put(String.valueOf(i), components[i]);
         }

         String resultName = m.getResultName();

         varSub.put("hierarchy" , baseName                    );
         varSub.put("field"     , m.getName()                 );
         varSub.put("measure"   , resultName                  );
         varSub.put("fn"        , m.getFunction().getName()   );
         varSub.put("*"         , baseName + '/' + resultName );

         return ArgumentMap.substitute(pattern, varSub);
      }
   }

   /**
    * One label per tree node, filled lazily by getComponent.
    */
   private Map<TreeNode, ExpandableLabel>             m_Components         =
      new HashMap<TreeNode, ExpandableLabel>();
   private Measure[]                                m_Measures           ;
   private RootTreeNode                             m_Root               ;
   private ChangeListener                           m_ChangeListener     ;
   private MouseListener                            m_MouseListener      ;
   private TableStyle                               m_TableStyle         ;
   /**
    * Rebuilt for the whole tree by each setMeasures call.
    */
   private Map<TreeNode, MeasureNode[]>               m_MeasureMap         =
      new HashMap<TreeNode, MeasureNode[]>();
   private Font                                      m_Font               ;
   private Color                                     m_FontColor          ;
   /**
    * White until setMeasureBackground is called.
    */
   private Color                                     m_MeasureBackground  = Color.WHITE;
   private int                                       m_LineHeight         ;
   private HeaderTreeModel.HeaderInfo                 m_HeaderInfo         ;
}
