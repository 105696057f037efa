/*
 * Wizard page for a custom Java data store: the user enters a class name, and a table lists the
 * properties of an instance of that class for editing. isPageComplete loads and instantiates the
 * class with the thread's context class loader and requires it to be a DataListener; a failure
 * becomes a specific error message. The instance is handed to a BeanTableModel that the table
 * displays. The class name and each property value are kept on the node as user properties
 * prefixed with "Java_". setWizard restores them, and performFinish clears the old prefixed
 * properties before writing the current ones.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.canvas.graph.Node;
import com.alvator.data2.DataListener;
import com.alvator.data2.datasource.composite.DataStore;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.Bundle;
import com.alvator.ui.BeanTableModel;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.util.StringUtil;
import com.alvator.util.collections.BeanMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Logger;

public class JavaPage extends TypePage {

    public JavaPage() {
        super("Custom Java DataStore");
        I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStore.JavaPage");
    }

    public void setWizard(IWizard w) {
        super.setWizard(w);
        Node go = ((INodeHolder) m_Wizard).getNode();
        m_Model = new BeanTableModel();
        m_Table = SwingFactory.newTable();
        m_Table.setModel(m_Model);
        m_ClassName = addField("cls", SwingFactory.newLabel("cls-label"));
        if (go != null)
            m_ClassName.setText(go.getUserProperty("Java_ClassName"));
        m_ClassName.getDocument().addDocumentListener(new FieldWatcher(m_Wizard));
        m_Component.add(SwingFactory.newScrollPane("table", m_Table));
        I18N.ENSEMBLE_MAP.injectComponents("DataStore.JavaPage.", m_Component);
        stickTop("cls");
        putRight("cls", "cls-label", 10);
        putBelow("table", "cls", 5);
        stickLeft("table");
        stickRight("table");
        stickBottom("table");
        // Validation runs here so the model holds an instance of the entered class before the loop
        // below reads its property names from the bean map.
        isPageComplete();
        if (go != null) {
            BeanMap map = m_Model.getBeanMap();
            Iterator<String> it = map.keyIterator();
            while (it.hasNext()) {
                String name = it.next();
                if (!"Java_ClassName".equals(name)) {
                    // Each property is read from the node under the "Java_" prefix; for example, a
                    // property named size comes from Java_size. A value the bean rejects is logged
                    // and skipped, so one bad value does not stop the others from loading.
                    String value = go.getUserProperty("Java_" + name);
                    if (value != null && m_Model.isWritable(name)) {
                        try {
                            map.put(name, value);
                        } catch (Exception ex) {
                            m_Log.warn("Can't initialize property " + name + " of " + m_ClassName.getText());
                        }
                    }
                }
            }
        }
    }

    public void performFinish() {
        // A cell that is still being edited is committed first; otherwise the value being typed
        // would not yet be in the model when it is read below.
        TableCellEditor editor = m_Table.getCellEditor();
        if (editor != null) {
            editor.stopCellEditing();
            m_Table.removeEditor();
        }
        INodeHolder nh = (INodeHolder) m_Wizard;
        Node go = nh.getNode();
        // Every earlier "Java_" property is removed first, so properties left over from a
        // different class do not remain on the node.
        removeOldProperties(go);
        go.setUserProperty("Java_ClassName", m_ClassName.getText());
        Map<Object, Object> map = m_Model.getMap();
        Iterator<Object> it = map.keySet().iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            if (m_Model.isWritable(name)) {
                Object value = map.get(name);
                name = "Java_" + name;
                // Non-String values are stored as text; for example, an Integer 5 becomes "5".
                // DataStore values are skipped, and Strings and nulls are passed through
                // unchanged.
                if (value != null && !(value instanceof String)) {
                    if (value instanceof DataStore)
                        continue; // DataStore values are not stored
                    go.setUserProperty(name, String.valueOf(value));
                } else {
                    go.setUserProperty(name, (String) value);
                }
            }
        }
    }

    private static void removeOldProperties(Node go) {
        Map<String, String> props = go.getUserProperties();
        // The keys are copied into a separate list so that removing properties does not change the
        // map that is being iterated.
        List<String> keys = new ArrayList<String>();
        keys.addAll(props.keySet());
        for (String key : keys) {
            if (key.startsWith("Java_"))
                go.removeUserProperty(key);
        }
    }

    public boolean isPageComplete() {
        boolean ok = true;
        setError(null);
        String clsName = m_ClassName.getText();
        if (StringUtil.isEmpty(clsName)) {
            setError(I18N.ENSEMBLE.getString("DataStore.JavaPage.CLASS_NAME_REQUIRED"));
            ok = false;
        } else {
            try {
                initBean(clsName);
            } catch (ClassNotFoundException ex) {
                setError(I18N.ENSEMBLE.getString("DataStore.JavaPage.CLASS_NOT_FOUND"));
                ok = false;
            } catch (InstantiationException ex) {
                setError(I18N.ENSEMBLE.getString("DataStore.JavaPage.CLASS_CANT_BE_CONSTRUCTED"));
                ok = false;
            } catch (IllegalAccessException ex) {
                setError(I18N.ENSEMBLE.getString("DataStore.JavaPage.CONSTRUCTOR_NOT_VISIBLE"));
                ok = false;
            } catch (ClassCastException ex) {
                setError(I18N.ENSEMBLE.getString("DataStore.JavaPage.DOESNT_IMPLEMENT_DATALISTENER"));
                ok = false;
            } catch (Exception ex) {
                setError(Bundle.ARCH.getString("Error") + ": " + ex.getLocalizedMessage());
                ok = false;
            }
        }
        // The wizard or its container may be null.
        if (m_Wizard != null) {
            IWizardContainer c = m_Wizard.getContainer();
            if (c != null)
                c.updateMessage();
        }
        return ok;
    }

    /**
     * This runs on every validation, so each check creates a new instance and replaces the model's
     * bean. forName with initialize set to true runs the class's static initializers, and
     * newInstance needs an accessible no-argument constructor.
     */
    protected void initBean(String clsName) throws Exception {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        Class<?> cls = Class.forName(clsName, true, cl);
        Object o = cls.newInstance();
        DataListener dl = (DataListener) o;
        m_Model.setBean(dl);
    }

    private JTextField m_ClassName;
    private BeanTableModel m_Model;
    private JTable m_Table;
    private static final Logger m_Log = Logger.getLogger(JavaPage.class);
}
