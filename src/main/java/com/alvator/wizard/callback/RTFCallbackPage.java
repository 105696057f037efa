/*
 * Supplies the RTF kind of callback wizard page, which holds an RTF text tab backed by a Swing RTF
 * editor kit and a script tab. The tabs are built either into a caller's tab list through getTabs,
 * or into the page itself once setWizard supplies a wizard. The RTF tab builds its literal panel
 * from the callback's control source. The panel turns the styled document back into an RTF string
 * and adds a toolbar action for opening .rtf files.
 */
package com.alvator.wizard.callback;

import com.alvator.arch.Elixir;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CallbackElement;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.data.IDataPanel;
import com.alvator.wizard.tab.ScriptTab;

import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

public class RTFCallbackPage extends CallbackDataPage
{
	public static void getTabs(CallbackElement c, List<ITabComponent> tabs)
	{
		// RTFTab is an inner class, so a throwaway RTFCallbackPage serves as its enclosing
		// instance; the RTF tab always precedes the script tab.
		tabs.add(new RTFCallbackPage().new RTFTab(c));	
		tabs.add(new ScriptTab(c));
	}
	
	public RTFCallbackPage()
	{
		super("RTF");
	}
	
	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);
		// The cast requires a CallbackWizard; any other IWizard throws ClassCastException, after
		// super.setWizard has already run.
		CallbackElement m_Callback = ((CallbackWizard)wizard).getCallbackElement();
		RTFTab rtfTab = new RTFTab(m_Callback);
		EditorKitPanel editorKitPanel=rtfTab.getLiteralPanel();
		// Edits in the RTF editor are reported to the inherited m_FieldWatcher.
		editorKitPanel.addDocumentListener(m_FieldWatcher);
		addTab(rtfTab);
		addTab(new ScriptTab(m_Callback));
	}
	
	protected class RTFTab extends CallbackTab
	{
		public RTFTab(CallbackElement callbackElement)
		{
			super(callbackElement);
		}

		public String getName()
		{
			return I18N.ERD.getString("RTFCallbackPage.name");
		}


		public String getMessage()
		{
			return I18N.ERD.getString("RTFCallbackPage.message");
		}

   	protected IDataPanel createLiteralPanel(ControlSource src) {
	    // Only a "Literal" source fills the editor with its text; any other type opens an empty
	    // editor.
	    if ("Literal".equals(src.getType()))
	        return new RTFEditorKitPanel(src.getText());
	    else
	        return new RTFEditorKitPanel("");
	}
		
	}
	
	protected class RTFEditorKitPanel extends EditorKitPanel
	{
		public RTFEditorKitPanel(String text)
		{
			super(new RTFEditorKit());
			addToolBarAction(new OpenRTFFileAction());
			// setText on a pane using RTFEditorKit parses the string as RTF, not as plain
			// characters.
			m_Editor.setText(text);
		}
		
		/**
		 * Writes the editor's document through the RTF editor kit
		 * and returns the result as text.
		 */
		public String getText()
		{
			try
			{
				RTFEditorKit rtfEditorKit = (RTFEditorKit) m_Editor.getEditorKit();
				Document doc = m_Editor.getDocument();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Writing the range from 0 to getLength emits the whole document; toString decodes
				// the bytes with the platform default charset.
				rtfEditorKit.write(baos,doc, 0, doc.getLength());
				return baos.toString();
			}
			catch(Exception ex)
			{
				// Failures are reported and null is returned, so callers of getText must allow for
				// null.
				Elixir.error(I18N.ERD.getString("RTFCallbackPage.error-writing") + ex, ex);
				return null;
			}
		}
		
		protected class OpenRTFFileAction extends OpenFileAction
		{
			public OpenRTFFileAction()
			{
				super(RTFEditorKitPanel.this.m_Editor);
				m_ActionName = I18N.ERD.getString("RTFCallbackPage.Action.name");
				m_ActionDesc = I18N.ERD.getString("RTFCallbackPage.Action.description");
				m_FileDesc = I18N.ERD.getString("RTFCallbackPage.Action.filedescription");
				m_FilterBy = "rtf";
				m_FilterByDesc = I18N.ERD.getString("RTFCallbackPage.Action.filterby");
				init();
			}
		}
	}
}
