package com.alvator.ensemble.cube;

import com.alvator.data2.DataException;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;
import com.alvator.data2.olap.CubeDataSource;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

/**
 * A cube view in a window of its own: the cube with a tool bar to print it and to close the
 * window.
 */
public class CubeViewer extends JPanel {

	/**
	 * @param source the data source the cube was computed for
	 * @param cube the cube to show
	 */
	public CubeViewer(PushContext cxt, IDataSource source, CubeDataSource cube, ICubePresentation presentation)
			throws DataException {
		super(new BorderLayout());
		m_Source = source;
		m_Canvas = new BasicCubeCanvas(cxt, cube, presentation);
		JToolBar tb = new JToolBar();
		tb.setFloatable(false);
		JButton print = new JButton("Print");
		print.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				print();
			}
		});
		tb.add(print);
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				if (m_Frame != null) {
					m_Frame.dispose();
				}
			}
		});
		tb.add(close);
		add(tb, BorderLayout.NORTH);
		add(m_Canvas, BorderLayout.CENTER);
	}

	/** The window showing the viewer, closed by the Close button. */
	public void setFrame(JFrame frame) {
		m_Frame = frame;
	}

	public BasicCubeCanvas getCanvas() {
		return m_Canvas;
	}

	public IDataSource getSource() {
		return m_Source;
	}

	/** Prints the cube after the print dialog. */
	public void print() {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(new CubePrinter(m_Canvas.getDataSheet()));
		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException ex) {
				m_Log.warn("Can't print cube", ex);
				JOptionPane.showMessageDialog(this, ex.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private final IDataSource m_Source;
	private final BasicCubeCanvas m_Canvas;
	private JFrame m_Frame;
	private static final Logger m_Log = Logger.getLogger(CubeViewer.class);

	private static final long serialVersionUID = 1L;
}
