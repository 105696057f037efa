/*
 * Places dragged data fields onto the report chunk shown in a ChunkPanel, in one of three layouts
 * picked by tab: a horizontal row, a vertical column, or a table. The wizard holds the state every
 * panel shares: the chunk panel, the dragged fields, the report and its style names. It also holds
 * helpers that build Field beans with their control sources, give model elements shapes and
 * register them with the chunk manager, and clamp rectangles to a parent. layoutFields on the
 * wizard goes to the page, which hands it to the panel of the selected tab. Each panel reads its
 * own checkboxes and style combos and builds plain elements, box-wrapped elements or a Table
 * through those helpers.
 */
package com.alvator.erd.reportdesigner.dnd;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.erd.reportdesigner.chunk.ChunkManager;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.chunk.UiFactory;
import com.alvator.erd.reportdesigner.data.DataField;
import com.alvator.erd.reportdesigner.shape.AbstractShape;
import com.alvator.erd.reportdesigner.shape.HBoxShape;
import com.alvator.erd.reportdesigner.shape.VBoxShape;
import com.alvator.erd.reportdesigner.tool.UiElementBeanFactory;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.BasicRawElementHolder;
import com.alvator.report2.raw.model.Box;
import com.alvator.report2.raw.model.Cell;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Detail;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.HBox;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.Table;
import com.alvator.report2.raw.model.TableBody;
import com.alvator.report2.raw.model.TableFooter;
import com.alvator.report2.raw.model.TableHeader;
import com.alvator.report2.raw.model.VBox;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.UnitField;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.Wizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A single page is registered and canFinish always returns true, so the wizard can be finished
 * without any input on the page.
 */
public class FieldLayoutWizard extends Wizard {

    /**
     * The order of assignments matters. m_ChunkPanel, m_Fields and m_Styles must be set before
     * FieldLayoutPage is created. Its panel fields are built right away, and their constructors
     * and initializers read m_Styles for the style combos and m_ChunkPanel and m_Fields for the
     * table's cache choices.
     */
    public FieldLayoutWizard(ChunkPanel cp, DataField[] fields) {
	super(I18N.ERD.getString("FieldLayoutWizard.title"));
	m_ChunkPanel = cp;
	m_Fields = fields;
	m_Report = cp.getReport();
	m_Styles = m_Report.getStyleNames();
	m_Page = new FieldLayoutPage();
	// setWizard builds the tabbed component, so the page cannot lay out fields until it has been
	// called.
	m_Page.setWizard(this);
	m_Pages.add(m_Page);
    }

    public boolean canFinish() {
	return true;
    }

    public void layoutFields(DataField[] fields, Point location) {
	m_Page.layoutFields(fields, location);
    }

    /**
     * With a box, adds a new Cell to it, registers the cell through createShape with no rectangle
     * and returns it, so each label gets its own cell. Without a box, labels go to the innermost
     * group header when header is true, otherwise to the current chunk. When header is requested
     * and the chunk has no group header, this returns null.
     */
    BasicRawElementHolder getLabelParent(Box box, boolean header) {
	if (box != null) {
	    Cell cell = new Cell();
	    box.addCell(cell);
	    createShape(box, cell, null);
	    return cell;
	} else if (header) {
	    return getHeader();
	} else {
	    return m_ChunkPanel.getChunk();
	}
    }

    /**
     * Does the same as getLabelParent without the header case: a new registered cell in the box,
     * or the current chunk when there is no box.
     */
    BasicRawElementHolder getFieldParent(Box box) {
	if (box != null) {
	    Cell cell = new Cell();
	    box.addCell(cell);
	    createShape(box, cell, null);
	    return cell;
	} else {
	    return m_ChunkPanel.getChunk();
	}
    }

    /**
     * Returns a header only for a Detail chunk whose section has groups, and then it is the header
     * of the last group. With three groups, for example, it uses index 2. Every other case gives
     * null, and callers use null to mean that labels cannot go to a header.
     */
    Chunk getHeader() {
	Chunk chunk = m_ChunkPanel.getChunk();
	if (chunk instanceof Detail) {
	    Section s = chunk.getSection();
	    int groupCount = s.getGroupCount();
	    if (groupCount > 0) {
		Group g = s.getGroup(groupCount - 1);
		return g.getGroupHeader();
	    }
	}
	return null;
    }

