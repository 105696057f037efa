/*
 * A Swing panel that displays one perspective. Its toolbar holds home, back and forward buttons
 * and a card combo box, and its centre shows either the current card or the maximized panel inside
 * a scroll pane. Card switches, maximize, restore, close and content changes are wrapped in
 * Command objects and run through a CommandManager, so back and forward undo and redo them.
 * m_CurrentCard and m_MaximizedPanel are shared by those commands, and buildViews reads both to
 * choose what to draw. The first activation through setCurrent prompts for parameters and starts
 * rendering, and a Swing Timer can drive periodic refresh.
 */
package com.alvator.perspective.view;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IPanelView;
import com.alvator.arch.ISecurity;
import com.alvator.arch.IViewModel;
import com.alvator.arch.UINavigatorPath;
import com.alvator.command.Command;
import com.alvator.command.CommandManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.ensemble.ds.DataTable;
import com.alvator.ensemble.wizard.ParameterUI;
import com.alvator.i18n.I18NUtil;
import com.alvator.perspective.I18N;
import com.alvator.perspective.PerspectiveUtil;
import com.alvator.perspective.action.BackAction;
import com.alvator.perspective.action.ForwardAction;
import com.alvator.perspective.action.HomeAction;
import com.alvator.perspective.designer.PerspectiveTab;
import com.alvator.perspective.model.Card;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.SplitPanel;
import com.alvator.perspective.model.ViewPanel;
import com.alvator.perspective.panel.BackgroundPanel;
import com.alvator.perspective.panel.PanelFactory;
import com.alvator.perspective.panel.PanelHolder;
import com.alvator.perspective.panel.PanelManager;
import com.alvator.perspective.panel.SplitPanelHolder;
import com.alvator.perspective.panel.ViewPanelHolder;
import com.alvator.perspective.state.IPerspectiveHost;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.state.ITempDSHandler;
import com.alvator.perspective.state.LocalTempDSHandler;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.perspective.state.ReportState;
import com.alvator.perspective.view.cube.CubeExcelOutputter2;
import com.alvator.perspective.view.cube.SwingCubeView;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.CurrentTab;
import com.alvator.ui.JFileChooserEx;
import com.alvator.ui.SwingFactory;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * Acts as the host that the perspective's panels, actions and state call back into by view or card
 * name. It also keeps the currently selected tab's timer and view tree in step through setCurrent.
 */
public class PerspectiveLayout extends JPanel implements ItemListener, CurrentTab, IPerspectiveHost
{
	//-----------------------------------------------------------------------
	// CONSTRUCTOR
	//-----------------------------------------------------------------------

	public PerspectiveLayout(PerspectiveTab tab, Perspective p)
	{
		// The toolbar goes to BorderLayout.NORTH here. buildViews later clears the whole panel and
		// adds the toolbar back, so it stays at the top.
		setLayout(new BorderLayout());
		m_PerspectiveTab = tab;
		m_Perspective = p;
		m_PState = new PerspectiveState(m_Perspective, this);

		m_PanelFactory = new PanelFactory(this);

		m_ToolBar = SwingFactory.newToolBar();
		m_HomeAction = new HomeAction(this);
		m_BackAction = new BackAction(this);
		m_ForwardAction = new ForwardAction(this);
		m_ToolBar.add(m_HomeAction);
		m_ToolBar.add(m_BackAction);
		m_ToolBar.add(m_ForwardAction);
		m_CardModel = new DefaultComboBoxModel<Card>();
		m_CardCombo = new JComboBox<Card>(m_CardModel);
		// Only the width of the preferred size is replaced, fixing the combo at 200 pixels while
		// keeping the look-and-feel height.
		Dimension dim = m_CardCombo.getPreferredSize();
		dim.width = 200;
		m_CardCombo.setPreferredSize(dim);
		m_CardCombo.setRenderer(new CardComboRenderer());

		m_ToolBar.add(m_CardCombo);
		add(m_ToolBar, BorderLayout.NORTH);

		// Searches the cards for a panel already saved as maximized, so that the first buildViews
		// uses it as the root instead of the whole card.
		setInitialMaximized(m_Perspective);

		// The perspective stores the current card by name. If that name matches no card, the first
		// card is used, and with zero cards m_CurrentCard stays null.
		m_CurrentCard = m_Perspective.getCard(m_Perspective.getCurrentCard());
		if (m_CurrentCard == null && m_Perspective.getCardCount() > 0)
		{
			m_CurrentCard = m_Perspective.getCard(0);
		}
		// The selection is set before the listener is attached, so choosing the initial card does
		// not push a ShowCard command onto the undo history.
		m_CardCombo.setSelectedItem(m_CurrentCard);
		m_CardCombo.addItemListener(this);

		// The timer is created only when the perspective's refresh value is positive; otherwise
		// m_Timer stays null.
		m_TimeTrigger = new TimeTrigger(this);
		setupTimer();
	}

