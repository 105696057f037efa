/*
 * Turns the pages of a logical report into one PDF written to the given output stream, using
 * iText. The caller passes the page source to startReport, then each page to addPage, and finally
 * calls endReport. The iText document and writer are created from the first page's setup, so
 * nothing is written until addPage runs. Each page is drawn either as vector graphics through
 * PDFPhysicalRenderer or as a raster image from EyeRenderer, as the report's PDF render details
 * choose. endReport sets an initial zoom and builds the outline from the renderer's table of
 * contents, then closes the document. A static initializer prepares a shared font mapper that
 * per-report mappers are cloned from.
 */
package com.alvator.report2.physical.pdf;

import com.alvator.arch.Elixir;
import com.alvator.glint.TOC;
import com.alvator.pdf.ElxPdfGraphics2D;
import com.alvator.report2.IRenderFactory;
import com.alvator.report2.RenderConstants;
import com.alvator.report2.RenderException;
import com.alvator.report2.engine.EyeRenderer;
import com.alvator.report2.engine.PageSource;
import com.alvator.report2.logical.model.LogicalReport;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.physical.PhysicalRenderer;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.util.MetricConvertor;
import com.alvator.report2.util.ParameterManager;
import com.alvator.util.StringUtil;
import com.alvator.util.URLLoader;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfOutline;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/** generate physical format (pdf) from Logical format */
public class PDFGenerator implements RenderConstants
{
	private static final Logger m_Log = Logger.getLogger(PDFGenerator.class);

	/**
	 * Only the presence of the system property counts, not its value, and it is read once when the
	 * class loads.
	 */
	public static boolean FORCED_API_MODE = System.getProperties().containsKey("elx.pdf.force.api.mode");
	/**
	 * Checked before FORCED_API_MODE in initDocument, so if both properties are present, API mode
	 * wins.
	 */
	public static boolean FORCED_GRAPHICS_MODE = System.getProperties().containsKey("elx.pdf.force.graphics.mode");
	public static boolean MERGE_IMAGES = true;

	public static final String CJK_MAPPING_URL = "CJKMappingURL";

	/**
	 * Parallel to TYPE1_PDF_FONTS: registerType1Fonts maps entry i here to entry i there, so both
	 * arrays must keep the same length and order.
	 */
	public static final String TYPE_TRUE_TYPE_FONTS[] =
	{
		"Courier New", "Courier New Bold",
		"Courier New Italic", "Courier New Bold Italic",
		"Times New Roman", "Times New Roman Bold",
		"Times New Roman Italic", "Times New Roman Bold Italic",
	};

	public static final String TYPE1_PDF_FONTS[] =
	{
		"Courier", "Courier-Bold",
		"Courier-Oblique", "Courier-BoldOblique",
		"Times-Roman", "Times-Bold",
		"Times-Italic", "Times-BoldItalic",
	};

	public PDFGenerator(OutputStream os)
	{
		m_Output = os;
	}

	public int getPageCount()
	{
		return m_PageCount;
	}

	public static PDFReportFontMapper getDefaultFontMapper()
	{
		return m_DefaultFontMapper;
	}

	public void startReport(PageSource psrc) throws RenderException
	{
		m_PageSource = psrc;
		m_Logical = psrc.getLogicalReport();
	}