    /**
     * The data source is left implicit only when the field comes from the section's default source
     * and is not placed in a table. For example, with section source "Orders", field "Total" from
     * "Orders" gets the text "Total", while a field from "Items" gets data source "Items" and the
     * text "Items:Total". Fields in a table are always qualified. The field's data source name
     * must be non-null because equals is called on it.
     */
    Field createField(BasicRawElementHolder parent, DataField field, String style, boolean table) {
	Field f = (Field) m_Factory.createBean(m_ChunkPanel, parent, style);
	Section s = m_ChunkPanel.getChunk().getSection();
	String defaultDS = s.getDataSource();
	String ds = field.getDataSource().getName();
	ControlSource csrc = new ControlSource();
	csrc.setType("Field");
	boolean isDefault = (ds.equals(defaultDS) && !table);
	if (!isDefault) {
	    csrc.setDataSource(ds);
	}
	csrc.setField(field.getName());
	csrc.setText(isDefault ? field.getName() : (ds + ":" + field.getName()));
	f.setControlSource(csrc);
	if (field.getType().isNumeric()) {
	    f.setTextAlign("Right");
	}
	return f;
    }

    /**
     * Numeric fields get a "Sum" operation that follows the same rule for qualifying the data
     * source as createField. Any other field gets an empty Literal control source with no text, so
     * a footer cell still holds a Field. This method never returns null.
     */
    Field createOperation(BasicRawElementHolder parent, DataField field, String style, boolean table) {
	Field f = (Field) m_Factory.createBean(m_ChunkPanel, parent, style);
	if (field.getType().isNumeric()) {
	    Section s = m_ChunkPanel.getChunk().getSection();
	    String defaultDS = s.getDataSource();
	    String ds = field.getDataSource().getName();
	    ControlSource csrc = new ControlSource();
	    csrc.setType("Operation");
	    boolean isDefault = (ds.equals(defaultDS) && !table);
	    if (!isDefault) {
		csrc.setDataSource(ds);
	    }
	    csrc.setField(field.getName());
	    csrc.setOperation("Sum");
	    csrc.setText(isDefault ? field.getName() : (ds + ":" + field.getName()));
	    f.setControlSource(csrc);
	    f.setTextAlign("Right");
	} else {
	    ControlSource csrc = new ControlSource();
	    csrc.setType("Literal");
	    f.setControlSource(csrc);
	}
	return f;
    }

    /**
     * The label shows the field name as literal text. Horizontal callers (the row layout and the
     * table header) centre it over its column.
     */
    Field createLabel(BasicRawElementHolder parent, DataField field, String style, boolean horizontal) {
	Field f = (Field) m_Factory.createBean(m_ChunkPanel, parent, style);
	ControlSource csrc = new ControlSource();
	csrc.setType("Literal");
	csrc.setText(field.getName());
	f.setControlSource(csrc);
	if (horizontal) {
	    f.setTextAlign("Center");
	}
	return f;
    }

    /**
     * If the factory builds no shape, nothing is registered and null is returned. A null rectangle
     * leaves the position to the parent, which box layouts rely on. Otherwise the rectangle is
     * clamped to the parent first. The element is added to the chunk manager before loaded() is
     * called.
     */
    AbstractShape createShape(BasicRawElementHolder parent, RawModelElement obj, Rectangle rc) {
	AbstractShape shape = UiFactory.current().buildShape(obj);
	if (shape != null) {
	    if (rc != null) {
		shape.setRect(constrainRect(parent, rc));
	    }
	    ChunkManager cm = m_ChunkPanel.getChunkManager();
	    cm.add(parent, obj, false);
	    obj.loaded();
	}
	return shape;
    }

