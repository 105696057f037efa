/*
 * Builds the main window: a split pane with the toolbox tree on the left and the diagram canvas on
 * the right. A top row holds Save, Open, Cut, Copy and Paste buttons and a zoom selector. Each
 * action reads the canvas's current diagram when its event fires, so after a file is opened, later
 * actions and zooming work on the loaded diagram.
 */
package com.alvator.canvas.demo;

import com.alvator.awt.UIManager;
import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.diagram.DiagramCanvas;
import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.toolbox.SimpleToolbox;
import com.alvator.canvas.xml.XmlUtil;
import com.alvator.ui.FileLoadDialog;
import com.alvator.ui.FileSaveDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

/**
 * Main window.
 */
public class Demo {

    public static void main(String args[]) {
        new Demo();
    }

    public Demo() {
        // The frame is registered first so that dialogs opened through UIManager.getFrame have
        // this window as parent.
        UIManager.setFrame(m_Frame);
        m_Frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        Diagram d = new Diagram("Demo1", new DemoPolicy());
        m_Canvas = new DiagramCanvas(d);
        // The context is given both the frame and the canvas, which it uses to rewrite the window
        // title.
        m_Canvas.setCanvasContext(new DemoContext(m_Frame, m_Canvas));

        m_ToolboxTree = new SimpleToolbox(m_Canvas);
        JSplitPane sp =  new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                        scroll(m_ToolboxTree, 200, 500),
                                        scroll(m_Canvas.getComponent(), 500, 500));
        m_Frame.getContentPane().add(sp);

        JPanel p = new JPanel();
        addButton(p, "Save", new SaveAction());
        addButton(p, "Open", new OpenAction());
        addButton(p, "Cut", new CutAction());
        addButton(p, "Copy", new CopyAction());
        addButton(p, "Paste", new PasteAction());

        m_ZoomLevel = new JComboBox();
        for (int i=0; i < ZOOM_LEVEL.length; i++)
            m_ZoomLevel.addItem("Zoom "+ZOOM_LEVEL[i]+"%");
        // Index 3 of ZOOM_LEVEL is 100, so the selector starts at 100 percent. The index is set
        // before the listener is added, so this initial choice triggers no zoom change.
        m_ZoomLevel.setSelectedIndex(ZOOM_100);
        m_ZoomLevel.addItemListener(new ZoomListener());
        p.add(m_ZoomLevel);
        m_Frame.getContentPane().add(p, BorderLayout.NORTH);

        // pack sizes the frame from the scroll panes' preferred sizes, 200 by 500 and 500 by 500.
        m_Frame.pack();
        m_Frame.setVisible(true);
    }

    private JScrollPane scroll(JComponent c, int w, int h) {
        JScrollPane ret = new JScrollPane(c);
        ret.setPreferredSize(new Dimension(w, h));
        return ret;
    }

    private JButton addButton(JPanel p, String name,
                              ActionListener al) {
        JButton b = new JButton(name);
        b.addActionListener(al);
        p.add(b);
        return b;
    }

    private class SaveAction implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
            try {
                Diagram d = m_Canvas.getDiagram();
                FileSaveDialog dlg = new FileSaveDialog();
                dlg.setFilter("diagram", "Canvas Diagrams (*.diagram)");
                dlg.setDialogTitle("Save Diagram");
                int returnVal = dlg.showSaveDialog(m_Frame);
                // Only a return value of 0 saves; any other result leaves the diagram unsaved and
                // shows nothing.
                if (returnVal == 0) {
                    File file = dlg.getSelectedFile();
                    XmlUtil.saveDiagram(d, file);
                }
            } catch (IOException ex) {
                // The failure is printed to the console and shown to the user in the frame.
                ex.printStackTrace();
                JOptionPane.showMessageDialog(m_Frame, "Could not save the diagram: " + ex.getMessage(),
                                              "Save Diagram", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private class OpenAction implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
            try {
                FileLoadDialog dlg = new FileLoadDialog();
                dlg.setFilter("diagram", "Canvas Diagrams (*.diagram)");
                dlg.setDialogTitle("Open Diagram");
                int returnVal = dlg.showOpenDialog(m_Frame);
                if (returnVal == 0) {
                    File file = dlg.getSelectedFile();
                    Diagram d = XmlUtil.loadDiagram(file);
                    // The loaded diagram replaces the canvas's diagram, then the toolbox is
                    // rebuilt.
                    m_Canvas.setDiagram(d);
                    m_ToolboxTree.buildTools();
                }
            } catch (Exception ex) {
                // Any exception is caught here, not only I/O ones. If loading fails, setDiagram is
                // never reached, so the current diagram stays on the canvas.
                ex.printStackTrace();
                JOptionPane.showMessageDialog(m_Frame, "Could not open the diagram: " + ex.getMessage(),
                                              "Open Diagram", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private class CutAction implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
            // Cut, copy and paste all hand the current diagram to XmlUtil for clipboard work.
            XmlUtil.cutToClipboard(m_Canvas.getDiagram());
        }
    }

    private class CopyAction implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
            XmlUtil.copyToClipboard(m_Canvas.getDiagram());
        }
    }

    private class PasteAction implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
            XmlUtil.pasteFromClipboard(m_Canvas.getDiagram());
        }
    }

    private class ZoomListener implements ItemListener {
        public void itemStateChanged(ItemEvent ev) {
            // The index is read from the combo box rather than from the event, so a deselect
            // notification also applies the currently selected level.
            int idx = m_ZoomLevel.getSelectedIndex();
            m_Canvas.getDiagram().setZoomPercent(ZOOM_LEVEL[idx]);
        }
    }

    /**
     * The selector entries are built from this array in order, so a combo index is also an index
     * into it.
     */
    private static final int[]  ZOOM_LEVEL = { 25, 50, 75, 100, 200 };
    private static final int ZOOM_100 = 3;

    private JFrame m_Frame = new JFrame();
    private ICanvas m_Canvas;
    private SimpleToolbox m_ToolboxTree;
    private JComboBox m_ZoomLevel;
}
