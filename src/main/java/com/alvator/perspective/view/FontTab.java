/*
 * A wizard tab that edits an IFontHolder's font and its one or two background colours. The
 * constructor creates the controls, adds them, localizes them and lays them out, then loads the
 * holder's current values. Every control shares one listener that repaints a live sample built
 * from the controls, not from the holder. performFinish writes the control values back. The
 * holder's supportsDecorations flag decides whether underline and strikethrough are shown and
 * saved. Its supportsGradient flag decides whether a second background colour exists and whether
 * the sample uses a gradient.
 */
package com.alvator.perspective.view;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.perspective.I18N;
import com.alvator.perspective.util.ColorButton;
import com.alvator.perspective.util.ColorPanel;
import com.alvator.ui.NonNegativeNumberDocument;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.UnitField;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class FontTab extends TabComponent{
	/**
	 * The holder is read only in initValues and the capability checks, and written only in
	 * performFinish.
	 */
	private IFontHolder m_Element;
	
    JComboBox m_FontName;
    UnitField m_FontSize; // stored as TWIPS
    JCheckBox m_FontIsBold;
    JCheckBox m_FontIsItalic;
    JCheckBox m_FontIsUnderline;
    JCheckBox m_FontIsStrikethrough;
    ColorPanel m_FontColor; // name or #RRGGBB
    ColorButton m_BackgroundColor; // name or #RRGGBB
    /**
     * This field stays null unless the holder supports gradients; every use is guarded by that
     * same check.
     */
    ColorButton m_BackgroundColor2; // name or #RRGGBB
    FontSample m_FontSample;
    /**
     * Only chooses the sample's default background when there is no gradient: PeachPuff for a
     * header, White otherwise.
     */
    boolean m_IsHeader;
    
    public FontTab(IFontHolder e, boolean forHeader) {
    	m_Element = e;
    	m_IsHeader = forHeader;
		ArchLayout layout = new ArchLayout();
		setLayout(layout);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		// Must run before the add calls below, because they use the fields this method sets.
		JPanel cols = createComponents();
        
        add(SwingFactory.newLabel("name-label"));
        add(SwingFactory.newLabel("size-label"));
        add(SwingFactory.newLabel("style-label"));
        add(m_FontName);
        add(m_FontSize);
        add(m_FontIsBold);
        add(m_FontIsItalic);
        add(m_FontIsUnderline);
        add(m_FontIsStrikethrough);
        add(SwingFactory.newLabel("bg-label"));
        add("cols", cols);
        add("sample", m_FontSample);
        I18N.PERSPECTIVE_MAP.injectComponents("FontTab.", this);
		constrainLayout(layout);
		// Values are loaded last. Setting them fires the shared listener, which repaints the
		// sample, so the sample must already exist.
		initValues();
    }

    private JPanel createComponents() {
    	// One listener, built with this tab and the name "refresh", is attached to every control
    	// below.
    	CodeBlock refresher = new CodeBlock(this, "refresh");
        
        m_FontName = SwingFactory.newComboBox("name", getFonts());
        // Editable, so a family name not in the local list can be typed in; buildFont passes the
        // selected text to Font as it is.
        m_FontName.setEditable(true);
        m_FontName.addItemListener(refresher);
        
        m_FontSize = UnitField.newPointUnitField();
        m_FontSize.setDocument(new NonNegativeNumberDocument());
        m_FontSize.setName("size");
        m_FontSize.addDocumentListener(refresher);

        m_FontIsBold = SwingFactory.newCheckBox("bold");
        m_FontIsBold.addItemListener(refresher);
        
        m_FontIsItalic = SwingFactory.newCheckBox("italic");
        m_FontIsItalic.addItemListener(refresher);
        
        m_FontIsUnderline = SwingFactory.newCheckBox("underline");
        m_FontIsUnderline.addItemListener(refresher);
        
        m_FontIsStrikethrough = SwingFactory.newCheckBox("strikethrough");
        m_FontIsStrikethrough.addItemListener(refresher);
        
        m_FontColor = new ColorPanel();
        m_FontColor.build(this, "fg");
        m_FontColor.addChangeListener(refresher);
        
        // The background row gets one grid column per colour: two when a gradient is supported,
        // otherwise one.
        int bgCount = m_Element.supportsGradient() ? 2 : 1;
        JPanel cols = new JPanel(new GridLayout(1, bgCount));
        m_BackgroundColor = new ColorButton();
        m_BackgroundColor.addChangeListener(refresher);
        cols.add(m_BackgroundColor);
        
        if (m_Element.supportsGradient()) {
        	m_BackgroundColor2 = new ColorButton();
        	m_BackgroundColor2.addChangeListener(refresher);
        	cols.add(m_BackgroundColor2);
        }

        m_FontSample = new FontSample();
        return cols;
    }

    private void initValues() {
        m_FontName.setSelectedItem(m_Element.getFontName());
        int sz = m_Element.getFontSize();
        // A stored size of zero or less is shown as 240 twips, which is 12pt; performFinish
        // applies the same default when saving.
        m_FontSize.setValue(sz <= 0 ? 240 /* 12pt */ : sz);
        m_FontIsBold.setSelected(m_Element.isFontBold());
        m_FontIsItalic.setSelected(m_Element.isFontItalic());
        m_FontIsUnderline.setSelected(m_Element.isFontUnderline());
        m_FontIsStrikethrough.setSelected(m_Element.isFontStrikethrough());
        String fontColor = m_Element.getFontColor();
        // An empty font colour falls back to the standard name for black, so the colour panel
        // always starts with a value.
        if (StringUtil.isEmpty(fontColor)) {
        	fontColor = StandardColor.getColorName(Color.BLACK);
        }
        m_FontColor.setColor(fontColor);
        m_BackgroundColor.setColor(m_Element.getBackgroundColor());

        // The hidden checkboxes are also skipped in performFinish, so the holder's underline and
        // strikethrough values are left unchanged.
        if (!m_Element.supportsDecorations()) {
        	m_FontIsStrikethrough.setVisible(false);
        	m_FontIsUnderline.setVisible(false);
        }
        
        if (m_Element.supportsGradient()) {
        	m_BackgroundColor2.setColor(m_Element.getBackgroundColor2());
        }
	}

    private void constrainLayout(ArchLayout layout) {
		layout.stickTop("name");
		layout.stickLeft("name-label");
		layout.vCenter("name-label", "name");
		layout.stickRight("name");
	
	    layout.putRight("name", "name-label,size-label,style-label,fg-label,bg-label", 10);
	    layout.alignBelow("size", "name", 5);
		layout.stickLeft("size-label");
		layout.vCenter("size-label", "size");
		
		layout.stickLeft("style-label");
		layout.vCenter("style-label", "bold");
		layout.alignBelow("bold", "size");
		layout.vCenter("italic", "bold");
		layout.vCenter("underline", "italic");
		layout.vCenter("strikethrough", "underline");
		layout.putRight("italic", "bold");
		layout.putRight("underline", "italic");		
		layout.putRight("strikethrough", "underline");
		layout.alignBelow("fg-field", "bold", 5);
		
		layout.alignBelow("cols", "fg-field");
		layout.stickRight("cols");
		layout.vCenter("bg-label", "cols");
		layout.stickLeft("bg-label");
		
		// The sample is stuck to the left, right and bottom edges below the colour row, so it
		// takes up the remaining space.
		layout.putBelow("sample", "cols", 5);
		layout.stickLeft("sample");
		layout.stickRight("sample");
		layout.stickBottom("sample");
	}

	public void setEnabled(boolean b) {
		super.setEnabled(b);
		SwingUtil.setEnabled(this, b);
	}

	public void entered () {
		// Repaints the sample whenever the tab is entered.
		refresh();
	}

	public String getName() {
		return "Font";
	}

	public String getMessage() {
		return "Enter font details";
	}

	public void performFinish() {
		m_Element.setFontName((String) m_FontName.getSelectedItem());        
        int sz = m_FontSize.getIntValue();
        // A field that reads as zero or less is saved as 240 twips, which is 12pt.
        m_Element.setFontSize(sz <= 0 ? 240 /* 12pt */ : sz);        
        m_Element.setFontBold(m_FontIsBold.isSelected());
        m_Element.setFontItalic(m_FontIsItalic.isSelected());
        if (m_Element.supportsDecorations()) {
            m_Element.setFontUnderline(m_FontIsUnderline.isSelected());
            m_Element.setFontStrikethrough(m_FontIsStrikethrough.isSelected());
        }
        m_Element.setFontColor(m_FontColor.getColor());
        m_Element.setBackgroundColor(m_BackgroundColor.getColor());

        if (m_Element.supportsGradient()) {
        	m_Element.setBackgroundColor2(m_BackgroundColor2.getColor());
        }
	}

	protected String[] getFonts() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        return ge.getAvailableFontFamilyNames();
    }

	public void refresh() {
		m_FontSample.repaint();
    }

	private class FontSample extends JComponent {
        public void paintComponent(Graphics g) {
        	Graphics2D g2 = (Graphics2D) g;
        	Dimension dim = getSize();
        	
        	// The gradient runs from the top-left corner to the bottom-right corner, with
        	// PeachPuff and SeaShell given as the fallback names for the two colours.
        	if (m_Element.supportsGradient()) {
	        	Color bg = StandardColor.lookup(m_BackgroundColor.getColor(), "PeachPuff");
	        	Color bg2 = StandardColor.lookup(m_BackgroundColor2.getColor(), "SeaShell");
	        	g2.setPaint(new GradientPaint(new Point (0,0), bg,
	        			new Point(dim.width, dim.height), bg2));
        	} else {
        		String defaultValue = m_IsHeader ? "PeachPuff" : "White";
	        	Color bg = StandardColor.lookup(m_BackgroundColor.getColor(), defaultValue);
	        	g2.setColor(bg);
        	}
        	g2.fillRect (0, 0, dim.width, dim.height);
        	
            Font f = buildFont();
            g2.setFont(f);
            Color color = StandardColor.lookup(m_FontColor.getColor());
            g2.setColor(color);
            
            // Falls back to "Sample Text" when the localized sample string is empty.
            String text = com.alvator.report2.I18N.ERD.getString("SampleProvider.SampleText");
            if (StringUtil.isEmpty(text)) {
            	text = "Sample Text";
            }
            AttributedString as = new AttributedString(text);
            as.addAttribute(TextAttribute.FONT, f);
            // Underline and strikethrough are not part of a Font, so they reach the TextLayout
            // only as attributes on the string.
            if (m_FontIsUnderline.isSelected()) {
            	as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            }
            if (m_FontIsStrikethrough.isSelected()) {
            	as.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
            }
            as.addAttribute(TextAttribute.FOREGROUND, color);
            
            TextLayout layout = new TextLayout(as.getIterator(), g2.getFontRenderContext());

            float width = layout.getAdvance();
            float height = layout.getAscent();
            // The text is centred horizontally on its advance and vertically on its ascent. For
            // example, a height of 100 and an ascent of 20 put the baseline at 60, so the glyph
            // tops sit at 40.
            float x = (dim.width - width)/2;
            float y = (dim.height + height)/2;
            layout.draw(g2, x, y);
        }

        /**
         * Reads the current control values, so the sample shows unsaved edits.
         */
        private Font buildFont() {
            String name = (String) m_FontName.getSelectedItem();
            
            int attr = 0;
            if (m_FontIsBold.isSelected()) {
                attr |= Font.BOLD;
            }
            if (m_FontIsItalic.isSelected()) {
                attr |= Font.ITALIC;
            }
            
            int size = m_FontSize.getIntValue();
            // Only a size of exactly zero gets the 240-twip (12pt) default.
            if (size == 0) {
                size = 240 /* 12pt */;
            }
            // size is in twips, 20 per point
            Font f = new Font(name, attr, size / 20);
            // The int constructor truncates the size, so deriveFont restores any fraction. For
            // example, 250 twips gives 12 and then becomes 12.5pt.
            f = f.deriveFont((float) size / 20);
            return f;
        }
    }

}