    /**
     * Changes rc in place and returns it. Left and top are clamped first, then right and bottom,
     * so a rectangle larger than the parent ends up aligned to the right or bottom edge. The right
     * edge is the parent's left plus the chunk width, not the parent's width. For example, with
     * left 0, chunk width 5000 and x 4500, width 1200, the right edge 5700 moves x to 3800.
     */
    Rectangle constrainRect(BasicRawElementHolder parent, Rectangle rc) {
	if (parent.getLeft() > rc.x) {
	    rc.x = parent.getLeft();
	}
	if (parent.getTop() > rc.y) {
	    rc.y = parent.getTop();
	}
	int pr = parent.getLeft() + m_ChunkPanel.getChunkWidth();
	int pb = parent.getTop() + parent.getHeight();
	if (pr < rc.x + rc.width) {
	    rc.x = pr - rc.width;
	}
	if (pb < rc.y + rc.height) {
	    rc.y = pb - rc.height;
	}
	return rc;
    }

    ChunkPanel m_ChunkPanel;
    DataField[] m_Fields;
    RawReport m_Report;
    /**
     * These are the report's style names, used as the items of every style combo.
     */
    String[] m_Styles;

    private FieldLayoutPage m_Page;

    /**
     * The bean factory is shared by all wizard instances and creates every label, field and
     * operation as a Field.
     */
    private static UiElementBeanFactory m_Factory = new UiElementBeanFactory(Field.class);

    /**
     * HEIGHT and WIDTH are the size of every generated label or field, in the units of the model
     * rectangles. All rows, columns and box sizes are multiples of them.
     */
    private static final int HEIGHT = 400;

    private static final int WIDTH = 1200;

    private class FieldLayoutPage extends WizardPage {

	public FieldLayoutPage() {
	    super("Layout", null);
	    setTitle(I18N.ERD.getString("FieldLayoutPage.name"));
	    setMessage(I18N.ERD.getString("FieldLayoutPage.message"));
	}

	/**
	 * The component is assembled here rather than in the constructor. The order in which tabs are
	 * added sets indices 0, 1 and 2, which layoutFields maps to the horizontal, vertical and table
	 * panels. Reordering the tabs means changing that mapping too. Text is injected after all
	 * components have been added.
	 */
	public void setWizard(IWizard newWizard) {
	    super.setWizard(newWizard);
	    m_Tabs = new JTabbedPane();
	    m_Component.setLayout(new BorderLayout());
	    m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	    m_Tabs.addTab(I18N.ERD.getString("FieldLayoutPage.horizontal.title"), m_HPanel.getComponent());
	    m_Tabs.addTab(I18N.ERD.getString("FieldLayoutPage.vertical.title"), m_VPanel.getComponent());
	    m_Tabs.addTab(I18N.ERD.getString("FieldLayoutPage.table.title"), m_TPanel.getComponent());
	    m_Component.add(m_Tabs);
	    I18N.ERD_MAP.injectComponents("FieldLayoutPage.", m_Component);
	}

	public void layoutFields(DataField[] fields, Point location) {
	    // An index of -1, when no tab is selected, leaves panel null, so the call does nothing.
	    int idx = m_Tabs.getSelectedIndex();
	    ILayoutPanel panel = null;
	    if (idx == 0) {
		panel = m_HPanel;
	    } else if (idx == 1) {
		panel = m_VPanel;
	    }
	    if (idx == 2) {
		panel = m_TPanel;
	    }
	    if (panel != null) {
		panel.layoutFields(fields, location);
	    }
	}

	private JTabbedPane m_Tabs;
	private HorizontalPanel m_HPanel = new HorizontalPanel();
	private VerticalPanel m_VPanel = new VerticalPanel();
	private TablePanel m_TPanel = new TablePanel();

    }

    private interface ILayoutPanel {
	public JComponent getComponent();

	public void layoutFields(DataField[] fields, Point location);
    }

    /**
     * Each panel uses an ArchLayout that places its children by name. m_Watcher is built from this
     * panel and the name "update". Subclasses attach it as an item listener to the checkboxes that
     * update reads.
     */
    private abstract class LayoutPanel implements ILayoutPanel {