	private void initDocument(Page page)
	{
		// A page count of zero on the first page means the total is not known yet, so the count is
		// filled in later through the page-count template.
		m_UseTemplatePageCount = (page.getPageCount() == 0);
		try
		{
			// Document.compress is a static iText flag, so it applies to every document built in
			// this JVM.
			Document.compress = true;
			PageSetup ps = page.getPageSetup();
			// Page setup values are twips, a twentieth of a point; for example, a width of 11906
			// twips becomes 595.3 points. The same unit is converted with twipToPoint in addPage.
			Rectangle pageSize = new Rectangle((float)ps.getWidth()/20, (float)ps.getHeight()/20);
			m_Document = new Document(pageSize, ps.getLeft()/20, ps.getRight()/20, ps.getTop()/20, ps.getBottom()/20);
			m_Writer = PdfWriter.getInstance(m_Document, m_Output);
			m_Document.addCreator("Elixir Repertoire");

			ParameterManager pm = new ParameterManager();
			pm.addParameters(m_Logical.getParameterIterator());
			// registerMapFont reads m_PageSource, so startReport must have run before the first
			// addPage.
			m_FontMapper = registerMapFont(pm);

			RenderDetails rd = m_Logical.getRenderDetails("application/pdf");
			m_IsRenderImage = false;
			if (rd != null)
			{
				if (rd.isSet("Encryption"))
				{
					String ownerPass = rd.getParameterValue("OwnerPassword");
					String userPass = rd.getParameterValue("UserPassword");
					String encStrength = rd.getParameterValue("EncryptionStrength");

					//
					// PdfWriter.STANDARD_ENCRYPTION_40   = 0
					// PdfWriter.STANDARD_ENCRYPTION_128  = 1
					//
					
					// currently only 40 bit or 128 bit is supported.
					int strength = 0;
					// Any other value, including a missing one, keeps strength 0, the 40-bit
					// setting.
					if ("128 bits".equals(encStrength))
						strength = 1;

					// Permissions start empty, and each set flag ORs in its bits; AllowPrinting
					// also grants degraded printing.
					int permissions = 0;
					if (rd.isSet("AllowPrinting"))
						permissions |= PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_DEGRADED_PRINTING;
					if (rd.isSet("AllowModifyContents"))
						permissions |= PdfWriter.ALLOW_MODIFY_CONTENTS;
					if (rd.isSet("AllowCopy"))
						permissions |= PdfWriter.ALLOW_COPY;
					if (rd.isSet("AllowModifyAnnotations"))
						permissions |= PdfWriter.ALLOW_MODIFY_ANNOTATIONS;
					if (rd.isSet("AllowFillIn"))
						permissions |= PdfWriter.ALLOW_FILL_IN;
					if (rd.isSet("AllowScreenReaders"))
						permissions |= PdfWriter.ALLOW_SCREENREADERS;
					if (rd.isSet("AllowAssembly"))
						permissions |= PdfWriter.ALLOW_ASSEMBLY;
					if (rd.isSet("AllowDegradedPrinting"))
						permissions |= PdfWriter.ALLOW_DEGRADED_PRINTING;

					byte[] isoUserPass = PdfWriter.getISOBytes(userPass);
					byte[] isoOwnerPass = PdfWriter.getISOBytes(ownerPass);

					m_Writer.setEncryption(isoUserPass, isoOwnerPass, permissions, strength);
				}

				m_IsRenderImage = rd.isSet("RenderAsImage");
				// Both flags are assigned only when PDF render details exist; otherwise they keep
				// their current values.
				m_IsCmykTransparencyBlending = rd.isSet("CmykTransparencyBlending");
			}

			// blending color space: CMYK when requested, otherwise RGB
			m_Writer.setRgbTransparencyBlending(!m_IsCmykTransparencyBlending);

			// The render detail is applied first, then the forced graphics mode clears it, then
			// the forced API mode sets it. In this method the result only chooses which creator
			// label is added.
			boolean renderTextAPI = false;
			if (rd != null)
				renderTextAPI = rd.isSet("RenderTextAPI");

			if (FORCED_GRAPHICS_MODE)
				renderTextAPI = false;

			if (FORCED_API_MODE)
				renderTextAPI = true;

			if (renderTextAPI)
				m_Document.addCreator("Elixir Report [iText API mode]");
			else
				m_Document.addCreator("Elixir Report [graphics mode]");

			m_Document.addTitle(m_Logical.getCaption());

			// The defaults are reset for each document. The DPI is only overridden in image mode,
			// and a value that cannot be parsed leaves it at 72.
			m_DPI = 72;
			m_Type = BufferedImage.TYPE_INT_ARGB;
			if (m_IsRenderImage && rd != null)
			{
				String dpiString = rd.getParameterValue("RenderAsImageDPI");
				if (StringUtil.notEmpty(dpiString))
				{
					try
					{
						m_DPI = Integer.parseInt(dpiString);
					}
					catch (NumberFormatException ex)
					{
						m_Log.error("Can't parse RenderAsImageDPI value: " + dpiString);
					}
				}

				if (rd.isSet("Greyscale"))
					m_Type = BufferedImage.TYPE_BYTE_GRAY;
			}

			// The document must be open before the renderer starts, and before addPage asks the
			// writer for direct content.
			m_Document.open();

			// instantiate appropriate renderer.
			if (m_IsRenderImage)
				m_Renderer = new EyeRenderer(true);
			else
				m_Renderer = new PDFPhysicalRenderer(this, m_Writer, m_FontMapper);

			m_Renderer.startReport(m_PageSource);
		}
		catch (DocumentException e)
		{
			// Clearing the document makes the next addPage try initDocument again. The
			// IllegalStateException reaches the caller wrapped in a RenderException from addPage.
			m_Document = null;
			throw new IllegalStateException("Error creating document: " + e, e);
		}
	}

