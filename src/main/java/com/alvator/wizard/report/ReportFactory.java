/*
 * Turns the choices gathered by a ReportWizard into a RawReport model. createReport picks a
 * builder by the wizard's report id; each builder loads a template through setDefaultValues, then
 * fills the first section with styles, page header and footer fields, a title, groups and
 * positioned Field elements. Sizes are font points scaled by 20, and text widths come from AWT
 * FontMetrics multiplied by 20. The helpers share two static fields, the master property list and
 * a component used for measuring, which createReport sets before building and clears afterwards,
 * so styles and measurements can only be made in between. Box layouts are finished by building
 * designer shapes and calling layoutCells once all their cells are added.
 */
package com.alvator.wizard.report;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.erd.reportdesigner.chunk.UiFactory;
import com.alvator.erd.reportdesigner.shape.HBoxShape;
import com.alvator.erd.reportdesigner.shape.VBoxShape;
import com.alvator.property.IMasterPropertyList;
import com.alvator.property.Name;
import com.alvator.property.PropertyType;
import com.alvator.report2.raw.model.Cell;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Detail;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.Format;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.GroupFooter;
import com.alvator.report2.raw.model.GroupHeader;
import com.alvator.report2.raw.model.HBox;
import com.alvator.report2.raw.model.PageFooter;
import com.alvator.report2.raw.model.PageHeader;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.SectionFooter;
import com.alvator.report2.raw.model.SectionHeader;
import com.alvator.report2.raw.model.Style;
import com.alvator.report2.raw.model.StyleItem;
import com.alvator.report2.raw.model.Table;
import com.alvator.report2.raw.model.TableBody;
import com.alvator.report2.raw.model.TableFooter;
import com.alvator.report2.raw.model.TableHeader;
import com.alvator.report2.raw.model.VBox;
import com.alvator.sax.BeanUtil;
import com.alvator.ui.StandardColor;
import com.alvator.wizard.report.labels.Label;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class generates the report based on the input from the report wizard.
 * 
 */
class ReportFactory {

	/**
	 * Resolves property types when createStyleItem turns style values into text; it holds a value
	 * only while createReport runs and is null otherwise.
	 */
	static IMasterPropertyList m_MasterPropertyList;
	/**
	 * Component of the wizard's first page, used only by getFontMetric to obtain FontMetrics;
	 * createReport sets and clears it together with the field above.
	 */
	static Component m_Component;

	static final String DEFAULT_TEXT_FONT_FAMILY = "Serif";
	/**
	 * 12-point text in the model's scaled units; getFontMetric divides by 20, so 240 becomes a
	 * 12-point AWT font.
	 */
	static final int DEFAULT_TEXT_FONTSIZE = 12 * 20;

	/**
	 * 20-point heading size (400 in scaled units), used for section titles and for some row
	 * heights.
	 */
	static final int DEFAULT_HEADER_TEXT_FONTSIZE = 20 * 20;
	

	/**
	 * Indexes into the int[7] returned by setupPage; WIDTH_LAYOUT holds the printable width, which
	 * is the page width minus the left and right margins.
	 */
	static final int WIDTH              	 = 0;
	static final int HEIGHT             	 = 1;
	static final int TOP                	 = 2;
	static final int LEFT               	 = 3;
	static final int BOTTOM             	 = 4;
	static final int RIGHT              	 = 5;
	static final int WIDTH_LAYOUT           = 6;


	/**
	 * Order matters: createTextElementStyle and the Object[] arrays passed to createStyle supply
	 * values by position, and getFontMetric reads name, size, bold and italic from indexes 0 to 3,
	 * reusing LEVEL_LABEL and LEVEL_FIELD as 0 and 1.
	 */
	static Name[] TEXT_ELEMENT_NAMES = new Name[]{
		BeanUtil.getName("TextElement.FontName"),
		BeanUtil.getName("TextElement.FontSize"),
		BeanUtil.getName("TextElement.FontBold"),
		BeanUtil.getName("TextElement.FontItalic"),
		BeanUtil.getName("TextElement.FontColor"),
		BeanUtil.getName("TextElement.FontUnderline")
	};


	/**
	 * The statics must be filled first because every builder except the blank one reaches
	 * createStyleItem or getFontMetric. "Tabular" builds the simple heading-and-detail report,
	 * while "Table" builds the one with a Table element; both mobile ids share one builder, and
	 * any other id yields the blank template.
	 */
	public static void createReport(ReportWizard rw)
	{
		m_MasterPropertyList = Elixir.get(IMasterPropertyList.class);
		m_Component = rw.getPages()[0].getComponent();

		assert m_MasterPropertyList != null;
		assert m_Component != null;

		if ("Tabular".equals(rw.getReportId()))				createSimpleReport(rw);
		else if ("Table".equals(rw.getReportId()))			createTabularReport(rw);
		else if ("Labels".equals(rw.getReportId()))			createLabels(rw);
		else if ("Columnar".equals(rw.getReportId())) 	createColumnarReport(rw);
		else if ("Handphone".equals(rw.getReportId()))		createMobileReport(rw);
		else if ("PDA".equals(rw.getReportId()))			createMobileReport(rw);
		else																			createBlankReport(rw);

		// Clears the shared state once building ends, so the class keeps no reference to this
		// wizard's component or property list.
		m_MasterPropertyList = null;
		m_Component = null;
	}


