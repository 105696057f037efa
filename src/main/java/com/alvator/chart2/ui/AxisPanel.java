/*
 * Edits one chart axis: a label text field, a tick format button and, when style editing is on,
 * label font and colour buttons, a tick-visible check box and tick font and colour buttons. The
 * object is not a component itself. build() creates the buttons and places everything into a
 * container that uses ArchLayout, so build must run before setAxis, setEnabled, checkEnabled or
 * setFormatComponentVisible, which all touch those buttons. setAxis copies the label text, fonts,
 * tick visibility and format into fields, and getAxis builds a new Axis from them. Colour names
 * live on the Font objects, so the colour actions create a default font when none exists.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.AbstractFormat;
import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.Font;
import com.alvator.chart2.model.Format;
import com.alvator.chart2.model.Label;
import com.alvator.chart2.model.Tick;
import com.alvator.ui.FontChooserDialog;
import com.alvator.ui.FormatDialog;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;


public class AxisPanel implements ItemListener
{
    /**
     * When false, the font and colour buttons are never created and the tick check box is never
     * added to the container, so every use of those buttons is guarded by this flag.
     */
    private boolean m_StyleEditing;
    private String m_Name;
    private JTextField m_Label;
    private JButton    m_FontButton;
    private JButton    m_ColorButton;
    private JCheckBox  m_TickVisible;
    private JButton    m_TickFontButton;
    private JButton    m_TickColorButton;
    private JButton m_TickFormatButton;

    /**
     * Null until setAxis supplies a font or a label font or colour action creates one; getAxis
     * passes a null straight into the Label.
     */
    private Font        m_LabelFont;
    /**
     * Null until setAxis supplies a font or a tick font or colour action creates one; it also
     * carries the tick colour name.
     */
    private Font        m_TickFont;
    /**
     * Set by setAxis or by FormatAction; FormatAction casts it to Format, so it must be a Format
     * or null whenever that action runs.
     */
    private AbstractFormat  m_TickFormat;
    
    /**
     * Optional caller-supplied action for the format button; build falls back to a FormatAction
     * when this is null.
     */
    private ChartAction m_FormatAction;

    /**
     * @param name
     * @param styleEditing
     */
    public AxisPanel(String name , boolean styleEditing, ChartAction formatAction)
    {
        // The field is assigned after the two-argument constructor returns, and build later keeps
        // this action instead of creating its own.
        this(name, styleEditing);
        m_FormatAction = formatAction;
    }

    /**
     * @param name
     */
    public AxisPanel(String name , boolean styleEditing)
    {
        m_StyleEditing = styleEditing;
        m_Name = name;
        m_Label = new JTextField();
        
        m_TickVisible = new JCheckBox(Messages.getString("AxisPanel.TICK")); //$NON-NLS-1$
        // The panel listens to its own check box so that toggling tick visibility re-runs
        // checkEnabled; a toggle before build() would reach buttons that don't exist yet.
        m_TickVisible.addItemListener(this);
    }

    /**
     * @param name
     */
    public AxisPanel(String name)
    {
        // Style editing defaults to on.
        this(name,true);
    }

    public void build(Container container , String id)
    {
        if (m_StyleEditing)
        {
            m_FontButton = button(new LabelFontAction());
            m_ColorButton = button(new LabelColorAction());
            
            m_TickFontButton = button(new TickFontAction());
            m_TickColorButton = button(new TickColorAction());
        }
        // Only a FormatAction created here edits m_TickFormat; a caller-supplied action handles
        // the format its own way.
        if (m_FormatAction == null)
            m_FormatAction = new FormatAction();
        m_TickFormatButton = button(m_FormatAction);
        
        // Keys are prefixed with id so the components of several panels stay distinct in one
        // container, e.g. id "x" gives "x-name", "x-label", "x-font" and so on.
        String lname = id + "-name"; //$NON-NLS-1$
        String label = id + "-label"; //$NON-NLS-1$
        String lfont = id + "-font"; //$NON-NLS-1$
        String lcolor = id + "-color"; //$NON-NLS-1$
        String tick = id + "-tick"; //$NON-NLS-1$
        String tfont = id + "-tfont"; //$NON-NLS-1$
        String tcolor = id + "-tcolor"; //$NON-NLS-1$
        String tformat = id + "-tformat"; //$NON-NLS-1$

        
        container.add(lname,new JLabel(m_Name + ":")); //$NON-NLS-1$

        container.add(label,m_Label);
        if (m_StyleEditing)
        {
            container.add(lfont,m_FontButton);
            container.add(lcolor,m_ColorButton);
            
            container.add(tick,m_TickVisible);
            container.add(tfont,m_TickFontButton);
            container.add(tcolor,m_TickColorButton);
        }
        container.add(tformat,m_TickFormatButton);
        
        // The cast requires the container's layout to be ArchLayout; any other layout throws
        // ClassCastException here.
        ArchLayout layout = (ArchLayout)container.getLayout();

        layout.stickLeft(lname);

        if (m_StyleEditing)
        {
            // The chain runs right to left from the format button at the right edge: tcolor,
            // tfont, tick (offset -5), lcolor (offset -10), lfont, label. The buttons take the
            // label field's height and are centred vertically on it.
            layout.stickRight(tformat);

            layout.putLeft(tcolor, tformat);
            layout.putLeft(tfont, tcolor);
            layout.putLeft(tick, tfont, -5);

            layout.putLeft(lcolor, tick, -10);
            layout.putLeft(lfont, lcolor);
            layout.putLeft(label, lfont);
            
            layout.setHeight(lfont,label);
            layout.setHeight(lcolor,label);

            layout.setHeight(tfont,label);
            layout.setHeight(tcolor,label);
            layout.setHeight(tformat, label);

            layout.vCenter(lname, label);
            layout.vCenter(lfont, label);
            layout.vCenter(lcolor, label);
            layout.vCenter(tick, label);
            layout.vCenter(tfont, label);
            layout.vCenter(tcolor, label);
            layout.vCenter(tformat, label);
        }
        else
        {
            // Without style editing only the name, the label field and the format button are
            // placed, with the label field left of the format button at offset -10.
            layout.putLeft(label, tformat, -10);
            layout.stickRight(tformat);
            layout.vCenter(lname, label);
            layout.vCenter(tformat, label);
        }

    }

    /**
     * @param axis
     */
    public void setAxis(Axis axis)
    {
        // A null axis only resets the check box to selected. A null label or tick likewise leaves
        // the previous text, fonts and format in place.
        if (axis != null)
        {
            Label label = axis.getLabel();
            if (label != null)
            {
                m_Label.setText(label.getText());
                m_LabelFont = label.getFont();
            }
            Tick tick = axis.getTick();
            if (tick != null)
            {
                m_TickVisible.setSelected(tick.isTickMarkVisible());
                m_TickFont = tick.getFont();
                m_TickFormat = tick.getFormat();
            }
            else
                m_TickVisible.setSelected(true);
        }
        else
        {
            m_TickVisible.setSelected(true);
        }
        // Brings the tick buttons back in line with the check box.
        checkEnabled();
    }

    /**
     * Always returns a new Axis holding both a Label and a Tick, even if setAxis was never called;
     * the fonts and format may be null.
     */
    public Axis getAxis()
    {
        Axis axis = new Axis();
        
        Label label = new Label();
        label.setText(m_Label.getText());
        label.setFont(m_LabelFont);
        axis.setLabel(label);
        
        Tick tick = new Tick();
        tick.setTickMarkVisible(m_TickVisible.isSelected());
        tick.setFont(m_TickFont);
        tick.setFormat(m_TickFormat);
        axis.setTick(tick);
        
        return axis;
    }

    /**
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    @Override
    public void itemStateChanged(ItemEvent e)
    {
        checkEnabled();
    }

    /**
     * The tick buttons need both the enabled flag and a selected check box, e.g. setEnabled(true)
     * with the box unchecked leaves them disabled.
     */
    public void setEnabled(boolean enabled)
    {
        m_Label.setEnabled(enabled);
        m_TickFormatButton.setEnabled(enabled && m_TickVisible.isSelected());
        
        if (m_StyleEditing)
        {
            m_FontButton.setEnabled(enabled);
            m_ColorButton.setEnabled(enabled);
            m_TickVisible.setEnabled(enabled);
            m_TickFontButton.setEnabled(enabled && m_TickVisible.isSelected());
            m_TickColorButton.setEnabled(enabled && m_TickVisible.isSelected());
        }
    }
    
    /**
     * The check box's own enabled state stands in for the panel being enabled, so after
     * setEnabled(false) the tick buttons stay off. With style editing off the box is neither shown
     * nor disabled, but its selected state from setAxis still gates the format button.
     */
    protected void checkEnabled()
    {
        boolean vis = m_TickVisible.isSelected() && m_TickVisible.isEnabled();
        
        if (m_StyleEditing)
        {
            m_TickFontButton.setEnabled(vis);
            m_TickColorButton.setEnabled(vis);
        }
        m_TickFormatButton.setEnabled(vis);
    }
    
    /**
     * Zero margins keep the buttons as small as their text allows in the row layout.
     */
    protected JButton button(ChartAction action)
    {
        JButton jButton = new JButton(action);
        jButton.setMargin(new Insets(0,0,0,0));
        return jButton;
    }
    
    private class LabelFontAction extends ChartAction
    {
        public LabelFontAction()
        {
            super("Chart.Font"); //$NON-NLS-1$
        }

        @Override
        public void actionPerformed(ActionEvent ev)
        {
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            java.awt.Font font = null;
            // Without a label font the chooser starts from SansSerif plain 12, the same default
            // LabelColorAction uses.
            if (AxisPanel.this.m_LabelFont != null)
                font = AxisPanel.this.m_LabelFont.getAWTFont();
            else
                font = new java.awt.Font("SansSerif",java.awt.Font.PLAIN,12); //$NON-NLS-1$
            
            FontChooserDialog dlg = new FontChooserDialog(f.getFrame(), font);
            dlg.setTitle(Messages.getString("AxisPanel.LABEL_FONT")); //$NON-NLS-1$
            dlg.pack();
            dlg.setLocationRelativeTo(f.getFrame());
            f.showModal(dlg);
            if (dlg.isOk())
            {
                font = dlg.getSelectedFont();
                
                // A new Font is built from the chosen AWT font, so the colour name of the previous
                // Font is carried over explicitly; without this, changing the font would drop the
                // colour. With no previous font the colour stays null.
                String oldColor = null;
                
                if (AxisPanel.this.m_LabelFont != null)
                    oldColor = AxisPanel.this.m_LabelFont.getFontColor();
                
                AxisPanel.this.m_LabelFont = new Font(font);
                AxisPanel.this.m_LabelFont.setFontColor(oldColor);
            }
            
        }
    }
    
    
    private class LabelColorAction extends ChartAction
    {
        public LabelColorAction()
        {
            super("Chart.Color"); //$NON-NLS-1$
        }

        @Override
        public void actionPerformed(ActionEvent ev)
        {
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            // With no font yet, the chooser opens on the colour named "Black".
            String name = AxisPanel.this.m_LabelFont != null ? AxisPanel.this.m_LabelFont.getFontColor() : "Black"; //$NON-NLS-1$
            
            Color color = StandardColor.lookup(name);
            color = JColorChooserEx.showDialog(f.getFrame(), 
                                               Messages.getString("AxisPanel.LABEL_COLOR"),  //$NON-NLS-1$
                                               color); 
            // A null result from the chooser leaves the font and colour unchanged.
            if (color == null)
                return;
            // Colour is stored on the Font. If there is no font yet, one is created from the
            // label font chooser's default font to carry it.
            if (AxisPanel.this.m_LabelFont == null)
            {
                AxisPanel.this.m_LabelFont = new Font(new java.awt.Font("SansSerif",java.awt.Font.PLAIN,12)); //$NON-NLS-1$
            }
            // The colour is stored as a name, which StandardColor.lookup turns back into a Color
            // the next time the dialog opens.
            AxisPanel.this.m_LabelFont.setFontColor(StandardColor.getColorName(color));
        }
    }
    
    private class TickFontAction extends ChartAction
    {
        public TickFontAction()
        {
            super("Chart.Font"); //$NON-NLS-1$
        }

        @Override
        public void actionPerformed(ActionEvent ev)
        {
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            java.awt.Font font = null;
            // Tick text defaults to SansSerif plain 10, smaller than the label default of 12, and
            // TickColorAction uses the same default.
            if (AxisPanel.this.m_TickFont != null)
                font = AxisPanel.this.m_TickFont.getAWTFont();
            else
                font = new java.awt.Font("SansSerif",java.awt.Font.PLAIN,10); //$NON-NLS-1$
            
            FontChooserDialog dlg = new FontChooserDialog(f.getFrame(), font);
            dlg.setTitle(Messages.getString("AxisPanel.TICK_FONT")); //$NON-NLS-1$
            dlg.pack();
            dlg.setLocationRelativeTo(f.getFrame());
            f.showModal(dlg);
            if (dlg.isOk())
            {
                font = dlg.getSelectedFont();
                
                // As in LabelFontAction, the old colour name is copied onto the newly built Font
                // so that picking a font keeps the colour.
                String oldColor = null;
                
                if (AxisPanel.this.m_TickFont != null)
                    oldColor = AxisPanel.this.m_TickFont.getFontColor();
                
                AxisPanel.this.m_TickFont = new Font(font);
                AxisPanel.this.m_TickFont.setFontColor(oldColor);
            }
            
        }
    }
    
    
    private class TickColorAction extends ChartAction
    {
        public TickColorAction()
        {
            super("Chart.Color"); //$NON-NLS-1$
        }

        @Override
        public void actionPerformed(ActionEvent ev)
        {
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            // Falls back to "Black" when no tick font exists yet.
            String name = AxisPanel.this.m_TickFont != null ? AxisPanel.this.m_TickFont.getFontColor() : "Black";  //$NON-NLS-1$
            
            Color color = StandardColor.lookup(name);
            color = JColorChooserEx.showDialog(f.getFrame(), 
                                               Messages.getString("AxisPanel.TICK_COLOR"),  //$NON-NLS-1$
                                               color); 
            // A null result leaves the tick font untouched.
            if (color == null)
                return;
            // Colour is stored on the Font, so one is created from the tick font chooser's default
            // font if none exists.
            if (AxisPanel.this.m_TickFont == null)
            {
                AxisPanel.this.m_TickFont = new Font(new java.awt.Font("SansSerif",java.awt.Font.PLAIN,10)); //$NON-NLS-1$
            }
            AxisPanel.this.m_TickFont.setFontColor(StandardColor.getColorName(color));
        }
    }
    
    private class FormatAction extends ChartAction
    {
        public FormatAction()
        {
            super("Chart.Format"); //$NON-NLS-1$
        }

        @Override
        public void actionPerformed(ActionEvent ev)
        {
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            // The current format is cast to Format and the dialog is limited to Format.class;
            // m_TickFormat is replaced only when the user confirms with OK.
            FormatDialog dlg = new FormatDialog(f.getFrame(), 
                                                Messages.getString("AxisPanel.AXIS_FORMAT"), 
                                                (Format)m_TickFormat,
                                                Format.class);
            dlg.setLocationRelativeTo(f.getFrame());
            f.showModal(dlg);
            
            if (dlg.isOk())
            {
                m_TickFormat = (Format)dlg.getFormat();
            }
        }
        
    }

    /**
     * @param visible
     */
    public void setFormatComponentVisible(boolean visible)
    {
        // Needs build() first, since it creates the button.
        m_TickFormatButton.setVisible(visible);
    }

}
