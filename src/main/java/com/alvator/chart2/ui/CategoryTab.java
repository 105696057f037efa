/*
 * Provides the shared wizard tab for category charts. The constructor creates the background,
 * axis, key-order, sub-category, value, position and gridline controls, registers each under a
 * string key and ties them together with ArchLayout constraints. init(IChart) must run before
 * entered or exited, because it stores the chart and its CategoryUi and copies their settings into
 * the controls; exited copies the controls back into the CategoryType and CategoryUi. The
 * sub-category checkbox and the retain-key-order checkbox share state through m_OldSortOrder,
 * which both init and the SelectAddCategory listener write. Subclasses supply the tab name and
 * message.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.I18N;
import com.alvator.chart2.model.CategoryType;
import com.alvator.chart2.model.CategoryUi;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.Position;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public abstract class CategoryTab extends TabComponent
{
	public static final String BG_BUTTON = "bg-button";
	/**
	 * Comma-separated keys of the left-hand row labels, passed as a single argument to putRight
	 * for the background button; bg-name is the label that ColorPanel.build registers for id "bg".
	 */
	public static final String LABELS = "x-name,y-name,bg-name,key-label,pos-label,neg-label";
	/**
	 * X_LABEL, Y_LABEL and V_VALUE are never added by this class; they are used only as anchors in
	 * the layout constraints of the constructor.
	 */
	public static final String X_LABEL = "x-label";
	public static final String Y_LABEL = "y-label";
	public static final String KEY_LABEL = "key-label";
	public static final String KEY = "key";
	public static final String V_VALUE = "v-value";
	public static final String POS_LABEL = "pos-label";
	public static final String NEG_LABEL = "neg-label";
	public static final String POS = "pos";
	public static final String POS_DESC = "pos-desc";
	public static final String NEG = "neg";
	public static final String NEG_DESC = "neg-desc";
	public static final String TICK_ANGLE = "tick-angle";
	public static final String SUB_CATEGORY = "sub-category";
	public static final String GRIDLINES_LABEL = "gridlines-label";
	public static final String DOMAIN_GRIDLINES = "domain-gridlines";
	public static final String RANGE_GRIDLINES = "range-gridlines";

	/**
	 * Keeps the value and key-order controls consistent with the sub-category box: while it is
	 * ticked, inversion is disabled and retain-key-order is forced on and locked; unticking
	 * re-enables both and restores the earlier key-order choice.
	 */
	private class SelectAddCategory implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{

			if( m_AddSubCategory.isSelected() )
			{
				// Saved before the box is forced on, so unticking can put back what was there:
				// e.g. key order false, tick sub-category shows true, untick shows false again.
				m_OldSortOrder = m_RetainKeyOrder.isSelected();
				m_ValuePanel.invertEnabled(false);
				m_RetainKeyOrder.setEnabled(false);
				m_RetainKeyOrder.setSelected(true);
			}
			else
			{
				m_ValuePanel.invertEnabled(true);
				m_RetainKeyOrder.setEnabled(true);
				m_RetainKeyOrder.setSelected(m_OldSortOrder);
			}
		}
	}

	/**
	 * Key-order selection to restore when sub-category is unticked; written by init and by the
	 * listener.
	 */
	protected boolean m_OldSortOrder;

	public CategoryTab()
	{
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// The layout must be installed before the build calls below, because ColorPanel.build
		// casts the container's layout to ArchLayout.
		setLayout(m_Layout);

		m_Background = new ColorPanel(Messages.getString("CategoryTab.PLOT_BACKGROUND"));
		m_XAxisPanel = new AxisPanel(Messages.getString("CategoryTab.X_AXIS"));
		m_YAxisPanel = new AxisPanel(Messages.getString("CategoryTab.Y_AXIS"));
		m_RetainKeyOrder = new JCheckBox(Messages.getString("CategoryTab.RETAIN_KEY_ORDER"));
		m_DomainGridlinesVisible = new JCheckBox(Messages.getString("CategoryTab.DOMAIN_GRIDLINES"));
		m_RangeGridlinesVisible = new JCheckBox(Messages.getString("CategoryTab.RANGE_GRIDLINES"));
		m_ValuePanel = new ValuePanel(Messages.getString("CategoryTab.VALUES"));
		m_AxisTickLabelAnglePanel = new AxisTickLabelAnglePanel();

		// ColorPanel.build adds bg-name, bg-button and bg-view to this tab; BG_BUTTON in the
		// constraints below refers to that button.
		m_Background.build(this, "bg");
		m_XAxisPanel.build(this, "x");
		m_YAxisPanel.build(this, "y");
		m_ValuePanel.build(this, "v");

		m_PositiveButton = button(new PositivePositionAction());
		m_NegativeButton = button(new NegativePositionAction());

		m_PositiveDescription = new JLabel();
		m_NegativeDescription = new JLabel();
		m_PositiveDescription.setBorder(BorderFactory.createEtchedBorder());
		m_NegativeDescription.setBorder(BorderFactory.createEtchedBorder());

		add(KEY_LABEL, m_Key = new JLabel(Messages.getString("CategoryTab.KEYS")));
		add(KEY, m_RetainKeyOrder);

		m_AddSubCategory = new JCheckBox(Messages.getString("CategoryTab.ADD_SUBCATEGORY"));
		add(SUB_CATEGORY, m_AddSubCategory);

		add(POS_LABEL, new JLabel(Messages.getString("CategoryTab.POSITIVE_VALUES")));
		add(POS, m_PositiveButton);
		add(POS_DESC, m_PositiveDescription);

		add(NEG_LABEL, new JLabel(Messages.getString("CategoryTab.NEGATIVE_VALUES")));
		add(NEG, m_NegativeButton);
		add(NEG_DESC, m_NegativeDescription);

		add(TICK_ANGLE, m_AxisTickLabelAnglePanel);

		add(GRIDLINES_LABEL, new JLabel(Messages.getString("CategoryTab.SHOW_GRIDLINES")));
		add(DOMAIN_GRIDLINES, m_DomainGridlinesVisible);
		add(RANGE_GRIDLINES, m_RangeGridlinesVisible);

		// Vertical chain, top to bottom, with the gap argument in parentheses: background button,
		// x-axis (3), tick angle, y-axis, key row (2), values (6), positive row (5), negative row
		// (2), gridlines row (3).
		m_Layout.stickTop(BG_BUTTON);
		m_Layout.putRight(BG_BUTTON, LABELS, 10);

		m_Layout.alignBelow(X_LABEL, BG_BUTTON, 3);
		m_Layout.alignBelow(TICK_ANGLE, X_LABEL);
		m_Layout.alignBelow(Y_LABEL, TICK_ANGLE);

		// Key row: label at the left edge, retain-order box centred with it, sub-category box 10
		// to its right and centred on the same line.
		m_Layout.stickLeft(KEY_LABEL);
		m_Layout.vCenter(KEY_LABEL, KEY);
		m_Layout.alignBelow(KEY, Y_LABEL, 2);
		m_Layout.putRight(SUB_CATEGORY, KEY, 10);
		m_Layout.vCenter(SUB_CATEGORY, KEY);
		m_Layout.alignBelow(V_VALUE, KEY, 6);

		m_Layout.stickLeft(POS_LABEL);
		m_Layout.stickLeft(NEG_LABEL);
		m_Layout.vCenter(POS_LABEL, POS);
		m_Layout.vCenter(NEG_LABEL, NEG);
		m_Layout.vCenter(POS_DESC, POS);
		m_Layout.vCenter(NEG_DESC, NEG);
		m_Layout.alignBelow(POS, V_VALUE, 5);
		m_Layout.alignBelow(NEG, POS, 2);
		m_Layout.putRight(POS_DESC, POS, 2);
		m_Layout.putRight(NEG_DESC, NEG, 3);
		// Each description takes its button's height and stretches from beside the button to the
		// right edge.
		m_Layout.setHeight(POS_DESC, POS);
		m_Layout.setHeight(NEG_DESC, NEG);
		m_Layout.stickRight(POS_DESC);
		m_Layout.stickRight(NEG_DESC);

		m_Layout.stickLeft(GRIDLINES_LABEL);
		m_Layout.alignBelow(DOMAIN_GRIDLINES, NEG, 3);
		m_Layout.putRight(RANGE_GRIDLINES, DOMAIN_GRIDLINES, 2);
		m_Layout.vCenter(GRIDLINES_LABEL, DOMAIN_GRIDLINES);
		m_Layout.vCenter(RANGE_GRIDLINES, DOMAIN_GRIDLINES);

		// Only user clicks reach this listener; setSelected does not fire action events, which is
		// why init repeats its logic.
		m_AddSubCategory.addActionListener(new SelectAddCategory());
	}

	/**
	 * The chart type must be a CategoryType or the cast fails; sub-category counts as on whenever
	 * the type has a group-on source.
	 */
	public void init(IChart chart)
	{
		m_Chart = chart;

		CategoryType type = (CategoryType) chart.getChartType();
		init(type.getCategoryUi());

		boolean addSubCat = type.getGroupOnSource() != null;
		m_AddSubCategory.setSelected(addSubCat);
		m_ValuePanel.setInverted(type.isInverted());
		m_RetainKeyOrder.setSelected(type.isRetainKeyOrder());
		// Remembered before a ticked sub-category forces the box on, so unticking later restores
		// the loaded setting rather than true.
		m_OldSortOrder = m_RetainKeyOrder.isSelected();
		// Mirrors the listener, except that the unticked branch keeps the selection just loaded
		// instead of restoring m_OldSortOrder.
		if( addSubCat )
		{
			m_ValuePanel.invertEnabled(false);
			m_RetainKeyOrder.setEnabled(false);
			m_RetainKeyOrder.setSelected(true);
		} else{
			m_ValuePanel.invertEnabled(true);
			m_RetainKeyOrder.setEnabled(true);
		}
	}

	/**
	 * Copies plot background, positive and negative label positions and gridline flags from the
	 * CategoryUi, which is kept for exited and the position dialogs.
	 */
	protected void init(CategoryUi ui)
	{
		m_CategoryUi = ui;

		m_Background.setColor(m_CategoryUi.getPlotBackground());

		m_PositiveDescription.setText(describe(m_CategoryUi.getPositivePosition()));
		m_NegativeDescription.setText(describe(m_CategoryUi.getNegativePosition()));

		m_DomainGridlinesVisible.setSelected(ui.isDomainGridlinesVisible());
		m_RangeGridlinesVisible.setSelected(ui.isRangeGridlinesVisible());
	}

	/**
	 * Enables each editable control unless the wizard is read-only; m_Key and the two description
	 * labels are left untouched.
	 */
	public void updatePanels(IWizard wiz)
	{
		boolean enabled = ! wiz.isReadOnly();
		m_AddSubCategory.setEnabled(enabled);
		m_Background.setEnabled(enabled);
		m_XAxisPanel.setEnabled(enabled);
		m_YAxisPanel.setEnabled(enabled);
		m_RetainKeyOrder.setEnabled(enabled);
		m_ValuePanel.setEnabled(enabled);
		m_PositiveButton.setEnabled(enabled);
		m_NegativeButton.setEnabled(enabled);
		m_AxisTickLabelAnglePanel.setEnabled(enabled);
		m_DomainGridlinesVisible.setEnabled(enabled);
		m_RangeGridlinesVisible.setEnabled(enabled);

	}

	public abstract String getName();

	public abstract String getMessage();

	/**
	 * Wraps an action in a button with zero margins so it stays compact.
	 */
	protected JButton button(ChartAction a)
	{
		JButton ret = new JButton(a);

		ret.setMargin(new Insets(0, 0, 0, 0));
		return ret;
	}
	
	/**
	 * Sub-categories are offered only for types whose name starts with Column or Bar; e.g. "Bar"
	 * shows the box, "Line" hides it.
	 */
	private boolean showSubCategory(String type)
	{
		return type.startsWith("Column") || type.startsWith("Bar");
	}

	/**
	 * Evaluated on each entry, since the chart's type can be changed on the chooser page between
	 * visits.
	 */
	@Override
	public void entered()
	{
		m_AddSubCategory.setVisible(showSubCategory(m_Chart.getType()));
	}

	@Override
	public void exited()
	{
		m_CategoryUi.setPlotBackground(m_Background.getColor());

		CategoryType type = (CategoryType) m_Chart.getChartType();

		type.setInverted(m_ValuePanel.isInverted());
		type.setRetainKeyOrder(m_RetainKeyOrder.isSelected());

		// A hidden box counts as unticked: for types other than Column or Bar the group-on source
		// is cleared even if the box was left ticked; a ticked, visible box groups on the current
		// key source.
		if( m_AddSubCategory.isSelected() && m_AddSubCategory.isVisible() )
		{
			type.setGroupOnSource(type.getKeySource());
		}
		else
		{
			type.setGroupOnSource(null);
		}

		m_CategoryUi.setDomainGridlinesVisible(m_DomainGridlinesVisible.isSelected());
		m_CategoryUi.setRangeGridlinesVisible(m_RangeGridlinesVisible.isSelected());
	}

	/**
	 * Does nothing; this tab writes its settings back in exited.
	 */
	public void performFinish()
	{
	}

	/**
	 * Both position actions use the same action key "Chart.Position"; only the handler they call
	 * differs.
	 */
	private class PositivePositionAction extends ChartAction
	{
		public PositivePositionAction()
		{
			super("Chart.Position");
		}

		public void actionPerformed(ActionEvent e)
		{
			doPositivePosition();
		}
	}

	private class NegativePositionAction extends ChartAction
	{
		public NegativePositionAction()
		{
			super("Chart.Position");
		}

		public void actionPerformed(ActionEvent e)
		{
			doNegativePosition();
		}
	}

	/**
	 * Returns an empty string for no position; otherwise the localized anchor looked up as
	 * "Anchor." plus the position, then ", ", the localized angle prefix and the angle, e.g.
	 * anchor text A and angle 45 give "A, " + prefix + "45".
	 */
	protected String describe(Position pos)
	{
		if( pos == null )
		{
			return "";
		}

		String position = I18N.CHART_UI.getString("Anchor." + pos.getPosition());
		return position + ", " + Messages.getString("CategoryTab.ANGLE") + pos.getAngle();
	}

	/**
	 * Opens a modal dialog seeded with the current positive position; only an OK result stores the
	 * new position in the CategoryUi and refreshes the description, so cancelling leaves both
	 * unchanged. The last dialog argument is true here and false in doNegativePosition.
	 */
	protected void doPositivePosition()
	{
		ElixirFrame f = Elixir.get(ElixirFrame.class);

		Position pos = m_CategoryUi.getPositivePosition();
		String type = m_Chart.getType();

		PositionDialog dlg = new PositionDialog(f.getFrame(), Messages.getString("CategoryTab.POSITIVE_POSITION"), pos, type, true);
		dlg.setLocationRelativeTo(f.getFrame());
		f.showModal(dlg);

		if( dlg.isOk() )
		{
			pos = dlg.getPosition();
			m_CategoryUi.setPositivePosition(pos);
			m_PositiveDescription.setText(describe(pos));
		}
	}

	protected void doNegativePosition()
	{
		ElixirFrame f = Elixir.get(ElixirFrame.class);

		Position pos = m_CategoryUi.getNegativePosition();
		String type = m_Chart.getType();
		PositionDialog dlg = new PositionDialog(f.getFrame(), Messages.getString("CategoryTab.NEGATIVE_POSITION"), pos, type, false);
		dlg.setLocationRelativeTo(f.getFrame());
		f.showModal(dlg);

		if( dlg.isOk() )
		{
			pos = dlg.getPosition();
			m_CategoryUi.setNegativePosition(pos);
			m_NegativeDescription.setText(describe(pos));
		}
	}

	/**
	 * Created at field initialization, before the constructor body runs, so setLayout and
	 * ColorPanel.build can use it.
	 */
	protected ArchLayout m_Layout = new ArchLayout();
	protected ColorPanel m_Background;
	protected AxisPanel m_XAxisPanel;
	protected AxisPanel m_YAxisPanel;
	protected AxisTickLabelAnglePanel m_AxisTickLabelAnglePanel;
	protected JCheckBox m_RetainKeyOrder;
	protected ValuePanel m_ValuePanel;
	protected JButton m_PositiveButton;
	protected JButton m_NegativeButton;
	protected JLabel m_PositiveDescription;
	protected JLabel m_NegativeDescription;
	protected IChart m_Chart;
	protected CategoryUi m_CategoryUi;
	protected JLabel m_Key;
	protected JCheckBox m_AddSubCategory;
	protected JCheckBox m_DomainGridlinesVisible;
	protected JCheckBox m_RangeGridlinesVisible;
}
