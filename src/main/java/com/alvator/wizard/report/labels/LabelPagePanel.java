/*
 * Panel for the paper part of a Label: paper size chosen from PAPERS, orientation, page width and
 * height, and four margins. Changing the paper or orientation runs update(). update() fills width
 * and height from the chosen Paper, swapped for landscape, and enables these two fields only for
 * the final custom entry while the panel is enabled. setLabel maps the stored media name to a
 * Paper, then calls update(), so a preset paper overrides stored dimensions. getLabel writes the
 * values back, with orientation as "Portrait" or "Landscape".
 */
package com.alvator.wizard.report.labels;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.erd.reportdesigner.pagesetup.Paper;
import com.alvator.report2.I18N;
import com.alvator.ui.CurrentTab;
import com.alvator.ui.LabelledPanel;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TitledBorder;
import com.alvator.ui.UnitField;
import com.alvator.util.CodeBlock;

import java.awt.GridLayout;

import javax.print.attribute.standard.MediaSizeName;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class LabelPagePanel extends JPanel implements CurrentTab {
	public LabelPagePanel() {
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		m_Layout = new ArchLayout();
		setLayout(m_Layout);

		m_PageSizes = SwingFactory.newComboBox("paper", PAPERS);
		m_Portrait = SwingFactory.newRadioButton("portrait");
		m_Landscape = SwingFactory.newRadioButton("landscape");
		ButtonGroup bg = new ButtonGroup();
		bg.add(m_Portrait);
		bg.add(m_Landscape);

		// One CodeBlock serves all three listeners. A radio switch fires both a deselect and a
		// select event, so update may run twice, which is harmless because it recomputes from the
		// current state.
		CodeBlock update = new CodeBlock(this, "update");
		m_PageSizes.addItemListener(update);
		m_Portrait.addItemListener(update);
		m_Landscape.addItemListener(update);

		m_Layout.addLabel(this, "paper", SwingFactory
				.newLabel("paper-label"));
		m_Layout.addLabel(this, "width", SwingFactory
				.newLabel("width-label"));
		m_Layout.addLabel(this, "height", SwingFactory
				.newLabel("height-label"));
		add(m_PageSizes);
		add(m_Portrait);
		add(m_Landscape);
		add(m_PageWidth = UnitField.newUnitField(
				"width"));
		add(m_PageHeight = UnitField.newUnitField(
				"height"));
		m_PageWidth.setColumns(6);
		m_PageHeight.setColumns(6);

		m_Layout.stickTop("paper");
		m_Layout.putRight("paper",
				"paper-label,width-label,height-label", 10);
		m_Layout.stickTop("portrait");
		m_Layout.stickTop("landscape");
		m_Layout.putRight("portrait", "paper", 10);
		m_Layout.putRight("landscape", "portrait", 5);
		m_Layout.alignBelow("width", "paper");
		m_Layout.alignBelow("height", "width");

		JPanel margins = new JPanel(new GridLayout(1, 2));
		margins.setBorder(new TitledBorder(SwingFactory
				.newLabel("margin-label")));

		LabelledPanel first = new LabelledPanel();
		first.addItem("left", SwingFactory.newLabel("left"),
				m_LeftMargin = UnitField.newUnitField("left"));
		first.addItem("top", SwingFactory.newLabel("top"),
				m_TopMargin = UnitField.newUnitField("top"));

		LabelledPanel second = new LabelledPanel();
		second.addItem("right", SwingFactory.newLabel("right"),
				m_RightMargin = UnitField.newUnitField("right"));
		second.addItem("bottom", SwingFactory.newLabel("bottom"),
				m_BottomMargin = UnitField.newUnitField("bottom"));
		m_LeftMargin.setColumns(6);
		m_TopMargin.setColumns(6);
		m_RightMargin.setColumns(6);
		m_BottomMargin.setColumns(6);

		margins.add(first);
		margins.add(second);
		add("margins", margins);
		// The margins box spans the full panel width, 10 pixels below the height field.
		m_Layout.putBelow("margins", "height", 10);
		m_Layout.stickLeft("margins");
		m_Layout.stickRight("margins");

		// Neither radio is selected yet, so this first run takes the landscape branch for any
		// preset paper.
		update();

		I18N.ERD_MAP.injectComponents(
				"LabelPagePanel.", this);
		I18N.ERD_MAP.injectObject(null, this,
				"LabelPagePanel");
	}

	public void setCurrent(boolean b) {
	}

	public void setLabel(Label label) {
		// A media name not found in PAPERS selects the custom entry.
		m_PageSizes.setSelectedItem(getPaper(label.m_PaperMedia));
		// Any value other than exactly "Portrait", null included, selects landscape.
		if ("Portrait".equals(label.m_PaperOrientation))
			m_Portrait.setSelected(true);
		else
			m_Landscape.setSelected(true);
		m_PageWidth.setValue(label.m_PaperWidth);
		m_PageHeight.setValue(label.m_PaperHeight);
		m_LeftMargin.setValue(label.m_PageMarginLeft);
		m_TopMargin.setValue(label.m_PageMarginTop);
		m_RightMargin.setValue(label.m_PageMarginRight);
		m_BottomMargin.setValue(label.m_PageMarginBottom);
		// For a preset paper this replaces the stored width and height just set with the paper's
		// size; for custom the stored values remain.
		update();
	}

	public void getLabel(Label label) {
		// The cast holds because the combo box is built from PAPERS.
		label.m_PaperMedia = ((Paper) m_PageSizes
				.getSelectedItem()).getName();
		label.m_PaperOrientation = m_Portrait.isSelected() ? "Portrait"
				: "Landscape";
		label.m_PaperWidth = m_PageWidth.getValue();
		label.m_PaperHeight = m_PageHeight.getValue();
		label.m_PageMarginLeft = m_LeftMargin.getValue();
		label.m_PageMarginTop = m_TopMargin.getValue();
		label.m_PageMarginRight = m_RightMargin.getValue();
		label.m_PageMarginBottom = m_BottomMargin.getValue();
	}

	public void setEnabled(boolean b) {
		// The superclass is called first so that update() sees the new state through isEnabled.
		// update() then re-derives the enabling of width and height, overriding the blanket
		// setting above.
		super.setEnabled(b);
		m_PageSizes.setEnabled(b);
		m_Portrait.setEnabled(b);
		m_Landscape.setEnabled(b);
		m_PageWidth.setEnabled(b);
		m_PageHeight.setEnabled(b);
		m_LeftMargin.setEnabled(b);
		m_TopMargin.setEnabled(b);
		m_RightMargin.setEnabled(b);
		m_BottomMargin.setEnabled(b);
		update();
	}

	public void update() {
		// The custom entry is the last one, index 6 for the seven papers.
		boolean custom = m_PageSizes.getSelectedIndex() == (PAPERS.length - 1);
		if (!custom) {
			Paper paper = (Paper) m_PageSizes.getSelectedItem();
			// For example, A4 in portrait fills width from getWidth and height from getHeight;
			// landscape puts the same two values the other way round.
			if (m_Portrait.isSelected()) {
				m_PageWidth.setValue(new Integer(paper.getWidth()));
				m_PageHeight.setValue(new Integer(paper.getHeight()));
			} else {
				m_PageWidth.setValue(new Integer(paper.getHeight()));
				m_PageHeight.setValue(new Integer(paper.getWidth()));
			}
		}
		if (!isEnabled())
			custom = false;
		m_PageWidth.setEnabled(custom);
		m_PageHeight.setEnabled(custom);
	}

	/**
	 * Returns the first Paper whose name equals the given one; a null or unknown name falls back
	 * to custom.
	 */
	private Paper getPaper(String name) {
		for (int i = 0; i < PAPERS.length; ++i) {
			if (PAPERS[i].getName().equals(name))
				return PAPERS[i];
		}
		return PAPERS[PAPERS.length - 1];
	}

	private ArchLayout m_Layout;
	private JComboBox m_PageSizes;
	private JRadioButton m_Portrait;
	private JRadioButton m_Landscape;

	private UnitField m_PageWidth;

	private UnitField m_PageHeight;

	private UnitField m_LeftMargin;

	private UnitField m_TopMargin;

	private UnitField m_RightMargin;

	private UnitField m_BottomMargin;

	/**
	 * The order here is the combo box order, and custom must stay last, because update and
	 * getPaper treat the last index as custom.
	 */
	public static final Paper[] PAPERS = { new Paper(MediaSizeName.ISO_A4),
			new Paper(MediaSizeName.ISO_A3),
			new Paper(MediaSizeName.ISO_A5),
			new Paper(MediaSizeName.NA_LETTER),
			new Paper(MediaSizeName.NA_LEGAL),
			new Paper(MediaSizeName.ISO_B5),
			new Paper("custom") };
}