	//-----------------------------------------------------------------------
	// CurrentTab methods
	//-----------------------------------------------------------------------

	public PerspectiveTab getPerspectiveTab()
	{
		return m_PerspectiveTab;
	}

	//-----------------------------------------------------------------------
	// UINavigator
	//-----------------------------------------------------------------------

	public void showUINavigator(UINavigatorPath path)
	{
		// The path is read in order: first a card name, then an optional view name. For example,
		// "Sales" then "Chart1" switches to card Sales and maximizes the panel holding view
		// Chart1. An unknown view name leaves the card shown unmaximized.
		if (path.hasNext())
		{
			String card = path.next();
			showCard(card);

			if (path.hasNext())
			{
				String name = path.next();
				Panel panel = getPanel(name);
				if (panel != null)
				{
					maximize(panel);
				}
			}
		}
	}

	//-----------------------------------------------------------------------
	// IPerspectiveHost methods
	//-----------------------------------------------------------------------

	public void doIt(final Command cmd)
	{
		// The command runs inside doPrivileged, so its work executes with this code's own
		// permissions. The buttons are updated afterwards, so back and forward reflect the new
		// undo and redo stacks.
		AccessController.doPrivileged(new PrivilegedAction<Object>()
		{
			        public Object run()
				{
					m_CommandManager.doCommand(cmd);
					return null;
				}
		});
		updateButtons();
	}

	public void back()
	{
		// Undoes the most recent command. For example, after a ShowCard this returns to the
		// previous card and its maximized panel.
		m_CommandManager.undo();
		updateButtons();
	}

	public void forward()
	{
		m_CommandManager.redo();
		updateButtons();
	}

	private void updateButtons()
	{
		// Back is enabled only when there is something to undo, and forward only when there is
		// something to redo.
		m_BackAction.setEnabled(m_CommandManager.canUndo());
		m_ForwardAction.setEnabled(m_CommandManager.canRedo());
	}

	public ITempDSHandler getTempDSHandler()
	{
		// A new handler is returned on every call; no handler is kept by this class.
		return new LocalTempDSHandler();
	}

	public void reset()
	{
		initViews();
	}

	//-----------------------------------------------------------------------
	// ItemListener methods
	//-----------------------------------------------------------------------

	public void itemStateChanged(ItemEvent e)
	{
		// The combo fires both a deselect and a select event, and both read the same selected
		// item. The second call finds m_CurrentCard already equal to it and does nothing, so one
		// user choice produces one ShowCard command.
		setCurrentCard((Card) m_CardCombo.getSelectedItem());
	}

	//-----------------------------------------------------------------------
	// Others
	//-----------------------------------------------------------------------

	public String getCurrentCard()
	{
		return m_CurrentCard.getName();
	}

	public boolean isReadOnly()
	{
		// The read-only and hide-internals flags both come from the ISecurity adapter of the
		// perspective, not from this panel.
		ISecurity sec = m_Perspective.getAdapter(ISecurity.class);
		return sec.isReadOnly();
	}

	public boolean isHideInternals()
	{
		ISecurity sec = m_Perspective.getAdapter(ISecurity.class);
		return sec.isHideInternals();
	}

	public Perspective getPerspective()
	{
		return m_Perspective;
	}

	public PerspectiveState getState()
	{
		return m_PState;
	}

	public void setCurrent(boolean b)
	{
		// Acts only when the current flag actually changes. m_Initialized is set before prompting,
		// so the parameter dialog is shown on the first activation only. Cancelling that dialog
		// aborts the open with OpenCancelled before onRenderBegin runs. Every activation then
		// makes sure holders exist, rebuilds the view and restarts the timer; deactivation only
		// stops the timer.
		if (m_Current != b)
		{
			m_Current = b;
			if (b)
			{
				buildCardCombo();
				if (m_Initialized == false)
				{
					m_Initialized = true;
					boolean ok = promptDynamicUI();
					if (ok == false)
						throw new PerspectiveTab.OpenCancelled();
					m_PState.onRenderBegin();
				}

				ensureHoldersDefined();
				buildViews();

				setupTimer(); // for refresh

			}
			else
			{
				stopTimer();
			}
		}
	}

