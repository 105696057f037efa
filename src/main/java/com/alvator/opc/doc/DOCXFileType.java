/*
 * Registers the Word 2007 DOCX type with the repository, reporting its MIME type and icon and
 * offering no add, properties or view support. Open and render actions exist only when the MIME
 * manager has an entry for the "docx" extension. The render action passes the file to a document
 * Processor and prompts for dynamic parameters through buildDynamicParameters. It then writes the
 * result to a temporary .docx file and launches it with the command registered for the DOCX MIME
 * type.
 */
package com.alvator.opc.doc;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IPanelView;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.IRepositoryActions;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.Parameter;
import com.alvator.data2.ParameterUtil;
import com.alvator.ensemble.wizard.ParameterUI;
import com.alvator.opc.docprocessor.DocRenderContext;
import com.alvator.opc.docprocessor.LocalResourceLoader;
import com.alvator.opc.docprocessor.Processor;
import com.alvator.opc.docprocessor.ResourceLoader;
import com.alvator.util.RuntimeEx;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;

import org.apache.log4j.Logger;

public class DOCXFileType extends FileType {
  
	public static final String MIME_TYPE = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";

	public DOCXFileType() {
		super("Microsoft Word 2007", "docx", Icons.DOCX, RepositoryExplorer.FILE_FLAVOR);
	}

	public String getMimeType() {
		return MIME_TYPE;
	}

	public Action getAddAction(FileObject fo) {
		return null;
	}

	public Action getPropertiesAction(FileObject fo) {
		return null;
	}

	/**
	 * Opens the file externally when a "docx" MIME entry exists; otherwise it returns null, so
	 * there is no default action.
	 */
	public Action getDefaultAction(FileObject fo) {
		IMIMEManager mgr = Elixir.get(IMIMEManager.class);
		MIMEEntry entry = mgr.getEntryForFilename("docx");
		if (entry != null) {
			IRepositoryActions actions = Elixir.get(IRepositoryActions.class);
			return actions.getOpenExternalAction(fo, entry);
		}
		return null;
	}

	/**
	 * With a MIME entry the menu holds open-external followed by render. Without one it is an
	 * empty array, so render is not offered either.
	 */
	public Action[] getPopupActions(FileObject fo) {
		IMIMEManager mgr = Elixir.get(IMIMEManager.class);
		MIMEEntry entry = mgr.getEntryForFilename("docx");
		Action[] ret;
		if (entry != null) {
			IRepositoryActions actions = Elixir.get(IRepositoryActions.class);
			ret = new Action[] { actions.getOpenExternalAction(fo, entry),
					                 new RenderReport(fo) };
		} else {
			ret = new Action[0];
		}
		return ret;
	}

	public IPanelView createView(FileObject fo) {
		return null;
	}

	public Icon getRenderableIcon() {
		return Icons.DOCX;
	}

	/**
	 * Returns the values the user entered, keyed by parameter name. The map is empty, and no
	 * prompt is shown, when no processor parameter value refers to a parameter. The result is null
	 * when the wizard is closed without finishing.
	 */
	protected Map<String, String> buildDynamicParameters(Processor p) {
		ArgumentMap argmap = new ArgumentMap();
		Map<String, String> dynamicParameters = new HashMap<String, String>();
		// References from every processor parameter value are gathered into one ArgumentMap, so a
		// single wizard asks for all of them.
		for (String value : p.getParameters().values()) {
			argmap.extractParameters(value);
		}
		List<Parameter> params = argmap.getParameters();
		if (ParameterUtil.getParamCount(params) > 0) {
			// prompt for dynamic parameter values.
			ParameterUI ui = new ParameterUI(params, null);
			Elixir.get(ElixirFrame.class).showWizard(ui);
			if (ui.isFinished()) {
				for (Parameter param : params) {
					String value = ui.getValue(param.getName());
					// Parameters left without a value are left out of the map instead of being
					// mapped to null.
					if (value != null) {
						dynamicParameters.put(param.getName(), value);
					}
				}
			} else {
				// User decided not to continue.
				return null;
			}
		}
		return dynamicParameters;
	}

	protected class RenderReport extends DocXAction {

		private FileObject m_FileObject;

		public RenderReport(FileObject fo) {
			super("Repository.RenderReport");
			this.m_FileObject = fo;
		}

		/**
		 * Any exception from processing, rendering or building the command is reported through
		 * Elixir.error instead of propagating to the caller.
		 */
		public void actionPerformed(ActionEvent ev) {
			m_Log.info("render report " + m_FileObject.getPath());
			DocRenderContext cxt = new DocRenderContext();
			ResourceLoader loader = new LocalResourceLoader();
			try {
				Processor p = new Processor(m_FileObject, cxt, loader);
				Map<String, String> dynamicParams = buildDynamicParameters(p);
				if (dynamicParams == null) { // user cancel
					return;
				}
				// Output goes to a new temporary file with the "elx" prefix. The finally block
				// closes the stream even if rendering throws.
				File file = File.createTempFile("elx", ".docx");
				OutputStream os = new FileOutputStream(file);
				try {
					p.render(dynamicParams, os, false);
				} finally {
					os.close();
				}
				IMIMEManager mm = Elixir.get(IMIMEManager.class);
				MIMEEntry entry = mm.getEntryForMIMEType(MIME_TYPE);
				String command = entry.getLaunchCommand();
				// Every "%s" in the launch command becomes the temp file's absolute path; a command
				// without one gets the path at its end.
				if (command.indexOf("%s") < 0) command = command + " %s";
				command = StringUtil.findAndReplace(command, "%s", file.getAbsolutePath());
				exec(command);
			} catch (Exception ex) {
				Elixir.error("Error processing docx", ex);
			}
		}
	}

	/**
	 * Runs the command and reports an IOException using the localized FileOpenError text plus the
	 * command. Other exceptions go to the caller.
	 */
	protected void exec(String s) {
		try {
			RuntimeEx.exec(s);
		} catch (IOException ex) {
			Elixir.error(I18N.DOCX.getString("FileOpenError") + " " + s + " : " + ex);
		}
	}

	/**
	 * One logger shared by all instances and by the inner render action.
	 */
	protected static final Logger m_Log = Logger.getLogger(DOCXFileType.class);

}
