package com.alvator.ui.wizard;

import com.alvator.i18n.Bundle;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Modal dialog that shows a wizard: a header with the page title, the message or error line and
 * the page icon; the current page; and the Back, Next, Finish and Cancel buttons. The dialog is
 * the wizard's container, so pages reach it through getContainer(). Closing the window or
 * pressing Escape cancels.
 */
public class WizardDialog extends JDialog implements IWizardContainer
{
    /**
     * The size of a wizard whose isStandardSize is true.
     */
    public static final Dimension STANDARD_SIZE = new Dimension(640, 480);

    public WizardDialog(Window owner, IWizard wizard)
    {
        super(owner, wizard.getTitle(), ModalityType.APPLICATION_MODAL);
        m_Controller = new WizardController(wizard, new DialogView());
        wizard.setContainer(this);

        buildComponents();
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                m_Controller.cancel();
            }
        });
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                m_Controller.cancel();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        m_Controller.start();

        if (wizard.isStandardSize()) {
            setSize(STANDARD_SIZE);
        } else if (wizard.getSize() != null) {
            setSize(wizard.getSize());
        } else {
            pack();
        }
        setLocationRelativeTo(owner);
    }

    public IWizardPage getCurrentPage()
    {
        return m_Controller.getCurrentPage();
    }

    public void showPage(IWizardPage page)
    {
        m_Controller.showPage(page);
    }

    public void updateButtons()
    {
        m_Controller.updateButtons();
    }

    public void updateMessage()
    {
        m_Controller.updateMessage();
    }

    public void finish()
    {
        m_Controller.finish();
    }

    private void buildComponents()
    {
        JPanel header = new JPanel(new BorderLayout(8, 2));
        header.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
        header.setBackground(Color.WHITE);
        m_TitleLabel = new JLabel();
        m_TitleLabel.setFont(m_TitleLabel.getFont().deriveFont(Font.BOLD));
        m_MessageLabel = new JLabel(" ");
        m_MessageLabel.setFont(m_MessageLabel.getFont().deriveFont(Font.PLAIN));
        m_IconLabel = new JLabel();
        JPanel text = new JPanel(new BorderLayout(0, 4));
        text.setOpaque(false);
        text.add(m_TitleLabel, BorderLayout.NORTH);
        text.add(m_MessageLabel, BorderLayout.CENTER);
        header.add(text, BorderLayout.CENTER);
        header.add(m_IconLabel, BorderLayout.EAST);

        JPanel north = new JPanel(new BorderLayout());
        north.add(header, BorderLayout.CENTER);
        north.add(new JSeparator(), BorderLayout.SOUTH);

        m_Pages = new JPanel(m_Cards);
        m_Pages.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        m_Back = newButton("Wizard.BACK", new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                m_Controller.back();
            }
        });
        m_Next = newButton("Wizard.NEXT", new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                m_Controller.next();
            }
        });
        m_Finish = newButton("Wizard.FINISH", new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                m_Controller.finish();
            }
        });
        m_Cancel = newButton("Wizard.CANCEL", new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                m_Controller.cancel();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if (m_Controller.getWizard().needsPreviousAndNextButtons()) {
            buttons.add(m_Back);
            buttons.add(m_Next);
        }
        buttons.add(m_Finish);
        buttons.add(m_Cancel);
        JPanel south = new JPanel(new BorderLayout());
        south.add(new JSeparator(), BorderLayout.NORTH);
        south.add(buttons, BorderLayout.CENTER);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(north, BorderLayout.NORTH);
        getContentPane().add(m_Pages, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
    }

    private JButton newButton(String key, ActionListener listener)
    {
        JButton button = new JButton(Bundle.ARCH.getString(key));
        button.addActionListener(listener);
        return button;
    }

    /**
     * Draws what the controller reports into this dialog.
     */
    private class DialogView implements WizardController.View
    {
        /**
         * Each page's component becomes a card the first time the page is shown.
         */
        public void showPageComponent(IWizardPage page)
        {
            String card = m_CardNames.get(page);
            if (card == null) {
                card = "page" + m_CardNames.size();
                m_CardNames.put(page, card);
                m_Pages.add(page.getComponent(), card);
            }
            m_Cards.show(m_Pages, card);
            m_Pages.revalidate();
            m_Pages.repaint();
        }

        /**
         * The default button is Next while it is enabled, else Finish.
         */
        public void setButtonStates(boolean back, boolean next, boolean finish)
        {
            m_Back.setEnabled(back);
            m_Next.setEnabled(next);
            m_Finish.setEnabled(finish);
            getRootPane().setDefaultButton(next ? m_Next : (finish ? m_Finish : null));
        }

        public void showMessage(String title, String text, boolean error, Icon icon)
        {
            m_TitleLabel.setText(title == null ? "" : title);
            // A blank keeps the line's height when there is no message.
            m_MessageLabel.setText((text == null || text.length() == 0) ? " " : text);
            m_MessageLabel.setForeground(error ? Color.RED : UIManager.getColor("Label.foreground"));
            m_IconLabel.setIcon(icon);
        }

        public void close()
        {
            setVisible(false);
            dispose();
        }
    }

    private final WizardController m_Controller;
    private final CardLayout m_Cards = new CardLayout();
    private final Map<IWizardPage, String> m_CardNames = new IdentityHashMap<IWizardPage, String>();
    private JPanel m_Pages;
    private JLabel m_TitleLabel;
    private JLabel m_MessageLabel;
    private JLabel m_IconLabel;
    private JButton m_Back;
    private JButton m_Next;
    private JButton m_Finish;
    private JButton m_Cancel;
}
