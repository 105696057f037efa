package com.alvator.ui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alvator.perspective.designer.ContentModel;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.wizard.ContentRegistry;
import com.alvator.perspective.wizard.PerspectiveWizard;
import com.alvator.perspective.wizard.content.ContentWizard;
import com.alvator.report2.raw.model.Format;
import com.alvator.repository.BasicRepository;
import com.alvator.repository.local.LocalFileSystem;
import com.alvator.util.FileUtil;
import com.alvator.wizard.pool.ConnectionPoolWizard;
import com.alvator.wizard.text.FormatPanel;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/**
 * Drives a two-page wizard through the container logic that WizardDialog uses, without a window:
 * the first page has a required name field watched by a FieldWatcher.
 */
public class WizardTest
{
    @Before
    public void setUp()
    {
        m_Wizard = new TwoPageWizard();
        m_View = new RecordingView();
        m_Container = new WizardController(m_Wizard, m_View);
        m_Wizard.setContainer(m_Container);
        m_Container.start();
    }

    @Test
    public void emptyRequiredFieldBlocksNextAndFinish()
    {
        assertSame(m_Wizard.m_First, m_Container.getCurrentPage());
        assertSame(m_Wizard.m_First, m_View.m_Shown);
        assertFalse(m_Container.isBackEnabled());
        assertFalse(m_Container.isNextEnabled());
        assertFalse(m_Container.isFinishEnabled());
        assertEquals(NAME_REQUIRED, m_View.m_Text);
        assertTrue(m_View.m_Error);

        m_Wizard.m_First.m_Name.setText("Sales");

        assertFalse(m_Container.isBackEnabled());
        assertTrue(m_Container.isNextEnabled());
        assertTrue(m_Container.isFinishEnabled());
        assertNull(m_View.m_Text);
        assertFalse(m_View.m_Error);
        assertEquals(m_Container.isNextEnabled(), m_View.m_Next);
        assertEquals(m_Container.isFinishEnabled(), m_View.m_Finish);

        m_Wizard.m_First.m_Name.setText("");

        assertFalse(m_Container.isNextEnabled());
        assertFalse(m_Container.isFinishEnabled());
        assertEquals(NAME_REQUIRED, m_View.m_Text);

        // Next and Finish do nothing while the page is incomplete.
        m_Container.next();
        assertSame(m_Wizard.m_First, m_Container.getCurrentPage());
        m_Container.finish();
        assertFalse(m_Wizard.isFinished());
        assertFalse(m_View.m_Closed);
    }

    @Test
    public void nextBackAndFinish()
    {
        m_Wizard.m_First.m_Name.setText("Sales");
        m_Container.next();

        assertSame(m_Wizard.m_Second, m_Container.getCurrentPage());
        assertSame(m_Wizard.m_First, m_Wizard.m_Second.getPreviousPage());
        assertTrue(m_Wizard.m_Second.m_Visible);
        assertFalse(m_Wizard.m_First.m_Visible);
        assertTrue(m_Container.isBackEnabled());
        assertFalse(m_Container.isNextEnabled());
        assertTrue(m_Container.isFinishEnabled());
        assertEquals("Second page", m_View.m_Title);
        assertEquals("All set", m_View.m_Text);

        m_Container.back();

        assertSame(m_Wizard.m_First, m_Container.getCurrentPage());
        assertFalse(m_Container.isBackEnabled());
        assertTrue(m_Container.isNextEnabled());

        m_Container.next();
        m_Container.finish();

        assertTrue(m_Wizard.isFinished());
        assertEquals("Sales", m_Wizard.getString("name"));
        assertTrue(m_View.m_Closed);
        assertTrue(m_Wizard.m_Disposed);
    }

    @Test
    public void disabledWatcherAndReadOnlyWizard()
    {
        m_Wizard.m_First.m_Watcher.setEnabled(false);
        m_Wizard.m_First.m_Name.setText("Sales");
        // The change was not reported, so the buttons still show the empty field.
        assertFalse(m_Container.isNextEnabled());

        m_Container.updateButtons();
        assertTrue(m_Container.isNextEnabled());
        assertTrue(m_Container.isFinishEnabled());

        m_Wizard.setReadOnly(true);
        m_Container.updateButtons();
        assertTrue(m_Container.isNextEnabled());
        assertFalse(m_Container.isFinishEnabled());
    }

    @Test
    public void cancelCloses()
    {
        m_Container.cancel();
        assertTrue(m_View.m_Closed);
        assertFalse(m_Wizard.isFinished());
    }

    @Test
    public void tickingNoRefreshClearsTheRefreshError() throws Exception
    {
        File folder = Files.createTempDirectory("pml").toFile();
        BasicRepository repository = new BasicRepository();
        try {
            LocalFileSystem fs = new LocalFileSystem(folder);
            fs.setName("test");
            repository.addFileSystem(fs);
            PerspectiveWizard wizard = new PerspectiveWizard(repository.getFile("/test"));
            RecordingView view = new RecordingView();
            WizardController container = new WizardController(wizard, view);
            wizard.setContainer(container);
            container.start();

            Container page = (Container) container.getCurrentPage().getComponent();
            ((JTextField) child(page, "name")).setText("sales");
            JCheckBox none = (JCheckBox) child(page, "none");
            none.setSelected(false);
            ((JTextField) child(page, "refresh")).setText("");
            assertFalse(container.isFinishEnabled());
            assertTrue(view.m_Error);

            none.setSelected(true);

            assertTrue(container.isNextEnabled());
            assertTrue(container.isFinishEnabled());
            assertTrue(view.m_Finish);
            assertFalse(view.m_Error);
        } finally {
            repository.dispose();
            FileUtil.deleteDir(folder);
        }
    }