	public LayoutPanel() {
	    m_Layout = new ArchLayout();
	    m_Component = new JPanel(m_Layout);
	    m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	public JComponent getComponent() {
	    return m_Component;
	}

	public abstract void update();

	public abstract void layoutFields(DataField[] fields, Point location);

	protected CodeBlock m_Watcher = new CodeBlock(this, "update");
	protected JPanel m_Component;
	protected ArchLayout m_Layout;
    }


    private final class HorizontalPanel extends LayoutPanel {

	/**
	 * The names used in the layout calls match the names given to the checkboxes and labels when
	 * they are created. The final update() sets the initial enabled states.
	 */
	public HorizontalPanel() {
	    super();
	    m_Spacing.setColumns(5);
	    m_LabelStyle = new JComboBox<String>(m_Styles);
	    m_FieldStyle = new JComboBox<String>(m_Styles);
	    m_Component.add(m_Labels);
	    m_Component.add(m_LabelsInHeader);
	    m_Component.add("hbox", m_HBox);
	    m_Layout.addLabel(m_Component, "spacing", SwingFactory.newLabel("spacing-label"));
	    m_Layout.addLabel(m_Component, "lstyle", SwingFactory.newLabel("lstyle-label"));
	    m_Layout.addLabel(m_Component, "fstyle", SwingFactory.newLabel("fstyle-label"));
	    m_Component.add("spacing", m_Spacing);
	    m_Component.add("lstyle", m_LabelStyle);
	    m_Component.add("fstyle", m_FieldStyle);
	    m_Layout.stickTop("labels");
	    m_Layout.stickLeft("labels");
	    m_Layout.putRight("header", "labels", 15);
	    m_Layout.vCenter("header", "labels");
	    m_Layout.alignBelow("hbox", "labels");
	    m_Layout.putBelow("spacing", "hbox", 10);
	    m_Layout.putRight("spacing", "spacing-label,lstyle-label,fstyle-label", 10);
	    m_Layout.alignBelow("lstyle", "spacing", 10);
	    m_Layout.alignBelow("fstyle", "lstyle");
	    m_Labels.addItemListener(m_Watcher);
	    update();
	}

	public void layoutFields(DataField[] fields, Point location) {

	    HBox labelsHBox = null;
	    HBox fieldsHBox = null;

	    // An empty selection becomes null, so the bean gets no style.
	    String labelStyle = (String) m_LabelStyle.getSelectedItem();
	    if (StringUtil.isEmpty(labelStyle)) {
		labelStyle = null;
	    }

	    String fieldStyle = (String) m_FieldStyle.getSelectedItem();
	    if (StringUtil.isEmpty(fieldStyle)) {
		fieldStyle = null;
	    }

	    // In box mode, the fields box covers the full chunk width. It sits at y = HEIGHT, below a
	    // label row, or at y = 0 when labels go to the group header. The same rc is reused for the
	    // labels box, and createShape may already have clamped it in place, so the labels box's y
	    // is derived from the field box's clamped position. In the header case it becomes the
	    // header's bottom row instead.
	    if (m_HBox.isSelected()) {

		BasicRawElementHolder boxParent = m_ChunkPanel.getChunk();
		fieldsHBox = new HBox();
		fieldsHBox.setName("Fields");

		Rectangle rc = new Rectangle(0, 0, m_ChunkPanel.getChunkWidth(), HEIGHT);
		if (!m_LabelsInHeader.isSelected()) {
		    rc.y += HEIGHT;
		}
		createShape(boxParent, fieldsHBox, rc);

		if (m_Labels.isSelected()) {
		    labelsHBox = new HBox();
		    labelsHBox.setName("Labels");
		    if (m_LabelsInHeader.isSelected()) {
			boxParent = getHeader();
			rc.y = boxParent.getHeight() - HEIGHT;
		    } else {
			rc.y -= HEIGHT;
		    }
		    createShape(boxParent, labelsHBox, rc);
		}

	    }

	    // Labels are created before fields. In box mode each one gets a fresh cell and a null
	    // rectangle. Otherwise column i starts at i × (WIDTH + spacing); with a spacing of 100,
	    // field 2 starts at x 2600.
	    for (int i = 0; i < fields.length; i++) {
		if (m_Labels.isSelected()) {
		    BasicRawElementHolder labelParent = getLabelParent(labelsHBox, m_LabelsInHeader.isSelected());
		    Field label = createLabel(labelParent, fields[i], labelStyle, true);
		    Rectangle rc = getLabelRect(i);
		    createShape(labelParent, label, rc);
		}
		BasicRawElementHolder fieldParent = getFieldParent(fieldsHBox);
		Field field = createField(fieldParent, fields[i], fieldStyle, false);
		Rectangle rc = getFieldRect(i);
		createShape(fieldParent, field, rc);
	    }

	    // Cells are laid out once all of them exist, and then only the fields box is selected.
	    if (labelsHBox != null) {
		((HBoxShape) labelsHBox.getShape()).layoutCells();
	    }
	    if (fieldsHBox != null) {
		((HBoxShape) fieldsHBox.getShape()).layoutCells();
		m_ChunkPanel.getSelectionManager().setSelection(fieldsHBox);
	    }

	}

