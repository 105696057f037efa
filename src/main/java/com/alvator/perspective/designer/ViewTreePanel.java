/*
 * Shows a perspective's panel hierarchy in a JTree beside a properties area, and edits that
 * hierarchy. Selecting a tree node builds a properties editor matched to the panel's type and
 * swaps it into the right-hand area. The editor is held in m_Current, which the show, refresh and
 * visibility methods all act on. The public listener classes let editor controls save their edits
 * and mark the perspective dirty. Right-click menus and drag-and-drop change the structure through
 * PanelManager, and the tree model is notified so the display follows.
 */
package com.alvator.perspective.designer;

import com.brunchboy.util.swing.relativelayout.AttributeConstraint;
import com.brunchboy.util.swing.relativelayout.AttributeType;
import com.alvator.arch.ElixirAction;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.Card;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Holder;
import com.alvator.perspective.model.HolderSAX;
import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.SplitPanel;
import com.alvator.perspective.model.ViewPanel;
import com.alvator.perspective.panel.PanelManager;
import com.alvator.perspective.sax.PMLSAXOut;
import com.alvator.perspective.wizard.viewtree.AddCardAction;
import com.alvator.perspective.wizard.viewtree.AddSplitAction;
import com.alvator.perspective.wizard.viewtree.AddViewAction;
import com.alvator.perspective.wizard.viewtree.CardProperties;
import com.alvator.perspective.wizard.viewtree.DefaultLayoutAction;
import com.alvator.perspective.wizard.viewtree.DeleteAction;
import com.alvator.perspective.wizard.viewtree.PanelProperties;
import com.alvator.perspective.wizard.viewtree.PerspectiveProperties;
import com.alvator.perspective.wizard.viewtree.SplitProperties;
import com.alvator.perspective.wizard.viewtree.ViewProperties;
import com.alvator.tree.ITreeManipulation;
import com.alvator.tree.TreeDropTargetEx;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TCellRenderer;
import com.alvator.ui.TitledBorder;
import com.alvator.ui.tree.TreeUtil;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class ViewTreePanel
   extends JPanel
{
   /**
    * The drag source's ViewTransferable and the drop handler's TreeManipulation both use this one
    * flavor, so a drag from this tree can be read back by the drop target. The second argument,
    * the presentable name, is null.
    */
   public static final DataFlavor VIEW_FLAVOR = new DataFlavor(
      "application/x-perspective-view",
      null);
       
   private final PerspectivePanel m_Panel;
   private final Perspective m_Perspective;
   private final ArchLayout m_Layout;
   private final Perspective.MyTreeModel m_TreeModel;
   private final JTree m_Tree;
   private final JPanel m_Properties;
   /**
    * The properties editor now shown in m_Properties. It is null until the first selection, and
    * show() is the only method that replaces it.
    */
   private PanelProperties m_Current;

   public ViewTreePanel(PerspectivePanel pp, Perspective p)
   {
      m_Panel = pp;
      m_Perspective = p;
      // ArchLayout places children by name, so the names "tree" and "props" given to add() below
      // are the keys used by the stick and put constraints.
      m_Layout = new ArchLayout();
      setLayout(m_Layout);
      
      setBorder(new TitledBorder(new JLabel(I18N.PERSPECTIVE.getString("ViewTreePanel.VIEWS"))));
      
      // The model belongs to the perspective, so the tree shows its live panel hierarchy.
      // updateTree and notifySelectedViewChanged fire change events on this same model.
      m_TreeModel = p.getTreeModel();
      m_Tree = new JTree(m_TreeModel);
      m_Tree.addMouseListener(new ML());
      add("tree", new JScrollPane(m_Tree));
      m_Tree.setCellRenderer(new TCellRenderer());
      // Each non-null selection rebuilds a properties editor through showCardForPanel.
      m_Tree.getSelectionModel().addTreeSelectionListener(new TSL());

      m_Properties = new JPanel(new BorderLayout());
      add("props", m_Properties);

      // initialize drag and drop support
      m_DragSource = new DragSource();
      // m_DGL is already set here because instance initializer blocks run before the constructor
      // body, even though they are written lower in the class. The two action bits are distinct
      // (copy 1, move 2), so adding them gives 3, copy-or-move.
      m_DragSource.createDefaultDragGestureRecognizer(m_Tree, 
         DnDConstants.ACTION_MOVE+DnDConstants.ACTION_COPY, m_DGL);
      m_DTL = new TreeDropTargetEx(m_Tree, new TreeManipulation());
      SwingUtil.setupDropTarget(m_Tree, m_DTL);


      expandTree();

      m_Layout.stickLeft("tree");
      m_Layout.stickTop("tree");
      m_Layout.stickBottom("tree");
      m_Layout.stickRight("props");
      m_Layout.stickTop("props");
      m_Layout.stickBottom("props");
      // Puts the properties area 10 pixels right of the tree. The next constraint pins the tree's
      // right edge 5 pixels left of the container's horizontal centre, so the tree takes about the
      // left half.
      m_Layout.putRight("props", "tree", 10);
      String root = "_container";
      m_Layout.addConstraint("tree", AttributeType.RIGHT, 
         new AttributeConstraint(root, AttributeType.HORIZONTAL_CENTER, -5));
      
      // Selecting row 0, the root, fires TSL so an editor shows at once. It runs last so the
      // layout and listeners are already in place.
      m_Tree.setSelectionRow(0);
   }
   
   public Perspective getPerspective()
   {
      return(m_Perspective);
   }
   
   /**
    * True just redisplays the current editor. False saves its pending edits, and the perspective
    * is marked dirty only when saveChanges reports a change. It does nothing while no editor
    * exists.
    */
   public void setCurrent(boolean b)
   {
      if(m_Current != null)
      {
            // show it
            if(b)
               m_Current.setPanelVisible(true);
            // transition away from current panel
            else
            {
               boolean changed = m_Current.saveChanges();
               if(changed) m_Perspective.setDirty(true);
            }
      }
   }
   
   /**
    * select the specified panel
    */
   public void select(Panel panel)
   {
      // A null path, meaning the panel is not in the model, leaves everything unchanged. If the
      // path is already selected, setting it again fires no selection event, so the editor is
      // refreshed or built directly instead.
      TreePath path = m_TreeModel.getTreePath(panel);
      TreePath old = m_Tree.getSelectionPath();
      if(path != null)
      {
         if(path.equals(old))
         {
            if (m_Current != null)
               refresh();
            else
                showCardForPanel(panel);
         }
         else
         {
            m_Tree.setSelectionPath(path);
         }
      }
   }
   
   /**
    * show the panel
    */
   public void show(PanelProperties props)
   {
      // The old editor is hidden and removed before the new one is added, so at most one sits in
      // m_Properties. Passing null simply empties the area.
      if(m_Current != null)
      {
         m_Current.setPanelVisible(false);
         m_Properties.remove(m_Current);
      }
      m_Current = props;
      if(m_Current != null)
      {
         // Read-only state is read each time an editor is shown, so the editor's enabled state
         // follows the tab's mode.
         boolean read_only = m_Panel.getPerspectiveTab().isReadOnly();
         m_Current.setEnabled(! read_only);
         m_Current.setPanelVisible(true);
         m_Properties.add(m_Current);
      }
      // A visible container needs validate and repaint after its children change, or the swapped
      // editor would not be laid out or drawn.
      m_Properties.validate();
      m_Properties.repaint();
   }
   
   /**
    * refresh the panel
    */
   public void refresh()
   {
      if(m_Current != null)
      {
         boolean read_only = m_Panel.getPerspectiveTab().isReadOnly();
         m_Current.setEnabled(! read_only);
         m_Current.setPanelVisible(true);
      }
      m_Properties.validate();
      m_Properties.repaint();
   }
   
   public void notifySelectedViewChanged()
   {
      TreePath path = m_Tree.getSelectionPath();
      // Fires a changed event only for the selected path, so the renderer redraws that node's
      // text.
      m_TreeModel.fireChangedEvent(path);
   }

   @Override
    public void setVisible(boolean b)
    {
      // The editor's visibility is set before the panel's own. On becoming visible it is
      // re-enabled or disabled to match the tab's current read-only state.
      if(m_Current != null)
         m_Current.setPanelVisible(b);
      super.setVisible(b);
      if(b && m_Current != null)
      {
         boolean read_only = m_Panel.getPerspectiveTab().isReadOnly();
         m_Current.setEnabled(! read_only);
  }
    }
   
   /**
    * make up a panel to use for the specified item in the tree
    */
   public void showCardForPanel(Panel panel)
   {
      // Tests run in order and the first match wins, so a panel passing several instanceof tests
      // gets the earliest editor. Any panel that matches none of the first three is cast to
      // ViewPanel.
      if(panel instanceof Perspective)
         show(new PerspectiveProperties(this, (Perspective) panel));
      else if(panel instanceof Card)
         show(new CardProperties(this, (Card) panel));
      else if(panel instanceof SplitPanel)
         show(new SplitProperties(this, (SplitPanel) panel));
      else
         show(new ViewProperties(this, (ViewPanel) panel));
   }
   
   /**
    * Update the tree model to reflect changes in the perspective
    */
   public void updateTree()
   {
      TreePath sel = m_Tree.getSelectionPath();
      m_TreeModel.fireChangedEvent(sel);
   }

   /**
    * expand the tree
    */
   public void expandTree()
   {
      TreeUtil.expandTree(m_Tree);
   }
   
   /**
    * return an iterator of all the contents in the perspective
    */
   public Iterator<Content> getContentIterator()
   {
      return(m_Perspective.getContentIterator());
   }

   /**
    * return an iterator of all the panels in the perspective
    */
   public Iterator<Panel> getPanelIterator()
   {
      // Gives a pre-order list built fresh on each call. For example, a perspective holding card
      // A, which holds views v1 and v2, yields perspective, A, v1, v2.
      List<Panel> panels = new ArrayList<Panel>();
      buildPanels(m_Perspective, panels);
      return(panels.iterator());
   }
   
   /**
    * create a simple view
    */
   public ViewPanel createView(String id)
   {
      // Creation is delegated to the layout tab reached through the owning perspective panel.
      return(m_Panel.getPerspectiveTab().getLayoutTab().createView(id));
   }

   /**
    * create a split panel
    */
   public SplitPanel createSplit(String id)
   {
      return(m_Panel.getPerspectiveTab().getLayoutTab().createSplit(id));
   }
   
   /**
    * build a list of panels
    */
   private void buildPanels(Panel p, List<Panel> panels)
   {
      // Each parent is added before its children, which makes the walk depth-first pre-order.
      // Recursion ends at panels whose panel count is zero.
      panels.add(p);
      int count = p.getPanelCount();
      for(int i = 0; i < count; i++)
         buildPanels(p.getPanel(i), panels);
   }
   
   /**
    * do popup menu for panel
    */
   protected void doPanelPopup(MouseEvent ev, Panel panel)
   {
      // pm stays null for a panel of no listed type, so no menu appears. Cards get four named
      // default layouts plus the split, view and delete actions, and the root perspective can only
      // add cards.
      JPopupMenu pm = null;
      if(panel instanceof Perspective)
      {
         pm = new JPopupMenu();
         pm.add(new AddCardAction(this, (Perspective) panel));
      }
      else if(panel instanceof Card)
      {
         pm = new JPopupMenu();
         
            // add the default menu
         JMenu menu = new JMenu(ElixirAction.getString(I18N.PERSPECTIVE, "ViewTree.Default"));
         menu.add(new DefaultLayoutAction(this, (Card) panel, "Single"));
         menu.add(new DefaultLayoutAction(this, (Card) panel, "HSplit"));
         menu.add(new DefaultLayoutAction(this, (Card) panel, "VSplit"));
         menu.add(new DefaultLayoutAction(this, (Card) panel, "Quarters"));
         pm.add(menu);
            // add the other actions
         pm.add(new AddSplitAction(this, (SplitPanel) panel));
         pm.add(new AddViewAction(this, (SplitPanel) panel));
         pm.add(new DeleteAction(this, panel));
      }
      else if(panel instanceof SplitPanel)
      {
         pm = new JPopupMenu();
         pm.add(new AddSplitAction(this, (SplitPanel) panel));
         pm.add(new AddViewAction(this, (SplitPanel) panel));
         pm.add(new DeleteAction(this, panel));
      }
      else if(panel instanceof ViewPanel)
      {
         pm = new JPopupMenu();
         pm.add(new DeleteAction(this, panel));
      }
      
      // The coordinates are relative to the tree, which is where the mouse event came from.
      if(pm != null) pm.show(m_Tree, ev.getX(), ev.getY());
   }
   
   // -------------------------------------------
   // Inner classes
   // -------------------------------------------
   
   private class TSL
      implements TreeSelectionListener
   {
      public void valueChanged(TreeSelectionEvent e)
      {
         // Reads the tree's current path rather than the event's. A cleared selection gives null,
         // and the last editor is then kept.
         TreePath path = m_Tree.getSelectionPath();
         if(path != null)
         {
            Panel panel = (Panel) path.getLastPathComponent();
            showCardForPanel(panel);
         }
      } 
   }
   
   private class ML
      extends MouseAdapter
   {
      @Override
	public void mousePressed(MouseEvent ev)
      {
         // The popup trigger is checked on both press and release because platforms differ on
         // which of the two mouse events is the trigger.
         if(ev.isPopupTrigger())
            doPopup(ev);
      }
      
      @Override
	public void mouseReleased(MouseEvent ev)
      {
         if(ev.isPopupTrigger())
            doPopup(ev);
      }
      
      protected void doPopup(MouseEvent ev)
      {
         // No menu is offered in read-only mode. The node comes from the click point, not the
         // selection, so right-clicking an unselected node acts on that node without selecting it.
         boolean read_only = ViewTreePanel.this.m_Panel.getPerspectiveTab().isReadOnly();
         if( ! read_only)
         {
            TreePath path = m_Tree.getPathForLocation(ev.getX(), ev.getY());
            if(path != null)
            {
               Panel panel = (Panel) path.getLastPathComponent();
               doPanelPopup(ev, panel);
            }
         }
      }
   }


   /**
    * A document listener for tunneling behaviour back to panel classes
    */
   public class DL
      implements DocumentListener
   {
      private PanelProperties m_PP;
      
      public DL(PanelProperties pp)
      {
         // Binds the listener to one editor, and every event saves that editor's changes.
         m_PP = pp;
      }
      
      public void changedUpdate(DocumentEvent e)
      {
          update();
      }

      public void insertUpdate(DocumentEvent e)
      {
          update();
      }
      
      public void removeUpdate(DocumentEvent e)
      {
          update();
      }
      
      protected void update()
      {
        // Any insert, remove or attribute change saves the editor's whole state. updateTree then
        // runs even when nothing changed, so the selected node's rendered text follows the edit.
        if(m_PP.saveChanges())
           m_Perspective.setDirty(true);
          updateTree();
       }
   }
   
   /**
    * A change listener for tunneling behaviour back to panel classes
    */
   public class CL
      implements ChangeListener
   {
      private PanelProperties m_PP;
      
      public CL(PanelProperties pp)
      {
         m_PP = pp;
      }
      
      public void stateChanged(ChangeEvent e)
       {
        // Unlike DL and CB, this saves but fires no tree update, so the node's rendered text is
        // not refreshed here.
        if(m_PP.saveChanges())
           m_Perspective.setDirty(true);
       }
   }
   
   /**
    * A checkbox control listener for tunneling behaviour back to panel classes
    */
   public class CB
      implements ItemListener
   {
      private PanelProperties m_PP;
      
      public CB(PanelProperties pp)
      {
         m_PP = pp;
      }
      
     public void itemStateChanged(ItemEvent e)
       {
        if(m_PP.saveChanges())
           m_Perspective.setDirty(true);
          // As in DL, the tree update follows every toggle whether or not saveChanges reported a
          // change.
          updateTree();
       }
   }
   
   /**
    * A selection listener for tunneling behaviour back to panel classes
    */
   public class LSL
      implements ListSelectionListener
   {
      // reference to containing ViewProperties instance
      private ViewProperties m_PP;
      
      // constructor is called from lists which live in ViewProperties objects
      public LSL(ViewProperties pp)
      {
         m_PP = pp;
      }
     
      public void valueChanged(ListSelectionEvent e)
      {
         // Events fired while the list selection is still being adjusted are skipped, so only the
         // settled selection is saved once.
         if (!e.getValueIsAdjusting())
         {
            // we must have some selection in order to respond
            if (m_PP.getSelectedContentIndex() >= 0)
            {
               // The none flag is cleared before saving, so the saved state records the real
               // content choice rather than none.
               if (m_PP.isNoneSelected())
                  m_PP.setNoneSelected(false);
               if (m_PP.saveChanges())
                  m_Perspective.setDirty(true);
            }
         }
      }
   }
   
   /**
    * These drag-and-drop helpers are fixed for the panel's life, and the listeners are shared
    * across every drag.
    */
   private final DGL m_DGL;
   private final DSL m_DSL;
   private final TreeDropTargetEx m_DTL;
   private final DragSource m_DragSource;
   
   { 
      // This initializer runs before the constructor body, which needs m_DGL when it registers the
      // gesture recognizer.
      m_DGL = new DGL();
      m_DSL = new DSL();
   }
   
   private class DGL
      implements DragGestureListener
   {
      public void dragGestureRecognized(DragGestureEvent ev)
      { 
         // The drag carries the tree's selected node, not the node under the gesture point. With
         // no selection, no drag starts.
         TreePath tp = m_Tree.getSelectionPath();
         if(tp != null)
         {
            Panel p = (Panel) tp.getLastPathComponent();
            Transferable t = new ViewTransferable(p);
           // With no cursor passed, the default drag cursor is used, and DSL then changes it as
           // the drop action changes.
           m_DragSource.startDrag(ev, null, t, m_DSL);
         }
      }
   }

   /**
    * Drop callbacks given to TreeDropTargetEx. They resolve, check, copy and re-parent panels,
    * then select the moved child so its editor is shown.
    */
   private class TreeManipulation implements ITreeManipulation<Panel>
   {
      /**
       * @param child
       * @param parent
       * @param insert 1 inserts before the parent, 2 after it, anything else into it
       */
      public void add(Panel child, Panel parent, int insert)
      {
         if(insert == 1)
         {
            // if we are inserting before, get the parent and insert before selection
            SplitPanel realParent = parent.getParent();
            // Example: if parent sits at index 2 of its SplitPanel, insert 1 places child at 2 and
            // pushes parent to 3. Insert 2 uses idx + 1, which is 3, and places child right after
            // parent.
            int idx = realParent.indexOfPanel(parent);
            // The parent link is set before addPanel so the child points at its new container as
            // soon as it is added.
            child.setParent(realParent);
            PanelManager.addPanel(realParent, idx, child);
            select(child);
         }
         else if(insert == 2)
         {
            // if we are inserting after, get the parent and insert after selection
            SplitPanel realParent = parent.getParent();
            int idx = realParent.indexOfPanel(parent);
            child.setParent(realParent);
            PanelManager.addPanel(realParent, idx + 1, child);
            select(child);
         }
         else
         {
            // just add to parent
            if(parent instanceof SplitPanel)
               PanelManager.addPanel((SplitPanel) parent, child);
            else
            {
               // we are dropping on top of some non-split so insert before selection
               SplitPanel realParent = parent.getParent();
               int idx = realParent.indexOfPanel(parent);
               child.setParent(realParent);
               PanelManager.addPanel(realParent, idx, child);
            }
            select(child);
         }
         
          // The perspective is marked dirty after every add, whichever branch ran.
          m_Perspective.setDirty(true);
      }
      
      public Panel get(Transferable t) 
         throws IOException, 
                UnsupportedFlavorException
      {
         // The transfer data is the dragged Panel object itself, so no decoding is done here.
         return((Panel) t.getTransferData(getPreferredFlavor()));
      }
      
      public Panel get(int row)
      {
         TreePath tpath = m_Tree.getPathForRow(row);
         return((Panel) tpath.getLastPathComponent());
      }
      
      public Panel createCopy(Panel child)
      {
         // Makes a copy by round-tripping through the PML serializer. The panel is wrapped in a
         // Holder, its SAX output is fed into a HolderSAX builder, and the rebuilt Holder is
         // loaded. Its first content is the new panel object.
         Holder h = new Holder();
         h.addContent(child);
         HolderSAX in = new HolderSAX();
         PMLSAXOut.process(in, h, false);
         h = (Holder) in.getObject();
         h.loaded();
         return((Panel) h.getContent(0));
      }
      
      public void disconnect(Panel child)
      {
         // Removes the child from the parent it currently has, found through its own parent link.
         PanelManager.removePanel(child.getParent(), child);
      }
      
      public DataFlavor getPreferredFlavor()
      {
         return(VIEW_FLAVOR);
      }

      public boolean isAllowed(Panel child, Panel parent, int action, int insert)
      {
         // A move onto itself is refused, while a copy onto itself passes this test.
         if((child == parent) && (action == DnDConstants.ACTION_MOVE))
            return(false);
         
            // if the proposed child is in fact an ancestor, we won't allow it
         if(isChild(parent, child))
            return(false);
         
         boolean allowed = true;

            // if we are inserting before or after or together we may need a virtual parent
         Panel realParent = null;
         // Only insert 3 onto a SplitPanel makes the target the container. Every other case uses
         // the target's own parent, which is null for the root.
         if(insert == 3 && 
            parent instanceof SplitPanel)
            realParent = parent;
         else
            realParent = parent.getParent();
         
        // Example: dragging a view with insert 1 onto a view whose parent is a Card gives
        // realParent as that Card. It is allowed because the view is neither a Perspective nor a
        // Card, while a dragged Card there is refused. A drop where realParent is null, such as
        // beside the root, reaches the last branch and is refused.
        if(realParent instanceof Perspective)
         {
            allowed = (child instanceof Card);
         }
         else if(child instanceof Perspective)
         {
             allowed = false;
         }
         else if(realParent instanceof Card)
         {
               // don't allow it if we are trying to move a card
            allowed = ! isSpecial(child);
         }
         else if(child instanceof Card)
         {
            allowed = (realParent instanceof Perspective);
         }
         else
         {
            allowed = (realParent != null);
         }
         
         return(allowed);
      }
      
      private boolean isChild(Panel test, Panel panel)
      {
         // Walks up from test one parent at a time and stops at the root, whose parent is null.
         // test itself is never compared; the equal case is handled before this is called.
         Panel parent = test.getParent();
         
            // if we found the node, return true
         if(parent == panel) 
            return(true);
            // we've gone too far if we reach null return
         else if(parent == null)
            return(false);
            // recurse
         else
            return(isChild(parent, panel));
      }
            
      private boolean isSpecial(Panel p)
      {
         return((p instanceof Perspective) || (p instanceof Card));
      }
   }
   
   private class ViewTransferable
      implements Transferable
   {
      private Panel m_MyPanel;
      
      public ViewTransferable(Panel p)
      {
         m_MyPanel = p;
      }

      public DataFlavor[] getTransferDataFlavors() 
      {
         // One flavor only, the same one the drop handler asks for.
         return new DataFlavor[]{VIEW_FLAVOR};
      }

      public boolean isDataFlavorSupported(DataFlavor flavor) 
      {
         DataFlavor[] flavors = getTransferDataFlavors();
         for(int i = 0; i < flavors.length; i++)
         {
            if(flavor.equals(flavors[i])) 
               return(true);
         }
         return(false);
      }

      public Object getTransferData(DataFlavor flavor) 
         throws UnsupportedFlavorException, IOException 
      {
         // Returns the stored panel reference, not a serialized form.
         return(m_MyPanel);
      }
   }
   
   private class DSL
      implements DragSourceListener
   {
      public void dragEnter(DragSourceDragEvent dsde)
      {
         updateCursor(dsde);
      }
      
      public void dragOver(DragSourceDragEvent dsde)
      {
         updateCursor(dsde);
      }
      
      public void dropActionChanged(DragSourceDragEvent dsde)
      {
         updateCursor(dsde);
      }
      
      public void dragDropEnd(DragSourceDropEvent dsde)
      {
         // Repaints the whole tree when the drag ends, whether or not the drop succeeded.
         m_Tree.repaint();
      }
      
      public void dragExit(DragSourceEvent dse)
      {
         DragSourceContext context = dse.getDragSourceContext();
         // Leaving a drop target always shows the no-drop cursor until the next enter or over
         // event updates it.
         context.setCursor(DragSource.DefaultCopyNoDrop);
      }
      
      protected void updateCursor(DragSourceDragEvent dsde)
      {
         DragSourceContext context = dsde.getDragSourceContext();
         int myaction = dsde.getDropAction();
         // Move is checked first, so when both bits are set the move cursor shows. A drop action
         // with neither bit set shows no-drop.
         if ((myaction & DnDConstants.ACTION_MOVE) != 0) 
            context.setCursor(DragSource.DefaultMoveDrop);
         else if ((myaction & DnDConstants.ACTION_COPY) != 0) 
            context.setCursor(DragSource.DefaultCopyDrop);
         else 
            context.setCursor(DragSource.DefaultCopyNoDrop);
      }
   }
}

/* end of file */