    @Test
    public void swfWizardFinishedWithoutItsDiscardPageKeepsTheDiscards()
    {
        Perspective p = new Perspective();
        ContentModel model = new ContentModel(null, p);
        Content content = null;
        for (ContentRegistry.ContentType type : ContentRegistry.getTypes()) {
            content = "SWF".equals(type.name) ? ContentRegistry.newContent(type) : content;
        }
        content.setName("Movie");
        content.setDiscardSet(new HashSet<String>(Arrays.asList("Region")));
        ContentWizard wizard = new ContentWizard(p,
            model.new ContentNode((ContentModel.FolderNode) model.getRoot(), content));
        // The content page finishes the discard page with the others.
        ((IFinishPage) wizard.getPage("SWFDiscard")).doFinish();
        assertEquals("[Region]", content.getDiscardSet().toString());
    }

    @Test
    public void poolWizardWithoutFileFinishes()
    {
        ConnectionPoolWizard wizard = new ConnectionPoolWizard(null);
        assertTrue(wizard.performFinish());
        assertTrue(wizard.isFinished());
    }

    @Test
    public void numberFormatPanelFollowsTheLoadedFormat()
    {
        FormatPanel panel = new FormatPanel();
        Format custom = new Format();
        custom.setType("Number");
        custom.setCustomPattern("0.0");
        panel.setFormat(Locale.GERMANY, custom);
        Format plain = new Format();
        plain.setType("Number");
        panel.setFormat(Locale.GERMANY, plain);
        assertNull(panel.getFormat().getCustomPattern());

        // Enabled again, the generated pattern stays read-only until custom is ticked.
        JTextField pattern = (JTextField) named(panel, "pattern");
        panel.setEnabled(false);
        panel.setEnabled(true);
        assertFalse(pattern.isEnabled());
        // Ticked, the generated pattern "#,##0.00" is valid in a locale with a decimal comma.
        ((JCheckBox) named(panel, "custom")).setSelected(true);
        assertTrue(pattern.isEnabled());
        assertTrue(panel.isFormatValid());
    }

    private static Component named(Container parent, String name)
    {
        for (Component c : parent.getComponents()) {
            Component found = name.equals(c.getName()) ? c
                : c instanceof Container ? named((Container) c, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Component child(Container parent, String name)
    {
        for (Component c : parent.getComponents()) {
            if (name.equals(c.getName())) {
                return c;
            }
        }
        throw new AssertionError("No component " + name);
    }

    private static final String NAME_REQUIRED = "A name is required";

    private static class FirstPage extends WizardPage implements IFinishPage
    {
        FirstPage()
        {
            super("First", "Second");
        }

        public void setWizard(IWizard wizard)
        {
            super.setWizard(wizard);
            m_Name = new JTextField();
            m_Watcher = new FieldWatcher(m_Wizard);
            m_Name.getDocument().addDocumentListener(m_Watcher);
            m_Component.add(m_Name);
        }

        public boolean isPageComplete()
        {
            if (m_Name.getText().trim().length() == 0) {
                setError(NAME_REQUIRED);
                return false;
            }
            setError(null);
            return true;
        }

        public void setVisible(boolean visible)
        {
            m_Visible = visible;
        }

        public void doFinish()
        {
            m_Wizard.putString("name", m_Name.getText().trim());
        }

        JTextField m_Name;
        FieldWatcher m_Watcher;
        boolean m_Visible;
    }

    private static class SecondPage extends WizardPage
    {
        SecondPage()
        {
            super("Second", null);
            setTitle("Second page");
            setMessage("All set");
        }

        public void setVisible(boolean visible)
        {
            m_Visible = visible;
        }

        boolean m_Visible;
    }

    private static class TwoPageWizard extends Wizard
    {
        TwoPageWizard()
        {
            super("Test wizard");
            m_Pages.add(m_First);
            m_Pages.add(m_Second);
            m_First.setWizard(this);
            m_Second.setWizard(this);
        }

        public boolean performFinish()
        {
            m_First.doFinish();
            return super.performFinish();
        }

        public void dispose()
        {
            super.dispose();
            m_Disposed = true;
        }

        final FirstPage m_First = new FirstPage();
        final SecondPage m_Second = new SecondPage();
        boolean m_Disposed;
    }

    private static class RecordingView implements WizardController.View
    {
        public void showPageComponent(IWizardPage page)
        {
            m_Shown = page;
        }

        public void setButtonStates(boolean back, boolean next, boolean finish)
        {
            m_Back = back;
            m_Next = next;
            m_Finish = finish;
        }

        public void showMessage(String title, String text, boolean error, Icon icon)
        {
            m_Title = title;
            m_Text = text;
            m_Error = error;
        }

        public void close()
        {
            m_Closed = true;
        }

        IWizardPage m_Shown;
        boolean m_Back;
        boolean m_Next;
        boolean m_Finish;
        String m_Title;
        String m_Text;
        boolean m_Error;
        boolean m_Closed;
    }

    private TwoPageWizard m_Wizard;
    private RecordingView m_View;
    private WizardController m_Container;
}