	/**
	 * The header option is enabled only while labels are on and the chunk has a group header,
	 * checked each time update runs.
	 */
	public void update() {
	    m_LabelsInHeader.setEnabled(getHeader() != null && m_Labels.isSelected());
	    m_LabelStyle.setEnabled(m_Labels.isSelected());
	}

	/**
	 * Returns null in box mode because the box positions the cells. With labels in the header, the
	 * row is the header's last HEIGHT band.
	 */
	protected Rectangle getLabelRect(int i) {
	    if (m_HBox.isSelected()) {
		return null;
	    }
	    int y = 0;
	    if (m_LabelsInHeader.isSelected()) {
		y = getHeader().getHeight() - HEIGHT;
	    }
	    int w = WIDTH + m_Spacing.getIntValue();
	    return new Rectangle(i * w, y, WIDTH, HEIGHT);
	}

	/**
	 * Fields sit one row below the labels, at y = HEIGHT, unless the labels moved to the header.
	 * In that case fields take row 0 of the chunk.
	 */
	protected Rectangle getFieldRect(int i) {
	    if (m_HBox.isSelected()) {
		return null;
	    }
	    int y = 0;
	    if (!m_LabelsInHeader.isSelected()) {
		y += HEIGHT;
	    }
	    int w = WIDTH + m_Spacing.getIntValue();
	    return new Rectangle(i * w, y, WIDTH, HEIGHT);
	}

	private JCheckBox m_Labels = SwingFactory.newCheckBox("labels");
	private JCheckBox m_LabelsInHeader = SwingFactory.newCheckBox("header");
	private JCheckBox m_HBox = SwingFactory.newCheckBox("hbox");
	private UnitField m_Spacing = new UnitField();
	private JComboBox m_LabelStyle;
	private JComboBox m_FieldStyle;
    }


    private final class VerticalPanel extends LayoutPanel {

	public VerticalPanel() {
	    super();
	    m_Spacing.setColumns(5);
	    m_LabelStyle = new JComboBox<String>(m_Styles);
	    m_FieldStyle = new JComboBox<String>(m_Styles);
	    m_Component.add(m_Labels);
	    m_Component.add(m_VBox);
	    m_Layout.addLabel(m_Component, "spacing", SwingFactory.newLabel("spacing-label"));
	    m_Layout.addLabel(m_Component, "lstyle", SwingFactory.newLabel("lstyle-label"));
	    m_Layout.addLabel(m_Component, "fstyle", SwingFactory.newLabel("fstyle-label"));
	    m_Component.add("spacing", m_Spacing);
	    m_Component.add("lstyle", m_LabelStyle);
	    m_Component.add("fstyle", m_FieldStyle);
	    m_Layout.stickTop("labels");
	    m_Layout.stickLeft("labels");
	    m_Layout.alignBelow("vbox", "labels");
	    m_Layout.putBelow("spacing", "vbox", 10);
	    m_Layout.putRight("spacing", "spacing-label,lstyle-label,fstyle-label", 10);
	    m_Layout.alignBelow("lstyle", "spacing", 10);
	    m_Layout.alignBelow("fstyle", "lstyle");
	    m_Labels.addItemListener(m_Watcher);
	    update();
	}

