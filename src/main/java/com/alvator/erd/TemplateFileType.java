/*
 * Describes the repository file type for report templates, with extension rml, and ties its
 * actions and views to the Report licence. Add and properties actions exist only when the licence
 * is both valid and editable, while popup actions are always built but all disabled when
 * unlicensed. Opening a template reads the RML and shows either an editor or a rendered view,
 * depending on the licence and the report's own security settings. Each action reads the file from
 * the repository when it runs rather than holding a loaded report.
 */
package com.alvator.erd;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirAction;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IPanelView;
import com.alvator.arch.ISecurity;
import com.alvator.arch.IViewModel;
import com.alvator.arch.licence.LicenceUtil;
import com.alvator.arch.repository.BasicRepositoryActions;
import com.alvator.arch.repository.FileType;
import com.alvator.erd.images.Icons;
import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.v2.repository.FileObject;
import com.alvator.wizard.renderer.RendererWizard;
import com.alvator.wizard.report.ReportPropertiesWizard;
import com.alvator.wizard.report.ReportWizard;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Action;

import org.apache.log4j.Logger;

public class TemplateFileType extends FileType {
	public static final String MIME_TYPE = "text/x-report-template";
	public static final DataFlavor TEMPLATE_FLAVOR = new DataFlavor(MIME_TYPE, null);


	public TemplateFileType() {
		super("Report Template", "rml", Icons.TEMPLATE, TEMPLATE_FLAVOR);
	}


	public String getMimeType() {
		return MIME_TYPE;
	}


	public Action getAddAction(FileObject parent) {
		if (isLicensed() && isEditable()) {
			return new AddTemplate(parent);
		}
		else {
			return null;
		}
	}


	public Action getPropertiesAction(FileObject fo) {
		if (isLicensed() && isEditable()) {
			return new OpenTemplateProperties(fo);
		}
		else {
			return null;
		}
	}


    public Action[] getPopupActions(FileObject file) {
		ElixirAction[] ret;

		// Editable installs open the file through the shared repository open action and offer the
		// properties wizard; other installs open through the view model instead. The cast assumes
		// getOpenFile returns an ElixirAction, since setEnabled is applied to every entry below.
		if (isEditable()) {
            ret = new ElixirAction[] {
				(ElixirAction) BasicRepositoryActions.getOpenFile(file),
				new OpenTemplateProperties(file),
				new RenderAction(file)
            };
		}
		else {
            ret = new ElixirAction[] {
				new OpenAction(file),
				new RenderAction(file)
            };
		}

		// The licence is checked once and applied to all entries, so unlicensed users still see
		// the menu but cannot use it.
		boolean licensed = isLicensed();
		for (int i=0; i<ret.length; i++) {
			ret[i].setEnabled(licensed);
		}
		return ret;
    }


	public IPanelView createView(FileObject fo) {
		if (isLicensed()) {
			try {
				RawReport report = ReportLoader.readRML(fo);
				ISecurity security = 
					report.getAdapter(ISecurity.class);
				// The editor is shown only when editing is licensed and the report does not hide
				// its internals; if either test fails, the rendered view is used.
				if (!isEditable() || security.isHideInternals()) {
					return TemplateUtil.createRenderedView(report);
				}
				else {
					return TemplateUtil.createEditableView(report);
				}
			}
			catch(Throwable t) {
				Elixir.error(I18N.ERD.getString("TemplateUtil.error-read-file") + fo.getName(), t);
				return null;
			}
		}
		else {
			Elixir.error(I18N.ERD.getString("TemplateFileType.error-features"));
			return null;
		}
	}


	/**
	 * Both checks ask LicenceUtil on every call, so a licence change takes effect on the next
	 * action or view request.
	 */
	static boolean isLicensed() {
		return LicenceUtil.isLicensed("Report");
	}


	static boolean isEditable() {
		return LicenceUtil.isEditable("Report");
	}


	static final Logger m_Log = Logger.getLogger(TemplateFileType.class);


	private static class AddTemplate extends ERDAction {
		private FileObject m_FileObject;

		public AddTemplate(FileObject fo) {
			super("Repository.AddTemplate");
			m_FileObject = fo;
		}

		public void actionPerformed(ActionEvent ev) {
			m_Log.info("add template " + m_FileObject.getPath());
			ElixirFrame f = Elixir.get(ElixirFrame.class);
			f.showWizard(new ReportWizard(m_FileObject));
		}
	};


	private static class OpenTemplateProperties extends ERDAction {
		private FileObject m_FileObject;

		public OpenTemplateProperties(FileObject fo) {
			super("Repository.OpenTemplateProperties");
			m_FileObject = fo;
		}

		public void actionPerformed(ActionEvent ev) {
			m_Log.info("open properties " + m_FileObject.getPath());
			ElixirFrame f = Elixir.get(ElixirFrame.class);
			try {
				// Reads the template from the repository each time the action runs, so the wizard
				// starts from what is stored.
				RawReport report = ReportLoader.readRML(m_FileObject);
				f.showWizard(new ReportPropertiesWizard(report));
			}
			catch(IOException ex) {
				Elixir.error(I18N.ERD.getString("TemplateFileType.error-load-template") + ex, ex);
			}
		}
	};


	private static class OpenAction extends ERDAction {
		private FileObject m_FileObject;

		public OpenAction(FileObject fo) {
			super("File.Open");
            m_FileObject = fo;
        }


        public void actionPerformed(ActionEvent e) {
            IViewModel model = Elixir.get(IViewModel.class);
            model.openFile(m_FileObject);
		}
	};


	private static class RenderAction extends ERDAction {
		private FileObject m_FileObject;

		public RenderAction(FileObject fo) {
			super("Render");
            m_FileObject = fo;
        }


        /**
         * Loads the template from the file and passes it to a renderer wizard; on a read failure,
         * the exception text is appended to the localized message.
         */
        public void actionPerformed(ActionEvent e) {
			try {
				RawReport report = ReportLoader.readRML(m_FileObject);
				RendererWizard wiz = new RendererWizard(report, true);
				ElixirFrame f = Elixir.get(ElixirFrame.class);
				f.showWizard(wiz);
			}
			catch(IOException ex) {
				Elixir.error(I18N.ERD.getString("TemplateFileType.error-load-report") + ex, ex);
			}
		}
	};
}
