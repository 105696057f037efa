/*
 * Declares chart files to the repository as a file type named "Chart" with extension "cml", the
 * chart file icon and a chart data flavor. It supplies a properties action for the file's menu and
 * properties command, and no add action. The action logs the file path and opens a dialog owned by
 * the main application frame.
 */
package com.alvator.chart2;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.FileType;
import com.alvator.icons.FileIcons;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JDialog;

import org.apache.log4j.Logger;

/**
 * File type for chart files.
 *
 */
public class ChartFileType extends FileType
{
    public static final DataFlavor CHART_FLAVOR =
        new DataFlavor("application/x-repository-chart", null);

    /**
     * The same MIME string that CHART_FLAVOR is built from.
     */
    public static final String MIME_TYPE = "application/x-repository-chart";
    
    private static final Logger m_Log = Logger.getLogger(ChartFileType.class);
    
    public static final Icon ICON = FileIcons.CHART_FILE;

    public ChartFileType()
    {
        super("Chart", "cml", ICON, CHART_FLAVOR);
    }
    
	public Action getAddAction(FileObject parent)
	{
		return null;
	}

	public Action getPropertiesAction(FileObject fo)
	{
		return new OpenChartProperties(fo);
	}

	public Action[] getPopupActions(FileObject file)
	{
		// The popup holds only the properties action, and each call creates a new instance.
		return new Action[] { new OpenChartProperties(file) };
	}
	
    private static class OpenChartProperties extends AbstractAction
    {
    	private FileObject m_FileObject;
    	
    	public OpenChartProperties(FileObject fo)
    	{
    		super("Open Properties...");
    		m_FileObject = fo;
    	}
    	
    	public void actionPerformed(ActionEvent ev)
    	{
    		// The file object must be non-null here, because getPath is called on it before the
    		// dialog is built.
    		m_Log.info("open properties " + m_FileObject.getPath());
    		
    		// The dialog is parented on the frame fetched from Elixir, so it belongs to the main
    		// window.
    		ElixirFrame f = Elixir.get(ElixirFrame.class);
            JDialog dialog = new JDialog(f.getFrame(), "Edit Chart Properties");
            dialog.setVisible(true);
    	}
    }
}