	/**
	 * Builds a report with one row of bold column headings in the section header and one row of
	 * data fields in the detail; each row is an HBox with an equal-width bordered cell for each
	 * chosen field.
	 */
	private static void createSimpleReport(ReportWizard rw)
	{
		rw.setDefaultValues("standard.rml");

		RawReport report = rw.getReport();
		Section section = rw.getReport().getSection(0);

		Style stylePage[] = createStyle(report, "page", DEFAULT_TEXT_FONT_FAMILY, DEFAULT_TEXT_FONTSIZE);
		
		// Page header and footer content starts 20 units from the left and one default text height
		// (240) from the top.
		Point ptOffset = new Point(20, DEFAULT_TEXT_FONTSIZE);
		int[] pageMeasurements = setupPage(report, section, /* isPortrait? */ true, stylePage, ptOffset);

		SectionHeader header = section.getSectionHeader();
		SectionFooter footer = section.getSectionFooter();
		header.setGrowable(true);
		header.setShrinkable(true);
		footer.setGrowable(true);
		footer.setHeight(DEFAULT_HEADER_TEXT_FONTSIZE);
		footer.setShrinkable(true);
		
		Detail detail = section.getDetail();
		detail.removeAllRawElements();
		detail.setGrowable(true);
		detail.setShrinkable(true);
		detail.setHeight(DEFAULT_HEADER_TEXT_FONTSIZE);

		StandardReportPage srp = (StandardReportPage) rw.getPage("Standard Report");
		DataSchema dataSchema = srp.getDataSchema();
		String[] fieldNames = srp.getChosenFields();

		// With no chosen fields the sections keep the settings above but stay empty; returning
		// here also keeps the width from being divided by zero below.
		if (fieldNames.length < 1) return;

		// Labels and fields are built from the same names, so index i in both arrays refers to the
		// same column in the loops below.
		Field[] labels = createFields(fieldNames, "Literal", dataSchema);
		Field[] fields = createFields(fieldNames, "Field", dataSchema);

		for (int i = 0; i < fields.length; i++)
		{
			ControlSource cs = fields[i].getControlSource();
			cs.setText(cs.getField());
		}

		// Heading cells use a bold default-size serif font, can grow, and have 40 units of padding
		// on either side; the text style below differs by being plain and explicitly not
		// shrinkable.
		Style styleLabel = createTextElementStyle("simple.label", "Serif", new Integer(DEFAULT_TEXT_FONTSIZE), Boolean.TRUE, Boolean.FALSE, null, null);

		Name grow						= BeanUtil.getName("RawElement.Growable");
		Name shrink					= BeanUtil.getName("RawElement.Shrinkable");
		Name paddingLeft		= BeanUtil.getName("RawElement.PaddingLeft");
		Name paddingRight		= BeanUtil.getName("RawElement.PaddingRight");

		styleLabel.addStyleItem(createStyleItem(grow, Boolean.TRUE));		
		styleLabel.addStyleItem(createStyleItem(paddingLeft, new Integer(40)));
		styleLabel.addStyleItem(createStyleItem(paddingRight, new Integer(40)));

		Style styleText = createTextElementStyle("simple.text", "Serif", new Integer(DEFAULT_TEXT_FONTSIZE), Boolean.FALSE, Boolean.FALSE, null, null);

		styleText.addStyleItem(createStyleItem(grow, Boolean.TRUE));
		styleText.addStyleItem(createStyleItem(shrink, Boolean.FALSE));
		styleText.addStyleItem(createStyleItem(paddingLeft, new Integer(40)));
		styleText.addStyleItem(createStyleItem(paddingRight, new Integer(40)));
		
		Style[] styleSection = createStyle(report, "section", DEFAULT_TEXT_FONT_FAMILY, DEFAULT_HEADER_TEXT_FONTSIZE);

		ReportInfoPage reportInfoPage = (ReportInfoPage) rw.getPage("Report Info");
		// setTitle also sets the footer height to 0 and the header height to title height plus 40.
		// The header is therefore set again to 1200 right after, and the footer height of 400 set
		// earlier does not survive.
		setTitle(reportInfoPage.getReportName(), section, styleSection, ptOffset);
		header.setHeight(60 * 20);


		report.addStyle(styleLabel);
		report.addStyle(styleText);
		// Measured before the border items are added; the bold label font sets the height of every
		// cell in both rows.
		FontMetrics fm = getFontMetric(styleLabel);

		addBorderStyle(styleLabel);
		addBorderStyle(styleText);

		// Equal split with integer division: a layout width of 9638 over 4 fields gives cells of
		// 2409, leaving 2 units unused at the right.
		int width = pageMeasurements[WIDTH_LAYOUT];
		int cellwidth = width/fields.length;
		int x = 0;

		// Heading row, placed 800 units from the top of the section header, which setTitle also
		// uses for the report title.
		HBox labelbox = new HBox();
		labelbox.setFill(true);
		labelbox.setVisible(true);
		labelbox.setHeight(20 * 20);
		labelbox.setTop(40 * 20);
		labelbox.setLeft(0);
		labelbox.setWidth(width);
		header.addRawElement(labelbox);

		HBox fieldBox = new HBox();
		fieldBox.setFill(true);
		fieldBox.setVisible(true);
		fieldBox.setHeight(20 * 20);
		fieldBox.setTop(0);
		fieldBox.setLeft(0);
		fieldBox.setWidth(width);
		detail.addRawElement(fieldBox);

		// Label i and field i get the same left in their rows, so headings line up with the values
		// beneath them; x advances by one cell width each time.
		for (int i = 0; i < fields.length; i++)
		{
			labels[i].setStyle(styleLabel);
			fields[i].setStyle(styleText);


			Cell cell = new Cell();
			cell.setFill(true);
			cell.setTop(1);
			cell.setLeft(x);
			cell.setWidth(cellwidth);
			cell.setHeight(fm.getHeight() * 20);
			cell.addRawElement(labels[i]);
			labelbox.addCell(cell);

			cell = new Cell();
			cell.setFill(true);
			cell.setTop(1 + 400);
			cell.setLeft(x);
			cell.setWidth(cellwidth);
			cell.setHeight(fm.getHeight() * 20);
			cell.addRawElement(fields[i]);
			fieldBox.addCell(cell);

			x += cellwidth;
		}
		
		// Shapes are built only after every cell has been added, so layoutCells works on the
		// complete row.
		HBoxShape headerShape = (HBoxShape) UiFactory.current().buildShape(labelbox);
		headerShape.layoutCells();
		
		HBoxShape labelShape = (HBoxShape) UiFactory.current().buildShape(fieldBox);
		labelShape.layoutCells();
	}

	/**
	 * Builds a report whose body is a Table element in the section header. The table has a header
	 * row of bold headings, a body row of data fields and an empty footer row, each 400 high and
	 * stacked at 0, 400 and 800.
	 */
	public static void createTabularReport(ReportWizard rw)
	{
		rw.setDefaultValues("standard.rml");

		RawReport report = rw.getReport();
		Section section = rw.getReport().getSection(0);

		Style stylePage[] = createStyle(report, "page", DEFAULT_TEXT_FONT_FAMILY, DEFAULT_TEXT_FONTSIZE);

		Point ptOffset = new Point(20, DEFAULT_TEXT_FONTSIZE * 10);
		int[] pageMeasurements = setupPage(report, section, /* isPortrait? */ true, stylePage, ptOffset);

		SectionHeader header = section.getSectionHeader();
		SectionFooter footer = section.getSectionFooter();
		header.setGrowable(true);
		header.setShrinkable(false);
		footer.setGrowable(true);
		footer.setShrinkable(true);
		
		Detail detailbox = section.getDetail();

		detailbox.removeAllRawElements();
		detailbox.setGrowable(true);
		detailbox.setShrinkable(true);

		StandardReportPage srp = (StandardReportPage) rw.getPage("Standard Report");
		
		DataSchema dataSchema = srp.getDataSchema();
		String[] fieldNames = srp.getChosenFields();

		if (fieldNames.length < 1) return;

		Field[] labels = createFields(fieldNames, "Literal", dataSchema);
		Field[] fields = createFields(fieldNames, "Field", dataSchema);

		// Binds each data field to the "Default" data source and prefixes its text to match, so
		// column Price becomes "Default:Price".
		for (int i = 0; i < fields.length; i++)
		{
			ControlSource cs = fields[i].getControlSource();
			cs.setDataSource("Default");
			cs.setText("Default:" + cs.getField());
		}

		Style styleLabel = createTextElementStyle("table.label", "Serif", new Integer(DEFAULT_TEXT_FONTSIZE), Boolean.TRUE, Boolean.FALSE, null, null);
		Style styleText = createTextElementStyle("table.text", "Serif", new Integer(DEFAULT_TEXT_FONTSIZE), Boolean.FALSE, Boolean.FALSE, null, null);

		styleLabel.addStyleItem(createStyleItem(BeanUtil.getName("RawElement.PaddingLeft"), new Integer(40)));
		styleLabel.addStyleItem(createStyleItem(BeanUtil.getName("RawElement.PaddingRight"), new Integer(40)));

		styleText.addStyleItem(createStyleItem(BeanUtil.getName("RawElement.PaddingLeft"), new Integer(40)));
		styleText.addStyleItem(createStyleItem(BeanUtil.getName("RawElement.PaddingRight"), new Integer(40)));

		report.addStyle(styleLabel);
		report.addStyle(styleText);
		FontMetrics fm = getFontMetric(styleLabel);

		addBorderStyle(styleLabel);
		addBorderStyle(styleText);

		// Rows use 95% of the printable width while the table and its parts span all of it: 9638
		// becomes 9156, so 4 columns get 2289 each.
		int width = (int)(pageMeasurements[WIDTH_LAYOUT] * 0.95);

		Table table = new Table();
		table.setName("Table");
		table.setCache(section.getDataSource());  // Copy datasource from section to table
		section.setDataSource("");   						// Clear the datasource from section

		table.setGrowable(true);
		table.setShrinkable(true);

		TableHeader th = null;
		TableBody tb = null;
		TableFooter tf = null;

		// The table goes into the section header, not the detail, and its three parts are created
		// and attached here before they are sized.
		header.addRawElement(table);
		table.setHeader(th = new TableHeader());
		table.setBody(tb = new TableBody());
		table.setFooter(tf = new TableFooter());

		table.setLeft(0);
		table.setTop(0);
		table.setHeight(60 * 20);
		table.setWidth(pageMeasurements[WIDTH_LAYOUT]);

		th.setLeft(0);
		th.setTop(0);
		th.setHeight(20 * 20);
		th.setWidth(pageMeasurements[WIDTH_LAYOUT]);

		tb.setLeft(0);
		tb.setTop(20 * 20);
		tb.setHeight(20 * 20);
		tb.setWidth(pageMeasurements[WIDTH_LAYOUT]);

		tf.setLeft(0);
		tf.setTop(40 * 20);
		tf.setHeight(20 * 20);
		tf.setWidth(pageMeasurements[WIDTH_LAYOUT]);
		
		int cellwidth = width/fields.length;
		int x = 0;

		HBox labelbox = new HBox();
		labelbox.setVisible(true);
		labelbox.setHeight(20 * 20);
		labelbox.setTop(0);
		labelbox.setLeft(0);
		labelbox.setWidth(width);
		labelbox.setParent(th);
		th.addRawElement(labelbox);

		HBox fieldBox = new HBox();
		fieldBox.setVisible(true);
		fieldBox.setHeight(20 * 20);
		fieldBox.setTop(1 + 400);
		fieldBox.setLeft(0);
		fieldBox.setWidth(width);
		fieldBox.setParent(tb);
		tb.addRawElement(fieldBox);

		for (int i= 0; i < fields.length; i++)
		{
			labels[i].setStyle(styleLabel);
			fields[i].setStyle(styleText);


			Cell cell = new Cell();
			cell.setFill(true);
			cell.setTop(1);
			cell.setLeft(x);
			cell.setWidth(cellwidth);
			cell.setHeight(fm.getHeight() * 20);
			cell.addRawElement(labels[i]);
			labelbox.addCell(cell);

			cell = new Cell();
			cell.setFill(true);
			cell.setTop(1 + 400);
			cell.setLeft(x);
			cell.setWidth(cellwidth);
			cell.setHeight(fm.getHeight() * 20);
			cell.addRawElement(fields[i]);
			fieldBox.addCell(cell);

			x += cellwidth;
		}
		
		HBoxShape headerShape = (HBoxShape) UiFactory.current().buildShape(labelbox);
		headerShape.layoutCells();
		
		HBoxShape labelShape = (HBoxShape) UiFactory.current().buildShape(fieldBox);
		labelShape.layoutCells();
	}