	/**
	 * In box mode, a VBox at the drop location, HEIGHT tall per field, gets one cell per field,
	 * and each cell holds an HBox row. Each row then receives a label cell (when labels are on)
	 * and a field cell. Without the box, labels and fields are placed directly in the chunk at
	 * explicit positions.
	 */
	public void layoutFields(DataField[] fields, Point location) {

	    HBox[] hBoxs = null;
	    VBox parentVBox = null;

	    String labelStyle = (String) m_LabelStyle.getSelectedItem();
	    if (StringUtil.isEmpty(labelStyle)) {
		labelStyle = null;
	    }

	    String fieldStyle = (String) m_FieldStyle.getSelectedItem();
	    if (StringUtil.isEmpty(fieldStyle)) {
		fieldStyle = null;
	    }

	    if (m_VBox.isSelected()) {

		BasicRawElementHolder boxParent = m_ChunkPanel.getChunk();
		parentVBox = new VBox();
		parentVBox.setName("Fields");

		int x = location.x;
		Rectangle rc = new Rectangle(x, location.y, WIDTH, HEIGHT * fields.length);
		createShape(boxParent, parentVBox, rc);

		hBoxs = new HBox[fields.length];
		for (int i = 0; i < hBoxs.length; i++) {
		    hBoxs[i] = new HBox();
		    Rectangle hboxRec = new Rectangle(x, location.y + (i*HEIGHT), WIDTH, HEIGHT);
		    BasicRawElementHolder fieldParent = getFieldParent(parentVBox);
		    createShape(fieldParent, hBoxs[i], hboxRec);
		}

	    }

	    for (int i = 0; i < fields.length; i++) {
		BasicRawElementHolder parentHolder;
		// In box mode, the label needs its own new cell in row i. Otherwise the chunk is the
		// parent, and it is used even when no label is made.
		if (hBoxs != null && m_Labels.isSelected()) {
		    parentHolder = getLabelParent(hBoxs[i], false);
		} else {
		    parentHolder = m_ChunkPanel.getChunk();
		}
		// make the label

		if (m_Labels.isSelected()) {
		    Field label = createLabel(parentHolder, fields[i], labelStyle, false);
		    Rectangle rc = getLabelRect(i, location);
		    createShape(parentHolder, label, rc);
		}

		// make the field

		if (hBoxs != null) {
		    // A second, separate cell is added to the same row for the field, so the label and the
		    // field sit side by side.
		    parentHolder = getLabelParent(hBoxs[i], false);
		}
		Field field = createField(parentHolder, fields[i], fieldStyle, false);
		Rectangle rc = getFieldRect(i, location);
		createShape(parentHolder, field, rc);
	    }

	    // Only the outer VBox is laid out and selected.
	    if (parentVBox != null) {
		((VBoxShape) parentVBox.getShape()).layoutCells();
		m_ChunkPanel.getSelectionManager().setSelection(parentVBox);
	    }

	}

	public void update() {
	    m_LabelStyle.setEnabled(m_Labels.isSelected());
	}

	/**
	 * Rows are HEIGHT + spacing apart from the drop point. For example, at location (100, 50) with
	 * a spacing of 40, row 2 starts at y 50 + 2 × 440 = 930.
	 */
	protected Rectangle getLabelRect(int i, Point location) {
	    if (m_VBox.isSelected()) {
		return null;
	    }
	    int h = HEIGHT + m_Spacing.getIntValue();
	    return new Rectangle(location.x, location.y + (i * h), WIDTH, HEIGHT);
	}

