package com.alvator.arch.repository;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.DefaultListCellRenderer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

import com.alvator.arch.Elixir;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

/**
 * Imports a file from outside into a repository folder. The registered importers that can read
 * the file convert it (for example an older document format); a file can also be copied as it
 * is.
 */
public class ImportWizard extends OnePageWizard
{
    private static final Logger m_Log = Logger.getLogger(ImportWizard.class);

    /**
     * Converts outside files into repository files.
     */
    public interface Importer
    {
        /**
         * Imports the file into the folder and returns the new repository file; null when the
         * file could not be imported (the importer has told the user why).
         */
        public FileObject importFile(File in, FileObject parent);

        /**
         * True when the importer can read the file.
         */
        public boolean canImport(File f);

        /**
         * The importer's name as shown to the user.
         */
        public String getImporterName();

        /**
         * The description of the file's type, as the importer sees it.
         */
        public String getFileDescription(File f);
    }

    /**
     * Registers an importer; one of the same class replaces the earlier one.
     */
    public static void registerImporter(Importer importer)
    {
        synchronized (m_Importers)
        {
            for (int i = 0; i < m_Importers.size(); i++)
            {
                if (m_Importers.get(i).getClass() == importer.getClass())
                {
                    m_Importers.set(i, importer);
                    return;
                }
            }
            m_Importers.add(importer);
        }
    }

    /**
     * Registers the importer class of that name: its static init() method is called when it has
     * one (it registers the importer itself), else an instance is made and registered. A class
     * that cannot be loaded is logged and skipped, so that optional importers may be missing.
     */
    public static void registerImporter(String className)
    {
        try
        {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            Class<?> cls = Class.forName(className, true, cl != null ? cl : ImportWizard.class.getClassLoader());
            Method init = null;
            try
            {
                init = cls.getMethod("init");
            }
            catch (NoSuchMethodException ex)
            {
                // none: make an instance
            }
            if (init != null && Modifier.isStatic(init.getModifiers()))
            {
                init.invoke(null);
            }
            else
            {
                registerImporter((Importer) cls.getDeclaredConstructor().newInstance());
            }
        }
        catch (Exception ex)
        {
            m_Log.warn("Importer " + className + " not available: " + ex);
        }
        catch (LinkageError ex)
        {
            m_Log.warn("Importer " + className + " not available: " + ex);
        }
    }

    /**
     * The registered importers.
     */
    public static List<Importer> getImporters()
    {
        synchronized (m_Importers)
        {
            return new ArrayList<Importer>(m_Importers);
        }
    }

    /**
     * @param folder the folder the file is imported into
     */
    public ImportWizard(FileObject folder)
    {
        super(RepositoryBundle.text("ImportWizard.title"), new ImportPage(folder));
    }

    @Override
    public boolean needsPreviousAndNextButtons()
    {
        return false;
    }

    /**
     * The imported file; null before the wizard finished.
     */
    public FileObject getImportedFile()
    {
        return ((ImportPage) m_Page).m_Imported;
    }

