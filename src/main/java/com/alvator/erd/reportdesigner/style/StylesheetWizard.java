/*
 * Creates an empty stylesheet file in a repository folder through a one-page wizard.
 * StylesheetPage builds the name field and checks on each call to isPageComplete that a name is
 * given and not already used in the parent folder. performFinish reads the same field, adds the
 * ".rss" suffix the same way, writes a new Stylesheet into a new child file and selects that file
 * in the RepositoryExplorer. Because the field is created only by the page constructor, the page
 * must exist before performFinish runs, which the wizard constructor ensures.
 */
package com.alvator.erd.reportdesigner.style;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Stylesheet;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.Wizard;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;

import javax.swing.JTextField;

public class StylesheetWizard extends Wizard {
    /**
     * Folder that receives the new file; its children are also used to reject duplicate names.
     */
    FileObject m_Parent;
    /**
     * Set by StylesheetPage's constructor and read by both validation and finish.
     */
    JTextField m_StylesheetName;

    public StylesheetWizard(FileObject parent) {
        super(I18N.ERD.getString("StylesheetWizard.title"));
        m_Parent = parent;
        m_Pages.add(new StylesheetPage());
    }

    public boolean performFinish() {
        Stylesheet ss = new Stylesheet();
        // Leading and trailing blanks are dropped, so " sales " becomes "sales" and then
        // "sales.rss".
        String name = m_StylesheetName.getText().trim();

        // endsWith is case-sensitive, so "a.RSS" becomes "a.RSS.rss"; this rule must match the one
        // in isPageComplete, or validation checks a different name from the one created.
        if (!name.endsWith(".rss")) {
            name += ".rss";
        }

        try {
            FileObject fo = m_Parent.createData(name);
            StylesheetUtil.write(fo, ss);

            RepositoryExplorer re
                    = Elixir.get(RepositoryExplorer.class);

            // Only reached after a successful write, so the explorer selects a file that holds the
            // stylesheet.
            re.select(fo);

            return true;
        } catch (IOException ex) {
            Elixir.error(I18N.ERD.getString("StylesheetWizard.error-saving")
                    + name + " : " + ex, ex);
            // Returning false keeps the wizard open after the error is reported.
            return false;
        }
    }

    private class StylesheetPage extends RelativeLayoutWizardPage {
        public StylesheetPage() {
            super("Stylesheet", null);
            setWizard(StylesheetWizard.this);
            m_StylesheetName = addLabelledField("name");

            m_StylesheetName.getDocument().addDocumentListener(
                    new FieldWatcher(m_Wizard));

            stickTop("name");
            putRight("name", "name-label", 10);

            I18N.ERD_MAP.injectComponents(
                    "StylesheetPage.", m_Component);

            I18N.ERD_MAP.injectObject(
                    null, this, "StylesheetPage");
        }

        /**
         * The wizard has a single page, so it never offers a next page.
         */
        public boolean canFlipToNextPage() {
            return false;
        }

        public boolean isPageComplete() {

            boolean ok = true;
            // Clears any earlier message so that a fixed name removes the old error.
            setError(null);

            String name = m_StylesheetName.getText().trim();
            if (StringUtil.isEmpty(name)) {
                setError(I18N.ERD.getString("StylesheetPage.name-required"));
                ok = false;
            } else {
                if (!name.endsWith(".rss")) {
                    name += ".rss";
                }

                // The suffixed name is checked, so typing "sales" is rejected when "sales.rss"
                // already exists.
                if (m_Parent.getChild(name) != null) {
                    setError(I18N.ERD.getString("StylesheetPage.name-used"));
                    ok = false;
                }
            }

            // Pushes the error set above, or its absence, to the wizard's container.
            m_Wizard.getContainer().updateMessage();

            return ok;
        }
    }
}