	/**
	 * Gives a style a solid black border 20 units wide on all four sides. Callers add it after
	 * measuring with getFontMetric and after registering the style with the report; the items go
	 * onto that same Style object.
	 */
	private static void addBorderStyle(Style style)
	{
		Name nameB1 = BeanUtil.getName("Rectangle.BorderLeft");
		Name nameB2 = BeanUtil.getName("Rectangle.BorderRight");
		Name nameB3 = BeanUtil.getName("Rectangle.BorderTop");
		Name nameB4 = BeanUtil.getName("Rectangle.BorderBottom");

		style.addStyleItem(createStyleItem(nameB1, Boolean.TRUE));		
		style.addStyleItem(createStyleItem(nameB2, Boolean.TRUE));
		style.addStyleItem(createStyleItem(nameB3, Boolean.TRUE));
		style.addStyleItem(createStyleItem(nameB4, Boolean.TRUE));


		Name b5 = BeanUtil.getName("RawElement.BorderStyle");
		Name b6 = BeanUtil.getName("RawElement.BorderWidth");
		Name b7 = BeanUtil.getName("RawElement.BorderColor");

		style.addStyleItem(createStyleItem(b5, "Solid"));		
		style.addStyleItem(createStyleItem(b6, new Integer(20)));
		style.addStyleItem(createStyleItem(b7, "rgb(0,0,0)"));
	}

	/**
	 * Builds a columnar report from the Columnar wizard pages. Chosen fields become Literal labels
	 * and data fields, grouping choices become groups with headers, and sort choices become hidden
	 * sort-only groups; the chosen layout then decides where each label and field goes.
	 */
	public static void createColumnarReport(ReportWizard rw)
	{
		rw.setDefaultValues("standard.rml");

		RawReport report = rw.getReport();
		Section section = report.getSection(0);

		ReportInfoPage reportInfoPage = (ReportInfoPage) rw.getPage("Report Info");
		ColumnarSelectFieldPage selectFieldPage = (ColumnarSelectFieldPage) rw.getPage("Columnar Select Field");
		ColumnarSelectGroupingLevelPage groupLevelPage = (ColumnarSelectGroupingLevelPage) rw.getPage("Columnar Group Level Selection Page");
		ColumnarSetFieldSortingPage sortLevelPage = (ColumnarSetFieldSortingPage) rw.getPage("Columnar Set Field Sorting Page");
		ColumnarLayoutReportPage layoutPage = (ColumnarLayoutReportPage) rw.getPage("Columnar Layout Report");

		Field[] labels = createFields(selectFieldPage.getChosenFields(), "Literal", selectFieldPage.getDataSchema());
		Field[] fields = createFields(selectFieldPage.getChosenFields(), "Field", selectFieldPage.getDataSchema());
		// Grouping groups are added to the section before the sort-only groups that
		// createSortGroups adds.
		Group[] groupLevels = createGroups(section, groupLevelPage.getSelectedGroupFields());
		createSortGroups(section, sortLevelPage);

		// One label/text style pair per group level, starting from 20 points and shrinking by 2
		// scaled units per level.
		Style[][] styleGroup = createGroupHeaderStyles(report, groupLevels.length, "Serif", 20 * 20);
		Style[] styleSection = createStyle(report, "section", DEFAULT_TEXT_FONT_FAMILY, DEFAULT_HEADER_TEXT_FONTSIZE);
		Style[] stylePage = createStyle(report, "page", DEFAULT_TEXT_FONT_FAMILY, DEFAULT_TEXT_FONTSIZE);
		Style[] styleDetail = createStyle(report, "detail", DEFAULT_TEXT_FONT_FAMILY, DEFAULT_TEXT_FONTSIZE);

		Point ptOffset = new Point(20, DEFAULT_TEXT_FONTSIZE);
		int[] pageMeasurements = setupPage(report, section, layoutPage.isPortrait(), stylePage, ptOffset);
		setTitle(reportInfoPage.getReportName(), section, styleSection, ptOffset);

		// Only Block, Step, Outline and AlignLeft place the chosen fields; any other value leaves
		// them out of the report.
		String layout = layoutPage.getLayout();
		Detail detail = section.getDetail();
		if (detail == null) 
		{
			detail = new Detail();
			section.setDetail(detail);
		}			
		
		if(layout.equals("Block"))
		{
			doBlockLayout(report.getPageSetup(0), pageMeasurements, 
				layoutPage.isKeepInOnePage(), styleDetail, 
				groupLevels, section.getPageHeader(), 
				detail, labels, fields, ptOffset);			
		}
		else if(layout.equals("Step"))
		{
			doStepLayout(report.getPageSetup(0), 
				pageMeasurements, layoutPage.isKeepInOnePage(), 
				styleDetail, groupLevels, 
				styleGroup, section.getPageHeader(), detail, 
				labels, fields, ptOffset);			
		}
		else if(layout.equals("Outline"))
		{
			// Outline and AlignLeft share one routine; the flag stops each group level from being
			// indented further than the one before it.
			doOutlineLayout(/*alignleft?*/false, report.getPageSetup(0), 
				groupLevels, styleGroup, detail, styleDetail, 
				
				labels, fields, ptOffset, 
				pageMeasurements[WIDTH_LAYOUT], layoutPage.isKeepInOnePage());
		}
		else if(layout.equals("AlignLeft"))
		{
			doOutlineLayout(/*alignleft?*/true, report.getPageSetup(0), 
				groupLevels, styleGroup, detail, styleDetail, 
				
				labels, fields, ptOffset, 
				pageMeasurements[WIDTH_LAYOUT], layoutPage.isKeepInOnePage());
		}
	}

