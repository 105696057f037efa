/*
 * Builds the popup menu for a view panel's title bar. Each call to addEditPopupItems or
 * addSwitchContextPopupItems creates fresh action objects, so each action works out its enabled
 * state once, in its constructor, from the holder, panel and content as they are when the menu is
 * built. The editing actions open a content, presentation or initial-selection wizard through the
 * application frame, and refresh the holder only when the wizard reports it finished. The
 * panel-state actions pass their panel to the perspective layout, while ShowContent and
 * AutoRefreshAction change the holder's content or that content's auto-refresh flag.
 */
package com.alvator.perspective.panel;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.perspective.I18N;
import com.alvator.perspective.PerspectiveAction;
import com.alvator.perspective.PerspectiveFileType;
import com.alvator.perspective.designer.ContentModel;
import com.alvator.perspective.designer.PerspectivePanel;
import com.alvator.perspective.designer.PerspectiveTab;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Panel;
import com.alvator.perspective.view.ISwingView;
import com.alvator.perspective.view.PerspectiveLayout;
import com.alvator.perspective.wizard.content.ContentWizard;
import com.alvator.perspective.wizard.initialselection.InitialSelectionWizard;
import com.alvator.perspective.wizard.presentation.PresentationWizard;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu entries and actions for a view panel's title bar.
 */
public class ViewTitleBar {

    /**
     * Add the editing entries to the menu, if the file type is editable.
     */
    public static void addEditPopupItems(JPopupMenu pm, ViewPanelHolder holder, Content content) {
        // When the file type is not editable, none of the three editing entries is added. Each
        // action also checks editability again, so it would be disabled if built some other way.
        if (PerspectiveFileType.isEditable()) {
            pm.add(new JMenuItem(new PropertiesAction(holder, content)));
            pm.add(new JMenuItem(new PresentationAction(holder, content)));
            pm.add(new JMenuItem(new InitialSelectionAction(holder, content)));
        }
    }

    /**
     * Add the panel state, auto-refresh, content switching and save entries.
     */
    public static void addSwitchContextPopupItems(JPopupMenu pm, ViewPanelHolder holder) {
        Panel p = holder.getPanel();
        // Maximize, restore and close all act on the panel captured here, not on whatever the
        // holder holds when the item is later clicked.
        pm.add(new JMenuItem(new MaximizeAction(holder, p)));
        pm.add(new JMenuItem(new RestoreAction(holder, p)));
        pm.add(new JMenuItem(new CloseAction(holder, p)));

        Content content = holder.getContent();
        // If the holder has no content, the check box stays unselected, and AutoRefreshAction
        // disables itself for the same reason.
        JCheckBoxMenuItem autoRefresh = new JCheckBoxMenuItem(new AutoRefreshAction(holder));
        if (content != null) {
            autoRefresh.setSelected(content.isAutoRefresh());
        }
        pm.add(autoRefresh);

        pm.addSeparator();

        JMenu showContent = new JMenu(PerspectiveAction.getString(I18N.PERSPECTIVE, "TitleBar.ShowContent"));
        // The raw iterator yields every content of the perspective, each cast to Content. The
        // holder's current content is included, so picking it just sets the same content again.
        Iterator it = holder.getPerspective().getContentIterator();
        while (it.hasNext()) {
            Content c = (Content)it.next();
            JMenuItem mi = new JMenuItem(new ShowContent(holder, c));
            showContent.add(mi);
        }
        pm.add(showContent);

        // The save entry comes from the view itself, so a holder without a view gets no save entry
        // at all.
        JMenuItem save = buildSaveMenu(holder);
        if (save != null) {
            pm.add(save);
        }
    }

    /**
     * Build the save menu, and return it. Returns null if there is no view.
     */
    protected static JMenuItem buildSaveMenu(ViewPanelHolder ph) {
        ISwingView view = ph.getView();
        return view != null ? view.buildSaveMenu() : null;
    }

