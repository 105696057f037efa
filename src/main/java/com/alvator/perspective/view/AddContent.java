package com.alvator.perspective.view;

import com.alvator.command.Command;
import com.alvator.perspective.PerspectiveAction;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.SplitPanel;
import com.alvator.perspective.model.ViewPanel;
import com.alvator.perspective.panel.PanelHolder;
import com.alvator.perspective.panel.PanelManager;
import com.alvator.perspective.panel.ViewPanelHolder;
import com.alvator.v2.repository.FileObject;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Provides the ability to undo/redo adding content.
 */

public abstract class AddContent
   extends PerspectiveAction
   implements Command
{
   /**
    * Side 1 puts the new view into the holder itself. Any other value adds a panel beside the
    * target: 3 and 5 are horizontal, 2 and 5 place it before the target, and the rest place it
    * after.
    */
   public AddContent(String name, PanelHolder holder, int side, Perspective p)
   {
      super(name);

      m_Holder = holder;
      m_Side = side;
      m_Perspective = p;
   }
   

   /**
    * Returns the new content's name, or null to cancel the drop before any panel is created.
    */
   public abstract String buildContent(PerspectiveLayout tab);

   public abstract void removeContent();

   public abstract void restoreContent();

   public void actionPerformed(ActionEvent e)
   {
      PerspectiveLayout tab = m_Holder.getPerspectiveLayout();

      tab.doIt(this);
   }
   
   protected String getUniqueName(FileObject fo)
   {
      Set<String> names = new HashSet<String>();

      // First collect the existing content names for the perspective.

      for (Content c : m_Perspective.getContentList())
         names.add(c.getName());

      // Then collect the panel names for the perspective.

      for (Panel c : m_Perspective.getPanelList())
         addViewNames(c, names);

      // Remove any existing suffix on the incoming name.

      String name = fo.getName();
      // idx > 0 keeps a leading-dot name whole. For example, "sales.csv" becomes "sales", and
      // "a.b.c" becomes "a.b".
      int idx = name.lastIndexOf(".");

      if (idx > 0)
         name = name.substring(0, idx);

      // If the incoming name does not already exist, return it unchanged.

      if (!names.contains(name))
         return(name);

      // Otherwise add a numerical suffix until we find a name that isn't used.

      int i;

      // Content names and panel names share one namespace. For example, if "sales" and "sales1"
      // are taken, the result is "sales2".
      for (i = 1; names.contains(name + i); i++);
      return(name + i);
   }

   /**
    * Walks the whole panel tree depth-first, so nested panel names are also reserved.
    */
   protected void addViewNames(Panel p, Set<String> names)
   {
      names.add(p.getName());

      int sz = p.getPanelCount();

      for (int i = 0; i < sz; i++)
         addViewNames(p.getPanel(i), names);
   }

   public void doIt()
   {
      PerspectiveLayout tab = m_Holder.getPerspectiveLayout();

      // Locate the parent split pane for the target view.

      m_ParentPanel = m_Holder.getSplitPanel();

      // With no parent split, or if the holder is not among its children, nothing is built and the
      // perspective is left unchanged.
      if (m_ParentPanel != null) {

         // Find the panel in the parent split pane.  This logic is necessary
         // since the target container could be nested, ie. contained in another
         // split pane.

         int count = m_ParentPanel.getPanelCount();

         for (int i = 0; i < count; i++) {
            Panel childPanel = m_ParentPanel.getPanel(i);

            PanelHolder ph = childPanel.getHolder();

            // If we found the target view panel, create the new panel and add
            // it to the target panel's split panel.

            if (m_Holder == ph) {
               // i is the target's position in the parent and is used as the insert index.
               m_ChildPanel = childPanel;
               buildPanel(tab, i);
               return;
            }
         }
      }
      else
         m_Log.warn("parent panel is null for holder: " + m_Holder);
   }

   public void undoIt()
   {
      PerspectiveLayout tab = m_Holder.getPerspectiveLayout();

      // Remove the content we created.

      removeContent();

      // Now we undo to the initial state.

      if (m_Side != ViewPanelHolder.SITE_ALL) {

         // A panel was added beside the target, so remove it and restore the
         // old panel.

         if (m_NewSplitPanel == null) {

            // No new split panel was created, so removing the added view is
            // all that is required.

            PanelManager.removePanel(m_ParentPanel, m_NewViewPanel);
            // Restores the weight that buildPanelDirection halved.
            m_ChildPanel.setWeight(m_OldChildWeight);
         }
         else {

            // Locate the new split panel in the parent and replace it with the
            // old.

            int i = m_ParentPanel.indexOfPanel(m_NewSplitPanel);
            m_ChildPanel.setWeight(m_OldChildWeight);

            PanelManager.removePanel(m_ParentPanel, m_NewSplitPanel);
            m_ParentPanel.addPanel(i, m_ChildPanel);
         }

         tab.buildViews();
         tab.validate();
      }
      else if (m_Holder instanceof ViewPanelHolder) {

         // The case where we dropped a replacement for the old content.

         ViewPanelHolder vph = (ViewPanelHolder)m_Holder;
         // m_OldContentName is null when the holder had no content before the drop.
         vph.setContent(m_OldContentName);
      }
      else {

         // The case where we added a view to a split panel.  Remove the
         // added ViewPanel.

         PanelManager.removePanel((SplitPanel)m_Holder.getPanel(), m_NewViewPanel);
         tab.buildViews();
         tab.validate();
      }

      tab.repaint();
   }

   public void redoIt()
   {
      // On redo m_ContentName is already set, so buildPanel restores the same content object
      // without showing the wizard again.
      doIt();
   }

   private void buildPanel(PerspectiveLayout tab, int i)
   {
      // A null result aborts before createView, so a cancelled first build leaves no view and does
      // not mark the perspective dirty.
      if (m_ContentName == null) {
         m_ContentName = buildContent(tab);

         if (m_ContentName == null)
            return;
      }
      else
         restoreContent();

      // Create a view to host the new content.

      m_NewViewPanel = tab.createView(m_ContentName);
      m_NewViewPanel.setInitialContent(m_ContentName);

      if (m_Side != ViewPanelHolder.SITE_ALL)
         buildPanelDirection(tab, i);
      else
         buildPanelAll(tab);

      // Only reached once a view has been created.
      tab.getPerspective().setDirty(true);
   }

   private void buildPanelDirection(PerspectiveLayout tab, int i)
   {
      String dir = getDirection();

      if (m_ParentPanel.getDirection().equals(dir)) {

         // The case where the parent split has the same direction as the new
         // direction required to host the new content.
         //
         // We divide the old weight in half between old and new.

         m_OldChildWeight = m_ChildPanel.getWeight();

         // Integer division: a weight of 7 gives 3 to each panel, so the total drops by one. The
         // saved old weight lets undo restore it exactly.
         m_ChildPanel.setWeight(m_OldChildWeight/2);
         m_NewViewPanel.setWeight(m_ChildPanel.getWeight());

         // Whether the new content goes before or after the old content
         // depends on where the user dropped it within the target view.

         if ((m_Side == ViewPanelHolder.SITE_LEFT) || (m_Side == ViewPanelHolder.SITE_TOP))
            PanelManager.addPanel(m_ParentPanel, i, m_NewViewPanel);
         else
            PanelManager.addPanel(m_ParentPanel, i + 1, m_NewViewPanel);
      }
      else { 

         // The case where we are changing the direction.  We create a new
         // split panel.

         m_NewSplitPanel = tab.createSplit(dir);

         // Assign the weights and remove the child panel.

         m_OldChildWeight = m_ChildPanel.getWeight();
         // The new split takes over the child's slot weight. Inside it, the child gets the same
         // weight as the new view.
         m_NewSplitPanel.setWeight(m_OldChildWeight);
         m_ChildPanel.setWeight(m_NewViewPanel.getWeight());

         // The child is taken out of the parent before it is placed in the new split, which then
         // goes back at index i.
         PanelManager.removePanel(m_ParentPanel, m_ChildPanel);

         // Here the existing content is added first followed by the new panel.

         if ((m_Side != ViewPanelHolder.SITE_LEFT) && (m_Side != ViewPanelHolder.SITE_TOP)) {
            List<Panel> children = new ArrayList<Panel>();
            children.add(m_ChildPanel);
            children.add(m_NewViewPanel);
            PanelManager.addPanels(m_NewSplitPanel, children);
         }
         else {

            // Here the new panel is added first followed by the existing
            // content.

            List<Panel> children = new ArrayList<Panel>();
            children.add(m_NewViewPanel);
            children.add(m_ChildPanel);
            PanelManager.addPanels(m_NewSplitPanel, children);
         }

         PanelManager.addPanel(m_ParentPanel, i, m_NewSplitPanel);
      }

      tab.validate();
   }

   private void buildPanelAll(PerspectiveLayout tab)
   {
      // Here we handle the case where there is a simple replacement of existing
      // content.
      
      if (m_Holder instanceof ViewPanelHolder) {
         ViewPanelHolder vph = (ViewPanelHolder)m_Holder;

         Content content = vph.getContent();

         if (content != null)
            m_OldContentName = content.getName();

         // The previous content name is recorded first so undo can put it back.
         vph.setContent(m_ContentName);
         ViewPanel vp = (ViewPanel)vph.getPanel();
         vp.setInitialContent(m_ContentName);
      }
      else {
         tab.ensureHoldersDefined();

         // Here the holder is a split panel, so we simply add the view to it.

         PanelManager.addPanel((SplitPanel)m_Holder.getPanel(), m_NewViewPanel);
         tab.validate();
      }
   }

   private String getDirection()
   {
      // Only sides 3 and 5 give a horizontal split; every other value gives a vertical one.
      if ((m_Side == ViewPanelHolder.SITE_LEFT) || (m_Side == ViewPanelHolder.SITE_RIGHT))
         return("horizontal");
      else
         return("vertical");
   }
   
   private static Logger m_Log = Logger.getLogger(AddContent.class);

   private PanelHolder m_Holder;
   private int m_Side;
   protected Perspective m_Perspective;

   /**
    * Null until the first successful build. Together with the fields below, it holds what undo
    * needs to reverse the layout change.
    */
   protected String m_ContentName;
   protected String m_OldContentName;
   protected SplitPanel m_NewSplitPanel;
   protected ViewPanel m_NewViewPanel;
   protected SplitPanel m_ParentPanel;
   protected Panel m_ChildPanel;
   protected int m_OldChildWeight;
}