	public void dispose()
	{
		// Stops the timer first so no refresh fires after the references below are nulled. After
		// dispose the layout cannot be used, since most methods dereference these fields.
		if (m_Timer != null)
		{
			m_Timer.stop();
		}

		m_PerspectiveTab = null;
		m_Perspective = null;
		m_CurrentCard = null;
		m_ToolBar = null;
		m_CardModel = null;
		m_CardCombo = null;
		m_PState = null;
		m_HomeAction = null;
		m_BackAction = null;
		m_ForwardAction = null;
		m_PanelHolder = null;
		m_PanelFactory = null;
		m_MaximizedPanel = null;
		m_CommandManager = null;

		removeAll();
	}

	//-----------------------------------------------------------------------
	// Refresh
	//-----------------------------------------------------------------------

	public void setupTimer()
	{
		// m_Refresh holds the last rate seen, so a change is detected by comparison. The rate is
		// in seconds and the timer delay in milliseconds; for example, a refresh of 30 becomes a
		// delay of 30000. Going from 30 to 0 stops the timer but keeps it, so a later positive
		// value reuses it through setDelay.
		int refresh = m_Perspective.getRefresh();
		if (refresh != m_Refresh)
		{ // first time, or refresh rate changed?
			if (refresh > 0)
			{ // running?
				if (m_Timer != null)
				{
					m_Timer.setDelay(refresh * 1000);
				}
				else
				{
					m_Timer = new Timer(refresh * 1000, m_TimeTrigger);
				}
				if (!m_Timer.isRunning())
					m_Timer.start();
			}
			else
			{
				if (m_Timer != null)
					m_Timer.stop();
			}
			m_Refresh = refresh;
		}
		else
		{
			// With an unchanged positive rate, the timer already exists from an earlier call. It
			// is restarted here if a prior setCurrent(false) stopped it.
			if (refresh > 0)
			{ // running?
				if (!m_Timer.isRunning())
					m_Timer.start();
			}
		}
	}

	public void stopTimer()
	{
		if (m_Timer != null)
		{
			m_Timer.stop();
		}
	}

	//-----------------------------------------------------------------------
	// Pub/Sub
	//-----------------------------------------------------------------------

	public void close(String name)
	{
		// Each name-based method resolves the name as a view panel through the factory and quietly
		// ignores names that match no view.
		Panel p = getPanel(name);
		if (p != null)
			close(p);
	}

	public void maximize(String name)
	{
		Panel p = getPanel(name);
		if (p != null)
			maximize(p);
	}

	public void minimize(String name)
	{
		Panel p = getPanel(name);
		if (p != null)
			minimize(p);
	}

	public void restore()
	{
		// With nothing maximized, this does nothing, so no Restore command is recorded.
		if (m_MaximizedPanel != null)
			restore(m_MaximizedPanel);
	}

	public void restore(String name)
	{
		Panel p = getPanel(name);
		if (p != null)
			restore(p);
	}

	public void toggle(String name)
	{
		Panel p = getPanel(name);
		if (p != null)
			toggle(p);
	}

	public String getCurrentContent(String view)
	{
		// Returns the name of the content now in the named view, or null when there is no such
		// view.
		ViewPanelHolder vph = getViewPanelHolder(view);
		if (vph != null)
			return vph.getContent().getName();
		return null;
	}

	public void render(String view)
	{
		// Only a view whose state is a ReportState can be rendered, and it is opened in a
		// ReportRendererWizard on the main frame. Any other state, including none, only logs a
		// warning.
		IState state = m_PState.getState(view);
		if (state instanceof ReportState)
		{

			try
			{
				ReportState reportState = (ReportState) state;
				RawReport report = reportState.getRawReport();
				ReportRendererWizard wiz = new ReportRendererWizard(reportState, report, false);
				ElixirFrame f = Elixir.get(ElixirFrame.class);
				f.showWizard(wiz);
			}
			catch (IOException ex)
			{
				m_Log.error("Error reading report: " + ex);
			}
		}
		else
		{
			m_Log.warn("render(" + view + ") - content is not a Report.");
		}
	}

	public void generate(String view)
	{
		IState state = m_PState.getState(view);
		if (state != null)
		{
			// The choice is identified by comparing the returned label with these same localized
			// strings. Index 1 selects the selected rows, index 2 the unselected rows, and
			// anything else the full data source. Cancelling returns null, and nothing is saved.
			String[] choices = {
			I18N.PERSPECTIVE.getString("Generate.All"),
			        I18N.PERSPECTIVE.getString("Generate.Selected"),
			        I18N.PERSPECTIVE.getString("Generate.Unselected") };
			String msg = I18NUtil.getString(I18N.PERSPECTIVE, "Generate.MESSAGE",
			        new Object[] { state.getName() });
			String title = I18N.PERSPECTIVE.getString("Generate.TITLE");
			String choice = (String) JOptionPane.showInputDialog(this, msg, title,
			        JOptionPane.QUESTION_MESSAGE, null, choices, choices[0]);
			if (choice != null)
			{
				IDataSource data = null;
				if (choice.equals(choices[1]))
					data = state.getSelectedDataSource();
				else if (choice.equals(choices[2]))
					data = state.getUnselectedDataSource();
				else
					data = state.getDataSource();
				JFrame f = Elixir.get(ElixirFrame.class).getFrame();
				DataTable.saveAs(data, f);
			}
		}
	}

