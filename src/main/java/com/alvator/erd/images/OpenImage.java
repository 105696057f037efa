/*
 * Shows a repository image file in a modal dialog owned by the application frame, which is
 * disposed on close. actionPerformed builds an ImageCanvas for the FileObject and wires it to a
 * viewer toolbar. It wraps the canvas in a scroll pane and lists format details from the canvas's
 * ImageInfo in a read-only text area below it.
 */
package com.alvator.erd.images;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.i18n.I18NUtil;
import com.alvator.report2.I18N;
import com.alvator.report2.ui.viewer.ViewerToolBar;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

// O P E N I M A G E
class OpenImage extends ERDAction {
  public OpenImage(FileObject fo) {
    super("OpenImage");
    m_FileObject = fo;
  }

  public void actionPerformed(ActionEvent ev) {
    ElixirFrame f = Elixir.get(ElixirFrame.class);
    JDialog dlg = new JDialog(f.getFrame(), m_FileObject.getName());
    Container c = dlg.getContentPane();
    ViewerToolBar vtb = new ViewerToolBar(4);
    dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
   
    ImageCanvas ic = new ImageCanvas(m_FileObject);
    vtb.setViewer(ic);
    JTextArea ta = new JTextArea();
    ta.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    ta.setEditable(false);
    
    c.add(vtb, BorderLayout.NORTH);
    c.add(new JScrollPane(ic), BorderLayout.CENTER);
    c.add(ta, BorderLayout.SOUTH);
    String[] txt;
    ImageInfo ii = ic.getImageInfo();
    
    // The info text stays empty unless metadata exists and check() accepts it. TEXT entries 0 to 4
    // label the lines, and entry 5 follows width and height as their unit.
    if (ii != null && ii.check()) {
      txt = I18NUtil.getStrings(I18N.ERD, TEXT);
      StringBuffer sb = new StringBuffer();
      sb.append(txt[0]).append(" ").append(ii.getFormatName()).append('\n');
      sb.append(txt[1]).append(" ").append(ii.getMimeType()).append('\n');
      sb.append(txt[2]).append(" ").append(ii.getWidth()).append(" ").append(txt[5]).append('\n');
      sb.append(txt[3]).append(" ").append(ii.getHeight()).append(" ").append(txt[5]).append('\n');
      sb.append(txt[4]).append(" ").append(ii.getBitsPerPixel());
      ta.setText(sb.toString());
    }
    
    // pack lays out the components first; the fixed 400 by 500 size then replaces the packed size
    // before the dialog is centred over the frame.
    dlg.pack();
    dlg.setSize(new Dimension(400, 500));
    dlg.setLocationRelativeTo(f.getFrame());
    f.showModal(dlg);
  }
  
  // V A R I A B L E S
  private FileObject m_FileObject;
  
  // C O N S T A N T S
  private static final String[] TEXT = {
    "ImageViewer.FileFormat", 
    "ImageViewer.MIMEType",
    "ImageViewer.Width",
    "ImageViewer.Height",
    "ImageViewer.BPP",
    "ImageViewer.Pixels"
  };

}