	/**
	 * Each logical page may span hCount horizontal sheets, and each sheet becomes its own PDF
	 * page. m_PageCount counts those PDF pages, not logical pages.
	 */
	public void addPage(Page page) throws RenderException
	{
		try
		{
			if (m_Document == null)
				initDocument(page);

			PageSetup ps = page.getPageSetup();
			int hCount = ps.getHorizontalPageCount();
			m_Writer.flush();

			Rectangle pageSize = new Rectangle((float)ps.getWidth()/20, (float)ps.getHeight()/20);
			for (int h=0; h<hCount; h++)
			{
				// Size and margins are set before newPage because iText applies them to the next
				// page it starts.
				m_Document.setPageSize(pageSize);
				m_Document.setMargins(ps.getLeft()/20, ps.getRight()/20, ps.getTop()/20, ps.getBottom()/20);
				// Opening the document already started the first PDF page, so only the very first
				// sheet skips newPage. For example, if the first page has hCount 2, h=0 draws on
				// the open page and h=1 starts a new one.
				if (h != 0 || m_PageCount != 0)
					m_Document.newPage();

				int width = MetricConvertor.twipToPoint(ps.getWidth());
				int height = MetricConvertor.twipToPoint(ps.getHeight());

				PdfContentByte cb = m_Writer.getDirectContent();
				// The save and restore pair keeps graphics state changes made by the Graphics2D
				// from leaking into later content on the writer.
				cb.saveState();
				cb.concatCTM(1f,0f,0f,1f,0f,0f);
				Graphics2D g2 = new ElxPdfGraphics2D(cb, width, height, m_FontMapper, false);
				try
				{
					if (m_IsRenderImage)
					{
						// render paper as image
						Image im = m_Renderer.renderPageToImage(page, h, m_DPI, m_Type);
						// The image is scaled to the full page in points, whatever its pixel size.
						// At 144 DPI it has about twice the pixels per side and is drawn into the
						// same area.
						g2.drawImage(im,
								0, 0,
								width, height,
								0, 0,
								im.getWidth(null), im.getHeight(null),
								null);
						im.flush();
					}
					else
						// render paper in vector mode
						m_Renderer.renderPage(page, h, g2);
				}
				finally
				{
					// Runs on failure too, so dispose and restoreState keep the saveState above
					// balanced.
					g2.dispose();
					cb.restoreState();
				}
				m_PageCount++;
			}
		}
		catch (Exception ex)
		{
			// Every failure, including those from initDocument, reaches the caller as a
			// RenderException.
			throw new RenderException("Error writing page: " + ex, ex);
		}
	}

