/*
 * Modal dialog that edits one MeterInterval in place. The constructor copies the interval's name,
 * bounds, colours and line width into fields arranged with ArchLayout. OK parses the fields and
 * writes them straight back into the same object. Because the caller's object is changed rather
 * than a new one returned, the caller checks isFinished afterwards to learn whether OK went
 * through.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.MeterInterval;
import com.alvator.ui.ColorViewPanel;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.UnitField;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class MeterIntervalDialog extends EscapableDialog
   implements ActionListener
{
   /**
    * The third argument to the superclass makes the dialog modal. Callers can therefore read
    * isFinished right after showing it.
    */
   public MeterIntervalDialog(JFrame parent, MeterInterval mi)
   {
      super(parent, Messages.getString("MeterIntervalDialog.METER_INTERVAL"), true); //$NON-NLS-1$
      m_MeterInterval = mi;

      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

      // m_Layout must exist before the label calls below, because label registers constraints on
      // it.
      m_Layout = new ArchLayout();
      JComponent c = (JComponent)getContentPane();
      c.setLayout(m_Layout);
      c.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

      label(c, NAME, Messages.getString("MeterIntervalDialog.NAME")); //$NON-NLS-1$
      label(c, MIN, Messages.getString("MeterIntervalDialog.MINIMUM")); //$NON-NLS-1$
      label(c, MAX, Messages.getString("MeterIntervalDialog.MAXIMUM")); //$NON-NLS-1$
      label(c, FILL, Messages.getString("MeterIntervalDialog.FILL")); //$NON-NLS-1$
      label(c, LINE, Messages.getString("MeterIntervalDialog.LINE")); //$NON-NLS-1$
      label(c, WIDTH, Messages.getString("MeterIntervalDialog.WIDTH")); //$NON-NLS-1$

      c.add(NAME, m_Name);
      c.add(MIN, m_Min);
      c.add(MAX, m_Max);
      c.add(FILL, m_Fill);
      c.add(LINE, m_Line);
      c.add(WIDTH, m_Width);
      c.add(OK, m_Ok);
      c.add(CANCEL, m_Cancel);

      // NAME is pinned to the top and placed 10 pixels right of the whole LABELS group, so the
      // field column starts past the widest label. Each later field sits under the one before it,
      // and every field stretches to the right edge.
      m_Layout.stickTop(NAME);
      m_Layout.putRight(NAME, LABELS, 10);
      m_Layout.alignBelow(MIN, NAME);
      m_Layout.alignBelow(MAX, MIN);
      m_Layout.alignBelow(FILL, MAX);
      m_Layout.alignBelow(LINE, FILL);
      m_Layout.alignBelow(WIDTH, LINE);
      m_Layout.stickRight(NAME);
      m_Layout.stickRight(MIN);
      m_Layout.stickRight(MAX);
      m_Layout.stickRight(FILL);
      m_Layout.stickRight(LINE);
      m_Layout.stickRight(WIDTH);

      // Both buttons sit 5 pixels under the width field. CANCEL is pinned right and OK is
      // positioned relative to it.
      m_Layout.putBelow(OK, WIDTH, 5);
      m_Layout.putBelow(CANCEL, WIDTH, 5);

      m_Layout.stickRight(CANCEL);
      m_Layout.putLeft(OK, CANCEL, -5);

      m_Name.setText(m_MeterInterval.getName());
      m_Min.setText(String.valueOf(m_MeterInterval.getMin()));
      m_Max.setText(String.valueOf(m_MeterInterval.getMax()));
      m_Fill.setColor(m_MeterInterval.getFillColor());
      m_Line.setColor(m_MeterInterval.getLineColor());
      m_Width.setValue(new Integer(m_MeterInterval.getLineWidth()));

      m_Ok.addActionListener(this);
      m_Cancel.addActionListener(this);

      // pack computes the preferred height. The width is then fixed at 280 so the text fields do
      // not size the dialog.
      pack();
      Dimension sz = getPreferredSize();
      sz.width = 280;
      setSize(sz);
      setLocationRelativeTo(parent);
   }

   public void actionPerformed(ActionEvent ev)
   {
      Object src = ev.getSource();

      if (src == m_Ok)
      {
         // The setters run in order, so an unparsable maximum throws after the name and minimum
         // are already set. The dialog stays open with m_IsFinished still false.
         try
         {
            m_MeterInterval.setName(m_Name.getText());
            m_MeterInterval.setMin(Double.parseDouble(m_Min.getText()));
            m_MeterInterval.setMax(Double.parseDouble(m_Max.getText()));
            m_MeterInterval.setFillColor(m_Fill.getColor());
            m_MeterInterval.setLineColor(m_Line.getColor());
            m_MeterInterval.setLineWidth(m_Width.getIntValue());

            // This is reached only when both parses succeed, so isFinished reports true only after
            // every setter has run.
            m_IsFinished = true;
            dispose();
         }
         catch (NumberFormatException ex)
         {
            Elixir.userError(Messages.getString("MeterIntervalDialog.UNABLE_TO_PARSE_NUMBER") + ex); //$NON-NLS-1$
         }
      }
      else if (src == m_Cancel)
         dispose();
   }

   public boolean isFinished()
   {
      return m_IsFinished;
   }

   /**
    * Adds a JLabel registered as id plus "-label", for example "min-label", vertically centred on
    * its field and pinned left. These generated ids must match the names listed in LABELS.
    */
   private void label(JComponent c, String id, String label)
   {
      String lid = id + "-label"; //$NON-NLS-1$
      c.add(lid, new JLabel(label));
      m_Layout.vCenter(lid, id);
      m_Layout.stickLeft(lid);
   }

   private ArchLayout m_Layout;
   private MeterInterval m_MeterInterval;
   private JTextField m_Name = new JTextField();
   private JTextField m_Min = new JTextField();
   private JTextField m_Max = new JTextField();
   private ColorViewPanel m_Fill = new ColorViewPanel();
   private ColorViewPanel m_Line = new ColorViewPanel();
   private UnitField m_Width = new UnitField();
   private JButton m_Ok = SwingFactory.newOkButton();
   private JButton m_Cancel = SwingFactory.newCancelButton();
   private boolean m_IsFinished;

   private static final String NAME = "name"; //$NON-NLS-1$
   private static final String MIN = "min"; //$NON-NLS-1$
   private static final String MAX = "max"; //$NON-NLS-1$
   private static final String FILL = "fill"; //$NON-NLS-1$
   private static final String LINE = "line"; //$NON-NLS-1$
   private static final String WIDTH = "width"; //$NON-NLS-1$
   private static final String OK = "ok"; //$NON-NLS-1$
   private static final String CANCEL = "cancel"; //$NON-NLS-1$
   /**
    * Comma-separated ids of every generated label, handed to putRight so NAME clears all of them.
    */
   private static final String LABELS = "name-label,min-label,max-label,fill-label,line-label,width-label"; //$NON-NLS-1$
}