	public void excelCube(String view)
	{
		// Only a cube view can be exported; any other view, or an unknown name, does nothing.
		ViewPanelHolder vph = getViewPanelHolder(view);
		if (vph == null)
			return;
		ISwingView v = vph.getView();
		if (v instanceof SwingCubeView)
		{
			JFileChooserEx fc = new JFileChooserEx();
			fc.setAcceptAllFileFilterUsed(false);
			fc.addFilter(".xls", "Excel");
			if (fc.showSaveDialog(v.getComponent()) == JFileChooser.APPROVE_OPTION)
			{
				try
				{
					File f = fc.getSelectedFile();
					// The chosen path is passed through FileUtil.setExtension with ".xls" before
					// the file is written. A write failure is shown to the user, not thrown.
					String filename = FileUtil.setExtension(f.getAbsolutePath(), ".xls");
					File xlsFile = new File(filename);
					CubeExcelOutputter2.output(xlsFile, (SwingCubeView) v);
				}
				catch (IOException e)
				{
					Elixir.error(I18N.PERSPECTIVE.getString("SwingCubeView.CANT_SAVE_EXCEL"), e);
				}
			}
		}
	}

	public void setCurrentCard(String name)
	{
		// Compares with the name stored in the perspective, not with m_CurrentCard. An unknown
		// name only logs a warning.
		if (name != null && name.equals(m_Perspective.getCurrentCard()))
			return; // already there...
		Card card = m_Perspective.getCard(name);
		if (card != null)
		{
			setCurrentCard(card);
		}
		else
		{
			m_Log.warn("setCurrentCard(\"" + name + "\"): card not found");
		}
	}

	public void setCurrentCard(Card card)
	{
		// Switching goes through a ShowCard command so it can be undone with back. Asking for the
		// card already shown records nothing.
		if (card == null)
			throw new IllegalArgumentException("setCurrentCard(null)");
		if (m_CurrentCard != card)
		{
			doIt(new ShowCard(card));
		}
	}

	public void setStoredValue(String name, Object value)
	{
		// The map is static, so every PerspectiveLayout sees the same values. A put with an
		// existing name replaces the earlier value.
		m_StoredValues.put(name, value);
	}

	public Object getStoredValue(String name)
	{
		return m_StoredValues.get(name);
	}

	public void ensureHoldersDefined()
	{
		// Holders are created for every card, not just the visible one, so name lookups through
		// the factory can find views on other cards.
		Iterator<?> it = m_Perspective.getCardIterator();
		while (it.hasNext())
		{
			Card card = (Card) it.next();
			m_PanelFactory.ensureHoldersDefined(card);
		}
	}

	public void ensureHoldersDefined(Panel p)
	{
		m_PanelFactory.ensureHoldersDefined(p);
	}

	public void buildViews()
	{
		// The root is the maximized panel when there is one, but the background size always comes
		// from the current card's width and height. removeAll also removes the toolbar, so it is
		// added back before the new scroll pane. validate relays out the children before the
		// repaint.
		Panel root = m_CurrentCard;
		if (m_MaximizedPanel != null)
		{
			root = m_MaximizedPanel;
		}
		m_PanelHolder = root.getHolder();
		Dimension sz = new Dimension(m_CurrentCard.getWidth(), m_CurrentCard.getHeight());
		JPanel backgroundPanel = new BackgroundPanel(m_PanelHolder, sz);

		removeAll();
		add(m_ToolBar, BorderLayout.NORTH);
		add(new JScrollPane(backgroundPanel), BorderLayout.CENTER);
		invalidate();
		validate();
		backgroundPanel.repaint();
	}

	public void refreshHolders(Content c)
	{
		// Content is matched by identity. Several views can show the same Content, and each of
		// them is refreshed.
		Iterator<ViewPanelHolder> it = m_PanelFactory.getViewPanelHolders().iterator();
		while (it.hasNext())
		{
			ViewPanelHolder holder = it.next();
			if (holder.getContent() == c)
			{
				holder.refresh();
			}
		}
	}