	/**
	 * Builds a report sized to a device screen. Page header and footer are hidden, and the page
	 * takes the device dimensions with no margins. Each grouped field goes into its group header
	 * as a label/value pair, and the other fields are stacked as label/value rows in a VBox in the
	 * detail.
	 */
	private static void createMobileReport(ReportWizard rw)
	{
		rw.setDefaultValues("standard.rml");

		RawReport report = rw.getReport();
		Section section = rw.getReport().getSection(0);
		PageHeader ph = section.getPageHeader();
		PageFooter pf = section.getPageFooter();

		if (ph != null) ph.setVisible(false);
		if (pf != null) pf.setVisible(false);

		SectionHeader header = section.getSectionHeader();
		header.setGrowable(true);
		header.setShrinkable(false);

		ReportInfoPage reportInfoPage = (ReportInfoPage) rw.getPage("Report Info");
		MobileScreenSizeTargetPage screenSizePage = (MobileScreenSizeTargetPage) rw.getPage("Device Screen Size");

		Dimension pageDimension = screenSizePage.getDimension();		

		PageSetup pageSetup = report.getPageSetup(0);
		pageSetup.setWidth(pageDimension.width);
		pageSetup.setHeight(pageDimension.height);
		pageSetup.setRight(0);
		pageSetup.setLeft(0);
		pageSetup.setTop(0);
		pageSetup.setBottom(0);

		MobileSelectFieldPage selectFieldPage = (MobileSelectFieldPage) rw.getPage("MobileSelectFieldPage");
		MobileSelectGroupLevelPage groupLevelPage = (MobileSelectGroupLevelPage) rw.getPage("MobileSelectGroupLevelPage");
		MobileSetFieldSortingPage sortLevelPage = (MobileSetFieldSortingPage) rw.getPage("MobileSetFieldSortingPage");

		DataSchema dataSchema = selectFieldPage.getDataSchema();
		Field[] labels = createFields(selectFieldPage.getChosenFields(), "Literal", dataSchema);
		Field[] fields = createFields(selectFieldPage.getChosenFields(), "Field", dataSchema);			

		// Set section title here
		Style[] styleSection = createStyle(report, "section", DEFAULT_TEXT_FONT_FAMILY, DEFAULT_HEADER_TEXT_FONTSIZE);
		setTitle(reportInfoPage.getReportName(), section, styleSection, new Point(20, 0));

		Group[] groupLevels = createGroups(section, groupLevelPage.getSelectedGroupFields());
		// Passing the mobile sorting page where a ColumnarSetFieldSortingPage is declared means
		// that page type is a subtype of it.
		createSortGroups(section, sortLevelPage);
		Detail detail = section.getDetail();

		if (detail == null) 
		{
			detail = new Detail();
			section.setDetail(detail);
		}			

		detail.setGrowable(true);
		detail.setShrinkable(true);
		detail.removeAllRawElements();

		// Group sizes start one step below 20 points (398) and lose 2 more per level inside
		// createGroupHeaderStyles, so level 0 gets 396 and level 1 gets 394; detail text is 238.
		Style[][] styleGroup = createGroupHeaderStyles(report, groupLevels.length, DEFAULT_TEXT_FONT_FAMILY, 20 * 20 - 2);
		Style[] styleDetail = createStyle(report, "detail", DEFAULT_TEXT_FONT_FAMILY, DEFAULT_TEXT_FONTSIZE - 2);

		// Group layout
		ArrayList<String> groupsName = new ArrayList<String>();

		for (int i = 0; i < groupLevels.length; i++) {
			groupsName.add(groupLevels[i].getField());   // e.g. EmployeeID
		}


		// For each group level, finds the chosen field with the group's column name and moves its
		// label and field into a two-cell row in the group header.
		for (int i = 0; i < groupLevels.length; i++) 
		{
			String name = groupLevels[i].getField();
			GroupHeader gh = groupLevels[i].getGroupHeader();

			HBox hbox = new HBox();
			FontMetrics label = getFontMetric(styleGroup[i][LEVEL_LABEL]);
			int height = label.getHeight() * 20;

			hbox.setVisible(true);
			hbox.setTop(0);
			hbox.setLeft(0);
			hbox.setFill(true);
			gh.addRawElement(hbox);
			hbox.setHeight(height);
			hbox.setWidth(pageDimension.width - 20);   // 20TW margin

			for (int j = 0; j < fields.length; j++) 
			{
				// Null entries are fields already taken by an earlier level; matching by name
				// works because createField names each Field after its column.
				if (fields[j] != null && fields[j].getName().equals(name)) 
				{
					Cell cell1 = newCell(50, true);
					Cell cell2 = newCell(50, true);
					hbox.addCell(cell1);
					hbox.addCell(cell2);

					labels[j].setStyle(styleGroup[i][LEVEL_LABEL]);
					gh.setHeight(height + 20);
					ControlSource csrc = new ControlSource(name);
					csrc.setType("Field");
					csrc.setField(name);
					// The group header gets its own control source, bound to the grouped column,
					// and is marked for the table of contents.
					gh.setControlSource(csrc);
					gh.setTableOfContents(true);

					labels[j].setFill(true);
					labels[j].setHeight(height);
					cell1.addRawElement(labels[j]);
					
					fields[j].setStyle(styleGroup[i][LEVEL_FIELD]);
					fields[j].setFill(true);
					fields[j].setHeight(height);
					cell2.addRawElement(fields[j]);

					// Nulling the taken pair keeps it out of later group levels and out of the
					// detail rows built below.
					labels[j] = null;
					fields[j] = null;
				}
			}
			HBoxShape hboxShape = (HBoxShape) UiFactory.current().buildShape(hbox);
			hboxShape.layoutCells();
		}

		// Assumes each group matched one chosen field: 6 fields and 2 groups give 4 detail rows,
		// an initial detail height of 800 and cell weights of 25. The height is replaced once the
		// rows have been measured.
		int rowCount = fields.length - groupLevels.length;
		detail.setHeight(rowCount * 20 * 10);

		VBox vBox = new VBox();
		vBox.setTop(0);
		vBox.setLeft(0);
		vBox.setFill(true);
		detail.addRawElement(vBox);

		FontMetrics fmLabel = getFontMetric(styleDetail[LEVEL_LABEL]);
		int fontHeight = fmLabel.getHeight() * 20;
		int top = 0;

		for (int j = 0; j < fields.length; j++) {
			if (fields[j] != null) 
			{
				labels[j].setStyle(styleDetail[LEVEL_LABEL]);
				fields[j].setStyle(styleDetail[LEVEL_FIELD]);

				Cell vCell = new Cell();
				vBox.addCell(vCell);
				// Integer weight: with 3 rows each cell gets 33.
				vCell.setWeight(100 / rowCount);

				HBox hbox = newHBox(top);
				vCell.addRawElement(hbox);

				Cell hCell1 = newCell(50, true);
				Cell hCell2 = newCell(50, true);
				hCell1.addRawElement(labels[j]);
				
				labels[j].setFill(true);
				labels[j].setHeight(fontHeight);				

				hCell2.addRawElement(fields[j]);
				fields[j].setFill(true);

				fields[j].setHeight(fontHeight);

				hbox.addCell(hCell1);
				hbox.addCell(hCell2);

				// top grows by one text height per row. With 3 rows of height 300 it ends at 900,
				// which makes the VBox 1200 high and the detail 1300.
				top += fontHeight;
				HBoxShape hboxShape = (HBoxShape) UiFactory.current().buildShape(hbox);
				hboxShape.layoutCells();
			}
		}

		int height = top + fontHeight;
		vBox.setHeight(height);
		// The width leaves the same 20-unit margin as the group header rows.
		vBox.setWidth(pageDimension.width - 20);
		detail.setHeight(height + 100);

		// Built last so the VBox lays out all of the row cells added above.
		VBoxShape shape = (VBoxShape) UiFactory.current().buildShape(vBox);
		shape.layoutCells();
	}

	 /**
	  * A cell with the given weight and fill; the mobile rows use two cells of weight 50, so label
	  * and value split the width in half.
	  */
	 private static Cell newCell(int weight, boolean fill) {
         Cell cell = new Cell();
         cell.setWeight(weight);
         cell.setFill(fill);
         return cell;
     }