    public static class PropertiesAction extends PerspectiveAction {
        private ViewPanelHolder m_Holder;
        private Content m_Content;

        public PropertiesAction(ViewPanelHolder holder, Content content) {
            super("TitleBar.Properties");
            m_Holder = holder;
            m_Content = content;
            checkEnabled();
        }

        /**
         * Three gates are applied in turn: there must be content, the layout must not hide
         * internals, and the file type must be editable. Once a gate fails, the later calls are
         * skipped. For example, null content disables the action without querying the layout.
         */
        public void checkEnabled() {
            boolean isEnabled = true;

            if (m_Content == null) {
                isEnabled = false;
            }

            if (isEnabled) {
                isEnabled = !m_Holder.getPerspectiveLayout().isHideInternals();
            }

            if (isEnabled) {
                isEnabled = PerspectiveFileType.isEditable();
            }

            setEnabled(isEnabled);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            PerspectiveLayout layout = m_Holder.getPerspectiveLayout();
            boolean readOnly = layout.isReadOnly();
            PerspectiveTab tab = layout.getPerspectiveTab();
            PerspectivePanel panel = tab.getPerspectivePanel();
            // The wizard edits the designer's content node, which is found by the content's name,
            // rather than the Content object itself. So this relies on the name being known to the
            // tab's PerspectivePanel.
            ContentModel.ContentNode c = panel.getContentNode(m_Content.getName());

            ContentWizard wiz;
            wiz = new ContentWizard(m_Holder.getPerspective(), c, readOnly, false);
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            f.showWizard(wiz);
            // Only a finished wizard triggers a full refresh of the holder, so dismissing it
            // leaves the panel as it was.
            if (wiz.isFinished()) {
                m_Holder.refresh();
            }
        }
    }

    public static class PresentationAction extends PerspectiveAction {
        private ViewPanelHolder m_Holder;
        private Content m_Content;

        public PresentationAction(ViewPanelHolder holder, Content content) {
            super("TitleBar.Presentation");
            m_Holder = holder;
            m_Content = content;
            checkEnabled();
        }

        /**
         * The gates are the same as in PropertiesAction: there must be content, internals must not
         * be hidden, and the file type must be editable.
         */
        public void checkEnabled() {
            boolean isEnabled = true;

            if (m_Content == null) {
                isEnabled = false;
            }

            if (isEnabled) {
                isEnabled = !m_Holder.getPerspectiveLayout().isHideInternals();
            }

            if (isEnabled) {
                isEnabled = PerspectiveFileType.isEditable();
            }

            setEnabled(isEnabled);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            PerspectiveLayout layout = m_Holder.getPerspectiveLayout();
            boolean readOnly = layout.isReadOnly();

            PresentationWizard wiz;
            wiz = new PresentationWizard(m_Holder.getPerspective(), m_Content, readOnly);
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            f.showWizard(wiz);
            // A finished presentation wizard only needs the presentation redrawn, not the full
            // refresh that PropertiesAction does.
            if (wiz.isFinished()) {
                m_Holder.refreshPresentation();
            }
        }
    }

    public static class InitialSelectionAction extends PerspectiveAction {
        private ViewPanelHolder m_Holder;
        private Content m_Content;

        public InitialSelectionAction(ViewPanelHolder holder, Content content) {
            super("TitleBar.InitialSelection");
            m_Holder = holder;
            m_Content = content;
            checkEnabled();
        }