	public void refreshHoldersPresentation(Content c)
	{
		Iterator<ViewPanelHolder> it = m_PanelFactory.getViewPanelHolders().iterator();
		while (it.hasNext())
		{
			ViewPanelHolder holder = it.next();
			if (holder.getContent() == c)
			{
				holder.refreshPresentation();
			}
		}
	}

	//-----------------------------------------------------------------------
	// IPerspectiveHost
	//-----------------------------------------------------------------------

	public void buildCardCombo()
	{
		// The model is rebuilt from the perspective on each call, so cards added or removed since
		// the last call appear, and the current card is then reselected.
		m_CardModel = new DefaultComboBoxModel<Card>();
		Iterator<?> it = m_Perspective.getCardIterator();
		while (it.hasNext())
		{
			m_CardModel.addElement((Card) it.next());
		}
		m_CardCombo.setModel(m_CardModel);
		m_CardCombo.setSelectedItem(m_CurrentCard);
	}

	public void maximize(Panel p)
	{
		// maximize, restore and close all go through commands so each can be undone.
		doIt(new Maximize(p));
	}

	public void restore(Panel p)
	{
		doIt(new Restore(p));
	}

	public void close(Panel p)
	{
		doIt(new Close(p));
	}

	protected void doMaximize(Panel p)
	{
		// The direct form of maximize, with no command recorded. ShowCard.undoIt uses it to put
		// back the panel that was maximized before a card switch. Any earlier maximized panel is
		// returned to "Normal" first.
		if (m_MaximizedPanel != null)
		{
			m_MaximizedPanel.setState("Normal");
		}
		p.setState("Maximized");
		m_MaximizedPanel = p;
		buildViews();
		validate();
		repaint();
	}

	public void doRestore(Panel p)
	{
		// Acts only when p is the maximized panel or null. The parent split's views are resized
		// before the rebuild so the restored panel gets its share of space.
		if (p == m_MaximizedPanel || p == null)
		{
			m_MaximizedPanel.setState("Normal");
			m_MaximizedPanel = null;
			((SplitPanelHolder) p.getParent().getHolder()).resizeViews();
			buildViews();
			validate();
			repaint();
		}
	}

	public void toggle(Panel p)
	{
		// Maximizes p unless it is already the maximized panel; in that case it restores.
		if (p != m_MaximizedPanel && p != null)
		{
			maximize(p);
		}
		else
		{
			restore(p);
		}
	}

	public void minimize(Panel p)
	{
		// Applied directly rather than through a command, so back cannot undo a minimize. Clearing
		// m_MaximizedPanel makes the rebuild start from the whole card.
		p.setState("Minimized");
		m_MaximizedPanel = null;
		buildViews();
		validate();
		repaint();
	}

	public void show(String target, String content)
	{
		// Show.doIt throws RuntimeException for an unknown target or content, and that exception
		// is reported to the user here instead of being passed on.
		try
		{
			doIt(new Show(target, content));
		}
		catch (RuntimeException ex)
		{
			Elixir.error(ex.getMessage());
		}
	}

	public void showCard(String card)
	{
		setCurrentCard(card);
	}

	public void showCard(String pml, final String card)
	{
		//
		// Usually, pml is null or points to the already-open PML so
		// we can just do a setCurrentCard().
		//
		if (pml != null && pml.startsWith("repository:"))
			pml = pml.substring(11);

		// A "repository:" prefix, 11 characters long, is removed above; for example,
		// "repository:/r/a.pml" becomes "/r/a.pml". If that path differs from this perspective's
		// file, the file is opened. The card is then switched on whichever layout ends up in the
		// current tab, provided it is a PerspectiveTab. A path the repository cannot find is
		// reported and nothing opens.
		if (StringUtil.isEmpty(pml) == false
		        && !m_Perspective.getFileObject().getPath().equals(pml))
		{
			//
			// We need to find and open this PML, then setCurrentCard()
			//

			Repository r = Elixir.get(Repository.class);
			FileObject fo = r.getFile(pml);
			if (fo == null)
			{
				Elixir.error(I18NUtil.getString(I18N.PERSPECTIVE, "PerspectiveLayout.CANT_LOCATE_PML",
				        new Object[] { pml }));
				return;
			}

			final IViewModel vm = Elixir.get(IViewModel.class);
			vm.openFile(fo, new Runnable()
			{
				public void run()
				{
					IPanelView pv = vm.getCurrentView();
					if (!(pv instanceof PerspectiveTab))
						return;

					PerspectiveTab pt = (PerspectiveTab) pv;
					PerspectiveLayout pl = pt.getLayoutTab();
					pl.showCard(card);
				}
			});
		}
		else
		{
			setCurrentCard(card);
		}
	}

