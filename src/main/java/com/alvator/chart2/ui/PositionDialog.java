/*
 * A modal dialog for choosing a label Position. The PositionPanel editor sits in the centre and a
 * PositionDisplayPanel preview on the west side, and every update the editor reports redraws the
 * preview. The OK button sets the isOk flag, and both buttons dispose the dialog. Once the modal
 * call returns, the caller checks isOk and reads getPosition.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.Position;
import com.alvator.i18n.Bundle;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PositionDialog extends EscapableDialog implements ActionListener {
	public PositionDialog(JFrame parent, String title, Position pos,
			String chartType, boolean isPositive) {
		super(parent, title, true);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		m_ChartType = chartType;
		m_bPositive = isPositive;
		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		JPanel mainPanel = new JPanel(new BorderLayout());
		m_PositionPanel = new PositionPanel();
		m_PositionPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		m_PositionPanel.setPosition(pos);
		c.add(mainPanel, BorderLayout.CENTER);
		JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = SwingFactory.newOkButton(this);
		// The action commands let actionPerformed tell the two buttons apart, since both report to
		// this dialog.
		ok.setActionCommand("ok"); //$NON-NLS-1$
		JButton cancel = SwingFactory.newCancelButton(this);
		cancel.setActionCommand("cancel"); //$NON-NLS-1$
		south.add(ok);
		south.add(cancel);
		Bundle.ARCH_MAP.injectComponents("PositionDialog.",
				south);
		c.add(south, BorderLayout.SOUTH);
		m_PositionDisplayPanel = new PositionDisplayPanel(isPositive);
		mainPanel.add(BorderLayout.CENTER, m_PositionPanel);
		mainPanel.add(BorderLayout.WEST, m_PositionDisplayPanel);
		// The preview takes the editor's preferred height and its width plus 100 pixels. This
		// preferred size must be set before paintDisplay, because the preview image is sized from
		// it.
		Dimension szDisplay = m_PositionPanel.getPreferredSize();
		szDisplay.width += 100;
		m_PositionDisplayPanel.setPreferredSize(szDisplay);
		pack();
		Dimension sz = getPreferredSize();
		// Widens the packed dialog by 150 pixels beyond its preferred width.
		sz.width += 150;
		setSize(sz);
		// The first preview is drawn directly, before the update listener is attached. Later
		// redraws come only from the editor's events.
		paintDisplay();
		m_PositionPanel.addUpdateListener(new UpdateListener());
		setResizable(false);
	}

	public void paintDisplay() {
		m_PositionDisplayPanel.setPosition(getPosition(), m_ChartType,
				m_bPositive);
	}

	public Position getPosition() {
		return m_PositionPanel.getPosition();
	}

	public boolean isOk() {
		return m_IsOk;
	}

	/**
	 * Only the "ok" command sets the flag. Cancel, or closing the window, leaves isOk false.
	 */
	public void actionPerformed(ActionEvent ev) {
		if ("ok".equals(ev.getActionCommand())) { //$NON-NLS-1$
			m_IsOk = true;
		}
		dispose();
	}

	/**
	 * One listener handles item, change and action events, so any kind of event the editor fires
	 * redraws the preview.
	 */
	class UpdateListener implements ItemListener, ChangeListener, ActionListener {
		public void itemStateChanged(ItemEvent e) {
			paintDisplay();
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			paintDisplay();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			paintDisplay();
		}
	}

	private String m_ChartType;
	private boolean m_bPositive;
	private PositionPanel m_PositionPanel;
	private PositionDisplayPanel m_PositionDisplayPanel;
	private boolean m_IsOk;
}
