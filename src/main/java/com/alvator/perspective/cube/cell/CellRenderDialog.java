/*
 * Modal editor for a single CellRender rule: foreground and background colours, an icon chosen
 * from the repository, a When condition and a test text. Fields are filled from the rule when the
 * dialog is built. The rule is changed only when OK is pressed, which also sets the flag that
 * isFinished reports. ColorViewPanel pairs a button that opens a colour chooser with a swatch
 * showing the current colour.
 */
package com.alvator.perspective.cube.cell;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryField;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.datasource.filter.When;
import com.alvator.ensemble.wizard.filter.WhenRenderer;
import com.alvator.icons.StandardIcons;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.CellRender;
import com.alvator.ui.ColorView;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

class CellRenderDialog extends EscapableDialog implements ActionListener
{
	public CellRenderDialog(JFrame parent, CellRender cr)
	{
		super(parent);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		m_CellRender = cr;
		
		JComponent c = (JComponent) getContentPane();
		
		ArchLayout layout = new ArchLayout();
		c.setLayout(layout);
		
		c.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		
		// The names "fore" and "back" are the keys the layout constraints below use to find these
		// panels.
		m_Fore = new ColorViewPanel("fore",m_CellRender.getForeground());
		m_Back = new ColorViewPanel("back",m_CellRender.getBackground());
		
		RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
		
		// File types are looked up by MIME type, which limits the icon picker to JPEG, PNG and GIF
		// files.
		FileType[] imageTypes =
		{
			re.getFileType("image/jpeg"),
			re.getFileType("image/png"),
			re.getFileType("image/gif")
		};
		
		String title = I18N.PERSPECTIVE.getString("CellRenderDialog.CHOOSE_ICON");
		m_Icon = new RepositoryField(title, imageTypes, m_CellRender.getIconName());
		// The layout finds components by name, so the repository field needs the name "icon".
		m_Icon.setName("icon");
		
		m_When = SwingFactory.newComboBox("when",When.getAll());
		m_When.setRenderer(new WhenRenderer());
		// The rule stores only the condition's name, and When.getInstance maps it to the object
		// held in the combo box.
		m_When.setSelectedItem(When.getInstance(m_CellRender.getWhen()));
		
		m_Test = SwingFactory.newTextField("test", m_CellRender.getTest(), 32);
		
		// Giving the combo box the text field's font keeps the two widgets on the same row
		// visually consistent.
		m_When.setFont(m_Test.getFont());
		
		layout.addLabelComponent(c,SwingFactory.newLabel("fore-label"),m_Fore);
		layout.addLabelComponent(c,SwingFactory.newLabel("back-label"),m_Back);
		layout.addLabelComponent(c,SwingFactory.newLabel("icon-label"),m_Icon);
		layout.addLabelComponent(c,SwingFactory.newLabel("when-label"),m_When);
		
		c.add(m_Test);
		
		layout.stickTop("fore");
		layout.alignBelow("back","fore");
		layout.alignBelow("icon","back");
		layout.alignBelow("when","icon");
		
		// The test field shares the When row: it sits below the icon row, to the right of the
		// combo box, and the combo box takes its height.
		layout.putBelow("test","icon");
		layout.putRight("test","when");
		layout.setHeight("when","test");
		
		// The editors start 10 pixels to the right of the four labels listed, and every editor
		// except the When combo box stretches to the right edge.
		layout.putRight("fore","fore-label,back-label,icon-label,when-label",10);
		layout.stickRight("fore");
		layout.stickRight("back");
		layout.stickRight("icon");
		layout.stickRight("test");
		
		JButton ok = SwingFactory.newOkButton(this);
		ok.setActionCommand("ok");
		
		JButton cancel = SwingFactory.newCancelButton(this);
		cancel.setActionCommand("cancel");
		
		c.add(ok);
		c.add(cancel);
		
		// The buttons are referred to by the names "SwingFactory.Ok" and "SwingFactory.Cancel".
		// Both sit 5 pixels below the test field, with Cancel at the right edge and Ok placed to
		// its left.
		layout.putBelow("SwingFactory.Ok","test",5);
		layout.putBelow("SwingFactory.Cancel","test",5);
		layout.stickRight("SwingFactory.Cancel");
		layout.putLeft("SwingFactory.Ok","SwingFactory.Cancel", -5);
		
		I18N.PERSPECTIVE_MAP.injectObject(null, this, "CellRenderDialog");
		I18N.PERSPECTIVE_MAP.injectComponents("CellRenderDialog.", this);
		
		// Packing comes last, after all components and localised text are in place, so the
		// computed size covers them.
		pack();
	}
	
	public boolean isFinished()
	{
		return m_Finished;
	}
	
	/**
	 * "ok" copies every field into the rule, sets the finished flag and closes the dialog. Any
	 * other command just closes it, which leaves the rule untouched and isFinished false.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		if ("ok".equals(ev.getActionCommand()))
		{
			m_CellRender.setForeground(m_Fore.getColor());
			m_CellRender.setBackground(m_Back.getColor());
			
			m_CellRender.setIconName(m_Icon.getURL());
			
			When when = (When) m_When. getSelectedItem();
			
			// When no condition is selected, an empty string is stored instead of null.
			m_CellRender.setWhen(when != null ? when.getName() : "");
			m_CellRender.setTest(m_Test.getText());
			
			m_Finished = true;
			
			dispose();
		}
		else
		{
			dispose();
		}
	}
	
	private CellRender m_CellRender;
	private ColorViewPanel m_Fore;
	private ColorViewPanel m_Back;
	private RepositoryField m_Icon;
	private JComboBox m_When;
	private JTextField m_Test;
	
	/**
	 * Stays false unless OK is pressed, so closing the window or pressing Cancel reports that
	 * nothing was applied.
	 */
	private boolean m_Finished;
	
	/**
	 * Named panel whose button opens a JColorChooser seeded with the swatch's colour.
	 */
	class ColorViewPanel extends JPanel implements ActionListener
	{
		public ColorViewPanel(String name, Color c)
		{
			setName(name);
			setLayout(new BorderLayout());
			
			m_Button = new JButton(StandardIcons.COLOR);
			m_Button.setMargin(new Insets(0,0,0,0));
			m_Button.addActionListener(this);
			
			m_View = new ColorView(c);
			
			add(m_Button,BorderLayout.WEST);
			add(m_View,BorderLayout.CENTER);
		}
		
		public void addActionListener(ActionListener al)
		{
			m_Button.addActionListener(al);
		}
		
		public void setColor(Color c)
		{
			m_View.setColor(c);
		}
		
		public Color getColor()
		{
			return m_View.getColor();
		}
		
		public void actionPerformed(ActionEvent ev)
		{
			String title = I18N.PERSPECTIVE.getString("CellRenderDialog.CHOOSE_COLOR");
			Color c = JColorChooser.showDialog(this,title,m_View.getColor());
			
			// The chooser returns null when it is cancelled, and the current colour is then kept.
			if (c != null)
			{
				m_View.setColor(c);
			}
		}
		
		JButton m_Button;
		ColorView m_View;
	}
}
