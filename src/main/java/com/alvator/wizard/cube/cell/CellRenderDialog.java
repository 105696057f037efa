/*
 * Dialog that edits one CellRender: foreground and background colour, an icon chosen from
 * repository images, a When condition and a test text. Every control starts from the values
 * already in the CellRender, and only the OK button copies them back and sets the finished flag;
 * cancel leaves the object untouched. Callers show the dialog, then check isFinished to learn
 * whether the object changed. ColorViewPanel supplies the two colour controls, each pairing a
 * swatch with a chooser button.
 */
package com.alvator.wizard.cube.cell;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryField;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.datasource.filter.When;
import com.alvator.ensemble.wizard.filter.WhenRenderer;
import com.alvator.icons.StandardIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CellRender;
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
import javax.swing.WindowConstants;

class CellRenderDialog extends EscapableDialog
        implements ActionListener
{
    /**
     * The caller's object, edited in place when OK is pressed.
     */
    private CellRender m_CellRender;
    private ColorViewPanel m_Fore;
    private ColorViewPanel m_Back;
    private RepositoryField m_Icon;
    private JComboBox m_When;
    private JTextField m_Test;
    /**
     * Stays false unless the OK branch of actionPerformed runs.
     */
    private boolean m_Finished;

    public CellRenderDialog(JFrame parent, CellRender cr)
    {
        super(parent, I18N.ERD.getString("CellRenderDialog.frame.title"), true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        m_CellRender = cr;

        JComponent c = (JComponent) getContentPane();
        ArchLayout layout = new ArchLayout();
        c.setLayout(layout);
        c.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        m_Fore = new ColorViewPanel(m_CellRender.getForeground());
        m_Back = new ColorViewPanel(m_CellRender.getBackground());

        RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
        // The icon picker only offers repository files of these three image types.
        FileType[] imageTypes = new FileType[]
        {
            re.getFileType("image/jpeg"),
            re.getFileType("image/png"),
            re.getFileType("image/gif")
        };
        m_Icon = new RepositoryField(I18N.ERD.getString("CellRenderDialog.choose-icon.title"),
                imageTypes, m_CellRender.getIconName());

        m_When = SwingFactory.newComboBox("when", When.getAll());
        m_When.setRenderer(new WhenRenderer());
        // Turns the stored condition name back into its When instance so the combo shows the
        // current choice.
        m_When.setSelectedItem(When.getInstance(m_CellRender.getWhen()));
        m_Test = new JTextField(m_CellRender.getTest(), 32);
        
        // Gives the combo the text field's font so the condition row looks uniform.
        m_When.setFont(m_Test.getFont());

        layout.addLabel(c, "fore", SwingFactory.newLabel("fore-label"));
        layout.addLabel(c, "back", SwingFactory.newLabel("back-label"));
        layout.addLabel(c, "icon", SwingFactory.newLabel("icon-label"));
        layout.addLabel(c, "test", SwingFactory.newLabel("test-label"));
        c.add("fore", m_Fore);
        c.add("back", m_Back);
        c.add("icon", m_Icon);
        c.add("when", m_When);
        c.add("test", m_Test);
        layout.stickTop("fore");
        layout.alignBelow("back", "fore");
        layout.alignBelow("icon", "back");
        layout.alignBelow("when", "icon");
        // Places the test field in the same row as the condition combo, to its right and matched
        // in height.
        layout.putBelow("test", "icon");
        layout.putRight("test", "when");
        layout.setHeight("when", "test");

        // Keeps the editors 10 pixels to the right of every label.
        layout.putRight("fore", "fore-label,back-label,icon-label,test-label", 10);
        layout.stickRight("fore");
        layout.stickRight("back");
        layout.stickRight("icon");
        layout.stickRight("test");

        JButton ok = SwingFactory.newOkButton();
        ok.setActionCommand("ok");
        ok.addActionListener(this);
        
        JButton cancel = SwingFactory.newCancelButton();
        cancel.setActionCommand("cancel");
        cancel.addActionListener(this);
        
        c.add(ok);
        c.add(cancel);

        // The layout places components by name, so the factory-given button names serve as keys:
        // both buttons sit 5 pixels below the test field, with OK 5 pixels left of the
        // right-aligned Cancel.
        String nameOk = ok.getName();
        String nameCancel = cancel.getName();
        layout.putBelow(nameOk, "test", 5);
        layout.putBelow(nameCancel, "test", 5);
        layout.stickRight(nameCancel);
        layout.putLeft(nameOk, nameCancel, -5);

        I18N.ERD_MAP.injectComponents("CellRenderDialog.", this);

        pack();
    }

    /**
     * @return true if the dialog was closed with OK
     */
    public boolean isFinished()
    {
        return m_Finished;
    }

    public void actionPerformed(ActionEvent ev)
    {
        // Writes all five values back at once; with no condition selected, the stored name becomes
        // an empty string.
        if ("ok".equals(ev.getActionCommand())) //$NON-NLS-1$
        {
            m_CellRender.setForeground(m_Fore.getColor());
            m_CellRender.setBackground(m_Back.getColor());
            m_CellRender.setIconName(m_Icon.getURL());
            
            When when = (When) m_When.getSelectedItem();
            m_CellRender.setWhen(when != null ? when.getName() : ""); //$NON-NLS-1$
            m_CellRender.setTest(m_Test.getText());
            m_Finished = true;
            dispose();
        }
        else
        {
            // Cancel or any other command closes the dialog without writing, leaving m_Finished
            // false.
            dispose();
        }
    }

    /**
     * A colour swatch with a button that opens a colour chooser.
     */
    class ColorViewPanel extends JPanel implements ActionListener
    {
        JButton m_Button;
        ColorView m_View;

        public ColorViewPanel(Color c)
        {
            setLayout(new BorderLayout());
            m_Button = new JButton(StandardIcons.COLOR);
            m_Button.setMargin(new Insets(0, 0, 0, 0));
            m_Button.addActionListener(this);

            m_View = new ColorView(c);
            add(m_Button, BorderLayout.WEST);
            add(m_View, BorderLayout.CENTER);
        }

        /**
         * Adds an extra listener to the chooser button, alongside the panel's own.
         */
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
            // showDialog returns null when the chooser is cancelled, and the current colour is
            // then kept.
            Color c = JColorChooser.showDialog(this, I18N.ERD.getString("UI.choose-color"), m_View.getColor());
            if (c != null)m_View.setColor(c);
        }
    }

}
