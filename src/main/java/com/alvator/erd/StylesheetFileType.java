/*
 * Describes the repository file type for report stylesheets, with extension rss and its own MIME
 * type and drag-and-drop flavour. It supplies the actions the repository shows for such files: an
 * add action that starts the stylesheet wizard on the parent folder, and a popup holding only the
 * open action. It also builds the panel that displays a stylesheet read from a file.
 */
package com.alvator.erd;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IPanelView;
import com.alvator.arch.repository.BasicRepositoryActions;
import com.alvator.arch.repository.FileType;
import com.alvator.erd.images.Icons;
import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.erd.reportdesigner.style.StylesheetTab;
import com.alvator.erd.reportdesigner.style.StylesheetUtil;
import com.alvator.erd.reportdesigner.style.StylesheetWizard;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.report2.raw.model.Stylesheet;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Action;

import org.apache.log4j.Logger;

public class StylesheetFileType extends FileType {
	public static final String MIME_TYPE = "application/x-repository-stylesheet";
	public static final DataFlavor STYLESHEET_FLAVOR = new DataFlavor(MIME_TYPE, null);


	public StylesheetFileType() {
		super("Report StyleSheet", "rss", Icons.STYLESHEET, STYLESHEET_FLAVOR);
	}


	public String getMimeType() {
		return MIME_TYPE;
	}


	public Action getAddAction(FileObject parent) {
		return new AddStyleSheet(parent);
	}


	public Action getPropertiesAction(FileObject fo) {
		// No properties action is offered for stylesheets.
		return null;
	}


    public Action[] getPopupActions(FileObject file) {
        return new Action[] {
			BasicRepositoryActions.getOpenFile(file)
        };
    }


	public IPanelView createView(FileObject fo) {
		// A read failure is reported with the file name and yields null, so no view is opened.
		try {
			// read the stylesheet
			Stylesheet ss = StylesheetUtil.read(fo);

			// show it in a stylesheet tab
			return new StylesheetTab(ss);
		}
		catch(IOException ex) {
			Elixir.error(I18NUtil.getString(Bundle.ARCH, "Error.CANT_READ_FILE_X",
				new Object[] { fo.getName() }), ex);
			return null;
		}
	}


	/**
	 * Package-visible and static so the static nested action below can log through it.
	 */
	static final Logger m_Log = Logger.getLogger(StylesheetFileType.class);


	private static class AddStyleSheet extends ERDAction {
		private FileObject m_FileObject;

		public AddStyleSheet(FileObject fo) {
			super("Repository.AddStylesheet");
			m_FileObject = fo;
		}

		/**
		 * Logs the target folder path, then hands that folder to the stylesheet wizard in the main
		 * frame.
		 */
		public void actionPerformed(ActionEvent ev) {
			m_Log.info("add stylesheet " +m_FileObject.getPath());
			ElixirFrame f = Elixir.get(ElixirFrame.class);
			f.showWizard(new StylesheetWizard(m_FileObject));
		}
	};
}