	/**
	 * If any page was added, this finishes and closes the document. Otherwise it writes nothing,
	 * or a single blank page when that option is on.
	 */
	public void endReport(PageSource psrc)
	{
		if (m_Document != null)
		{
			// initial zoom
			RenderDetails rd = m_Logical.getRenderDetails("application/pdf");
			if (rd != null)
			{
				String initialZoom = rd.getParameterValue("InitialZoom");
				if (StringUtil.notEmpty(initialZoom))
				{
					try
					{
						String buff = initialZoom;
						buff = buff.trim();
						// For example, " 150 % " is trimmed to "150" and parsed as 150, which
						// opens page 1 at zoom 1.5. The -1 coordinates leave the view position
						// unchanged. Values of zero or less are ignored, and text that is not a
						// number is only logged.
						if (buff.endsWith("%"))
						{
							buff = buff.substring(0, buff.length()-1);
							buff = buff.trim();
						}
						float value = Float.parseFloat(buff);
						if (value > 0)
						{
							PdfAction action = PdfAction.gotoLocalPage(1, new PdfDestination(PdfDestination.XYZ, -1, -1, value/100), m_Writer);
							m_Writer.setOpenAction(action);
						}
					}
					catch (NumberFormatException ex)
					{
						m_Log.warn("Invalid initialZoom value: " + initialZoom);
					}
				}
			}

			// outline tree
			Iterator<TOC> tocs = m_Renderer.getTOCIterator();
			// Each top-level TOC entry is hung under the document's root outline, and processTOC
			// recurses through its children.
			if (tocs.hasNext())
			{
				PdfContentByte cb = m_Writer.getDirectContent();
				PdfOutline parent = cb.getRootOutline();
				while (tocs.hasNext())
				{
					TOC toc = tocs.next();
					processTOC(cb, parent, toc);
				}
			}
			// Closing the document finishes writing the PDF to m_Output.
			m_Document.close();
		}
		else
		{
			RenderDetails rd = m_Logical.getRenderDetails("application/pdf");

			// A blank page is written when either the render detail is set or the system property
			// is present.
			boolean rd_BlankPageOnEmptyFile = (rd != null && rd.isSet("BlankPageOnEmptyFile"));
			boolean sys_BlankPageOnEmptyFile = System.getProperty("elx.pdf.blankpageonemptyfile") != null;
			boolean	blankPageOnEmptyFile = rd_BlankPageOnEmptyFile || sys_BlankPageOnEmptyFile;

			if (blankPageOnEmptyFile)
			{
				// empty result: write a single blank page instead of nothing

				Rectangle pageSize = new Rectangle(595.25f, 841.85f);
				m_Document = new Document(pageSize);
				try
				{
					m_Writer = PdfWriter.getInstance(m_Document, m_Output);
					m_Document.addTitle(m_Logical.getCaption());
					m_Document.addCreator("Elixir Repertoire");
					m_Document.open();
					m_Document.newPage();
					PdfContentByte cb = m_Writer.getDirectContent();
					cb.saveState();
					cb.concatCTM(1f,0f,0f,1f,0f,0f);
					cb.restoreState();
					m_Writer.flush();
				}
				catch (DocumentException e)
				{
					// The finally block below still runs, so the document is closed even on this
					// return.
					return;			// silently and discreetly
				}
				finally
				{
					if (m_Document.isOpen())
						m_Document.close();
				}	
			}
		}
	}

	public boolean useTemplatePageCount()
	{
		return m_UseTemplatePageCount;
	}

	public boolean hasPageCountTemplate()
	{
		return m_PageCountTemplate != null;
	}

	/**
	 * Writes the final count into the template once and then drops the reference, so later calls
	 * do nothing. Because pages refer to the template, the number shows wherever the template was
	 * already placed.
	 */
	public void completePageCountTemplate(int count)
	{
		if (m_PageCountTemplate != null)
		{
			// good place to back-fill PAGECOUNT
			m_PageCountTemplate.beginText();
			m_PageCountTemplate.setFontAndSize(m_PageCountFont, m_PageCountSize);
			m_PageCountTemplate.setTextMatrix(0, 0);
			m_PageCountTemplate.showText(String.valueOf(count));
			m_PageCountTemplate.endText();
			m_PageCountTemplate = null;
		}
	}

	/**
	 * Needs m_Writer, so it can only be called after initDocument. The bounding box reaches 20
	 * units below and left of the origin, where completePageCountTemplate puts the text.
	 */
	public void definePageCountTemplate(BaseFont font, float sz)
	{
		m_PageCountTemplate = m_Writer.getDirectContent().createTemplate(100, 100);
		m_PageCountTemplate.setBoundingBox(new Rectangle(-20, -20, 100, 100));
		m_PageCountFont = font;
		m_PageCountSize = sz;
	}

	public PdfTemplate getPageCountTemplate()
	{
		return m_PageCountTemplate;
	}

	/**
	 * A TOC entry with an empty title makes no node, and its children attach to the same parent.
	 * In image mode there is no page index, so the method returns at the first titled entry and
	 * skips that entry's children. If a page is not found, its children also attach to the current
	 * parent.
	 */
	private void processTOC(PdfContentByte cb, PdfOutline parent, TOC toc)
	{
		PdfOutline newParent = parent;
		String title = toc.getTitle();
		if (StringUtil.notEmpty(title))
		{
			int pageNo = toc.getPageNo();
			if (!(this.m_Renderer instanceof PDFPhysicalRenderer))
				return;

			int pageIndex = ((PDFPhysicalRenderer)m_Renderer).lookupPageIndex(pageNo);
			if (pageIndex >= 0)
			{
				// Zoom 0 keeps the viewer's current zoom, while left and top position the view on
				// the page.
				PdfDestination destination = new PdfDestination(PdfDestination.XYZ, toc.getLeft(), toc.getTop(), 0);
				// lookupPageIndex is zero-based and PDF page numbers start at 1.
				PdfAction pa = PdfAction.gotoLocalPage(pageIndex+1, destination, m_Writer);
				newParent = new PdfOutline(parent, pa, title);
			}
		}

		Iterator<TOC> it = toc.getChildIterator();
		while (it.hasNext())
		{
			TOC toc2 = it.next();
			processTOC(cb, newParent, toc2);
		}
	}