    /** Copies the file into the folder unchanged. */
    private static class CopyImporter implements Importer
    {
        public FileObject importFile(File in, FileObject parent)
        {
            try
            {
                FileObject fo = parent.getChild(in.getName());
                if (fo == null)
                {
                    fo = parent.createData(in.getName());
                }
                FileLock lock = fo.lock();
                try
                {
                    InputStream is = new FileInputStream(in);
                    try
                    {
                        OutputStream os = fo.getOutputStream(lock);
                        try
                        {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = is.read(buf)) > 0)
                            {
                                os.write(buf, 0, n);
                            }
                        }
                        finally
                        {
                            os.close();
                        }
                    }
                    finally
                    {
                        is.close();
                    }
                }
                finally
                {
                    lock.releaseLock();
                }
                return fo;
            }
            catch (IOException ex)
            {
                Elixir.error(RepositoryBundle.text("ImportWizard.FAILED") + " " + ex, ex);
                return null;
            }
        }

        public boolean canImport(File f)
        {
            return f.isFile();
        }

        public String getImporterName()
        {
            return "File";
        }

        public String getFileDescription(File f)
        {
            return f.getName();
        }
    }

    /** The file to import and the importer to use. */
    private static class ImportPage extends WizardPage implements OnePageWizard.Page
    {
        ImportPage(FileObject folder)
        {
            super("Import", null);
            m_Folder = folder;
            setMessage(MessageFormat.format(RepositoryBundle.text("ImportWizard.MESSAGE"), folder.getPath()));
            m_File = new JTextField(28);
            m_File.getDocument().addDocumentListener(new DocumentListener()
            {
                public void insertUpdate(DocumentEvent e)
                {
                    fileChanged();
                }

                public void removeUpdate(DocumentEvent e)
                {
                    fileChanged();
                }

                public void changedUpdate(DocumentEvent e)
                {
                    fileChanged();
                }
            });
            JButton browse = new JButton("...");
            browse.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    browse();
                }
            });
            m_Importer = new JComboBox<Importer>();
            m_Importer.setRenderer(new DefaultListCellRenderer()
            {
                private static final long serialVersionUID = 1L;

                @Override
                public java.awt.Component getListCellRendererComponent(JList<?> list, Object value, int index,
                                                                       boolean sel, boolean focus)
                {
                    Object text = value instanceof Importer ? ((Importer) value).getImporterName() : value;
                    return super.getListCellRendererComponent(list, text, index, sel, focus);
                }
            });
            JPanel p = new JPanel(new GridBagLayout());
            GridBagConstraints gc = new GridBagConstraints();
            gc.insets = new Insets(2, 2, 2, 2);
            gc.anchor = GridBagConstraints.WEST;
            gc.gridx = 0;
            gc.gridy = 0;
            p.add(new JLabel(RepositoryBundle.text("ImportWizard.FILE")), gc);
            gc.gridx = 1;
            gc.weightx = 1;
            gc.fill = GridBagConstraints.HORIZONTAL;
            p.add(m_File, gc);
            gc.gridx = 2;
            gc.weightx = 0;
            gc.fill = GridBagConstraints.NONE;
            p.add(browse, gc);
            gc.gridx = 0;
            gc.gridy = 1;
            p.add(new JLabel(RepositoryBundle.text("ImportWizard.TYPE")), gc);
            gc.gridx = 1;
            gc.gridwidth = 2;
            gc.fill = GridBagConstraints.HORIZONTAL;
            p.add(m_Importer, gc);
            m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            m_Component.add(p, BorderLayout.NORTH);
        }

        private void browse()
        {
            JFileChooser fc = new JFileChooser();
            String s = m_File.getText().trim();
            if (s.length() > 0)
            {
                fc.setSelectedFile(new File(s));
            }
            if (fc.showOpenDialog(m_Component) == JFileChooser.APPROVE_OPTION)
            {
                m_File.setText(fc.getSelectedFile().getAbsolutePath());
            }
        }

        private void fileChanged()
        {
            File f = getFile();
            DefaultComboBoxModel<Importer> model = new DefaultComboBoxModel<Importer>();
            if (f != null)
            {
                for (Importer imp : getImporters())
                {
                    if (imp.canImport(f))
                    {
                        model.addElement(imp);
                    }
                }
                model.addElement(new CopyImporter());
            }
            m_Importer.setModel(model);
            if (m_Wizard != null && m_Wizard.getContainer() != null)
            {
                isPageComplete();
                m_Wizard.getContainer().updateButtons();
                m_Wizard.getContainer().updateMessage();
            }
        }

        private File getFile()
        {
            String s = m_File.getText().trim();
            File f = s.length() > 0 ? new File(s) : null;
            return f != null && f.isFile() ? f : null;
        }

        @Override
        public boolean isPageComplete()
        {
            if (getFile() == null)
            {
                setError(RepositoryBundle.text("ImportWizard.FILE_REQUIRED"));
                return false;
            }
            if (m_Importer.getSelectedItem() == null)
            {
                setError(RepositoryBundle.text("ImportWizard.NO_IMPORTER"));
                return false;
            }
            setError(null);
            return true;
        }

        public boolean performFinish()
        {
            if (!isPageComplete())
            {
                return false;
            }
            Importer imp = (Importer) m_Importer.getSelectedItem();
            m_Imported = imp.importFile(getFile(), m_Folder);
            if (m_Imported == null)
            {
                return false;
            }
            RepositoryExplorer re = Elixir.isRegistered(RepositoryExplorer.class) ? Elixir.get(RepositoryExplorer.class) : null;
            if (re != null)
            {
                re.refresh(m_Folder);
                re.select(m_Imported);
            }
            return true;
        }

        private final FileObject m_Folder;
        private final JTextField m_File;
        private final JComboBox<Importer> m_Importer;
        private FileObject m_Imported;
    }

    private static final List<Importer> m_Importers = new ArrayList<Importer>();
}