	/**
	 * A visible, filling HBox at the given top and at left 0; width and height are left for the
	 * caller or the layout to set.
	 */
	private static HBox newHBox(int top) {
		HBox box = new HBox();		
		box.setVisible(true);
		box.setTop(top);
		box.setLeft(0);
		box.setFill(true);
		return box;
	}


	/**
	 * Places each grouped field in its group header as a label followed by a field twice its
	 * width. It then puts every remaining label in the last group header and every remaining field
	 * in the detail. Unless alignleft is set, each level starts further right by the previous
	 * level's label width, which gives a stepped indent.
	 */
	private static void doOutlineLayout(boolean alignleft, PageSetup pageSetup, Group[] groupLevels, Style[][] styleGroup, 
		Detail detail, Style[] styleDetail, Field[] labels, 
		Field[] fields, Point ptOffset, int widthLayout, boolean isKeepInOnePage) 
	{

		int offsetLeft = ptOffset.x;

		ArrayList<String> groupsName = new ArrayList<String>();
		for (int i = 0; i < groupLevels.length; i++) {
			groupsName.add(groupLevels[i].getField());
		}			

		int[] widths = new int[labels.length];
		int totalFieldsWidth = 0;
		GroupHeader ghLast = null;

		// Group layout
		for (int i = 0; i < groupLevels.length; i++) {
			String name = groupLevels[i].getField();
			GroupHeader gh = groupLevels[i].getGroupHeader();			

			for (int j = 0; j < fields.length; j++) {
				if (fields[j] != null && fields[j].getName().equals(name)) {
					gh.addRawElement(labels[j]);	
					gh.addRawElement(fields[j]);

					FontMetrics fmLabel = getFontMetric(styleGroup[i][LEVEL_LABEL]);
					labels[j].setStyle(styleGroup[i][LEVEL_LABEL]);

					int height = fmLabel.getHeight() * 20;
					// Label width is the measured column name plus 20. With a measured 600, the
					// label is 620 wide, the field 1240, and the field starts 930 to the right of
					// the label's left.
					int width = fmLabel.stringWidth(name) * 20 + 20;

					fields[j].setStyle(styleGroup[i][LEVEL_FIELD]);
					labels[j].setHeight(height);
					fields[j].setHeight(height);
					labels[j].setWidth(width);
					fields[j].setWidth(width * 2);

					// Both sit half a row down, inside a header that is two rows high.
					labels[j].setTop(height / 2);
					fields[j].setTop(height / 2);
					labels[j].setLeft(offsetLeft);
					fields[j].setLeft(width + (width / 2) + offsetLeft);

					widths[i] = width;
					labels[j] = null;
					fields[j] = null;
					gh.setHeight(height * 2);
					ghLast = gh;
					
					if (!alignleft) {
						offsetLeft += width;
					}
				}
			}
		}

		// The remaining fields start after the deepest indent: with two levels of label width 620
		// and a start of 20, x is 1260.
		int x = offsetLeft;
		int heightGH = 0;

		if (ghLast != null) {
			// The last header grows to one and a half times its height, and the detail labels sit
			// two thirds down: a header of 600 becomes 900, with labels at 600. With no grouped
			// fields ghLast stays null and heightGH stays 0, so the remaining labels are sized but
			// not added to any holder.
			heightGH = (ghLast.getHeight() / 2) * 3;
		}

		ArrayList<Field> labelList = new ArrayList<Field>();
		ArrayList<Field> fieldList = new ArrayList<Field>();
		ArrayList<Integer> widthList = new ArrayList<Integer>();

		FontMetrics fmLabel = getFontMetric(styleDetail[LEVEL_LABEL]);
		int height = fmLabel.getHeight() * 20;

		for (int j = 0; j < fields.length; j++) {
			if (fields[j] != null) {
				labels[j].setStyle(styleDetail[LEVEL_LABEL]);
				fields[j].setStyle(styleDetail[LEVEL_FIELD]);

				if (ghLast != null) {
					ghLast.addRawElement(labels[j]);
				}
				detail.addRawElement(fields[j]);

				labels[j].setHeight(height);
				fields[j].setHeight(height);

				if (ghLast != null) {
					ghLast.setHeight(heightGH);
				}

				labels[j].setTop((heightGH * 2) / 3);
				fields[j].setTop((20));

				int width = fmLabel.stringWidth(labels[j].getName()) * 20;

				labels[j].setWidth(width);
				fields[j].setWidth(width);
				totalFieldsWidth += width;

				labelList.add(labels[j]);
				fieldList.add(fields[j]);
				widthList.add(new Integer(width));
			}
		}

		// Too wide and allowed to split: the report spreads over two horizontal pages and keeps
		// the measured widths; only the else branch assigns left positions.
		if (totalFieldsWidth > widthLayout && !isKeepInOnePage) 
		{
			pageSetup.setHorizontalPageCount(2);
		} 
		else 
		{
			// Shares the width right of the last group indent evenly among the fields left outside
			// the groups. When there are none, nothing is placed. Each label and
			// field pair gets the same left and width.
			totalFieldsWidth = widthLayout - x;
			// Math.max keeps the divisor at least 1 when no fields remain.
			int width = totalFieldsWidth / Math.max(1, widthList.size());

			for (int i = 0; i < widthList.size(); i++) {
				Field label = fieldList.get(i);
				label.setWidth(width);
				label.setLeft(x);

				Field text = labelList.get(i);
				text.setWidth(width);
				text.setLeft(x);

				x += width;
			}
		}

		// labels.length is the original field count, including the pairs nulled for groups. A
		// report whose fields all went to group headers therefore still gets a detail one text row
		// high.
		if (labels.length > 0) {
			detail.setHeight(height);
		}
		else {
			detail.setHeight(0);
		}
	}

	/**
	 * Puts every label in the page header and each ungrouped field in the detail, and moves each
	 * grouped field into its group header with that level's text style. It then lays all labels
	 * and fields out side by side in one row.
	 */
	private static void doStepLayout(PageSetup pageSetup, int[] pageMeasurements, boolean bKeepInOnePage, Style[] styleDetail, 
			Group[] groupLevels, Style[][] styleGroup, PageHeader ph, Detail detail, Field[] labels, Field[] fields, Point startPoint) 
	{

		ArrayList<String> groupsName = new ArrayList<String>();
		for (int i = 0; i < groupLevels.length; i++) {
			groupsName.add(groupLevels[i].getField());   // e.g. EmployeeID
		}		

		int[] widths = new int[labels.length];
		int totalFieldsWidth = 0;

		for (int i = 0; i < labels.length; i++) 
		{
			labels[i].setStyle(styleDetail[LEVEL_LABEL]);
			ph.addRawElement(labels[i]);

			// Measured with the detail label style; grouped fields are resized below and are left
			// out of the total width that decides on a second horizontal page.
			widths[i] = setDimension(labels[i], fields[i], styleDetail);

			if (!groupsName.contains(fields[i].getName())) 
			{
				detail.addRawElement(fields[i]);
				totalFieldsWidth += widths[i];
			}
		}

		// Group layout
		for (int i = 0; i < groupLevels.length; i++) 
		{
			String name = groupLevels[i].getField();
			GroupHeader gh = groupLevels[i].getGroupHeader();			

			for (int j = 0; j < fields.length; j++) 
			{
				// Grouped fields stay in the arrays, so doLayoutBlockFields still gives them a
				// column position matching their page-header label.
				if (fields[j].getName().equals(name)) 
				{
					fields[j].setStyle(styleGroup[i][LEVEL_FIELD]);
					FontMetrics fmField = getFontMetric(styleGroup[i][LEVEL_FIELD]);

					int height = fmField.getHeight() * 20;
					fields[j].setHeight(height);

					gh.addRawElement(fields[j]);
					gh.setHeight(height * 2);
				}
			}
		}

		doLayoutBlockFields(
			totalFieldsWidth, pageMeasurements[WIDTH_LAYOUT], widths, 
			pageSetup, bKeepInOnePage, 
			labels, fields, startPoint);

		// The detail is one label row high; doLayoutBlockFields changes only the widths and
		// positions of labels, not their heights.
		if (labels.length > 0) 
			detail.setHeight(labels[0].getHeight());
		else
			detail.setHeight(0);
	}