	/**
	 * Returns the shared default mapper unless the report asks for its own fonts. A fonts path
	 * among the report parameters gives a clone with that directory added. A CJK mapping URL gives
	 * a fresh clone with the Type1 and CJK mappings, and this replaces the first clone. The
	 * encoding map is applied in every case, including to the shared default. If cloning fails,
	 * the default is used.
	 */
	private FontMapper registerMapFont(ParameterManager pm)
	{
		PDFReportFontMapper dfm = null;
		try	{

			IRenderFactory rf = Elixir.get(IRenderFactory.class);

			String fontsPath = pm.lookup("alvator.fonts.path");
			
			RenderDetails rd = m_PageSource.getRenderDetails();
			String cjkURL = rd.getParameterValue(CJK_MAPPING_URL);

			if (fontsPath != null)
			{
				// make it its own font mapper
				dfm = (PDFReportFontMapper) m_DefaultFontMapper.clone();
				dfm.mapFontEncoding(rf.getPDFFontEncodingMap());
				dfm.insertDirectory(fontsPath);

				registerType1Fonts(dfm);
			}

			if (StringUtil.notEmpty(cjkURL))
			{
				dfm = (PDFReportFontMapper) m_DefaultFontMapper.clone();
				registerType1Fonts(dfm);

				if (cjkURL != null)
					registerCJKFontMap(cjkURL, dfm);	
			}

			if (dfm == null)
				dfm = m_DefaultFontMapper;

			dfm.mapFontEncoding(rf.getPDFFontEncodingMap());
		}
		catch (CloneNotSupportedException ex)
		{
			m_Log.error("Can't clone FontMapper");
			dfm = m_DefaultFontMapper;
		}
		return dfm;
	}

	/**
	 * Reads a UTF-8 text of "family = PDF font" lines, skipping blank lines and lines starting
	 * with #. Each of the family's AWT faces is mapped to a non-embedded base font, with the
	 * encoding taken from the factory's encoding map. Any exception is logged and stops the load,
	 * keeping the mappings added before it.
	 */
	public static void registerCJKFontMap(String urlName, DefaultFontMapper dfm)
	{
		BufferedReader br = null;
		try
		{
			IRenderFactory rf = Elixir.get(IRenderFactory.class);
			InputStream is = URLLoader.getInputStream(urlName);
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			while (true)
			{
				String line = br.readLine();
				if (line == null)
					break;
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				
				String[] keyAndValue = StringUtil.keyAndValue(line);
		
				// font e.g. STSongStd-Light, Adobe-GB1-UCS2
				String encode = rf.getPDFFontEncodingMap().get(keyAndValue[1]);
				
				// Four face names, in the order plain, bold, italic, bold-italic.
				String[] names = getAWTNames(keyAndValue[0]);
				DefaultFontMapper.BaseFontParameters baseFP =
					new DefaultFontMapper.BaseFontParameters(keyAndValue[1]);
				baseFP.encoding = encode;
				baseFP.embedded = false;
				for (int j=0; j<names.length ; j++ )
					dfm.putName(names[j], baseFP);
			}
		}
		catch (Exception ex)
		{
			m_Log.error("Unable to load CJKFontMap: " + ex, ex);
		}
		finally
		{
			if (br != null)
			{
				try { br.close(); } catch (IOException e) {}
			}
		}
	}

	public static final String PLAIN = "plain".intern();
	public static final String BOLD = "bold".intern();
	public static final String ITALIC = "italic".intern();
	public static final String BOLD_ITALIC = "bold+italic".intern();
	public static final String[] STYLES = {PLAIN, BOLD, ITALIC, BOLD_ITALIC};

	protected PageSource m_PageSource;
	protected LogicalReport m_Logical;
	protected OutputStream m_Output;
	protected PdfWriter m_Writer;
	protected FontMapper m_FontMapper;