	/**
	 * When labels are shown, fields move right by one WIDTH so that they sit beside their labels
	 * in the same row.
	 */
	protected Rectangle getFieldRect(int i, Point location) {
	    if (m_VBox.isSelected()) {
		return null;
	    }
	    int offset = (m_Labels.isSelected()) ? WIDTH : 0;
	    int h = HEIGHT + m_Spacing.getIntValue();
	    return new Rectangle(location.x + offset, location.y + (i * h), WIDTH, HEIGHT);
	}

	private JCheckBox m_Labels = SwingFactory.newCheckBox("labels");
	private JCheckBox m_VBox = SwingFactory.newCheckBox("vbox");
	private UnitField m_Spacing = new UnitField();
	private JComboBox m_LabelStyle;
	private JComboBox m_FieldStyle;
    }


    private final class TablePanel extends LayoutPanel {

	/**
	 * The style combos are built here from m_Styles. m_Cache was already built by its field
	 * initializer before this body runs.
	 */
	public TablePanel() {
	    super();
	    m_TableStyle = new JComboBox<String>(m_Styles);
	    m_HeaderStyle = new JComboBox<String>(m_Styles);
	    m_FieldStyle = new JComboBox<String>(m_Styles);
	    m_FooterStyle = new JComboBox<String>(m_Styles);
	    m_Component.add(m_Header);
	    m_Component.add(m_Footer);
	    m_Layout.addLabel(m_Component, "cache", SwingFactory.newLabel("cache-label"));
	    m_Layout.addLabel(m_Component, "tstyle", SwingFactory.newLabel("tstyle-label"));
	    m_Layout.addLabel(m_Component, "hstyle", SwingFactory.newLabel("hstyle-label"));
	    m_Layout.addLabel(m_Component, "fstyle", SwingFactory.newLabel("fstyle-label"));
	    m_Layout.addLabel(m_Component, "f2style", SwingFactory.newLabel("f2style-label"));
	    m_Component.add("cache", m_Cache);
	    m_Component.add("tstyle", m_TableStyle);
	    m_Component.add("hstyle", m_HeaderStyle);
	    m_Component.add("fstyle", m_FieldStyle);
	    m_Component.add("f2style", m_FooterStyle);
	    m_Layout.stickTop("show-header");
	    m_Layout.stickLeft("show-header");
	    m_Layout.alignBelow("show-footer", "show-header");
	    m_Layout.putBelow("cache", "show-footer", 10);
	    m_Layout.putRight("cache", "cache-label,tstyle-label,hstyle-label,fstyle-label,f2style-label", 10);
	    m_Layout.alignBelow("tstyle", "cache", 10);
	    m_Layout.alignBelow("hstyle", "tstyle");
	    m_Layout.alignBelow("fstyle", "hstyle");
	    m_Layout.alignBelow("f2style", "fstyle");
	    m_Header.addItemListener(m_Watcher);
	    m_Footer.addItemListener(m_Watcher);
	    update();
	}

