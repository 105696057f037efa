/*
 * Edits the font settings of a text element: family, size, bold, italic, underline, strikethrough
 * and color. The constructor builds and lays out the controls, then loads them from the element.
 * Every control edit calls refresh, which repaints a live preview that the inner FontSample draws
 * from the current control values, not from the element. performFinish writes back to the element
 * only the properties that differ from it. The preview text comes from a SampleProvider, with a
 * fixed fallback when the provider returns empty text.
 */
package com.alvator.wizard.tab;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ITextElement;
import com.alvator.ui.JColorChooserEx;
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
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class FontTab extends TabComponent
    implements ActionListener
{
    private ITextElement m_Element;
    /**
     * Read on every repaint of the preview, so a provider whose text changes is picked up on the
     * next refresh.
     */
    SampleProvider m_SampleProvider;
    JComboBox m_FontName;
    UnitField m_FontSize;
    JCheckBox m_FontIsBold;
    JCheckBox m_FontIsItalic;
    JCheckBox m_FontIsUnderline;
    JCheckBox m_FontIsStrikethrough;
    JTextField m_FontColor;
    FontSample m_FontSample;

    public FontTab(ITextElement e, SampleProvider sp) {
        m_Element = e;
        m_SampleProvider = sp;

        ArchLayout layout = new ArchLayout();
        setLayout(layout);
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        // One shared listener is registered on every control below. By its arguments it targets
        // this tab's refresh method, so any edit repaints the sample.
        CodeBlock refresher = new CodeBlock(this, "refresh");

        add(SwingFactory.newLabel("name-label"));
        add(SwingFactory.newLabel("size-label"));
        add(SwingFactory.newLabel("color-label"));
        add(SwingFactory.newLabel("style-label"));

        add(m_FontName=SwingFactory.newComboBox("name", getFonts())); 
        add("size", m_FontSize=UnitField.newPointUnitField());
        add(m_FontIsBold=SwingFactory.newCheckBox("bold"));
        add(m_FontIsItalic=SwingFactory.newCheckBox("italic"));
        add(m_FontIsUnderline=SwingFactory.newCheckBox("underline"));
        add(m_FontIsStrikethrough=SwingFactory.newCheckBox("strikethrough"));
        add(m_FontColor=SwingFactory.newTextField("color"));
        add("dots", SwingFactory.newDotsButton("dots", this));

        add("sample", m_FontSample=new FontSample());

        m_FontName.setEditable(true);
        m_FontName.addItemListener(refresher);
        m_FontSize.addDocumentListener(refresher);
        m_FontIsBold.addItemListener(refresher);
        m_FontIsItalic.addItemListener(refresher);
        m_FontIsUnderline.addItemListener(refresher);
        m_FontIsStrikethrough.addItemListener(refresher);
        m_FontColor.getDocument().addDocumentListener(refresher);

        layout.stickTop("name");
        layout.stickLeft("name-label");
        layout.vCenter("name-label", "name");
        layout.stickRight("name");

        layout.putRight("name", "name-label,size-label,style-label,color-label", 10);

        layout.alignBelow("size", "name", 5);
        layout.stickLeft("size-label");
        layout.vCenter("size-label", "size");

        layout.stickLeft("style-label");
        layout.vCenter("style-label", "bold");
        layout.alignBelow("bold", "size", 5);
        layout.vCenter("italic", "bold");
        layout.vCenter("underline", "italic");
        layout.vCenter("strikethrough", "underline");
        layout.putRight("italic", "bold", 10);
        layout.putRight("underline", "italic", 10);
        layout.putRight("strikethrough", "underline", 10);

        layout.alignBelow("color", "bold", 5);
        layout.vCenter("color-label", "color");
        layout.stickLeft("color-label");

        // The dots button sits at the right of the color field and takes
        // its height from it.
        layout.stickRight("dots");
        layout.putLeft("color", "dots");
        layout.putBelow("dots", "underline", 5);
        layout.setHeight("dots", "color");

        layout.putBelow("sample", "color", 5);
        layout.stickLeft("sample");
        layout.stickRight("sample");
        layout.stickBottom("sample");

        // Set the initial values
        m_FontName.setSelectedItem(m_Element.getFontName());
        // The preview divides this value by 20 to get the size it draws. For example, a stored 240
        // is drawn at 12.
        m_FontSize.setValue(new Integer(m_Element.getFontSize()));
        m_FontIsBold.setSelected(m_Element.isFontBold());
        m_FontIsItalic.setSelected(m_Element.isFontItalic());
        m_FontIsUnderline.setSelected(m_Element.isFontUnderline());
        m_FontIsStrikethrough.setSelected(m_Element.isFontStrikethrough());
        // The stored color string is passed through lookup and then getColorName. The field
        // therefore shows StandardColor's name form rather than the raw stored text.
        Color c1 = StandardColor.lookup(m_Element.getFontColor());
        m_FontColor.setText(StandardColor.getColorName(c1));

        I18N.ERD_MAP.injectComponents("FontTab.", this);
    }

    public void actionPerformed(ActionEvent ev) {
        // The chooser opens on the element's stored color, not on the color currently typed in the
        // field.
        Color c0 = StandardColor.lookup(m_Element.getFontColor());
        m_FontColor.setText(StandardColor.getColorName(JColorChooserEx.showDialog(this, c0)));
    }

    /**
     * Besides this panel, SwingUtil is given the same flag so the child controls follow it.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        SwingUtil.setEnabled(this, b);
    }

    /**
     * Repaints the preview each time the tab is shown, so it reflects the current control values.
     */
    public void entered() {
        refresh();
    }

    public String getName() {
        return I18N.ERD.getString("FontTab.name");
    }

    public String getMessage() {
        return I18N.ERD.getString("FontTab.message");
    }

    public void performFinish() {
        // The cast holds because the items are String font names and an editable combo box yields
        // the typed text.
        String newName = (String)m_FontName.getSelectedItem();
        int newSize = m_FontSize.getIntValue();
        boolean newBold = m_FontIsBold.isSelected();
        boolean newItalic = m_FontIsItalic.isSelected();
        boolean newUnderline = m_FontIsUnderline.isSelected();
        boolean newStrikethrough = m_FontIsStrikethrough.isSelected();
        Color color = StandardColor.lookup(m_FontColor.getText());
        String newColor = StandardColor.getColorName(color);

        // Each setter is called only when its value changed, so untouched properties are never
        // rewritten.
        if (!m_Element.getFontName().equals(newName))
            m_Element.setFontName(newName);

        if (m_Element.getFontSize() != newSize)
            m_Element.setFontSize(newSize);

        if (m_Element.isFontBold() != newBold)
            m_Element.setFontBold(newBold);

        if (m_Element.isFontItalic() != newItalic)
            m_Element.setFontItalic(newItalic);

        if (m_Element.isFontUnderline() != newUnderline)
            m_Element.setFontUnderline(newUnderline);

        if (m_Element.isFontStrikethrough() != newStrikethrough)
            m_Element.setFontStrikethrough(newStrikethrough);

        if (!m_Element.getFontColor().equals(newColor))
            m_Element.setFontColor(newColor);
    }

    /**
     * Protected, so a subclass can offer a different list of families.
     */
    protected String[] getFonts() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    }

    public void refresh() {
        m_FontSample.repaint();
    }

    private class FontSample extends JComponent {
        public void paintComponent(Graphics g) {
            Dimension dim = getSize();

            g.setColor(Color.white);
            g.fillRect(0, 0, dim.width, dim.height);

            // Compute the font
            String name = (String)m_FontName.getSelectedItem();
            // The style bits are ORed together, so ticking both boxes gives BOLD|ITALIC.
            int attr = 0;
            if (m_FontIsBold.isSelected())
                attr |= Font.BOLD;
            if (m_FontIsItalic.isSelected())
                attr |= Font.ITALIC;

            int size = m_FontSize.getIntValue();
            // A negative size from the field is clamped to 0 before the font is built.
            if (size < 0)
                size = 0;
            Font f = new Font(name, attr, size/20);
            f = f.deriveFont(size/20.0f);
            g.setFont(f);

            // Compute the color
            Color color = StandardColor.lookup(m_FontColor.getText());
            g.setColor(color);

            // Compute the sample text
            String text = m_SampleProvider.getText();
            // The fallback also keeps the text non-empty, which TextLayout requires; it rejects
            // zero-length text.
            if (StringUtil.isEmpty(text))
                text = "Sample Text";
            AttributedString as = new AttributedString(text);
            as.addAttribute(TextAttribute.FONT, f);

            if (m_FontIsUnderline.isSelected())
                as.addAttribute(TextAttribute.UNDERLINE,
                                TextAttribute.UNDERLINE_ON);

            if (m_FontIsStrikethrough.isSelected())
                as.addAttribute(TextAttribute.STRIKETHROUGH,
                                TextAttribute.STRIKETHROUGH_ON);

            // The color is also set as an attribute, since the TextLayout takes its color from
            // these attributes.
            as.addAttribute(TextAttribute.FOREGROUND, color);

            // Put in the sample text
            Graphics2D g2 = (Graphics2D)g;
            TextLayout layout = new TextLayout(as.getIterator(),
                                               g2.getFontRenderContext());
            float width = layout.getAdvance();
            float height= layout.getAscent();
            // This centres the text: x is half the spare width, and the baseline sits so the
            // ascent is centred vertically. For example, in a 200x100 panel with advance 80 and
            // ascent 20, x=60 and y=60, so the glyphs span from y=40 to y=60.
            float x = (dim.width -width)/2;
            float y = (dim.height+height)/2;
            layout.draw(g2, x, y);
        }
    }

    /**
     * Supplies the preview text. FontSample calls getText on every repaint.
     */
    public static interface SampleProvider {
        public String getText();
    }

    /**
     * Reads its localised sample text once, at construction, and returns that same string on every
     * call.
     */
    public static class SimpleSampleProvider
        implements SampleProvider {

        private String m_SampleText;

        public SimpleSampleProvider() {
            m_SampleText = I18N.ERD.getString("SampleProvider.SampleText");
        }

        public String getText() {
            return m_SampleText;
        }
    }
}