        public void checkEnabled() {
            // This adds a gate the other editing actions lack: the content must be selectable. The
            // null test on the next line repeats what this expression already covers.
            boolean isEnabled = m_Content != null && m_Content.isSelectable();

            if (m_Content == null) {
                isEnabled = false;
            }

            if (isEnabled) {
                isEnabled = !m_Holder.getPerspectiveLayout().isHideInternals();
            }

            if (isEnabled) {
                isEnabled = PerspectiveFileType.isEditable();
            }

            setEnabled(isEnabled);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            PerspectiveLayout layout = m_Holder.getPerspectiveLayout();
            boolean readOnly = layout.isReadOnly();

            InitialSelectionWizard wiz;
            wiz = new InitialSelectionWizard(m_Holder.getPerspective(), m_Content, readOnly);
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            f.showWizard(wiz);
            // As with the presentation wizard, a finished wizard leads to refreshPresentation, not
            // a full refresh.
            if (wiz.isFinished()) {
                m_Holder.refreshPresentation();
            }
        }
    }

    public static class AutoRefreshAction extends PerspectiveAction {
        private ViewPanelHolder m_Holder;

        public AutoRefreshAction(ViewPanelHolder holder) {
            super("TitleBar.AutoRefresh");
            m_Holder = holder;
            checkEnabled();
        }

        protected void checkEnabled() {
            // Enabled only when the holder has content at the moment the action is built.
            setEnabled(m_Holder.getContent() != null);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The content is read again at click time, so the toggle applies to whatever the
            // holder shows then. If that content has become null, nothing changes.
            Content c = m_Holder.getContent();
            if (c != null) {
                c.setAutoRefresh(!c.isAutoRefresh());
                // The toggle applies at once, so the perspective needs saving.
                m_Holder.getPerspective().setDirty(true);
            }
        }

    }

    public static class ShowContent extends AbstractAction {
        private ViewPanelHolder m_Holder;
        private Content m_MyContent;

        public ShowContent(ViewPanelHolder holder, Content c) {
            // The item's label and icon come from the content, so c must not be null here.
            super(c.getName(), c.getIcon());
            m_Holder = holder;
            m_MyContent = c;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Switching the holder to this content; what the holder does with its view is up to
            // ViewPanelHolder.
            m_Holder.setContent(m_MyContent);
        }
    }

    public static class CloseAction extends PerspectiveAction {
        private ViewPanelHolder m_Holder;
        private Panel m_Panel;

        public CloseAction(ViewPanelHolder holder, Panel p) {
            super("TitleBar.Close");
            m_Holder = holder;
            m_Panel = p;
            // Closing is disabled while the panel is maximized, so a maximized panel has to be
            // restored first.
            setEnabled(!m_Panel.isMaximized());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            m_Holder.getPerspectiveLayout().close(m_Panel);
        }

    }

    public static class MaximizeAction extends PerspectiveAction {
        private ViewPanelHolder m_Holder;
        private Panel m_Panel;

        public MaximizeAction(ViewPanelHolder holder, Panel p) {
            super("TitleBar.Maximize");
            m_Holder = holder;
            m_Panel = p;
            // Maximizing is offered only when the panel is not already maximized.
            setEnabled(!m_Panel.isMaximized());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            m_Holder.getPerspectiveLayout().maximize(m_Panel);
        }

    }

    public static class MinimizeAction extends PerspectiveAction {
        private ViewPanelHolder m_Holder;
        private Panel m_Panel;

        public MinimizeAction(ViewPanelHolder holder, Panel p) {
            super("TitleBar.Minimize");
            m_Holder = holder;
            m_Panel = p;
            // Minimizing is offered only when the panel is not already minimized.
            setEnabled(!m_Panel.isMinimized());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            m_Holder.getPerspectiveLayout().minimize(m_Panel);
        }

    }

    public static class RestoreAction extends PerspectiveAction {
        private ViewPanelHolder m_Holder;
        private Panel m_Panel;

        public RestoreAction(ViewPanelHolder holder, Panel p) {
            super("TitleBar.Restore");
            m_Holder = holder;
            m_Panel = p;
            // Restoring is offered only when the panel is not in its normal state, for example
            // when it is maximized.
            setEnabled(!m_Panel.isNormal());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            m_Holder.getPerspectiveLayout().restore(m_Panel);
        }

    }
}