	public void refresh(String target)
	{
		// The target is looked up as a view name; an unknown target only logs a warning.
		m_Log.debug("refresh(" + target + ")");
		ViewPanelHolder holder = getViewPanelHolder(target);
		if (holder != null)
		{
			holder.refresh();
		}
		else
		{
			m_Log.warn("refresh(" + target + ") Target not found: " + target);
		}
	}

	//-----------------------------------------------------------------------
	// Others
	//-----------------------------------------------------------------------

	public void initViews()
	{
		// Resets the session: it clears cached views and the undo history, then greys out back and
		// forward. It asks for parameters again before rendering restarts and the factory builds
		// its views anew.
		SwingViewFactory.clearCache();
		m_CommandManager.clear();
		updateButtons();
		promptDynamicUI();
		m_PState.onRenderBegin();
		m_PanelFactory.initViews();
	}

	public ViewPanel createView(String name)
	{
		// createView and createSplit return new model panels whose holders already exist. They are
		// not added to any card here.
		ViewPanel ret = new ViewPanel();
		ret.setName(name);
		ensureHoldersDefined(ret);
		return ret;
	}

	public SplitPanel createSplit(String dir)
	{
		SplitPanel split = new SplitPanel();
		split.setDirection(dir);
		ensureHoldersDefined(split);
		return split;
	}

	protected boolean promptDynamicUI()
	{
		// With no parameters it returns true without showing a dialog. When the dialog is
		// cancelled it returns false and leaves the state's parameters unchanged. Parameters whose
		// value is null are left out of the map, and the map then replaces the state's dynamic
		// parameters.
		Map<String, String> dp = new HashMap<String, String>();
		List<Parameter> params = PerspectiveUtil.getParameters(m_Perspective);
		if (params.size() > 0)
		{
			ParameterUI pui = new ParameterUI(params, null);
			ElixirFrame f = Elixir.get(ElixirFrame.class);
			f.showWizard(pui);
			if (pui.isFinished() == false)
				return false;

			Iterator<Parameter> it = params.iterator();
			while (it.hasNext())
			{
				Parameter p = it.next();
				String value = pui.getValue(p.getName());
				if (value != null)
				{
					dp.put(p.getName(), value);
				}
			}

			m_PState.setDynamicParameters(dp);
		}
		return true;
	}

	public Content getContent(String name)
	{
		// A linear search by name. A null or empty name, or no match, gives null; with duplicate
		// names the first content in iteration order wins.
		if (StringUtil.isEmpty(name))
			return null;
		Iterator<Content> it = m_Perspective.getContentIterator();
		while (it.hasNext())
		{
			Content c = it.next();
			if (name.equals(c.getName()))
				return c;
		}
		return null;
	}

	public ViewPanelHolder getViewPanelHolder(String name)
	{
		return m_PanelFactory.getViewPanelHolder(name);
	}

	public Panel getPanel(String name)
	{
		// Only view panels are found by name, since the lookup goes through the view panel
		// holders.
		ViewPanelHolder vph = m_PanelFactory.getViewPanelHolder(name);
		if (vph != null)
			return vph.getPanel();
		return null;
	}

	private void setInitialMaximized(Perspective p)
	{
		// Cards are scanned in order, depth-first through nested splits, and the scan stops at the
		// first maximized panel. A SplitPanel is descended into and never chosen itself, although
		// a card or split can be maximized later through maximize.
		Iterator<?> it = p.getCardIterator();
		while (it.hasNext() && m_MaximizedPanel == null)
		{
			setInitialMaximized((Card) it.next());
		}
	}

	private void setInitialMaximized(SplitPanel panel)
	{
		Iterator<Panel> it = panel.getPanelIterator();
		while (it.hasNext() && m_MaximizedPanel == null)
		{
			Panel p = it.next();
			if (p instanceof SplitPanel)
			{
				setInitialMaximized((SplitPanel) p);
			}
			else if (p.isMaximized())
			{
				m_MaximizedPanel = p;
				break;
			}
		}
	}

	//-----------------------------------------------------------------------
	// DATA MEMBERS
	//-----------------------------------------------------------------------

	private PerspectiveTab m_PerspectiveTab;
	private Perspective m_Perspective;
	/**
	 * The card being shown. The combo selection and the perspective's stored card name are kept in
	 * step with it.
	 */
	private Card m_CurrentCard;
	private JToolBar m_ToolBar;
	private DefaultComboBoxModel m_CardModel;
	private JComboBox m_CardCombo;
	private PerspectiveState m_PState;
	private HomeAction m_HomeAction;
	private BackAction m_BackAction;
	private ForwardAction m_ForwardAction;
	private PanelHolder m_PanelHolder;
	private PanelFactory m_PanelFactory;
	private Panel m_MaximizedPanel; // can be a card or something under it