	/**
	 * Lays labels across the page header and all fields, grouped ones included, across the detail.
	 * Group headers are collapsed to zero height, and grouped fields are set to hide duplicates.
	 */
	private static void doBlockLayout(PageSetup pageSetup, int[] pageMeasurements, boolean bKeepInOnePage, Style[] styleDetail, 
			Group[] groupLevels, PageHeader ph, Detail detail, 
			Field[] labels, Field[] fields, Point startPoint) 
	{

		ArrayList<String> fieldGroupNames = new ArrayList<String>();
		
		for(int i = 0; i < groupLevels.length; i++)
		{
			groupLevels[i].getGroupHeader().setHeight(0);
			groupLevels[i].getGroupHeader().setGrowable(false);
			fieldGroupNames.add(groupLevels[i].getField());
		}

		int[] widths = new int[labels.length];
		int totalFieldsWidth = 0;

		for(int i = 0; i < labels.length; i++)
		{
			labels[i].setStyle(styleDetail[LEVEL_LABEL]);
			ph.addRawElement(labels[i]);
			widths[i] = setDimension(labels[i], fields[i], styleDetail);

			if (fieldGroupNames.contains(fields[i].getName()))	
			{
				fields[i].setHideDuplicates(true);
			}

			detail.addRawElement(fields[i]);
			totalFieldsWidth += widths[i];
		}		

		doLayoutBlockFields(
			totalFieldsWidth, pageMeasurements[WIDTH_LAYOUT], widths, 
			pageSetup, bKeepInOnePage, 
			labels, fields, startPoint);

		// Unlike the step layout, the detail height keeps the template's value when there are no
		// labels.
		if (labels.length > 0) detail.setHeight(labels[0].getHeight());
	}


	/**
	 * Places labels and fields in one row, starting at startPoint.x. If the measured total plus
	 * the start exceeds the layout width and the report need not fit one page, the natural widths
	 * are kept and the page setup gets two horizontal pages; otherwise the space right of the
	 * start is split evenly. Example: layout 9638, start 20 and 4 fields give 9618 / 4 = 2404
	 * each, at lefts 20, 2424, 4828 and 7232.
	 */
	static void doLayoutBlockFields(
		int totalFieldsWidth, int widthLayout, int[] widths, 
		PageSetup pageSetup, boolean bKeepInOnePage, 
		Field[] labels, Field[] fields, Point startPoint)
	{

		int x = startPoint.x;

		if ((totalFieldsWidth + startPoint.x) > widthLayout) 
		{
			if (!bKeepInOnePage) {
				pageSetup.setHorizontalPageCount(2);
			} else {
				
				totalFieldsWidth = widthLayout - x;
				// labels must be non-empty when this branch or the one below runs, as the share
				// divides by their count.
				int width = totalFieldsWidth / labels.length;
				
				for (int i = 0; i < widths.length; i++) {
					widths[i] = width;
					labels[i].setWidth(width);
					fields[i].setWidth(width);
				}
			}
		}
		else 
		{
			totalFieldsWidth = widthLayout - x;
			int width = totalFieldsWidth / labels.length;
			
			for (int i = 0; i < widths.length; i++) {
				widths[i] = width;
				labels[i].setWidth(width);
				fields[i].setWidth(width);
			}
		}

		// Each label and its field get the same left and top 0. The label lives in the page header
		// and the field in the detail or a group header, so they line up vertically across parts.
		for (int i = 0; i < labels.length; i++) {
			labels[i].setLeft(x);
			labels[i].setTop(0);

			fields[i].setLeft(x);
			fields[i].setTop(0);

			x += widths[i];
		}
	}

/**
 * Sizes a label and its field to the label name, measured in the label style and scaled by 20,
 * giving both the same width and height. A name 60 pixels wide in a 15-pixel-high font gives 1200
 * by 300. Returns the width for the caller's total.
 */
public static int setDimension(Field label, Field field, Style[] style) {
		FontMetrics fm = getFontMetric(style[LEVEL_LABEL]);

		int height = fm.getHeight() * 20;

		String name = label.getName();
		int width = fm.stringWidth(name) * 20;

		label.setWidth(width);
		label.setHeight(height);

		label.setStyle(style[LEVEL_LABEL]);

		field.setWidth(width);
		field.setHeight(height);

		field.setStyle(style[LEVEL_FIELD]);

		return width;
	}

	/**
	 * Adds the report title as a Literal field in the section header at ptOffset, creating the
	 * header or footer when the section lacks one. The title gets twice its measured width as
	 * room. The header height of twice the text height is replaced at the end by text height plus
	 * 40, and the footer is set to height 0.
	 */
	private static void setTitle(String reportTitle, Section section, Style[] styleSection, Point ptOffset) 
	{
		SectionHeader sectionHeader = section.getSectionHeader(); 
		
		if (sectionHeader == null) {
			sectionHeader = new SectionHeader();
			section.setSectionHeader(sectionHeader);
		}

		Field fieldSectionLabel = createField(reportTitle, "Literal", styleSection[LEVEL_LABEL]);

		FontMetrics fm = getFontMetric(styleSection[LEVEL_LABEL]);
		int width = fm.stringWidth(reportTitle) * 20 * 2;
		int height = fm.getHeight() * 20;

		fieldSectionLabel.setHeight(height);
		fieldSectionLabel.setWidth(width);
		fieldSectionLabel.setLeft(ptOffset.x);
		fieldSectionLabel.setTop(ptOffset.y);

		section.getSectionHeader().setHeight(height * 2);
		section.getSectionHeader().addRawElement(fieldSectionLabel);

		SectionFooter sectionFooter = section.getSectionFooter();
		
		if(sectionFooter == null) {
			sectionFooter = new SectionFooter();
			section.setSectionFooter(sectionFooter);			
		}
		
		
		sectionHeader.setGrowable(true);
		sectionHeader.setHeight(height + (1 * 20 * 2));
		
		sectionFooter.setGrowable(true);
		sectionFooter.setHeight(0);
	}


	/**
	 * Positions within each label/text style pair; getFontMetric also uses them as indexes into
	 * TEXT_ELEMENT_NAMES.
	 */
	private static final int LEVEL_LABEL = 0;
	private static final int LEVEL_FIELD = 1;

	/**
	 * Returns styles[level][LEVEL_LABEL or LEVEL_FIELD], named group<level>.label and
	 * group<level>.text and registered with the report. fontSize is reassigned inside the first
	 * expression, so each level drops by 2 before either of its styles is made, never going below
	 * 12. From 400 the levels get 398, 396 and so on, label and text alike.
	 */
	private static Style[][] createGroupHeaderStyles(RawReport report, int levelCount, String fontFamilyName, int fontSize)
	{
		Style[][] styles = new Style[levelCount][2];

		for (int i = 0; i < levelCount; i++)
		{
			styles[i][LEVEL_LABEL] = createStyle("group" + i + ".label", TEXT_ELEMENT_NAMES, new Object[]{
				fontFamilyName, new Integer(fontSize = (fontSize > 12) ? fontSize - 2 : 12),
				Boolean.TRUE, Boolean.FALSE, 
				StandardColor.STD_BLACK.toString(), 
				Boolean.FALSE});

			report.addStyle(styles[i][LEVEL_LABEL]);

			styles[i][LEVEL_FIELD] = (createStyle("group" + i + ".text", TEXT_ELEMENT_NAMES, new Object[]{
				fontFamilyName, new Integer(fontSize),
				Boolean.FALSE, Boolean.FALSE, 
				StandardColor.STD_BLACK.toString(), 
				Boolean.FALSE}));

			report.addStyle(styles[i][LEVEL_FIELD]);
		}		
		return styles;
	}

