/*
 * Wizard tab that edits one IntervalMarker in place: setIntervalMaker copies the marker's color,
 * start and end, label text, alpha, enabled flag and label anchor into Swing controls, and
 * getIntervalMaker writes the control values back into that same object and returns it. buildUI
 * creates every control and positions it by name through ArchLayout. The font and color buttons
 * change the marker label's font as soon as their dialogs close, not in getIntervalMaker. A
 * document listener colors start and end red while they do not form a valid range.
 * setIntervalMaker must run before getIntervalMaker or either button action, since all of them
 * dereference the stored marker.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.I18N;
import com.alvator.chart2.model.Font;
import com.alvator.chart2.model.IntervalMarker;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.ui.FontChooserDialog;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.NumberDocument;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jfree.chart.JFreeChart;

public class IntervalMarkerTab extends TabComponent {
	public IntervalMarkerTab() {
		buildUI();
	}

	public String getMessage() {
		return Messages.getString("IntervalMarkerTab.MESSAGE");
	}

	public String getName() {
		return Messages.getString("IntervalMarkerTab.TITLE");
	}

	public void performFinish() {
	}

	/**
	 * Keeps the marker for later reads and writes, then fills each control from it.
	 */
	public void setIntervalMaker(IntervalMarker marker) {
		m_IntervalMarker = marker;

		m_Background.setColor(m_IntervalMarker.getPaint());

		float start = m_IntervalMarker.getStart();
		float end = m_IntervalMarker.getEnd();
		// Each setText fires the range listener, so after both lines the field colors reflect the
		// new start and end pair.
		m_Start.setText(Float.toString(start));
		m_End.setText(Float.toString(end));

		String label = m_IntervalMarker.getLabel().getText();
		m_IntervalMakerLabel.setText(label);

		// Alpha is held as a fraction and shown as a 0 to 100 slider, e.g. 0.35 becomes 35; the
		// int cast truncates, so 0.359 also gives 35.
		m_BackgroundAlphaSlider.setValue((int) (m_IntervalMarker.getAlpha() * 100.0F));

		boolean bEnabled = m_IntervalMarker.isEnabled();
		m_EnableCheck.setSelected(bEnabled);

		m_Anchors.setSelectedId(m_IntervalMarker.getLabelAnchor());
	}

	/**
	 * Start or end text that Float.parseFloat rejects is stored as 0.0 rather than aborting, so a
	 * red, invalid field still yields a marker.
	 */
	public IntervalMarker getIntervalMaker() {
		try {
			m_IntervalMarker.setStart(Float.parseFloat(m_Start.getText()));
		} catch (Exception ex) {
			m_IntervalMarker.setStart(0.0F);
		}

		try {
			m_IntervalMarker.setEnd(Float.parseFloat(m_End.getText()));
		} catch (Exception ex) {
			m_IntervalMarker.setEnd(0.0F);
		}

		// Reverses the scaling in setIntervalMaker, e.g. a slider value of 50 gives alpha 0.5.
		float alpha = (m_BackgroundAlphaSlider.getValue()) / 100.0F;
		m_IntervalMarker.setAlpha(alpha);

		m_IntervalMarker.getLabel().setText(m_IntervalMakerLabel.getText());

		m_IntervalMarker.setEnabled(m_EnableCheck.isSelected());

		// The paint comes from the color selector's text field, so a color name typed by hand is
		// stored exactly as entered.
		m_IntervalMarker.setPaint(m_Background.getColor());

		m_IntervalMarker.setLabelAnchor(m_Anchors.getSelectedId());

		return m_IntervalMarker;
	}

	public void buildUI() {
		setLayout(m_Layout);

		m_EnableCheck = new JCheckBox(Messages.getString("IntervalMarkerTab.ENABLED"));
		add("enabled", m_EnableCheck);

		m_IntervalMakerLabel = new JTextField();

		JLabel lbl = new JLabel(Messages.getString("IntervalMarkerTab.LABEL"));

		m_IntervalMakerLabel = SwingFactory.newTextField("interval-text", 20);

		m_FontButton = button(new FontAction());
		m_ColorButton = button(new FontColorAction());

		add("label", lbl);
		add("interval-text", m_IntervalMakerLabel);
		add("interval-font", m_FontButton);
		add("interval-color", m_ColorButton);

		// Row one is the enabled checkbox at the top left; the label row sits 10 below it, with
		// text field, font button and color button chained to its right and vertically centered on
		// one another.
		m_Layout.stickLeft("enabled", 5);
		m_Layout.stickTop("enabled", 5);

		m_Layout.stickLeft("label");
		m_Layout.putBelow("label", "enabled", 10);

		m_Layout.putRight("interval-text", "label", 5);
		m_Layout.putRight("interval-font", "interval-text", 2);
		m_Layout.putRight("interval-color", "interval-font", 2);

		m_Layout.vCenter("interval-text", "label");
		m_Layout.vCenter("interval-font", "interval-text");
		m_Layout.vCenter("interval-color", "interval-font");

		// label anchor combo box
		JLabel lblAnchor = new JLabel(Messages.getString("IntervalMarkerTab.LABEL_ANCHOR"));
		I18NName[] names = I18NComboBox.buildModel(m_AnchorIDs, I18N.CHART_UI, m_AnchorResources);
		m_Anchors = new I18NComboBox(names);
		add("anchor-lbl", lblAnchor);
		add("anchor", m_Anchors);

		m_Layout.alignBelow("anchor-lbl", "label", 12);
		// Listing both names places the combo to the right of the anchor label and the text label,
		// lining it up with the label row above.
		m_Layout.putRight("anchor", "anchor-lbl,label", 5);
		m_Layout.vCenter("anchor", "anchor-lbl");

		// start / end range
		JLabel lblStart = new JLabel(Messages.getString("IntervalMarkerTab.START"));
		JLabel lblEnd = new JLabel(Messages.getString("IntervalMarkerTab.END"));

		add("start-lbl", lblStart);
		add("end-lbl", lblEnd);

		add(m_Start = SwingFactory.newTextField("start", 15));
		add(m_End = SwingFactory.newTextField("end", 15));

		// The NumberDocuments are installed before the listener is attached, because a listener
		// added first would stay on the replaced document and never see edits.
		m_Start.setDocument(new NumberDocument());
		m_End.setDocument(new NumberDocument());
		// The listener's constructor reads m_Start's foreground, so it can only be built after
		// m_Start exists.
		RangeValueDocumentListener dl = new RangeValueDocumentListener();
		m_Start.getDocument().addDocumentListener(dl);
		m_End.getDocument().addDocumentListener(dl);

		add("start", m_Start);
		add("end", m_End);
		// Start, end, background and alpha rows stack downward; each field is placed under the one
		// above and its label is pinned left and centered vertically on it.
		m_Layout.alignBelow("start", "anchor", 5);
		m_Layout.stickLeft("start-lbl");
		m_Layout.vCenter("start-lbl", "start");
		m_Layout.alignBelow("end", "start", 2);
		m_Layout.stickLeft("end-lbl");
		m_Layout.vCenter("end-lbl", "end");

		JLabel lblBackground = new JLabel(Messages.getString("IntervalMarkerTab.BACKGROUND"));

		add("bkgnd-lbl", lblBackground);
		m_Background = new ColorSelector("bkgnd");
		add("bkgnd", m_Background);
		m_Layout.alignBelow("bkgnd", "end", 4);
		m_Layout.stickLeft("bkgnd-lbl");
		m_Layout.vCenter("bkgnd-lbl", "bkgnd");

		JLabel lblAlpha = new JLabel(Messages.getString("IntervalMarkerTab.ALPHA"));

		// The range 0 to 100 with a default of 50 matches the percentage scaling used for alpha in
		// setIntervalMaker and getIntervalMaker.
		m_BackgroundAlphaSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 100, 50);
		m_BackgroundAlphaSlider.setMajorTickSpacing(10);
		m_BackgroundAlphaSlider.setMinorTickSpacing(1);
		m_BackgroundAlphaSlider.setPaintTicks(true);
		m_BackgroundAlphaSlider.setPaintTrack(true);
		m_BackgroundAlphaSlider.setPaintLabels(true);

		add("alpha-lbl", lblAlpha);
		add("alpha", m_BackgroundAlphaSlider);
		m_Layout.alignBelow("alpha-lbl", "bkgnd-lbl", 25);
		m_Layout.putRight("alpha", "alpha-lbl,label", 5);
		// The slider stretches from its label to the right edge of the tab.
		m_Layout.stickRight("alpha");
		m_Layout.vCenter("alpha", "alpha-lbl");
	}

	/**
	 * Zero insets keep the font and color buttons compact next to the label text field.
	 */
	protected JButton button(ChartAction action) {
		JButton button = new JButton(action);
		button.setMargin(new Insets(0, 0, 0, 0));

		return button;
	}

	/**
	 * Swing does not pass setEnabled on to child components, so each control, including the color
	 * selector's inner text field and button, is switched one by one.
	 */
	public void setEnabled(boolean enabled) {
		m_EnableCheck.setEnabled(enabled);
		m_Background.m_Text.setEnabled(enabled);
		m_Background.m_ColorBtn.setEnabled(enabled);
		m_IntervalMakerLabel.setEnabled(enabled);
		m_Start.setEnabled(enabled);
		m_End.setEnabled(enabled);
		m_BackgroundAlphaSlider.setEnabled(enabled);
		m_FontButton.setEnabled(enabled);
		m_ColorButton.setEnabled(enabled);
		m_Anchors.setEnabled(enabled);

		super.setEnabled(enabled);
	}

	/**
	 * A read-only wizard disables every editing control on this tab.
	 */
	public void updatePanels(IWizard wizard) {
		boolean enabled = !wizard.isReadOnly();
		setEnabled(enabled);
	}

	/**
	 * Components are added under string names, and these constraints refer to them by those names.
	 */
	private ArchLayout m_Layout = new ArchLayout();
	private JButton m_FontButton;
	private JButton m_ColorButton;
	private JTextField m_IntervalMakerLabel;
	private JSlider m_BackgroundAlphaSlider;
	private ColorSelector m_Background;
	/**
	 * Set by setIntervalMaker and changed in place by getIntervalMaker and both button actions.
	 */
	private IntervalMarker m_IntervalMarker;
	private JCheckBox m_EnableCheck;
	private I18NComboBox m_Anchors;
	private JTextField m_Start;
	private JTextField m_End;

	// Marks start and end red when they are not numbers or end < start
	private final class RangeValueDocumentListener implements DocumentListener {
		public RangeValueDocumentListener() {
			// The field's starting foreground is taken as the normal color and restored whenever
			// the range becomes valid again.
			m_RangeValueColor = m_Start.getForeground();
		}

		/**
		 * Typing fires only insert and remove events; this event reports attribute changes, which
		 * do not alter the numbers.
		 */
		public void changedUpdate(DocumentEvent event) {
		}

		public void insertUpdate(DocumentEvent event) {
			showWithinRange();
		}

		public void removeUpdate(DocumentEvent event) {
			showWithinRange();
		}

		/**
		 * Both texts must parse as doubles with end at least start; start 5 and end 5 shows
		 * normally, start 5 and end 3 shows red, and any text Double.parseDouble rejects also
		 * shows red.
		 */
		private void showWithinRange() {
			try {
				double start = Double.parseDouble(m_Start.getText());
				double end = Double.parseDouble(m_End.getText());

				if (end >= start) {
					m_Start.setForeground(m_RangeValueColor);
					m_End.setForeground(m_RangeValueColor);

					return;
				}
			} catch (NumberFormatException ex) {
				// Not a number
			}

			m_Start.setForeground(Color.RED);
			m_End.setForeground(Color.RED);
		}

		private Color m_RangeValueColor;
	}

	/**
	 * Parallel arrays: entry i of m_AnchorIDs is shown through resource key i of
	 * m_AnchorResources, so both need the same length and order.
	 */
	public static String[] m_AnchorIDs = { "North", "South", "West", "East", "Northeast", "Northwest", "Southeast", "Southwest" };

	public static String[] m_AnchorResources = { "Position.North", "Position.South", "Position.West", "Position.East", "Position.Northeast", "Position.Northwest",
			"Position.Southeast", "Position.Southwest" };

	private final class FontAction extends ChartAction {
		public FontAction() {
			super("Chart.Font");
		}

		/**
		 * When the label has no font, the dialog opens on JFreeChart's default title font. Only
		 * when the dialog reports OK is a new Font bean built from the chosen AWT font, carrying
		 * over the previous font color. Cancelling leaves the label untouched, and the default
		 * font is not stored.
		 */
		public void actionPerformed(ActionEvent ev) {
			//
			// Get current font for the label. If it isn't set, create
			// a new one using the JFreeChart default Title font.
			Font fontBean = m_IntervalMarker.getLabel().getFont();

			if (fontBean == null) {
				// Set default based on the JFreeChart DEFAULT_TITLE_FONT
				fontBean = new Font(JFreeChart.DEFAULT_TITLE_FONT);
			}

			//
			// Display the font picker with the bean settings
			//
			ElixirFrame f = Elixir.get(ElixirFrame.class);
			java.awt.Font font = fontBean.getAWTFont();
			FontChooserDialog dlg = new FontChooserDialog(f.getFrame(), font);
			dlg.setTitle(Messages.getString("IntervalMarkerTab.LABEL_Font"));
			dlg.pack();
			dlg.setLocationRelativeTo(f.getFrame());
			// isOk is read after showModal returns, so the choice is complete by then.
			f.showModal(dlg);

			//
			// Copy the chosen font back to the marker label.
			//
			if (dlg.isOk()) {
				font = dlg.getSelectedFont();
				String oldColor = null;

				if (fontBean != null) {
					oldColor = fontBean.getFontColor();
				}

				// Create a new Elixir font based on the dialog
				fontBean = new Font(font);
				fontBean.setFontColor(oldColor); // attach the existing color

				m_IntervalMarker.getLabel().setFont(fontBean);
			}
		}
	}

	private class FontColorAction extends ChartAction {
		public FontColorAction() {
			super("Chart.Color");
		}

		/**
		 * Seeds the chooser with the label font's color name, or "Black" when the label has no
		 * font. If there was no font, one is created from JFreeChart's default title font so the
		 * chosen color has somewhere to be stored, and the color is saved as the name
		 * StandardColor gives it.
		 */
		public void actionPerformed(ActionEvent ev) {
			Font font = m_IntervalMarker.getLabel().getFont();

			ElixirFrame f = Elixir.get(ElixirFrame.class);
			String name = (font != null) ? font.getFontColor() : "Black";

			Color color = StandardColor.lookup(name);
			color = JColorChooserEx.showDialog(f.getFrame(), Messages.getString("AxisPanel.LABEL_COLOR"), color);

			if (font == null) {
				font = new Font(JFreeChart.DEFAULT_TITLE_FONT);
				m_IntervalMarker.getLabel().setFont(font);
			}

			font.setFontColor(StandardColor.getColorName(color));
		}
	}

	// -----------------------------
	// Utilities
	// -----------------------------
	public static class ColorSelector extends JPanel {
		public ColorSelector(String name) {
			setName(name);
			setLayout(new BorderLayout(1, 4));
			add("Center", m_Text);

			JPanel panel = new JPanel(new BorderLayout(4, 4));

			m_ColorDisplay.setPreferredSize(new Dimension(25, 20));
			m_ColorDisplay.setBorder(BorderFactory.createEtchedBorder());
			panel.add("Center", m_ColorDisplay);
			panel.add("East", m_ColorBtn);

			add("East", panel);

			m_ColorBtn.addActionListener(new AL());
		}

		/**
		 * Looks the name up as a Color and paints the swatch with it, background and foreground
		 * alike.
		 */
		public void setColor(String colorName) {
			m_Paint = StandardColor.lookup(colorName);
			m_Text.setText(colorName);
			m_ColorDisplay.setBackground(m_Paint);
			m_ColorDisplay.setForeground(m_Paint);
		}

		/**
		 * Returns the text field contents, not m_Paint, so a name typed directly is what callers
		 * receive.
		 */
		public String getColor() {
			return m_Text.getText();
		}

		// -----------------------------
		// members
		// -----------------------------
		private ColorPaint m_ColorDisplay = new ColorPaint();
		private JTextField m_Text = new JTextField(15);
		private JButton m_ColorBtn = new JButton("...");
		private Color m_Paint;

		final class ColorPaint extends JPanel {
			/**
			 * When printed, fills the whole swatch with its background, the color set by setColor.
			 */
			public void print(Graphics g) {
				Color old = g.getColor();
				g.setColor(getBackground());
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setColor(old);
			}
		}

		final class AL implements ActionListener {
			/**
			 * The chooser opens later on the event thread, starting from the current color. On
			 * cancel showDialog returns null, so setColor is skipped and the text keeps the
			 * previous name.
			 */
			public void actionPerformed(ActionEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						m_Paint = JColorChooser.showDialog(m_Text, Messages.getString("IntervalMarkerTab.BACKGROUND_DIALOG"), m_Paint);

						if (m_Paint != null) {
							setColor(StandardColor.getColorName(m_Paint));
						}

					}
				});
			}
		}
	}
}