	/**
	 * Shared by every command this layout runs, so one back/forward history covers card switches,
	 * maximize, restore, close and show.
	 */
	private CommandManager m_CommandManager = new CommandManager();

	//
	// Refresh
	private Timer m_Timer;
	private int m_Refresh; // last value of perspective.getRefresh()
	private ActionListener m_TimeTrigger;

	/**
	 * Set on the first activation so the parameter prompt and onRenderBegin run only once through
	 * setCurrent.
	 */
	private boolean m_Initialized;
	/**
	 * The last value passed to setCurrent, used to ignore repeated calls with the same value.
	 */
	private boolean m_Current;

	// this is a static map that is used to share values
	// between perspectives open at the same time
	private static Map<String, Object> m_StoredValues = new HashMap<String, Object>();

	private static final Logger m_Log = Logger.getLogger(PerspectiveLayout.class);

	//-----------------------------------------------------------------------
	// Subclasses
	//-----------------------------------------------------------------------

	public class CardComboRenderer extends DefaultListCellRenderer
	{
		/**
		 * Shows each card by its name; an empty entry renders as blank text.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int idx,
		        boolean isSelected, boolean cellHasFocus)
		{
			JLabel c = (JLabel) super.getListCellRendererComponent(list, value, idx, isSelected,
			        cellHasFocus);
			if (value != null)
				c.setText(((Card) value).getName());
			else
				c.setText("");
			return c;
		}
	}

	/**
	 * Records the card and maximized panel that were current when doIt ran, so undo can return to
	 * both.
	 */
	private class ShowCard implements Command
	{
		private Card m_NewCard;
		private Card m_OldCard;
		private Panel m_OldMaximizedPanel;

		public ShowCard(Card card)
		{
			if (card == null)
				throw new IllegalArgumentException("ShowCard(null)");
			m_NewCard = card;
		}

		public void doIt()
		{
			m_OldCard = m_CurrentCard;
			m_OldMaximizedPanel = m_MaximizedPanel;
			// The perspective's stored card name is updated as well, so setCurrentCard(String)
			// sees the new card as already shown.
			m_Perspective.setCurrentCard(m_NewCard.getName());
			m_CurrentCard = m_NewCard;
			if (m_MaximizedPanel != null)
			{
				doRestore(m_MaximizedPanel); // calls buildViews() too.
			}
			else
			{
				buildViews();
				validate();
			}
			// Setting the combo here fires the item listener, but m_CurrentCard already equals the
			// selection, so no second command is created.
			m_CardCombo.setSelectedItem(m_CurrentCard);
			repaint();
		}

		public void undoIt()
		{
			m_Perspective.setCurrentCard(m_OldCard.getName());
			m_Perspective.setDirty(true);
			m_CurrentCard = m_OldCard;
			if (m_OldMaximizedPanel != null)
			{
				// Re-maximizes the panel that was maximized on the old card before the switch.
				doMaximize(m_OldMaximizedPanel); // calls buildViews() too.
			}
			else
			{
				buildViews();
				validate();
			}
			m_CardCombo.setSelectedItem(m_CurrentCard);
			repaint();
		}

		public void redoIt()
		{
			doIt();
		}
	}

	/**
	 * Remembers the previously maximized panel so undo can give it back its "Maximized" state.
	 */
	private class Maximize implements Command
	{
		private Panel m_NewPanel;
		private Panel m_OldPanel;

		public Maximize(Panel p)
		{
			m_NewPanel = p;
		}

		public void doIt()
		{
			m_OldPanel = m_MaximizedPanel;
			if (m_OldPanel != null)
			{
				m_OldPanel.setState("Normal");
			}
			m_NewPanel.setState("Maximized");
			m_MaximizedPanel = m_NewPanel;
			buildViews();
			validate();
			repaint();

		}

		public void undoIt()
		{
			m_NewPanel.setState("Normal");
			if (m_OldPanel != null)
			{
				m_OldPanel.setState("Maximized");
			}
			// The parent split of the panel that had been maximized is resized so its
			// normal-layout sizes are recomputed before the rebuild.
			m_MaximizedPanel = m_OldPanel;
			((SplitPanelHolder) m_NewPanel.getParent().getHolder()).resizeViews();
			buildViews();
			validate();
			repaint();
		}

		public void redoIt()
		{
			if (m_OldPanel != null)
			{
				m_OldPanel.setState("Normal");
			}
			m_NewPanel.setState("Maximized");
			m_MaximizedPanel = m_NewPanel;
			buildViews();
			validate();
			repaint();
		}
	}