	/**
	 * Makes a bold label style and a plain text style named baseName.label and baseName.text. Both
	 * are black, not underlined and padded by 40 on either side, and both are registered with the
	 * report.
	 */
	private static Style[] createStyle(RawReport report, String baseName, String fontFamilyName, int fontSize)
	{
		Style styles[] = new Style[2];

		styles[LEVEL_LABEL] = createStyle(baseName + ".label", TEXT_ELEMENT_NAMES, new Object[]{
				fontFamilyName, new Integer(fontSize),
				Boolean.TRUE, Boolean.FALSE, 
				StandardColor.STD_BLACK.toString(),
				Boolean.FALSE});

		styles[LEVEL_LABEL].addStyleItem(createStyleItem(BeanUtil.getName("RawElement.PaddingLeft"), new Integer(40)));
		styles[LEVEL_LABEL].addStyleItem(createStyleItem(BeanUtil.getName("RawElement.PaddingRight"), new Integer(40)));

		styles[LEVEL_FIELD] = createStyle(baseName + ".text", TEXT_ELEMENT_NAMES, new Object[]{
				fontFamilyName, new Integer(fontSize),
				Boolean.FALSE, Boolean.FALSE, 
				StandardColor.STD_BLACK.toString(),
				Boolean.FALSE});
		
		styles[LEVEL_FIELD].addStyleItem(createStyleItem(BeanUtil.getName("RawElement.PaddingLeft"), new Integer(40)));
		styles[LEVEL_FIELD].addStyleItem(createStyleItem(BeanUtil.getName("RawElement.PaddingRight"), new Integer(40)));

		report.addStyle(styles[LEVEL_LABEL]);
		report.addStyle(styles[LEVEL_FIELD]);
		
		return styles;
	}

	/**
	 * Sets the page's orientation, swapping width and height when the template's orientation
	 * differs, and returns its measurements indexed by the WIDTH..WIDTH_LAYOUT constants. It also
	 * shows the page header and footer and puts a date field on the left and a page-of-pages field
	 * on the right of the footer. Both page parts get the text height plus twice startPoint.y as
	 * their height.
	 */
	private static int[] setupPage(RawReport report, Section section, 
		boolean isPortrait, Style[] style, Point startPoint) 
	{
		int[] pageMeasurements = new int[7]; 

		PageSetup pageSetup = report.getPageSetup(0);

		pageMeasurements[TOP] = pageSetup.getTop();
		pageMeasurements[LEFT] = pageSetup.getLeft();
		pageMeasurements[BOTTOM] = pageSetup.getBottom();
		pageMeasurements[RIGHT] = pageSetup.getRight();

		String defualtOrientation = pageSetup.getOrientation();

		int pageWidth = pageSetup.getWidth();
		int pageHeight = pageSetup.getHeight();

		if (isPortrait) 
		{
			pageSetup.setOrientation("Portrait");

			// Swaps only on a real change: a Landscape template 16838 wide and 11906 high becomes
			// 11906 wide and 16838 high.
			if(defualtOrientation.equals("Landscape"))
			{
				pageSetup.setWidth(pageHeight);
				pageSetup.setHeight(pageWidth);
			}
		} 
		else {

			pageSetup.setOrientation("Landscape");

			if(defualtOrientation.equals("Portrait"))
			{
				pageSetup.setWidth(pageHeight);
				pageSetup.setHeight(pageWidth);
			}
		}

		pageMeasurements[WIDTH] = pageSetup.getWidth();
		pageMeasurements[HEIGHT] = pageSetup.getHeight();
		
		// Printable width: for example, 11906 minus margins of 1134 each gives 9638, the width the
		// builders share among columns.
		pageMeasurements[WIDTH_LAYOUT] = pageMeasurements[WIDTH] 
			- pageMeasurements[LEFT] - pageMeasurements[RIGHT];

		FontMetrics fontMetrics = getFontMetric(style[LEVEL_FIELD]);

		Field fieldPageDate = createField("Date", "Script", style[LEVEL_FIELD]);
		// Script control text that creates the current date, shown with the Full Date/Time format.
		fieldPageDate.getControlSource().setText("new java.util.Date()");

		Format format = new Format();
		format.setType("Date/Time");
		format.setDateFormat("Full");

		fieldPageDate.setFormat(format);
		// The width is estimated from a padded copy of the script text plus 120, not from a
		// formatted date.
		int stringWidth = fontMetrics.stringWidth("   new java.util.Date()         ") * 20 + 120;
		int height = fontMetrics.getHeight() * 20;

		fieldPageDate.setTop(startPoint.y);
		fieldPageDate.setLeft(startPoint.x);
		fieldPageDate.setHeight(height );
		fieldPageDate.setWidth(stringWidth);

		Field fieldPageOfPages = createField("Page", "Script", style[LEVEL_FIELD]);
		fieldPageOfPages.getControlSource().setText("\"${#} of ${##}\"");
		fieldPageOfPages.setTextAlign("Right");
		// Room for the page counter is twice the measured placeholder text. Its left is chosen so
		// its right edge ends startPoint.x short of the printable width.
		stringWidth = fontMetrics.stringWidth(" ${#} of ${##} ") * 2 * 20;

		fieldPageOfPages.setTop(startPoint.y);
		fieldPageOfPages.setLeft(pageMeasurements[WIDTH_LAYOUT] - stringWidth - startPoint.x);
		fieldPageOfPages.setHeight(height );
		fieldPageOfPages.setWidth(stringWidth);

		section.setShowPageFooter(true);
		section.setShowPageHeader(true);

		PageFooter pf = section.getPageFooter();
		if (pf == null) {
			pf = new PageFooter();
			section.setPageFooter(pf);
		}
		
		pf.setHeight(height + startPoint.y * 2);
		pf.addRawElement(fieldPageDate);
		pf.addRawElement(fieldPageOfPages);

		PageHeader ph = section.getPageHeader();
		if(ph == null) {
			ph = new PageHeader();
			section.setPageHeader(ph);
		}
		
		// The page header only gets its height here; the step and block layouts add the column
		// labels to it.
		ph.setHeight(height + startPoint.y * 2);

		return pageMeasurements;
	}


	/**
	 * Each row of the sorting page holds a FieldValue and a sort order, and rows with no field are
	 * skipped. The FieldValue's Group gets the order and a hidden header and footer, and is added
	 * to the section. Callers ignore the returned array.
	 */
	private static Group[] createSortGroups(Section section, ColumnarSetFieldSortingPage sortLevelPage)
	{
		Object[][] obj = sortLevelPage.getValues();

		ArrayList<Group> arrays = new ArrayList<Group>();

		for (int i = 0; i < obj.length; i++)
		{
			if (obj[i][0] != null)
			{
				FieldValue fv = (FieldValue) obj[i][0];
				// obj[i][1] must be set whenever obj[i][0] is, since toString is called on it.
				String sortOrder = obj[i][1].toString();
				Group gp = fv.m_Group;
				gp.setSortOrder(sortOrder);

				gp.setGroupFooterVisible(false);
				gp.setGroupHeaderVisible(false);
				arrays.add(gp);

				section.addGroup(gp);
			}
		}

		return arrays.toArray(new Group[arrays.size()]);
	}

	/**
	 * Turns each selected FieldValue into a section group, in list order. Headers and footers are
	 * created only for groups that report them visible: headers are numbered by level and kept
	 * together, and footers are kept together with height 0.
	 */
	private static Group[] createGroups(Section section, List<FieldValue> list)
	{
		Group[] groups = new Group[list.size()];

		for (int i = 0; i < groups.length; i++)
		{			
			FieldValue fv = list.get(i);

			groups[i] = fv.m_Group;

			if (groups[i].isGroupHeaderVisible())
			{			
				GroupHeader groupHeader = new GroupHeader();
				groupHeader.setHeaderNo(i);            
				groupHeader.setKeepTogether(true);	
				groups[i].setGroupHeader(groupHeader);
			}

			if (groups[i].isGroupFooterVisible())
			{
				GroupFooter groupFooter = new GroupFooter();	
				groupFooter.setKeepTogether(true);
				groupFooter.setHeight(0);
				groups[i].setGroupFooter(groupFooter);            
			}

			section.addGroup(groups[i]);
		}

		return groups;
	}