	/**
	 * Cached per family in m_FontFaceNameMap. The names are whatever AWT resolves for the family,
	 * in the same order as STYLES.
	 */
	public static String[] getAWTNames(String familyName)
	{
		String[] names = m_FontFaceNameMap.get(familyName);
		if (names == null)
		{
			names = new String[4];
			names[0] = getFontName(familyName, false, false, "10");
			names[1] = getFontName(familyName, true, false, "10");
			names[2] = getFontName(familyName, false, true, "10");
			names[3] = getFontName(familyName, true, true, "10");
			m_FontFaceNameMap.put(familyName, names);
		}
		return names;
	}

	private static String getFontName(String fontname, boolean bold, boolean italic, String size)
	{
		Map<TextAttribute,Object> attr = new HashMap<TextAttribute,Object>();
		attr.put(TextAttribute.FAMILY, fontname);
		// Only the resolved name is used, so the size just completes the attributes.
		attr.put(TextAttribute.SIZE, new Float(size));
		attr.put(TextAttribute.WEIGHT,  (bold ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR));
		attr.put(TextAttribute.POSTURE, (italic ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR));
		Font f = new Font(attr);
		return f.getFontName();
	}

	/**
	 * Requests for these TrueType names, such as "Times New Roman Bold", then use the Type1 font
	 * Times-Bold with Cp1252 encoding, without embedding it.
	 */
	private static void registerType1Fonts(DefaultFontMapper dfm)
	{
		for (int i=0; i<TYPE1_PDF_FONTS.length; i++)
		{
			DefaultFontMapper.BaseFontParameters baseFP =
				new DefaultFontMapper.BaseFontParameters(TYPE1_PDF_FONTS[i]);
			baseFP.encoding = "Cp1252";
			baseFP.embedded = false;
			dfm.putName(TYPE_TRUE_TYPE_FONTS[i], baseFP);
			m_Log.debug("registerType1Fonts: " + TYPE1_PDF_FONTS[i]);
		}
	}

	protected int m_DPI=72;
	protected int m_Type;
	protected boolean m_IsRenderImage;
	protected boolean m_IsCmykTransparencyBlending;
	protected PhysicalRenderer m_Renderer;
	protected Document m_Document;
	protected int m_PageCount;
	protected boolean m_UseTemplatePageCount;
	protected PdfTemplate m_PageCountTemplate;
	protected BaseFont m_PageCountFont;
	protected float m_PageCountSize;
	/**
	 * Shared by all generators; registerMapFont clones it when a report needs its own mappings.
	 */
	protected final static PDFReportFontMapper m_DefaultFontMapper = new PDFReportFontMapper();
	protected static Set<String> m_SelectorFontNames = Collections.emptySet();
	protected static boolean m_IsSelector = false;

	/**
	 * If any step throws, the warning is logged and the remaining steps are skipped, so
	 * m_IsSelector stays false. A non-empty set of selector font names turns on font selection and
	 * turns off TextRenderer2.OPTIMIZED.
	 */
	static
	{
		try
		{
			IRenderFactory rf = Elixir.get(IRenderFactory.class);
			String fontsPath = rf.getProperty("alvator.fonts.path");
			m_Log.debug("alvator.fonts.path:" + fontsPath);

			registerType1Fonts(m_DefaultFontMapper);

			if (fontsPath != null && new File(fontsPath).exists())
			{
				m_DefaultFontMapper.insertDirectory(fontsPath);
				m_DefaultFontMapper.mapFontEncoding(rf.getPDFFontEncodingMap());
			}
			else
			{
				m_DefaultFontMapper.setPDFEncodingMapped(true);	// Font will not be embedded
				m_Log.warn("alvator.fonts.path not setup, font embedding in report for pdf format is not enabled. To setup please change the path alvator.fonts.path in EREngine-config.xml.");
			}	

			Set<String> names = rf.getPDFSelectorFontNames();
			if (names != null && !names.isEmpty())
			{
				m_SelectorFontNames = names;
				m_IsSelector = !m_SelectorFontNames.isEmpty();
				TextRenderer2.OPTIMIZED = !m_IsSelector;
			}
			else
			{
				m_IsSelector = false;
				TextRenderer2.OPTIMIZED = true;
			}

			if (m_IsSelector)
			{
				m_Log.info("Font selection is enabled, PDF optimization is disabled.");
			}
			else
			{
				m_Log.info("Font selection is disabled,, PDF optimization is enabled.");
			}
		}
		catch (Exception ex)
		{
			m_Log.warn("Get System font path warning, will use default PDF generation behavior:" + ex.toString());
		}
	}

	protected final static HashMap<String, String[]> m_FontFaceNameMap = new HashMap<String, String[]>();
}
