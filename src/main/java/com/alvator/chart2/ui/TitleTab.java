/*
 * Edits a chart title, which is its anchor position, control source, and font with colour, on a
 * wizard tab built on DataTab. setTitle loads a Title into the controls and m_Font, and getTitle
 * builds a new Title from them. Between those calls, the font and colour buttons open modal
 * dialogs that replace or change m_Font. Anchors are stored as strings but shown by index in a
 * combo box, so setAnchor and getAnchor convert through that index.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.ChartConstants;
import com.alvator.chart2.ChartConstantsUI;
import com.alvator.chart2.model.Font;
import com.alvator.chart2.model.Title;
import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.FontChooserDialog;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.StandardColor;
import com.alvator.ui.wizard.IWizard;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.JFreeChart;

public class TitleTab extends DataTab
   {
   public TitleTab()
      {
      // The fixed mask 15 is passed to DataTab unchanged; the other constructor lets the caller
      // choose it.
      super(Messages.getString("TitleTab.TITLE"),15,false);
      }

   public TitleTab(int mask)
      {
      super(Messages.getString("TitleTab.TITLE"),mask,false);
      }

   public String getMessage()
      {
      return Messages.getString("TitleTab.MESSAGE");
      }

   public void setTitle(Title title)
      {
      // For a null title the anchor falls back to "North" with a new literal control source, while
      // m_Font keeps whatever it held before.
      if (title != null)
         {
         setAnchor(title.getAnchor());
         setControlSource(title.getControlSource());
         m_Font = title.getFont();
         }
      else
         {
         setAnchor("North");
         ControlSource src = new ControlSource();
         src.setType("Literal");
         setControlSource(src);
         }
      }

   public Title getTitle()
      {
      // A new Title is built on every call, so changes made later to a returned Title do not reach
      // the tab's controls.
      Title title = new Title();
      title.setAnchor(getAnchor());
      title.setControlSource(getControlSource());
      title.setFont(m_Font);
      return(title);
      }

   public void setAnchor(String anchor)
      {
      // The index found in the UI table is later read back against ChartConstants.ANCHOR_VALUES,
      // so both arrays must list the anchors in the same order for a value to round-trip.
      int idx = ChartConstantsUI.lookup(anchor);
      m_Anchor.setSelectedIndex(idx);
      }

   public String getAnchor()
      {
      int idx = m_Anchor.getSelectedIndex();
      return(ChartConstants.ANCHOR_VALUES[idx]);
      }

   public void updatePanels(IWizard wiz)
      {
      // The base class toggles its own controls first; this then adds the anchor combo and the two
      // style buttons.
      super.updatePanels(wiz);

      boolean enabled = !wiz.isReadOnly();

      m_Anchor.setEnabled(enabled);
      m_FontButton.setEnabled(enabled);
      m_ColorButton.setEnabled(enabled);
      }

   protected JPanel buildNorth()
      {
      final String TYPE_LABEL = "type-label";
      final String TYPE = "type";
      final String ANCHOR_LABEL = "anchor-label";
      final String ANCHOR = "anchor";
      final String COLOR = "color";
      final String FONT = "font";

      ArchLayout layout = new ArchLayout();
      JPanel north = new JPanel(layout);
      north.setBorder(BorderFactory.createEmptyBorder(0,0,5,0));

      north.add(TYPE_LABEL, new JLabel(Messages.getString("TitleTab.FIELD_TYPE")));
      m_Type = new I18NComboBox(getTypeNames());
      north.add(TYPE,m_Type);
      north.add(ANCHOR_LABEL, new JLabel(Messages.getString("TitleTab.POSITION")));

      m_Anchor = new JComboBox<>(ChartConstantsUI.ANCHOR_VALUES_UI);
      north.add(ANCHOR,m_Anchor);

      m_FontButton = button(new FontAction());
      north.add(FONT,m_FontButton);

      m_ColorButton = button(new ColorAction());
      north.add(COLOR,m_ColorButton);

      // The type combo fixes the row's vertical position, and its label, the anchor label and the
      // anchor combo are centred on it, forming one left-to-right row with 10-pixel gaps.
      layout.stickTop(TYPE);

      layout.vCenter(TYPE_LABEL,TYPE);
      layout.vCenter(ANCHOR_LABEL,TYPE);
      layout.vCenter(ANCHOR,TYPE);

      layout.stickLeft(TYPE_LABEL);

      layout.putRight(TYPE,TYPE_LABEL,10);
      layout.putRight(ANCHOR_LABEL,TYPE,10);
      layout.putRight(ANCHOR,ANCHOR_LABEL,10);

      // The colour button sits in the top-right corner with the font button to its left, and both
      // take the anchor combo's height so they line up with the row.
      layout.stickTop(COLOR);
      layout.stickRight(COLOR);
      layout.setHeight(COLOR,ANCHOR);

      layout.stickTop(FONT);
      layout.putLeft(FONT,COLOR);
      layout.setHeight(FONT,ANCHOR);
      return(north);
      }

   private JButton button(ChartAction action)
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

         // With no font chosen yet, the dialog starts from JFreeChart's default title font.
         java.awt.Font font = (m_Font != null ? m_Font.getAWTFont() : JFreeChart.DEFAULT_TITLE_FONT);
         FontChooserDialog dlg = new FontChooserDialog(elixirFrame.getFrame(),font);
         dlg.setTitle(Messages.getString("TitleTab.TITLE_FONT"));
         dlg.pack();
         dlg.setLocationRelativeTo(elixirFrame.getFrame());

         elixirFrame.showModal(dlg);

         if (dlg.isOk())
            {
            font = dlg.getSelectedFont();
            // The old colour name is copied so that replacing m_Font keeps the title colour; with
            // no previous font the new one gets a null colour.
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

         // A missing font is shown as "Black" in the chooser; a cancelled dialog returns null and
         // leaves m_Font untouched.
         String name = (m_Font != null ? m_Font.getFontColor() : "Black");
         Color color = StandardColor.lookup(name);
         color = JColorChooserEx.showDialog(elixirFrame.getFrame(),Messages.getString("TitleTab.TITLE_COLOR"),color);

         if (color == null)
            {
            return;
            }

         if (m_Font == null)
            {
            // The colour is stored on the Font, so a Font is created from the default title font
            // when none exists yet.
            m_Font = new Font(JFreeChart.DEFAULT_TITLE_FONT);
            }

         m_Font.setFontColor(StandardColor.getColorName(color));
         }
      }

   private JComboBox m_Anchor;

   private JButton m_FontButton;
   private JButton m_ColorButton;

   private Font m_Font;
   }