	/**
	 * Builds one Field per name with the given control-source type; columns that the data schema
	 * marks as numeric are right-aligned.
	 */
	static Field[] createFields(String[] names, String type, DataSchema dataSchema)
	{
		Field[] fields = new Field[names.length];

		for (int i = 0; i < names.length; i++)
		{
			int index = dataSchema.getColumnIndex(names[i]);
			DataType dt = dataSchema.getColumnType(index);

			fields[i] = createField(names[i], type, null);

			if (dt.isNumeric()) 
			{
				fields[i].setTextAlign("Right");
			}
		}

		return fields;
	}

	/**
	 * Builds a mailing-label report: section header, section footer, page header and page footer
	 * are turned off, and the page setup comes from the chosen label size. Each chosen field
	 * becomes one row of the fixed-height, non-growing detail, with a bold name in the left third
	 * and the value in the right two thirds.
	 */
	public static void createLabels(ReportWizard rw)
	{
		rw.setDefaultValues("standard.rml");

		Section section = rw.getReport().getSection(0);
		section.setShowSectionHeader(false);
		section.setShowSectionFooter(false);

		SectionHeader header = section.getSectionHeader();
		
		if(header != null) header.removeAllRawElements();

		PageHeader headerPage = section.getPageHeader();
		if (headerPage != null) headerPage.setVisible(false);

		PageFooter footerPage = section.getPageFooter();
		if(footerPage != null) footerPage.setVisible(false);

		MailingLabelSizePage mailingLabelPage = (MailingLabelSizePage) rw.getPage("MailingLabelSizePage");

		Label label = mailingLabelPage.getLabel();
		PageSetup pageSetup = MailingLabelSizePage.buildPageSetup(label, true);

		rw.getReport().addPageSetup(pageSetup);
		section.setPageSetup(pageSetup.getName());

		int labelWidth = label.m_Width;
		int labelHeight = label.m_Height; 

		int offsetLeft = label.m_OffsetLeft;
		int offsetTop = label.m_OffsetTop;

		Detail detail = section.getDetail();
		detail.setKeepTogether(true);
		detail.setGrowable(false);
		detail.setShrinkable(false);
		detail.removeAllRawElements();
		detail.setHeight(labelHeight);

		String[] fields = ((StandardReportPage) rw.getPage("Mailing Label Select Field")).getChosenFields();

		int y = offsetTop;

		// Example: label width 5000 and offset 200 give a name column of 1533 and a value column
		// of 3066; the fields are then trimmed by 40 and 20 to leave a gap.
		int nameWidth = ((labelWidth - (offsetLeft * 2)) / 3);
		int fieldWidth = nameWidth * 2;
		// Rows are 320 high (16 points scaled) whatever the font; y starts at the label's top
		// offset and grows by that amount per field.
		int textHeight = 20 * 16;

		// Font name, color and underline are null, and createStyle skips null values, so these
		// styles carry only size, bold and italic.
		Style styleLabel = createTextElementStyle("Detail.Label", null, new Integer(DEFAULT_TEXT_FONTSIZE), Boolean.TRUE, Boolean.FALSE, null, null);
		Style styleText  = createTextElementStyle("Detail.Text", null, new Integer(DEFAULT_TEXT_FONTSIZE), Boolean.FALSE, Boolean.FALSE, null, null);

		rw.getReport().addStyle(styleLabel);
		rw.getReport().addStyle(styleText);

		for (int i = 0; i < fields.length; i++)
		{
			Field fieldName = createField(fields[i], "Literal", styleLabel, offsetLeft, y, nameWidth - 2 * 20, textHeight);
			detail.addRawElement(fieldName);

			Field fieldText   = createField(fields[i], "Field", styleText, nameWidth + offsetLeft, y, fieldWidth - 20, textHeight);
			detail.addRawElement(fieldText);

			y += textHeight;
		}
	}
	
	/**
	 * Builds an AWT font spec of the form name-STYLE-points and asks the shared component for its
	 * metrics: Serif at 240 gives "Serif-BOLD-12" when bold, "Serif-BOLDITALIC-12" when bold and
	 * italic, and "Serif-12" when plain. The style must hold the font name, size, bold and italic
	 * items, and m_Component must be set.
	 */
	public static FontMetrics getFontMetric(Style textStyle)
	{
		String familyName = textStyle.getProperty(TEXT_ELEMENT_NAMES[LEVEL_LABEL]).getValue().toString();
		int fontsize = (Integer) textStyle.getProperty(TEXT_ELEMENT_NAMES[LEVEL_FIELD]).getValue();
		boolean bold = (Boolean) textStyle.getProperty(TEXT_ELEMENT_NAMES[LEVEL_LABEL + 2]).getValue();
		boolean italic = (Boolean) textStyle.getProperty(TEXT_ELEMENT_NAMES[LEVEL_LABEL + 3]).getValue();
		
		String style = "-";
		if (bold) style += "BOLD";
		if (italic) style += "ITALIC";
		if (style.length() > 1) style += "-";

		String font = familyName + style + (fontsize / 20);

		Font f = Font.decode(font);
		return m_Component.getFontMetrics(f);
	}
	
	/**
	 * Same as the overload below, then renames the field while its control source keeps
	 * fieldValue.
	 */
	static Field createField(String name, String fieldValue, String type, Style styleTextElement)
	{
		Field field = createField(fieldValue, type, styleTextElement);
		field.setName(name);
		return field;
	}

	/**
	 * The field's name and its control source's field are both fieldValue, and the source type is
	 * type (Literal, Field or Script in this class); a null style leaves the field's style unset.
	 */
	static Field createField(String fieldValue, String type, Style styleTextElement)
	{
		Field field = new Field();
		field.setName(fieldValue);

		if (styleTextElement != null) field.setStyle(styleTextElement);

		ControlSource csrc = new ControlSource(fieldValue);
		csrc.setType(type);
		csrc.setField(fieldValue);
		field.setControlSource(csrc);
		return field;
	}

	static Field createField(String fieldValue, String type, Style styleTextElement, int x, int y, int width, int height)
	{
		Field field = createField(fieldValue, type, styleTextElement);
		field.setLeft(x);
		field.setTop(y);
		field.setWidth(width);
		field.setHeight(height);
		return field;
	}

	public static Style createTextElementStyle(String styleName, String fontName, Integer fontsize, Boolean bold, Boolean italic, String color, Boolean underline)
	{
		Object[] values = new Object[]{fontName, fontsize, bold, italic, color, underline};
		return createStyle(styleName, TEXT_ELEMENT_NAMES, values);
	}

	/**
	 * Adds one StyleItem per name whose value is non-null; values must be at least as long as
	 * names.
	 */
	static Style createStyle(String styleName, Name[] names, Object[] values)
	{
		Style style = new Style();
		style.setName(styleName);

		for (int i = 0; i<names.length; i++)
		{
			if (values[i] != null)
			{
				style.addStyleItem(createStyleItem(names[i], values[i]));
			}
		}

		return style;
	}

	/**
	 * Looks up the property type of the name in the master property list and stores the value as
	 * that type's text form; this needs m_MasterPropertyList to be set, which holds only during
	 * createReport.
	 */
	static StyleItem createStyleItem(Name styleName, Object objValue)
	{
		PropertyType type = m_MasterPropertyList.getPropertyType(styleName);

		StyleItem si = new StyleItem();
		si.setName(styleName.getName());
		si.setValue(type.toString(objValue));
		return si;
	}


	// Get the first element or null of the given class type.
	static RawModelElement getElement(RawElementHolder holder, Class<?> cls)
	{
		Iterator<RawModelElement> it = holder.getRawElementIterator();

		while (it.hasNext())
		{
			Object obj = it.next();		

			// Exact class match: an element whose class is a subclass of cls is not returned.
			if (obj.getClass().equals(cls)) 
				return (RawModelElement)obj;
		}

		return null;
	}

	/**
	 * Only loads the blank template; nothing is added to it.
	 */
	public static void createBlankReport(ReportWizard rw)
	{
		rw.setDefaultValues("blank.rml");
	}

}
