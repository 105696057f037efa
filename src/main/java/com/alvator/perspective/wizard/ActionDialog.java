/*
 * Builds a dialog that creates or edits an Action bound to a view, content and event path. The
 * constructor stores the page source and the optional existing action, then builds nine
 * type-specific panels. Each panel goes into a CardLayout under its localized title, and the same
 * panel objects are the items of the type combo, so choosing a type shows its card through
 * itemStateChanged. Each panel fills itself from the existing action only when that action is of
 * its own subclass. After the dialog closes, a caller checks isFinished and then calls getAction,
 * which builds a new Action from the selected panel and adds the path and comment.
 */
package com.alvator.perspective.wizard;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.Action;
import com.alvator.perspective.model.ActionPath;
import com.alvator.perspective.model.Card;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.ExcelCubeAction;
import com.alvator.perspective.model.GenerateAction;
import com.alvator.perspective.model.JavaScriptAction;
import com.alvator.perspective.model.MaximizeAction;
import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.RefreshAction;
import com.alvator.perspective.model.RenderAction;
import com.alvator.perspective.model.ResetAction;
import com.alvator.perspective.model.Script;
import com.alvator.perspective.model.ShowAction;
import com.alvator.perspective.model.ShowCardAction;
import com.alvator.perspective.model.ViewPanel;
import com.alvator.perspective.panel.ViewPanelHolder;
import com.alvator.perspective.state.CubeState;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.LabelledPanel;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class
ActionDialog
extends EscapableDialog
implements
	ItemListener
{

	/**
	 * Indices into m_Panels; buildUI puts each panel at its index, and buildActionUI uses them to
	 * pick the combo item that matches an action subclass.
	 */
	public static final int MAXIMIZE_ID = 0;
	public static final int REFRESH_ID = 1;
	public static final int SCRIPT_ID = 2;
	public static final int SHOW_ID = 3;
	public static final int SHOW_CARD_ID = 4;
	public static final int RESET_ID = 5;
	public static final int RENDER_ID = 6;
	public static final int GENERATE_ID = 7;
	public static final int EXCEL_CUBE_ID = 8;
	
	/**
	 * Size of m_Panels; it must stay one more than the largest *_ID, or buildUI's stores would
	 * fail with an index error.
	 */
	public static final int PANEL_COUNT = 9;
	
	/**
	 * Source of panel and content names for every combo; it must be set before buildUI because the
	 * panel constructors read it through getViewNames and the similar methods.
	 */
	private IActionSupport m_Page;
	/**
	 * Set only by ok, so it stays false when the dialog is cancelled or closed from the window.
	 */
	private boolean m_IsFinished;
	/**
	 * Action being edited, or null for a new one; it is read only to fill the fields, and
	 * getAction never changes it.
	 */
	private Action m_Action;
	private JComboBox m_View;
	private JComboBox m_Content;
	private JComboBox m_Event;
	private JTextField m_Comment;
	/**
	 * Holds the IPanel objects themselves, so the selected item is cast straight back to IPanel in
	 * getAction and itemStateChanged.
	 */
	private JComboBox m_ActionType;
	private JPanel m_Center;
	private CardLayout m_Cards;
	
	private IPanel[] m_Panels;

	public
	ActionDialog(
		final IActionSupport page,
		final JFrame parent
	) {
		// A null action means every field starts empty and the type defaults to refresh in
		// buildActionUI.
		this(page, parent, null);
	} // ActionDialog(IActionSupport, JFrame)
	
	public
	ActionDialog(
		final IActionSupport page,
		final JFrame parent,
		final Action action
	) {
		// m_Page and m_Action are assigned before buildUI runs, because the inner panel
		// constructors read both.
		super(parent);
		setName("ActionDialog");
		m_Page = page;
		m_Action = action;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		buildUI();
		JComponent c = (JComponent) getContentPane();
		Dimension dim = c.getPreferredSize();
		// Widens a narrow layout by a fixed 80 pixels, so a preferred width of 250 becomes 330;
		// widths of 300 or more are left as they are.
		if (dim.width < 300) {
			dim.width += 80;
		}
		c.setPreferredSize(dim);
		// pack uses the adjusted preferred size, and the dialog is then centred on the parent.
		pack();
		setLocationRelativeTo(parent);
	} // ActionDialog(IActionSupport, JFrame, Action)

	private void
	buildUI() {
		// The panels must exist before buildNorth, because the type combo is built from this
		// array.
		m_Panels = new IPanel[PANEL_COUNT];
		m_Panels[MAXIMIZE_ID] = new MaximizePanel();
		m_Panels[REFRESH_ID] = new RefreshPanel();
		m_Panels[SCRIPT_ID] = new ScriptPanel();
		m_Panels[SHOW_ID] = new ShowPanel();
		m_Panels[SHOW_CARD_ID] = new ShowCardPanel();
		m_Panels[RESET_ID] = new ResetPanel();
		m_Panels[RENDER_ID] = new RenderPanel();
		m_Panels[GENERATE_ID] = new GeneratePanel();
		m_Panels[EXCEL_CUBE_ID] = new ExcelCubePanel();

		JComponent root = (JComponent) getContentPane();
		root.setLayout(new BorderLayout());
		root.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		root.add(buildNorth(), BorderLayout.NORTH);

		m_Center = new JPanel();
		m_Cards = new CardLayout();
		m_Center.setLayout(m_Cards);
		// Each card is registered under getName, which is the localized title, so two panels with
		// the same title would clash in the CardLayout.
		for (int i = 0; i < m_Panels.length; i++) {
			m_Center.add(m_Panels[i].getName(), m_Panels[i].getComponent());
		}
		root.add(m_Center, BorderLayout.CENTER);
		// The listener is added before buildActionUI, so the selection made there switches the
		// visible card.
		m_ActionType.addItemListener(this);
		buildActionUI();

		JPanel south = new JPanel();
		// The buttons name the ok and cancel methods by string through CodeBlock, so renaming
		// those methods means changing these strings as well.
		JButton ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
		JButton cancel =
			SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));
		south.add(ok);
		south.add(cancel);
		root.add(south, BorderLayout.SOUTH);
		// Called after every component has been added, so all of the named components in the
		// dialog are present when it runs.
		I18N.PERSPECTIVE_MAP.injectComponents("ActionDialog.", this);
	} // buildUI()
	
	private LabelledPanel
	buildNorth() {
		LabelledPanel north = new LabelledPanel();

		// View, content and event are editable, so a name that is not listed can be typed;
		// getAction then reads it as the selected String.
		m_View = SwingFactory.newComboBox("view", getViewNames());
		m_View.setEditable(true);
		m_Content = SwingFactory.newComboBox("content", getContentNames());
		m_Content.setEditable(true);
		m_Event = SwingFactory.newComboBox("event", getEventNames());
		m_Event.setEditable(true);
		m_Comment = SwingFactory.newTextField("comment");
		m_ActionType = SwingFactory.newComboBox("type", m_Panels);

		north.addItem(SwingFactory.newLabel("view-label"), m_View);
		north.addItem(SwingFactory.newLabel("content-label"), m_Content);
		north.addItem(SwingFactory.newLabel("event-label"), m_Event);
		north.addItem(SwingFactory.newLabel("comment-label"), m_Comment);
		north.addItem(SwingFactory.newLabel("type-label"), m_ActionType);
		return north;
	} // buildNorth()
	
	private void
	buildActionUI() {
		// Copies the shared path and comment, then picks the type by testing the action against
		// each subclass in turn. An action that matches none of them leaves the combo at its
		// default item.
		if (m_Action != null) {
			ActionPath path = m_Action.getPath();
			m_View.setSelectedItem(path.getView());
			m_Content.setSelectedItem(path.getContent());
			m_Event.setSelectedItem(path.getEvent());
			m_Comment.setText(m_Action.getComment());
			if (m_Action instanceof MaximizeAction) {
				m_ActionType.setSelectedItem(m_Panels[MAXIMIZE_ID]);
			} else if (m_Action instanceof RefreshAction) {
				m_ActionType.setSelectedItem(m_Panels[REFRESH_ID]);
			} else if (m_Action instanceof JavaScriptAction) {
				m_ActionType.setSelectedItem(m_Panels[SCRIPT_ID]);
			} else if (m_Action instanceof ShowAction) {
				m_ActionType.setSelectedItem(m_Panels[SHOW_ID]);
			} else if (m_Action instanceof ShowCardAction) {
				m_ActionType.setSelectedItem(m_Panels[SHOW_CARD_ID]);
			} else if (m_Action instanceof ResetAction) {
				m_ActionType.setSelectedItem(m_Panels[RESET_ID]);
			} else if (m_Action instanceof RenderAction) {
				m_ActionType.setSelectedItem(m_Panels[RENDER_ID]);
			} else if (m_Action instanceof GenerateAction) {
				m_ActionType.setSelectedItem(m_Panels[GENERATE_ID]);
			} else if (m_Action instanceof ExcelCubeAction) {
				m_ActionType.setSelectedItem(m_Panels[EXCEL_CUBE_ID]);
			}
		} else {
			// New actions default to the refresh type.
			m_ActionType.setSelectedItem(m_Panels[REFRESH_ID]);
		}
	} // buildActionUI()
	
	public boolean
	isFinished() {
		return m_IsFinished;
	} // isFinished()
	
	public void
	ok() {
		m_IsFinished = true;
		dispose();
	} // ok()
	
	public void
	cancel() {
		dispose();
	} // cancel()
	
	public Action
	getAction() {
		// Each call builds a fresh Action from whatever panel is selected, even after cancel, so
		// callers should check isFinished first. The path comes from the three top combos and
		// overrides nothing in m_Action.
		Action action = ((IPanel) m_ActionType.getSelectedItem()).getAction();
		ActionPath ap = new ActionPath();
		ap.setView((String) m_View.getSelectedItem());
		ap.setContent((String) m_Content.getSelectedItem());
		ap.setEvent((String) m_Event.getSelectedItem());
		action.setComment(m_Comment.getText());
		action.setPath(ap);
		return action;
	} // getAction()

	/**
	 * Callback for the action type combo; shows the panel of the selected type.
	 */
	public void
	itemStateChanged(
		ItemEvent e
	) {
		// Flips the CardLayout to the card whose key equals the selected panel's title. The
		// event's own selection state is ignored, so deselect events just show the current card
		// again.
		IPanel type = (IPanel) m_ActionType.getSelectedItem();
		m_Cards.show(m_Center, type.getName());
	} // itemStateChanged(ItemEvent)

	/**
	 * Collects ViewPanel names from every top-level panel recursively, sorts them alphabetically
	 * and wraps them in a new model. Every caller therefore gets its own model, which matters
	 * because a Swing model tracks one selection.
	 */
	protected ComboBoxModel
	getViewNames() {
		List<String> list = new ArrayList<String>();
		Iterator<Panel> it = m_Page.getPanelIterator();
		while (it.hasNext()) {
			getViewNames(it.next(), list);
		}
		Collections.sort(list);
		String[] ss = new String[list.size()];
		list.toArray(ss);
		return new DefaultComboBoxModel(ss);
	} // getViewNames()
	
	/**
	 * Same walk as getViewNames, but it keeps only views whose holder state is a CubeState;
	 * ExcelCubePanel uses it.
	 */
	protected ComboBoxModel
	getCubeNames() {
		List<String> list = new ArrayList<String>();
		Iterator<Panel> it = m_Page.getPanelIterator();
		while (it.hasNext()) {
			getCubeNames(it.next(), list);
		}
		Collections.sort(list);
		String[] ss = new String[list.size()];
		list.toArray(ss);
		return new DefaultComboBoxModel(ss);
	} // getCubeNames()

	/**
	 * Gather the names of all the viewpanels in the page
	 */
	protected void
	getViewNames(
		final Panel p,
		final List<String> list
	) {
		// A ViewPanel is treated as a leaf, so panels nested inside it are not searched; any other
		// panel is descended through getPanelCount and getPanel.
		if (p instanceof ViewPanel) {
			list.add(p.getName());
		} else {
			int count = p.getPanelCount();
			for (int i = 0; i < count; i++) {
				getViewNames(p.getPanel(i), list);
			}
		}
	} // getViewNames(Panel, List<String>)
	
	protected void
	getCubeNames(
		final Panel p,
		final List<String> list
	) {
		if (p instanceof ViewPanel) {
			// Assumes every ViewPanel holder is a ViewPanelHolder; a view with no holder yet is
			// skipped rather than listed.
			ViewPanelHolder holder = (ViewPanelHolder) ((ViewPanel) p).getHolder();
			if (holder != null) {
				if (holder.getState() instanceof CubeState) {
					list.add(p.getName());
				}
			}
		} else {
			int count = p.getPanelCount();
			for (int i = 0; i < count; i++) {
				getCubeNames(p.getPanel(i), list);
			}
		}
	} // getCubeNames(Panel, List<String>)

	/**
	 * Lists content names in the iterator's order, then sorts them, so the combo shows them
	 * alphabetically.
	 */
	protected ComboBoxModel
	getContentNames() {
		List<String> list = new ArrayList<String>();
		Iterator<Content> it = m_Page.getContentIterator();
		while (it.hasNext()) {
			list.add(it.next().getName());
		}
		Collections.sort(list);
		String[] ss = new String[list.size()];
		list.toArray(ss);
		return new DefaultComboBoxModel(ss);
	} // getContentNames()
	
	protected ComboBoxModel
	getCardNames() {
		// Only Card panels returned directly by the page iterator are listed, with no recursion
		// and no sorting, unlike the view lists.
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		Iterator<Panel> it = m_Page.getPanelIterator();
		while (it.hasNext()) {
			Panel p = it.next();
			if (p instanceof Card) {
				model.addElement(p.getName());
			}
		}
		return model;
	} // getCardNames()
	
	protected String[]
	getEventNames() {
		// A fixed suggestion list; because the event combo is editable, other event names can
		// still be entered.
		return new String[] {"click", "doubleClick", "refresh", "select"};
	} // getEventNames()
	
	/**
	 * Parallel arrays: the id at each index pairs with the resource key at the same index, so both
	 * must keep the same length and order.
	 */
	private static final String[] MAX_IDS = { "Maximize", "Restore", "Toggle" };
	private static final String[] MAX_KEYS = {
		"MaximizeAction.MAXIMIZE", "MaximizeAction.RESTORE", "MaximizeAction.TOGGLE"
	};

	/**
	 * For MaximizeActionType
	 */
	private class
	MaximizePanel
	extends LabelledPanel
	implements IPanel {

		/**
		 * Uses ids from MAX_IDS as values and shows localized labels; getSelectedId returns the
		 * id, not the label.
		 */
		private I18NComboBox m_MaximizeType;
		private JComboBox m_Target;

		public
		MaximizePanel() {
			I18NName[] names = I18NComboBox.buildModel(MAX_IDS, I18N.PERSPECTIVE, MAX_KEYS);
			m_MaximizeType = SwingFactory.newI18NComboBox("maximize", names);
			// Unlike most target combos here, this one is not editable, so only listed view names
			// can be chosen.
			m_Target = SwingFactory.newComboBox("target", getViewNames());
			addItem(SwingFactory.newLabel("maximize-label"), m_MaximizeType);
			addItem(SwingFactory.newLabel("target-label"), m_Target);
			if (m_Action != null) {
				if (m_Action instanceof MaximizeAction) {
					MaximizeAction ma = (MaximizeAction) m_Action;
					// The stored type is selected by id, so it must be one of MAX_IDS to show up.
					m_MaximizeType.setSelectedId(ma.getType());
					m_Target.setSelectedItem(ma.getTarget());
				}
			}
		} // MaximizePanel()
		
		public String
		getName() {
			return I18N.PERSPECTIVE.getString("ActionDialog.MaximizePanel.TITLE");
		} // getName()
		
		public Action
		getAction() {
			MaximizeAction action = new MaximizeAction();
			action.setType(m_MaximizeType.getSelectedId());
			action.setTarget((String) m_Target.getSelectedItem());
			return action;
		} // getAction()
		
		public JComponent
		getComponent() {
			return this;
		} // getComponent()
		
		/**
		 * The type combo displays panels through toString, so returning the title makes the combo
		 * text match the card key.
		 */
		public String
		toString() {
			return getName();
		} // toString()

	} // MaximizePanel
	

	/**
	 * For RefreshActionType
	 */
	private class
	RefreshPanel
	extends LabelledPanel
	implements IPanel {

		private JComboBox m_Target;

		public
		RefreshPanel() {
			// Editable so a target view missing from the page can still be named.
			m_Target = SwingFactory.newComboBox("target", getViewNames());
			m_Target.setEditable(true);
			addItem(SwingFactory.newLabel("target-label"), m_Target);
			if (m_Action != null) {
				if (m_Action instanceof RefreshAction) {
					// Only a RefreshAction is copied in; when editing any other type this panel
					// keeps its blank state.
					m_Target.setSelectedItem(((RefreshAction) m_Action).getTarget());
				}
			}
		} // RefreshPanel()
		
		public String
		getName() {
			return I18N.PERSPECTIVE.getString("ActionDialog.RefreshPanel.TITLE");
		} // getName()
		
		public Action
		getAction() {
			RefreshAction action = new RefreshAction();
			action.setTarget((String) m_Target.getSelectedItem());
			return action;
		} // getAction()
		
		public JComponent
		getComponent() {
			return this;
		} // getComponent()
		
		public String
		toString() {
			return getName();
		} // toString()
		
	} // RefreshPanel
	
	private class
	ShowPanel
	extends LabelledPanel
	implements IPanel {
		
		private JComboBox m_ContentCombo;
		private JComboBox m_Target;
		
		public
		ShowPanel() {
			// Both combos get their own models from getContentNames and getViewNames, so their
			// selections do not affect the top combos.
			m_ContentCombo = SwingFactory.newComboBox("content", getContentNames());
			m_ContentCombo.setEditable(true);
			m_Target = SwingFactory.newComboBox("target", getViewNames());
			m_Target.setEditable(true);
			addItem(SwingFactory.newLabel("content-label"), m_ContentCombo);
			addItem(SwingFactory.newLabel("target-label"), m_Target);
			if (m_Action != null) {
				if (m_Action instanceof ShowAction) {
					ShowAction action = (ShowAction) m_Action;
					m_ContentCombo.setSelectedItem(action.getContent());
					m_Target.setSelectedItem(action.getTarget());
				}
			}
		} // ShowPanel()
		
		public String
		getName() {
			return I18N.PERSPECTIVE.getString("ActionDialog.ShowPanel.TITLE");
		} // getName()
		
		public Action
		getAction() {
			ShowAction action = new ShowAction();
			action.setContent((String) m_ContentCombo.getSelectedItem());
			action.setTarget((String) m_Target.getSelectedItem());
			return action;
		} // getAction()
		
		public JComponent
		getComponent() {
			return this;
		} // getComponent()
		
		public String
		toString() {
			return getName();
		} // toString()
		
	} // ShowPanel

	
	/**
	 * For ShowCardActionType
	 */
	private class
	ShowCardPanel
	extends LabelledPanel
	implements IPanel, ActionListener {

		/**
		 * Holds the perspective path as typed or as chosen through the dots button; getAction
		 * strips a repository prefix from it.
		 */
		private JTextField m_PML;
		private JComboBox m_Card;

		public
		ShowCardPanel() {
			m_PML = new JTextField();
			JPanel field = new JPanel(new BorderLayout());
			field.setName("pml");
			// The panel itself is the button's listener, so actionPerformed opens the repository
			// chooser.
			JButton dots = SwingFactory.newDotsButton(this);
			field.add(m_PML);
			field.add(dots, BorderLayout.EAST);
			
			// Card names come from the current page's top-level Card panels, even though the
			// perspective field may name another file.
			m_Card = SwingFactory.newComboBox("card", getCardNames());
			m_Card.setEditable(true);
			addItem(SwingFactory.newLabel("pml-label"), field);
			addItem(SwingFactory.newLabel("card-label"), m_Card);
			
			if (m_Action != null) {
				if (m_Action instanceof ShowCardAction) {
					ShowCardAction action = (ShowCardAction) m_Action;
					m_PML.setText(action.getPerspective());
					m_Card.setSelectedItem(action.getCard());
				}
			}
		} // ShowCardPanel()

		public String
		getName() {
			return I18N.PERSPECTIVE.getString("ActionDialog.ShowCardPanel.TITLE");
		} // getName()

		public void
		actionPerformed(
			ActionEvent e
		) {
			// Looks up the shared frame and explorer, limits the chooser to the text/x-perspective
			// file type and shows it through the frame. The field changes only when the chooser
			// reports OK.
			ElixirFrame f = Elixir.get(ElixirFrame.class);
			RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
			FileType type = re.getFileType("text/x-perspective");
			String title = I18N.PERSPECTIVE.getString("ActionDialog.CHOOSE_PERSPECTIVE");
			RepositoryChooser rc = new RepositoryChooser(f.getFrame(), title, type);
			rc.setLocationRelativeTo(this);
			f.showModal(rc);
			if (rc.isOk()) {
				m_PML.setText(rc.getSelection().getPath());
			}
		} // actionPerformed(ActionEvent)

		public Action
		getAction() {
			ShowCardAction action = new ShowCardAction();
			String pml = m_PML.getText();
			// Removes the 11-character "repository:" prefix, so "repository:/a/b.pml" is stored as
			// "/a/b.pml"; other text is stored unchanged.
			if (pml.startsWith("repository:")) {
				pml = pml.substring(11);
			}
			action.setPerspective(pml);
			action.setCard((String) m_Card.getSelectedItem());
			return action;
		} // getAction()

		public JComponent
		getComponent() {
			return this;
		} // getComponent()

		public String
		toString() {
			return getName();
		} // toString()
		
	} // ShowCardPanel
	
	/**
	 * For JavaScriptActionType
	 */
	private class
	ScriptPanel
	extends JPanel
	implements IPanel {

		private JEditor m_Code;

		public
		ScriptPanel() {
			// Starts empty with a JavaScript editor kit; existing script text is loaded below only
			// for a JavaScriptAction.
			m_Code = new JEditor("", new REJavaScriptTypes.Kit());
			// Reads the preferred size before any child is added, keeps that width and fixes the
			// height at 150 pixels, so the card does not grow with the script.
			Dimension dim = getPreferredSize();
			dim.height = 150;
			setPreferredSize(dim);
			setLayout(new BorderLayout());
			add(new JScrollPane(m_Code), BorderLayout.CENTER);
			if (m_Action != null) {
				if (m_Action instanceof JavaScriptAction) {
					// Assumes a JavaScriptAction always has a Script; the editor shows that
					// script's text.
					m_Code.setText(((JavaScriptAction) m_Action).getScript().getText());
				}
			}
		} // ScriptPanel()

		public String
		getName() {
			return I18N.PERSPECTIVE.getString("ActionDialog.ScriptPanel.TITLE");
		} // getName()

		public Action
		getAction() {
			JavaScriptAction action = new JavaScriptAction();
			// Wraps the editor text in a new Script each time, so the action never shares the
			// editor's document.
			action.setScript(new Script(m_Code.getText()));
			return action;
		} // getAction()

		public JComponent
		getComponent() {
			return this;
		} // getComponent()

		public String
		toString() {
			return getName();
		} // toString()

	} // ScriptPanel
	
	/**
	 * For ResetActionType
	 */
	private class
	ResetPanel
	extends JPanel
	implements IPanel {

		/**
		 * Has no fields, so its card is empty and getAction always returns a plain ResetAction.
		 */
		public String
		getName() {
			return I18N.PERSPECTIVE.getString("ActionDialog.ResetPanel.TITLE");
		} // getName()

		public Action
		getAction() {
			return new ResetAction();
		} // getAction()

		public JComponent
		getComponent() {
			return this;
		} // getComponent()

		public String
		toString() {
			return getName();
		} // toString()

	} // ResetPanel
	
	/**
	 * For RenderActionType
	 */
	private class
	RenderPanel
	extends LabelledPanel
	implements IPanel {
		
		private JComboBox m_ViewCombo;
		
		public
		RenderPanel() {
			// Lists view names, but the selection is stored in the action's content property, both
			// here and when loading.
			m_ViewCombo = SwingFactory.newComboBox("view", getViewNames());
			m_ViewCombo.setEditable(true);
			addItem(SwingFactory.newLabel("view-label"), m_ViewCombo);
			if (m_Action != null) {
				if (m_Action instanceof RenderAction) {
					RenderAction action = (RenderAction) m_Action;
					m_ViewCombo.setSelectedItem(action.getContent());
				}
			}
		} // RenderPanel()
		
		public String
		getName() {
			return I18N.PERSPECTIVE.getString("ActionDialog.RenderPanel.TITLE");
		} // getName()
		
		public Action
		getAction() {
			RenderAction action = new RenderAction();
			action.setContent((String) m_ViewCombo.getSelectedItem());
			return action;
		} // getAction()
		
		public JComponent
		getComponent() {
			return this;
		} // getComponent()
		
		public String
		toString() {
			return getName();
		} // toString()

	} // RenderPanel
	
	/**
	 * For GenerateActionType
	 */
	private class
	GeneratePanel
	extends LabelledPanel
	implements IPanel {
		
		private JComboBox m_ViewCombo;
		
		public
		GeneratePanel() {
			// Same layout as RenderPanel: a view name is chosen and saved as the GenerateAction's
			// content.
			m_ViewCombo = SwingFactory.newComboBox("view", getViewNames());
			m_ViewCombo.setEditable(true);
			addItem(SwingFactory.newLabel("view-label"), m_ViewCombo);
			if (m_Action != null) {
				if (m_Action instanceof GenerateAction) {
					GenerateAction action = (GenerateAction) m_Action;
					m_ViewCombo.setSelectedItem(action.getContent());
				}
			}
		} // GeneratePanel()
		
		public String
		getName() {
			return I18N.PERSPECTIVE.getString("ActionDialog.GeneratePanel.TITLE");
		} // getName()
		
		public Action
		getAction() {
			GenerateAction action = new GenerateAction();
			action.setContent((String) m_ViewCombo.getSelectedItem());
			return action;
		} // getAction()
		
		public JComponent
		getComponent() {
			return this;
		} // getComponent()
		
		public String
		toString() {
			return getName();
		} // toString()

	} // GeneratePanel
	
	/**
	 * For Excel Cube
	 */
	private class
	ExcelCubePanel
	extends LabelledPanel
	implements IPanel {
		
		private JComboBox m_ViewCombo;
		
		public
		ExcelCubePanel() {
			// Only cube-backed views are offered, but the combo is editable, so any name can still
			// be entered.
			ComboBoxModel cubes = getCubeNames();
			m_ViewCombo = SwingFactory.newComboBox("view", cubes);
			m_ViewCombo.setEditable(true);
			addItem(SwingFactory.newLabel("view-label"), m_ViewCombo);
			if (m_Action != null) {
				if (m_Action instanceof ExcelCubeAction) {
					ExcelCubeAction action = (ExcelCubeAction) m_Action;
					m_ViewCombo.setSelectedItem(action.getContent());
				}
			}
		} // ExcelCubePanel()
		
		public String
		getName() {
			return I18N.PERSPECTIVE.getString("ActionDialog.ExcelCubePanel.TITLE");
		} // getName()
		
		public Action
		getAction() {
			ExcelCubeAction action = new ExcelCubeAction();
			action.setContent((String) m_ViewCombo.getSelectedItem());
			return action;
		} // getAction()
		
		public JComponent
		getComponent() {
			return this;
		} // getComponent()
		
		public String
		toString() {
			return getName();
		} // toString()

	} // ExcelCubePanel

	/**
	 * Supplies the page structure that the dialog reads; each name method asks for a new iterator,
	 * so the iterators are expected to be fresh on every call.
	 */
	public
	interface IActionSupport {

		public Iterator<Panel>
		getPanelIterator();

		public Iterator<Content>
		getContentIterator();

	} // IActionSupport

	/**
	 * Shared contract of the type panels: getName is both the combo label and the card key,
	 * getAction builds a new action of the panel's type, and getComponent gives the card to add.
	 */
	private
	interface IPanel {

		public String
		getName();

		public Action
		getAction();

		public JComponent
		getComponent();

	} // IPanel

} // ActionDialog