	/**
	 * Only the finished Table goes through createShape. The body, header, footer, boxes, cells and
	 * fields are attached with addRawElement and its setters. The table is one WIDTH per field
	 * wide, and each optional band adds HEIGHT. For example, three fields with a header and footer
	 * give 3600 by 1200.
	 */
	public void layoutFields(DataField[] fields, Point location) {

	    // make the table

	    Table table = new Table();
	    table.setStyleName((String) m_TableStyle.getSelectedItem());
	    // The cache name comes from the choices built by getCacheChoices.
	    table.setCache((String) m_Cache.getSelectedItem());

	    int width = fields.length * WIDTH;
	    int height = HEIGHT;

	    // make the body

	    TableBody body = new TableBody();
	    body.setWidth(width);
	    body.setHeight(HEIGHT);
	    table.setBody(body);
	    HBox bodyBox = new HBox();
	    // Each band's HBox is set to fill and gets one cell per field, so each band has one column
	    // per field in field order.
	    bodyBox.setFill(true);
	    body.addRawElement(bodyBox);
	    String fstyle = (String) m_FieldStyle.getSelectedItem();
	    if (StringUtil.isEmpty(fstyle)) {
		fstyle = null;
	    }
	    for (int i = 0; i < fields.length; i++) {
		BasicRawElementHolder fparent = createCell(bodyBox);
		// Passing true makes each body field name its data source explicitly.
		Field f = createField(fparent, fields[i], fstyle, true);
		fparent.addRawElement(f);
	    }

	    if (m_Header.isSelected()) {
		TableHeader header = new TableHeader();
		header.setWidth(width);
		header.setHeight(HEIGHT);
		table.setHeader(header);
		height += HEIGHT;
		HBox headerBox = new HBox();
		headerBox.setFill(true);
		header.addRawElement(headerBox);
		String hstyle = (String) m_HeaderStyle.getSelectedItem();
		if (StringUtil.isEmpty(hstyle)) {
		    hstyle = null;
		}
		for (int i = 0; i < fields.length; i++) {
		    BasicRawElementHolder hparent = createCell(headerBox);
		    Field f = createLabel(hparent, fields[i], hstyle, true);
		    hparent.addRawElement(f);
		}
	    }

	    if (m_Footer.isSelected()) {
		TableFooter footer = new TableFooter();
		footer.setWidth(width);
		footer.setHeight(HEIGHT);
		table.setFooter(footer);
		height += HEIGHT;
		HBox footerBox = new HBox();
		footerBox.setFill(true);
		footer.addRawElement(footerBox);
		String fstyle2 = (String) m_FooterStyle.getSelectedItem();
		if (StringUtil.isEmpty(fstyle2)) {
		    fstyle2 = null;
		}
		for (int i = 0; i < fields.length; i++) {
		    BasicRawElementHolder fparent = createCell(footerBox);
		    // The footer sums numeric columns and leaves other columns as empty literals.
		    Field f = createOperation(fparent, fields[i], fstyle2, true);
		    if (f != null) {
			fparent.addRawElement(f);
		    }
		}
	    }

	    // The rectangle is clamped against the chunk and is the only shape created, so the table
	    // becomes the new selection.
	    Rectangle rc = new Rectangle(location.x, location.y, width, height);
	    createShape(m_ChunkPanel.getChunk(), table, rc);
	    m_ChunkPanel.getSelectionManager().setSelection(table);

	}

	public void update() {
	    m_HeaderStyle.setEnabled(m_Header.isSelected());
	    m_FooterStyle.setEnabled(m_Footer.isSelected());
	}

	/**
	 * The TreeSet removes duplicates and sorts the names, and empty names are skipped. For
	 * example, section source "Orders" and fields from "Orders" and "Items" give ["Items",
	 * "Orders"]. This runs while the panel is being constructed, so it depends on m_ChunkPanel and
	 * m_Fields having been set first.
	 */
	String[] getCacheChoices() {
	    Set<String> set = new TreeSet<String>();
	    String ds = m_ChunkPanel.getChunk().getSection().getDataSource();
	    if (StringUtil.notEmpty(ds)) {
		set.add(ds);
	    }
	    for (int i = 0; i < m_Fields.length; i++) {
		DataField df = m_Fields[i];
		ds = df.getDataSource().getName();
		if (StringUtil.notEmpty(ds)) {
		    set.add(ds);
		}
	    }
	    String[] names = new String[set.size()];
	    set.toArray(names);
	    return names;
	}

	/**
	 * Adds a cell without registering it with the chunk manager. In this panel only the completed
	 * table is registered, through createShape.
	 */
	Cell createCell(HBox box) {
	    Cell cell = new Cell();
	    box.addCell(cell);
	    return cell;
	}

	private JCheckBox m_Header = SwingFactory.newCheckBox("show-header");
	private JCheckBox m_Footer = SwingFactory.newCheckBox("show-footer");
	/**
	 * This initializer calls getCacheChoices while the panel is still being built, so it reads the
	 * outer wizard's fields that were assigned earlier.
	 */
	private JComboBox m_Cache = SwingFactory.newComboBox("cache", getCacheChoices());
	private JComboBox m_TableStyle;
	private JComboBox m_HeaderStyle;
	private JComboBox m_FieldStyle;
	private JComboBox m_FooterStyle;

    }

}