	/**
	 * Records whichever panel was maximized when doIt ran. If a panel was maximized, the maximized
	 * reference is cleared even when the named panel differs. The state is set back to "Normal"
	 * only when the name matches or no panel was named.
	 */
	private class Restore implements Command
	{
		private Panel m_NewPanel;
		private Panel m_OldPanel;

		public Restore(Panel p)
		{
			m_NewPanel = p;
		}

		public void doIt()
		{
			m_OldPanel = m_MaximizedPanel;
			if (m_OldPanel != null)
			{
				if (m_OldPanel == m_NewPanel || m_NewPanel == null)
				{
					m_OldPanel.setState("Normal");
				}
				m_MaximizedPanel = null;
				((SplitPanelHolder) m_OldPanel.getParent().getHolder()).resizeViews();
				buildViews();
				validate();
				repaint();
			}
		}

		public void undoIt()
		{
			// Reverses doIt. The old panel is made the maximized root again, and its "Maximized"
			// state is restored only under the same condition doIt used.
			if (m_OldPanel != null)
			{
				if (m_OldPanel == m_NewPanel || m_NewPanel == null)
				{
					m_OldPanel.setState("Maximized");
				}
				m_MaximizedPanel = m_OldPanel;
				((SplitPanelHolder) m_OldPanel.getParent().getHolder()).resizeViews();
				buildViews();
				validate();
				repaint();
			}
		}

		public void redoIt()
		{
			doIt();
		}

	}

	private class Close implements Command
	{
		private Panel m_Panel;
		private SplitPanel m_Parent;
		private int m_Index;

		public Close(Panel p)
		{
			//
			// We have to be able to delete any box without causing an
			// empty split to be left over, so we refer to the
			// parent, but if the parent is the only Panel in a SplitPanel,
			// we close the SplitPanel instead of the Panel.
			//
			m_Panel = p;
			// Climbs while the parent is a split that is neither a card nor the perspective and
			// holds only one panel. For example, view V alone in split S inside card C makes S the
			// panel to remove and C the parent.
			m_Parent = m_Panel.getParent();
			while (isDeletable(m_Parent) && m_Parent.getPanelCount() == 1)
			{
				m_Panel = m_Parent;
				m_Parent = m_Panel.getParent();
			}
		}

		public void doIt()
		{
			if (m_Parent != null)
			{
				// The index is saved so undo reinserts the panel at the same position in its
				// parent.
				m_Index = m_Parent.indexOfPanel(m_Panel);
				PanelManager.removePanel(m_Parent, m_Panel);
				m_Perspective.setDirty(true);
				update();
			}
		}

		public void undoIt()
		{
			if (m_Parent != null)
			{
				m_Parent.addPanel(m_Index, m_Panel);
				m_Perspective.setDirty(true);
				update();
			}
		}

		public void redoIt()
		{
			doIt();
		}

		private boolean isDeletable(Panel panel)
		{
			// Null, the perspective and any card are never removed, which stops the climb in the
			// constructor at the card level.
			return (panel == null ? false
			        : (panel instanceof Perspective ? false : (panel instanceof Card) == false));
		}

		/**
		 * Only the parent split is resized; the view tree is not rebuilt here.
		 */
		private void update()
		{
			((SplitPanelHolder) m_Parent.getHolder()).resizeViews();
			PerspectiveLayout.this.validate();
			PerspectiveLayout.this.repaint();
		}
	}

	/**
	 * Swaps the content shown in one named view. The holder and previous content are captured when
	 * doIt runs, and undo and redo reuse that holder.
	 */
	private class Show implements Command
	{
		private String m_Target;
		private String m_NewContent;
		private ViewPanelHolder m_Holder;
		private Content m_OldContent;

		public Show(String target, String content)
		{
			m_Target = target;
			m_NewContent = content;
		}

		public void doIt()
		{
			m_Log.debug("show(" + m_Target + "," + m_NewContent + ")");
			m_Holder = getViewPanelHolder(m_Target);
			if (m_Holder != null)
			{
				Content c = getContent(m_NewContent);
				if (c != null)
				{
					m_OldContent = m_Holder.getContent();
					m_Holder.setContent(c);
				}
				else
				{
					// The exception is thrown before any holder is changed, so a failed show
					// leaves the view as it was.
					throw new RuntimeException("show(" + m_Target + "," + m_NewContent
					        + ") Content not found: " + m_NewContent);
				}
			}
			else
			{
				throw new RuntimeException("show(" + m_Target + "," + m_NewContent
				        + ") Target not found: " + m_Target);
			}
		}

		public void undoIt()
		{
			m_Holder.setContent(m_OldContent);
		}

		public void redoIt()
		{
			m_Holder.setContent(m_NewContent);
		}
	}
}
