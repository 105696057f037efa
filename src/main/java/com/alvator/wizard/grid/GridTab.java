/*
 * Edits a grid's text layout: writing mode, glyph orientation, line grid mode, and how successive
 * lines progress. The constructor places the combos and four mutually exclusive radio buttons with
 * relative constraints on named components. It then loads the grid's values, parsing the
 * progression string into the button and fields it names. performFinish rebuilds that string from
 * the selected button and writes each property back only when it differs from the grid's value.
 */
package com.alvator.wizard.grid;

import com.brunchboy.util.swing.relativelayout.AttributeConstraint;
import com.brunchboy.util.swing.relativelayout.AttributeType;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.graphics.GlyphOrientation;
import com.alvator.graphics.WritingMode;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Grid;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.UnitField;
import com.alvator.util.StringUtil;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class GridTab extends TabComponent {
    private Grid m_Grid;

    private ArchLayout m_Layout;

    private I18NComboBox m_WritingMode;
    private I18NComboBox m_GlyphOrientation;
    private I18NComboBox m_LayoutType;

    private JRadioButton m_TextHeight;
    private JRadioButton m_LineHeight;
    private JRadioButton m_BoxCount;
    private JSpinner m_BoxCountX;
    private JSpinner m_BoxCountY; 
    private JRadioButton m_FixedWidth;
    private UnitField m_Width;
    
    public GridTab(Grid grid) {
	m_Grid = grid;
	m_Layout = new ArchLayout();

	setLayout(m_Layout);
	setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

	// Each model pairs ids with labels by index, so each id array and its key array must keep the
	// same length and order.
	I18NName writingMode[] = I18NComboBox.buildModel(WRITING_MODE, I18N.ERD, WRITING_MODE_KEYS);
	I18NName orientation[] = I18NComboBox.buildModel(ORIENTATION, I18N.ERD, ORIENTATION_KEYS);
	I18NName layout[] = I18NComboBox.buildModel(LAYOUT, I18N.ERD, LAYOUT_KEYS);

	m_WritingMode = m_Layout.addI18NCombo(this, "mode", SwingFactory.newLabel("mode-label"), writingMode);
	m_GlyphOrientation = m_Layout.addI18NCombo(this, "glyph", SwingFactory.newLabel("glyph-label"), orientation);
	m_LayoutType = m_Layout.addI18NCombo(this, "layout", SwingFactory.newLabel("layout-label"), layout);

	// Components are positioned by the names they were added under: mode sits at the top, 10 to
	// the right of the three labels, and the other two combos stack below it.
	m_Layout.stickTop("mode");
	m_Layout.putRight("mode", "mode-label,glyph-label,layout-label", 10);
	m_Layout.alignBelow("glyph", "mode");
	m_Layout.alignBelow("layout", "glyph");

	add(m_TextHeight = SwingFactory.newRadioButton("text-height"));
	add(m_LineHeight = SwingFactory.newRadioButton("line-height"));
	add(m_BoxCount = SwingFactory.newRadioButton("box-count"));
	add(m_FixedWidth = SwingFactory.newRadioButton("fixed-width"));

	// Grouping makes the four choices mutually exclusive, which performFinish relies on when it
	// tests them in order.
	ButtonGroup bg = new ButtonGroup();
	bg.add(m_TextHeight);
	bg.add(m_LineHeight);
	bg.add(m_BoxCount);
	bg.add(m_FixedWidth);

	m_Layout.stickLeft("text-height");
	m_Layout.putBelow("text-height", "layout", 10);

	m_Layout.stickLeft("line-height");
	m_Layout.putBelow("line-height", "text-height", 7);

	m_Layout.stickLeft("box-count");
	m_Layout.putBelow("box-count", "line-height", 7);

	m_Layout.stickLeft("fixed-width");
	m_Layout.putBelow("fixed-width", "box-count", 7);

	// Box counts start at 2 across and 2 down, stepping by 1 within 1 to 999.
	add(m_BoxCountX = SwingFactory.newSpinner("bcx", new SpinnerNumberModel(2, 1, 999, 1)));
	add(m_BoxCountY = SwingFactory.newSpinner("bcy", new SpinnerNumberModel(2, 1, 999, 1)));
	add(m_Width = UnitField.newUnitField("width"));

	add(SwingFactory.newLabel("across"));
	add(SwingFactory.newLabel("down"));

	m_Layout.putRight("across", "box-count", 10);
	m_Layout.vCenter("across", "box-count");

	m_Layout.putRight("bcx", "across", 5);
	m_Layout.vCenter("bcx", "across");

	m_Layout.putRight("down", "bcx", 10);
	m_Layout.vCenter("down", "bcx");

	m_Layout.putRight("bcy", "down", 5);
	m_Layout.vCenter("bcy", "down");

	m_Layout.putRight("width", "fixed-width", 10);
	m_Layout.vCenter("width", "fixed-width");

	// This lines up the right edge of the width field with the down spinner.
	m_Layout.addConstraint("width", AttributeType.RIGHT, new AttributeConstraint("bcy", AttributeType.RIGHT));

	// The width of 200 stays when the stored progression is not a fixed width or fails to parse.
	m_Width.setValue(new Integer(200));

	m_WritingMode.setSelectedId(m_Grid.getWritingMode());
	m_GlyphOrientation.setSelectedId(m_Grid.getGlyphOrientation());
	m_LayoutType.setSelectedId(m_Grid.getLineGridMode());

	String progression = m_Grid.getLineGridProgression();
	// An empty progression is treated as Line-Height.
	if (StringUtil.isEmpty(progression))
	    progression = "Line-Height";

	if (progression.equals("Text-Height"))
	    m_TextHeight.setSelected(true);
	else if (progression.equals("Line-Height"))
	    m_LineHeight.setSelected(true);
	else if (progression.startsWith("Box-Count")) {
	    // format is "Box-Count <across> <down>"
	    m_BoxCount.setSelected(true);
	    // For "Box-Count 3 4" this leaves "3 4", so idx is 1, first is "3" and second is "4". For
	    // "Box-Count 3" idx is -1 and second is "", so the down count fails to parse.
	    progression = progression.substring("Box-Count".length()).trim();
	    int idx = progression.indexOf(' ');
	    String first = idx < 0 ? progression : progression.substring(0, idx).trim();
	    String second = idx < 0 ? "" : progression.substring(idx + 1).trim();
	    try {
		// A count that does not parse is ignored, leaving that spinner at 2.
		m_BoxCountX.setValue(new Integer(first));
	    } catch (NumberFormatException e) { }
	    try {
		m_BoxCountY.setValue(new Integer(second));
	    } catch (NumberFormatException e) { }
	} else {
	    // Any other value is taken as a fixed width, so "150" sets the field to 150; non-numeric
	    // text keeps 200 while this button stays selected.
	    m_FixedWidth.setSelected(true);
	    try {
		m_Width.setValue(new Integer(progression));
	    } catch (NumberFormatException e) { }
	}
	
	I18N.ERD_MAP.injectComponents("GridTab.", this);
    }

    public void setEnabled(boolean b) {
	super.setEnabled(b);

	SwingUtil.setEnabled(this, b);
    }

    public String getName() {
	return I18N.ERD.getString("GridTab.name");
    }

    public String getMessage() {
	return I18N.ERD.getString("GridTab.message");
    }

    /**
     * Each setter runs only when the selection differs from the grid's current value.
     */
    public void performFinish() {
	String writingMode = m_WritingMode.getSelectedId();
	if (!m_Grid.getWritingMode().equals(writingMode))
	    m_Grid.setWritingMode(writingMode);

	String glyphOrientation = m_GlyphOrientation.getSelectedId();
	if (!m_Grid.getGlyphOrientation().equals(glyphOrientation))
	    m_Grid.setGlyphOrientation(glyphOrientation);

	String layout = m_LayoutType.getSelectedId();
	if (!m_Grid.getLineGridMode().equals(layout))
	    m_Grid.setLineGridMode(layout);

	String progression = null;
	// When none of the first three buttons is selected, the fixed width is stored as a plain
	// integer string such as "200".
	if (m_TextHeight.isSelected())
	    progression = "Text-Height";
	else if (m_LineHeight.isSelected())
	    progression = "Line-Height";
	else if (m_BoxCount.isSelected()) {
	    // This builds the same "Box-Count <across> <down>" form the constructor parses, so
	    // spinners at 3 and 4 give "Box-Count 3 4".
	    progression = "Box-Count ";
	    progression += m_BoxCountX.getValue() + " " + m_BoxCountY.getValue();
	} else 
	    progression = String.valueOf(m_Width.getIntValue());

	// If the grid stored no progression, the constructor showed Line-Height. Finishing unchanged
	// therefore still writes "Line-Height", because it differs from the stored value.
	if (!progression.equals(m_Grid.getLineGridProgression()))
	    m_Grid.setLineGridProgression(progression);
    }

    /**
     * The combo ids are these names, and performFinish writes the selected id straight to the
     * grid, so the stored orientation is one of them.
     */
    private static final String ORIENTATION[] = { GlyphOrientation.AUTO.getName(), 
	GlyphOrientation.INLINE.getName(), 
	GlyphOrientation.UPRIGHT.getName()
    };
    private static final String ORIENTATION_KEYS[] = { 
	"Grid.GlyphOrientation.AUTO", 
	"Grid.GlyphOrientation.INLINE", 
	"Grid.GlyphOrientation.UPRIGHT"
    };

    private static final String WRITING_MODE[] = { 
	WritingMode.LR_TB.getName(), 
	WritingMode.TB_RL.getName(), 
	WritingMode.RL_TB.getName(), 
	WritingMode.TB_LR.getName() 
    };
    private static final String WRITING_MODE_KEYS[] = { 
	"Grid.WritingMode.LR_TB", 
	"Grid.WritingMode.TB_RL", 
	"Grid.WritingMode.RL_TB", 
	"Grid.WritingMode.TB_LR" 
    };
    /**
     * These ids are what performFinish stores as the grid's line grid mode.
     */
    private static final String LAYOUT[] = { "All", "Ideograph" };
    private static final String LAYOUT_KEYS[] = { "Grid.Layout.All", "Grid.Layout.Ideograph" };
 }
