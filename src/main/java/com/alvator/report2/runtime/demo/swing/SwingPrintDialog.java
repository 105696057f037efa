/*
 * A modal dialog lets the user choose silent or interactive printing, and optionally one or more
 * printers from a list, then prints the stream given at construction through a GlintStreamPrinter.
 * The constructor stores the stream and builds the UI. The Print button's listener then calls
 * printSilence or printDialog, depending on which radio button is checked. Each print path copies
 * any list selection into the printer's target printers, prints, shows failures in a message box
 * and disposes the dialog. A static listener writes each print job event to stdout.
 */
package com.alvator.report2.runtime.demo.swing;

import com.alvator.glint.print.GlintStreamPrinter;
import com.alvator.glint.print.PrinterUtil;
import com.alvator.ui.SwingFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.event.PrintJobEvent;
import javax.print.event.PrintJobListener;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 *  A Dialog panel for Report Printing
 *  select printing method,
 *  select printers.
 */


public class SwingPrintDialog extends JDialog {

	/**
	 * Constructor for SwingPrintDialog
	 *
	 */
	public SwingPrintDialog(JFrame frame, InputStream is) {
		// Passing true makes the dialog modal, so input to the owner frame is blocked until the
		// dialog is disposed.
		super(frame, "Select Print method", true);
		m_InputStream = is;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(frame);
		// Field initializers have already created every component by now, and m_InputStream is
		// set, so buildUI and the later print calls can use them.
		buildUI();
	}


	public void buildUI() {

		/**create radio buttons radio button group*/
		ButtonGroup bg = new ButtonGroup();
		// Grouping makes the two radio buttons exclusive, but neither starts checked, so pressing
		// Print before choosing only logs "nothing selected".
		bg.add(m_DialogPrinting);
		bg.add(m_SilentPrinting);

		/** panel layout */
		JPanel panel = new JPanel(new GridLayout(4, 1));
		JLabel lbl = new JLabel("Select a print method");
		panel.add(lbl);
		panel.add(m_SilentPrinting);
		panel.add(m_DialogPrinting);
		panel.add(m_Print);

		/** Print button */
		m_Print.addActionListener(new PrintAL());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add("Center", panel);

		/** dissmiss button */
		JPanel pnl = new JPanel(new FlowLayout(FlowLayout.CENTER));
		pnl.add(m_Dismiss);
		m_Dismiss.addActionListener(new DismissAL());
		getContentPane().add("South", m_Dismiss);

		//get all configured printer.
		String[] printers = PrinterUtil.getPrinters();
		//does the printer configure?
		if (printers != null) {
			m_Printer.setListData(printers);
		} else {
			System.err.println("No printer available, Check the printer configure in you os");
		}
		getContentPane().add("West", new JScrollPane(m_Printer));
	}

	private void printDialog() {

		try {
			System.out.println("Interactive printing start");
			/** get the selected printer from printer list, if any */
			Object[] obj = m_Printer.getSelectedValues();
			if (obj != null && obj.length > 0) {
				String[] targetPrinter = new String[obj.length];
				for (int i = 0; i < obj.length; i++) {
					// The entries are the printer name strings put into the list by buildUI, so
					// toString returns those names.
					targetPrinter[i] = obj[i].toString();
				}
				/** set the selected printer as Report Viewer Printer */
				m_ReportPrinter.setTargetPrinters(targetPrinter);
			}
			// The interactive path passes an empty attribute set, whereas the silent path passes
			// null.
			HashPrintRequestAttributeSet hs = new HashPrintRequestAttributeSet();
			m_ReportPrinter.print(true, m_InputStream, hs, new ERPrintJobListener());
			System.out.println("Interactive printing ends");
		} catch (Exception e) {
			System.err.println(e.getMessage());
			JOptionPane.showMessageDialog(this, "Printing failed: " + e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
		} finally {
			// The dialog closes whether printing succeeded or threw; errors are written to
			// stderr and shown to the user.
			dispose();
		}
	}

	private void printSilence() {

		try {
			System.out.println("Silent printing start");
			/** get the selected printer from printer list, if any */
			Object[] obj = m_Printer.getSelectedValues();
			if (obj != null && obj.length > 0) {
				String[] targetPrinter = new String[obj.length];
				for (int i = 0; i < obj.length; i++) {
					targetPrinter[i] = obj[i].toString();
					System.out.println("select printers" + targetPrinter[i]);
				}
				m_ReportPrinter.setTargetPrinters(targetPrinter);
			}
			// false asks for printing without a print dialog, sending the stream to the selected
			// or existing targets.
			m_ReportPrinter.print(false, m_InputStream, null, new ERPrintJobListener());
			System.out.println("Silent printing ends");
		} catch (Exception e) {
			System.err.println(e.getMessage());
			JOptionPane.showMessageDialog(this, "Printing failed: " + e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
		} finally {
			// As in printDialog, the dialog closes whether printing succeeded or threw.
			dispose();
		}
	}

	/**
	 * ActionListener for dismiss button
	 */
	class DismissAL implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Closes the dialog without printing; the stream is left untouched.
			dispose();
		}
	}

	/**
	 * ActionListener for print button
	 */
	class PrintAL implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Silent is tested first, though the ButtonGroup allows at most one of the two to be
			// checked.
			if (m_SilentPrinting.isSelected()) {
				printSilence();
			} else if (m_DialogPrinting.isSelected()) {
				printDialog();
			} else {
				System.err.println("nothing selected");
			}
		}
	}

	/**
	 * Each callback logs the event kind together with the name of the print service that runs the
	 * job.
	 */
	static class ERPrintJobListener implements PrintJobListener {
		public void printDataTransferCompleted(PrintJobEvent pje) {
			System.out.println("DataTransferCompleted:" + pje.getPrintJob().getPrintService().getName());
		}

		public void printJobCanceled(PrintJobEvent pje) {
			System.out.println("printJobCanceled:" + pje.getPrintJob().getPrintService().getName());
		}

		public void printJobCompleted(PrintJobEvent pje) {
			System.out.println("printJobCompleted:" + pje.getPrintJob().getPrintService().getName());
		}

		public void printJobFailed(PrintJobEvent pje) {
			System.out.println("printJobFailed:" + pje.getPrintJob().getPrintService().getName());
		}

		public void printJobNoMoreEvents(PrintJobEvent pje) {
			System.out.println("printJobNoMoreEvents:" + pje.getPrintJob().getPrintService().getName());
		}

		public void printJobRequiresAttention(PrintJobEvent pje) {
			System.out.println("printJobRequiresAttention:" + pje.getPrintJob().getPrintService().getName());
		}
	}


	private JList m_Printer = SwingFactory.newList();
	private GlintStreamPrinter m_ReportPrinter = new GlintStreamPrinter();
	private InputStream m_InputStream;
	private JRadioButton m_SilentPrinting = new JRadioButton("Silent Printing");
	private JRadioButton m_DialogPrinting = new JRadioButton("Interactive Printing");
	private JButton m_Print = new JButton("Print...");
	private JButton m_Dismiss = new JButton("Dismiss");

}
