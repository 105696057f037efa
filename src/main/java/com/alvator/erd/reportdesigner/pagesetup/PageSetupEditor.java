/*
 * Builds a Swing form for a PageSetup's name, paper size and orientation, margins and column
 * layout, with every length held in twips through unit fields. pageToUi loads a PageSetup into the
 * controls, and uiToPage writes the controls back into one. Document, item and spinner events
 * registered on this editor, and the paper combo box's own listener, all end in update. update
 * refreshes which controls are enabled, writes into the attached PageSetup when one is set, then
 * notifies registered ChangeListeners with one shared event. The attached PageSetup is kept null
 * while values are loaded, so the events raised by loading cannot write partial values into it.
 */
package com.alvator.erd.reportdesigner.pagesetup;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TitledBorder;
import com.alvator.ui.UnitField;

import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.print.attribute.standard.MediaSizeName;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The core panel that allows editing of the PageSetup object.
 */

public class PageSetupEditor extends JPanel
        implements ChangeListener, ItemListener, DocumentListener {
    /**
     * Units offered by the measurement fields, expressed in twips.
     */
    public static final UnitField.UnitType[] MEASURES = {
        new UnitField.UnitType("pixels", 20.0, 0),
        new UnitField.UnitType("twips", 1.0, 0),
        new UnitField.UnitType("inches", 1440.0, 2),
        new UnitField.UnitType("millimeters", 56.69291338582678, 0)
    };

    /**
     * Four-pixel padding on every side, used as the empty border of the name row and as the insets
     * of the three titled sections.
     */
    private static final Insets TITLE_INSETS = new Insets(4, 4, 4, 4);

    /** The default page margin. */
    public static final int DEFAULT_MARGIN = 720;

    /** The default column spacing and row spacing */
    public static final int DEFAULT_GUTTER = 360;

    /**
     * The radio buttons and the name field are created here, before the section builders run,
     * because those builders add them to button groups and register listeners on them; the unit
     * fields and spinners come from field initializers, which Java runs before this body.
     */
    public PageSetupEditor() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        m_Name = SwingFactory.newTextField("name");

        m_DownThenAcross =
                SwingFactory.newRadioButton("down-across-label");
        m_AcrossThenDown =
                SwingFactory.newRadioButton("across-down-label");

        m_Portrait = SwingFactory.newRadioButton("RPT.portrait");
        m_Landscape = SwingFactory.newRadioButton("RPT.landscape");

        add(getPageName());
        add(getPageSize());
        add(getMargins());
        add(getColumns());
        add(Box.createVerticalGlue());
        I18N.ERD_MAP.injectComponents("PageSetupEditor.", this);
    }

    /**
     * Loads ps into the controls before attaching it, so the listener calls triggered by loading
     * find no PageSetup to write into and cannot overwrite fields of ps that have not been loaded
     * yet.
     */
    public PageSetupEditor(PageSetup ps) {
        this();
        pageToUi(ps);
        m_PageSetup = ps;
    }

    /**
     * Pending edits are first written into the previously attached PageSetup, which is then
     * detached, so that loading ps writes neither into the old object nor into ps until every
     * control holds its new value.
     */
    public void setPageSetup(PageSetup ps) {
        if (m_PageSetup != null) {
            uiToPage(m_PageSetup);
        }
        m_PageSetup = null;
        pageToUi(ps);
        m_PageSetup = ps;
    }

    /**
     * Writes the current control values into the attached PageSetup; with none attached nothing
     * happens, because uiToPage ignores null.
     */
    public void commitChanges() {
        uiToPage(m_PageSetup);
    }

    public void addChangeListener(ChangeListener cl) {
        m_Listeners.add(cl);
    }

    public void removeChangeListener(ChangeListener cl) {
        m_Listeners.remove(cl);
    }

    /**
     * Every listener receives the same ChangeEvent instance, whose source is this editor.
     */
    protected void fireChanged() {
        for (ChangeListener cl : m_Listeners) {
            cl.stateChanged(m_ThisChangeEvent);
        }
    }

    /**
     * A single label and text-field row; the document listener makes every keystroke in the name
     * run update.
     */
    protected JComponent getPageName() {
        JPanel name = new JPanel(new GridLayout(1, 2));
        name.setBorder(
                BorderFactory.createEmptyBorder(TITLE_INSETS.top, TITLE_INSETS.left,
                TITLE_INSETS.bottom, TITLE_INSETS.right));

        name.add(SwingFactory.newLabel("name-label"));
        name.add(m_Name);
        m_Name.getDocument().addDocumentListener(this);

        return name;
    }

    protected JComponent getPageSize() {
        // Five rows of two cells: paper, width, height, the two orientation buttons, and the
        // horizontal page count.
        JPanel size = new JPanel(new GridLayout(5, 2));
        size.setBorder(new TitledBorder(
                new JLabel(I18N.ERD.getString("PageSetupEditor.page-size.text")),
                TITLE_INSETS));

        size.add(SwingFactory.newLabel("paper-label"));

        m_Paper = new JComboBox<>(PAPERS);
        // JComboBox raises an item event both for the entry losing selection and for the one
        // gaining it, so a paper change can refill width and height and run update more than once,
        // writing the same values each time.
        m_Paper.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ev) {
                fillPaperValues();
                update();
            }
        });
        size.add(m_Paper);

        size.add(SwingFactory.newLabel("width-label"));
        size.add(m_Width);
        m_Width.addDocumentListener(this);
        // Initial width and height come from the first paper entry, in portrait.
        m_Width.setIntValue(PAPERS[0].getWidth());

        size.add(SwingFactory.newLabel("height-label"));
        size.add(m_Height);
        m_Height.setIntValue(PAPERS[0].getHeight());
        m_Height.addDocumentListener(this);

        ButtonGroup group = new ButtonGroup();
        group.add(m_Portrait);
        size.add(m_Portrait);
        m_Portrait.addItemListener(this);
        group.add(m_Landscape);
        size.add(m_Landscape);
        m_Landscape.addItemListener(this);
        // Selecting portrait raises an item event which, because the first entry is not the custom
        // one, refills width and height through itemStateChanged.
        m_Portrait.setSelected(true);

        size.add(SwingFactory.newLabel("horizontal-page-label"));
        size.add(m_HorizontalPageCount);

        return size;
    }

    protected JComponent getMargins() {
        JPanel margins = new JPanel(new GridLayout(4, 2));
        margins.setBorder(new TitledBorder(
                new JLabel(I18N.ERD.getString("PageSetupEditor.margins-label.text")), TITLE_INSETS));
        margins.add(SwingFactory.newLabel("left-label"));
        margins.add(m_Left);
        // Each margin starts at 720 twips, half an inch at 1440 twips per inch.
        m_Left.setIntValue(DEFAULT_MARGIN);
        m_Left.addDocumentListener(this);
        margins.add(SwingFactory.newLabel("top-label"));
        margins.add(m_Top);
        m_Top.setIntValue(DEFAULT_MARGIN);
        m_Top.addDocumentListener(this);
        margins.add(SwingFactory.newLabel("right-label"));
        margins.add(m_Right);
        m_Right.setIntValue(DEFAULT_MARGIN);
        m_Right.addDocumentListener(this);
        margins.add(SwingFactory.newLabel("bottom-label"));
        margins.add(m_Bottom);
        m_Bottom.setIntValue(DEFAULT_MARGIN);
        m_Bottom.addDocumentListener(this);

        return margins;
    }

    protected JComponent getColumns() {
        JPanel columns = new JPanel(new GridLayout(4, 2));
        columns.setBorder(
                new TitledBorder(new JLabel(I18N.ERD.getString("PageSetupEditor.columns-label.text")),
                TITLE_INSETS));
        columns.add(SwingFactory.newLabel("PageSetupEditor.columns-count"));
        columns.add(m_ColumnCount);

        ButtonGroup group = new ButtonGroup();
        group.add(m_DownThenAcross);
        columns.add(m_DownThenAcross);
        m_DownThenAcross.addItemListener(this);
        // Down then across is the default layout; the ButtonGroup keeps the two layout buttons
        // mutually exclusive.
        m_DownThenAcross.setSelected(true);
        group.add(m_AcrossThenDown);
        columns.add(m_AcrossThenDown);
        m_AcrossThenDown.addItemListener(this);

        columns.add(SwingFactory.newLabel("column-separation"));
        columns.add(m_ColumnSeparation);
        m_ColumnSeparation.addDocumentListener(this);

        columns.add(SwingFactory.newLabel("row-separation"));
        columns.add(m_RowSeparation);
        m_RowSeparation.addDocumentListener(this);

        return columns;
    }

    /**
     * Portrait copies the paper's width and height unchanged, and landscape swaps them; A4, at
     * roughly 11905 by 16837 twips, becomes width 16837 and height 11905 in landscape.
     */
    protected void fillPaperValues() {
        Paper paper = (Paper)m_Paper.getSelectedItem();
        if (m_Portrait.isSelected()) {
            m_Width.setIntValue(paper.getWidth());
            m_Height.setIntValue(paper.getHeight());
        } else {
            m_Height.setIntValue(paper.getWidth());
            m_Width.setIntValue(paper.getHeight());
        }
    }

    /**
     * An orientation change refills width and height from the paper table unless the custom entry,
     * last in PAPERS, is selected, so dimensions typed for a custom paper survive the switch;
     * every item event, including those from the layout buttons, then runs update.
     */
    public void itemStateChanged(ItemEvent ev) {
        Object src = ev.getSource();

        if (src == m_Portrait || src == m_Landscape) {
            Paper paper = (Paper)m_Paper.getSelectedItem();
            if (paper != PAPERS[PAPERS.length - 1]) {
                fillPaperValues();
            }
        }

        update();
    }

    /**
     * Receives changes from the two spinners built by createIntSpinner.
     */
    public void stateChanged(ChangeEvent ev) {
        update();
    }

    /**
     * Any edit in the name field or in a unit field that has this editor registered runs update.
     */
    public void changedUpdate(DocumentEvent e) {update();}
    public void insertUpdate(DocumentEvent e) {update();}
    public void removeUpdate(DocumentEvent e) {update();}

    /**
     * The per-field rules in checkEnabled run after the blanket call, so width, height and the
     * column controls stay disabled where those rules require it, even when the panel is enabled.
     */
    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        SwingUtil.setEnabled(this, b);
        checkEnabled();
    }

    /**
     * Width and height are editable only while the custom paper is selected; column spacing and
     * both layout buttons need more than one column, and row spacing also needs across-then-down,
     * so with one column every column control except the count is disabled; a disabled panel
     * disables all of them.
     */
    protected void checkEnabled() {
        boolean enabled = isEnabled();
        boolean custom = enabled
                        && m_Paper.getSelectedIndex() == PAPERS.length - 1;
        m_Width.setEnabled(custom);
        m_Height.setEnabled(custom);

        int colCount = ((Number)m_ColumnCount.getValue()).intValue();

        m_ColumnSeparation.setEnabled(enabled && colCount > 1);
        m_DownThenAcross.setEnabled(enabled && colCount > 1);
        m_AcrossThenDown.setEnabled(enabled && colCount > 1);
        m_RowSeparation.setEnabled(enabled
                && colCount > 1
                && m_AcrossThenDown.isSelected());
    }

    /**
     * Order matters: enable state is refreshed, the attached PageSetup is written, and only then
     * are listeners notified, so a listener such as PageView repaints from values already copied
     * out of the controls.
     */
    protected void update() {
        checkEnabled();
        if (m_PageSetup != null) {
            uiToPage(m_PageSetup);
        }

        fireChanged();
    }

    /**
     * Update the ui with values from a PageSetup object.
     */
    protected void pageToUi(PageSetup ps) {
        m_Name.setText(ps.getName());

        // Unknown or null paper names select the custom entry; when the selection changes, the
        // combo box listener refills width and height from the paper, so the stored width and
        // height are set afterwards to take precedence.
        m_Paper.setSelectedItem(getPaper(ps.getPaper()));

        m_Width.setIntValue(ps.getWidth());
        m_Height.setIntValue(ps.getHeight());

        // Any orientation other than exactly "Portrait", null included, selects landscape; if this
        // changes the selection while a non-custom paper is chosen, itemStateChanged replaces the
        // loaded width and height with the paper's oriented size.
        if ("Portrait".equals(ps.getOrientation()))
            m_Portrait.setSelected(true);
        else
            m_Landscape.setSelected(true);

        m_HorizontalPageCount.setValue(new Integer(ps.getHorizontalPageCount()));

        m_Left.setIntValue(ps.getLeft());
        m_Top.setIntValue(ps.getTop());
        m_Right.setIntValue(ps.getRight());
        m_Bottom.setIntValue(ps.getBottom());

        m_ColumnCount.setValue(new Integer(ps.getColumnCount()));
        m_ColumnSeparation.setIntValue(ps.getColumnSpacing());
        m_RowSeparation.setIntValue(ps.getRowSpacing());

        if (ps.isDownThenAcross())
            m_DownThenAcross.setSelected(true);
        else
            m_AcrossThenDown.setSelected(true);

        // Called explicitly because controls such as buttons and spinners raise no event when set
        // to the value they already hold, so the enable state would otherwise not follow the
        // loaded values.
        checkEnabled();
    }

    /**
     * Update a PageSetup object with values from the UI.
     */
    protected void uiToPage(PageSetup ps) {
        // A null target is ignored, which lets update and commitChanges run with no PageSetup
        // attached.
        if (ps != null) {
            ps.setName(m_Name.getText());

            Paper paper = (Paper)m_Paper.getSelectedItem();

            // Stores the entry's name, which getPaper matches back to the same entry when this
            // PageSetup is loaded again.
            ps.setPaper(paper.getName());

            ps.setWidth(m_Width.getIntValue());
            ps.setHeight(m_Height.getIntValue());

            // Writes the same "Portrait" string that pageToUi checks for.
            ps.setOrientation(m_Portrait.isSelected() ? "Portrait" : "Landscape");

            ps.setHorizontalPageCount(((Number)m_HorizontalPageCount.getValue()).intValue());

            ps.setLeft(m_Left.getIntValue());
            ps.setTop(m_Top.getIntValue());
            ps.setRight(m_Right.getIntValue());
            ps.setBottom(m_Bottom.getIntValue());

            ps.setColumnCount(((Number)m_ColumnCount.getValue()).intValue());
            ps.setColumnSpacing(m_ColumnSeparation.getIntValue());
            ps.setRowSpacing(m_RowSeparation.getIntValue());

            ps.setColumnLayout(m_AcrossThenDown.isSelected()
                    ? "Across Then Down"
                    : "Down Then Across");
        }
    }

    /**
     * Spinner starting at 1, with minimum 1, maximum Integer.MAX_VALUE and step 1; this editor is
     * registered so every spin runs update. It is called from field initializers, before the
     * constructor body.
     */
    private JSpinner createIntSpinner(String name) {
        JSpinner ret = SwingFactory.newSpinner(name,
                new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
        ret.setBorder(null);
        ret.addChangeListener(this);
        return ret;
    }

    /**
     * Linear search by exact name; a null or unknown name falls back to the last entry, the custom
     * paper, whose width and height orientation changes leave untouched.
     */
    private Paper getPaper(String name) {
        for (int i = 0; i < PAPERS.length; i++) {
            if (PAPERS[i].getName().equals(name)) {
                return PAPERS[i];
            }
        }
        return PAPERS[PAPERS.length - 1];
    }

    private JSpinner m_HorizontalPageCount = createIntSpinner("horizontal-count");
    private UnitField m_Width = UnitField.newUnitField(MEASURES, "width");
    private UnitField m_Height = UnitField.newUnitField(MEASURES, "height");
    private JRadioButton m_Portrait;
    private JRadioButton m_Landscape;

    private UnitField m_Left = UnitField.newUnitField(MEASURES, "left");
    private UnitField m_Top = UnitField.newUnitField(MEASURES, "top");
    private UnitField m_Right = UnitField.newUnitField(MEASURES, "right");
    private UnitField m_Bottom = UnitField.newUnitField(MEASURES, "bottom");

    private JSpinner m_ColumnCount = createIntSpinner("column-count");
    private JRadioButton m_DownThenAcross;
    private JRadioButton m_AcrossThenDown;
    private UnitField m_ColumnSeparation =
            UnitField.newUnitField(MEASURES, "column-sep");
    private UnitField m_RowSeparation =
            UnitField.newUnitField(MEASURES, "row-sep");
    private List<ChangeListener> m_Listeners = new ArrayList<ChangeListener>();
    private ChangeEvent m_ThisChangeEvent = new ChangeEvent(this);
    private JTextField m_Name;
    private JComboBox m_Paper;

    /**
     * The PageSetup that update edits in place; null when none is attached and while values are
     * loaded.
     */
    private PageSetup m_PageSetup;

    /**
     * The custom entry must stay last, since checkEnabled, itemStateChanged and getPaper identify
     * it by index PAPERS.length - 1; the first entry supplies the initial width and height.
     */
    public static final Paper[] PAPERS = {
        new Paper(MediaSizeName.ISO_A4),
        new Paper(MediaSizeName.ISO_A3),
        new Paper(MediaSizeName.ISO_A5),
        new Paper(MediaSizeName.NA_LETTER),
        new Paper(MediaSizeName.NA_LEGAL),
        new Paper(MediaSizeName.ISO_B5),
        new Paper("custom")
    };
}
