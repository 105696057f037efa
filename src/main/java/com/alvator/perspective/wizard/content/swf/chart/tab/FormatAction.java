/*
 * Menu action that opens a modal FormatDialog on the SWFFormat given through setFormat. The dialog
 * works on that object, so edits change the chart model's format directly.
 */
package com.alvator.perspective.wizard.content.swf.chart.tab;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.chart2.model.SWFFormat;
import com.alvator.chart2.ui.ChartAction;
import com.alvator.perspective.I18N;

import java.awt.event.ActionEvent;

public class FormatAction extends ChartAction
{
  private SWFFormat m_Format;

  /** Create SWF_Format Pop Up Action as a menu item */
  public FormatAction()
  {
    super("Chart.Format");
  }

  /** set start format for the pop. */
  public void setFormat(SWFFormat format)
  {
    // Keeps the model's format object itself; CategoryTab passes the tick or value format here
    // during init.
    m_Format = format;
  }

  public void actionPerformed(ActionEvent e)
  {
    ElixirFrame f = Elixir.get(ElixirFrame.class);

    FormatDialog dlg = new FormatDialog(f.getFrame(), I18N.SWF_CHART.getString("FormatDialog.title"));
    // Passes the stored format, which is null if setFormat was never called.
    dlg.setFormat(m_Format);
    dlg.setLocationRelativeTo(f.getFrame());
    f.showModal(dlg);
  }
}
