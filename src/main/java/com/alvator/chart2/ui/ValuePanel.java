/*
 * Holds the controls for one chart value: a label, a visibility checkbox, optional font and colour
 * buttons, a format button and an invert-data checkbox. The panel is not a component itself. build
 * adds its controls to a container that must use ArchLayout, under keys made from a given id.
 * setValue loads a Value's visibility, font and format, the button actions change m_Font and
 * m_Format through modal dialogs, and getValue packs them into a new Value. Toggling the checkbox
 * or calling setEnabled re-runs checkEnabled, which keeps the buttons usable only while the value
 * is shown and editable.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.AbstractFormat;
import com.alvator.chart2.model.Font;
import com.alvator.chart2.model.Format;
import com.alvator.chart2.model.Value;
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


public class ValuePanel implements ItemListener
   {
   public ValuePanel(String name,boolean styleEditing,ChartAction actionFormat)
      {
      this(name,styleEditing);
      // This is set after the two-argument constructor, so build uses this action for the format
      // button instead of creating the default FormatAction.
      m_FormatAction = actionFormat;
      }

   public ValuePanel(String name,boolean styleEditing)
      {
      m_StyleEditing = styleEditing;
      m_Name = name;
      m_Visible = new JCheckBox(Messages.getString("ValuePanel.VISIBLE"));
      // The listener is attached before the buttons exist, so build must run before the checkbox
      // changes state, since checkEnabled uses the buttons that build creates.
      m_Visible.addItemListener(this);
      m_InvertData = new JCheckBox(Messages.getString("ValuePanel.INVERT_DATA"));
      }

   public ValuePanel(String name)
      {
      this(name,true);
      }

   /**
    * Must be called once, before setValue, setEnabled or setVisible, because those use the buttons
    * and label created here.
    */
   public void build(Container container,String id)
      {
      if (m_StyleEditing)
         {
         m_FontButton = button(new FontAction());
         m_ColorButton = button(new ColorAction());
         }

      if (m_FormatAction == null)
         {
         m_FormatAction = new FormatAction();
         }

      m_FormatButton = button(m_FormatAction);

      // For id "x" the keys are "x-name", "x-value", "x-font", "x-color", "x-format" and
      // "x-invert".
      String lname  = id + "-name";
      String value  = id + "-value";
      String font   = id + "-font";
      String color  = id + "-color";
      String format = id + "-format";
      String invert = id + "-invert";

      container.add(lname, m_Label = new JLabel(m_Name + ":"));
      container.add(value, m_Visible);

      if (m_StyleEditing)
         {
         container.add(font,  m_FontButton);
         container.add(color, m_ColorButton);
         }

      container.add(format, m_FormatButton);
      container.add(invert, m_InvertData);

      // The cast requires the container's layout to be an ArchLayout; any other layout throws
      // ClassCastException.
      ArchLayout layout = (ArchLayout)container.getLayout();
      layout.stickLeft(lname);

      if (m_StyleEditing)
         {
         // With style editing the row runs checkbox, font, colour, format, then the invert
         // checkbox after a wider 20-pixel gap, all centred on the checkbox.
         layout.putRight(font,value,5);
         layout.putRight(color,font);
         layout.putRight(format,color);
         layout.putRight(invert,format,20);
         layout.vCenter(lname,value);
         layout.vCenter(font,value);
         layout.vCenter(color,value);
         layout.vCenter(format,value);
         layout.vCenter(invert,value);
         }
      else
         {
         // Without style buttons, format follows the checkbox 5 pixels away and invert follows
         // format, centred on the format button.
         layout.putRight(format,value,5);
         layout.putRight(invert,format);
         layout.vCenter(lname,value);
         layout.vCenter(format,value);
         layout.vCenter(invert,format);
         }
      }

   public void setValue(Value value)
      {
      // A null value is shown as visible and keeps the font and format from any earlier value.
      if (value != null)
         {
         m_Visible.setSelected(value.isVisible());
         m_Font = value.getFont();
         m_Format = value.getFormat();
         }
      else
         {
         m_Visible.setSelected(true);
         }

      checkEnabled();
      }

   public Value getValue()
      {
      Value value = new Value();
      value.setFont(m_Font);
      value.setFormat(m_Format);
      value.setVisible(m_Visible.isSelected());
      return value;
      }

   public void invertEnabled(boolean b)
      {
      // Shows or hides the invert checkbox rather than enabling or disabling it.
      m_InvertData.setVisible(b);
      }

   public void setInverted(boolean b)
      {
      m_InvertData.setSelected(b);
      }

   public boolean isInverted()
      {
      return m_InvertData.isSelected();
      }

   public void itemStateChanged(ItemEvent event)
      {
      checkEnabled();
      }

   public void setEnabled(boolean b)
      {
      m_Visible.setEnabled(b);
      m_InvertData.setEnabled(b);
      checkEnabled();
      }

   protected void checkEnabled()
      {
      // The buttons need the checkbox to be both selected and enabled. For example, in a read-only
      // wizard setEnabled(false) turns them off even when the value is marked visible.
      boolean vis = (m_Visible.isSelected() && m_Visible.isEnabled());

      if (m_StyleEditing)
         {
         m_FontButton.setEnabled(vis);
         m_ColorButton.setEnabled(vis);
         }

      m_FormatButton.setEnabled(vis);
      }

   protected JButton button(ChartAction action)
      {
      JButton button = new JButton(action);
      button.setMargin(new Insets(0,0,0,0));
      return button;
      }

   private class FontAction extends ChartAction
      {
      public FontAction()
         {
         super("Chart.Font");
         }

      public void actionPerformed(ActionEvent ev)
         {
         ElixirFrame elixirFrame = Elixir.get(ElixirFrame.class);

         java.awt.Font font = null;

         if (m_Font != null)
            {
            font = m_Font.getAWTFont();
            }
         else
            {
            // This is the starting font when none is set; ColorAction uses the same font when it
            // must create a Font.
            font = new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 10);
            }

         FontChooserDialog dlg = new FontChooserDialog(elixirFrame.getFrame(),font);
         dlg.setTitle(Messages.getString("ValuePanel.VALUE_FONT"));
         dlg.pack();
         dlg.setLocationRelativeTo(elixirFrame.getFrame());

         elixirFrame.showModal(dlg);

         if (dlg.isOk())
            {
            font = dlg.getSelectedFont();
            // The old colour name is copied so that changing the font keeps the chosen colour;
            // without a previous font it becomes null.
            String name = null;

            if (m_Font != null)
               {
               name = m_Font.getFontColor();
               }

            m_Font = new Font(font);
            m_Font.setFontColor(name);
            }
         }
      }

   private class ColorAction extends ChartAction
      {
      public ColorAction()
         {
         super("Chart.Color");
         }

      public void actionPerformed(ActionEvent ev)
         {
         ElixirFrame elixirFrame = Elixir.get(ElixirFrame.class);

         // A missing font is shown as "Black"; a cancelled chooser returns null and changes
         // nothing.
         String name = (m_Font != null ? m_Font.getFontColor() : "Black");
         Color color = StandardColor.lookup(name);
         color = JColorChooserEx.showDialog(elixirFrame.getFrame(),Messages.getString("ValuePanel.TICK_COLOR"),color);

         if (color == null)
            {
            return;
            }

         if (m_Font == null)
            {
            // The colour lives on the Font, so one is created from the font chooser's starting
            // font if missing.
            m_Font = new Font(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 10));
            }

         m_Font.setFontColor(StandardColor.getColorName(color));
         }
      }

   private class FormatAction extends ChartAction
      {
      public FormatAction()
         {
         super("Chart.Format");
         }

      public void actionPerformed(ActionEvent ev)
         {
         ElixirFrame elixirFrame = Elixir.get(ElixirFrame.class);

         // The current format, which may be null, is passed as the dialog's starting value; a
         // cancelled dialog leaves m_Format unchanged.
         FormatDialog dlg = new FormatDialog(elixirFrame.getFrame(),Messages.getString("ValuePanel.VALUE_FORMAT"),(Format)m_Format,Format.class);
         dlg.setLocationRelativeTo(elixirFrame.getFrame());

         elixirFrame.showModal(dlg);

         if (dlg.isOk())
            {
            m_Format = (Format)(dlg.getFormat());
            }
         }
      }

   /**
    * Only the format button, the checkbox and the label are toggled; the font, colour and invert
    * controls keep their current visibility.
    */
   public void setVisible(boolean visible)
      {
      m_FormatButton.setVisible(visible);
      m_Visible.setVisible(visible);
      m_Label.setVisible(visible);
      }

   private JLabel m_Label;

   private ChartAction m_FormatAction;

   private boolean m_StyleEditing;

   private String m_Name;

   private JCheckBox m_Visible;

   private JButton m_FontButton;
   private JButton m_ColorButton;
   private JButton m_FormatButton;

   private JCheckBox m_InvertData;

   private Font m_Font;
   private AbstractFormat m_Format;
   }
