/*
 * Adds a file-management action to the list of actions offered for repository file objects.
 * Choosing it sends a GET to the file-management page with both panels opened on that object's
 * path.
 */
package com.alvator.web.tool.tree;

import com.alvator.http.IFileAction;
import com.alvator.http.IFileActionFactory;
import com.alvator.v2.repository.FileObject;
import com.alvator.web.I18N;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileManagementFactory implements IFileActionFactory
{
    @Override
    public boolean hasFileActions(FileObject fo)
    {
		// The action is offered for every file object, data files included.
		return true;
    }
    
    @Override
    public void buildFileActions(FileObject fo, List<IFileAction> list)
    {
    	list.add(new FileManagementAction(fo));
    }
    
    private class FileManagementAction implements IFileAction
    {
        private FileObject m_Folder;
    	
        public FileManagementAction(FileObject fo)
        {
            m_Folder = fo;
        }

        @Override
        public String getActionMethod()
        {
            return "GET";
        }

        @Override
        public Map<String, String> getActionParameters()
        {
            // left and right are the same path, so doGet uses the two-panel layout. For example,
            // /fs/a gives left=/fs/a and right=/fs/a, and Move stays hidden until the panels
            // differ.
            Map<String,String> map = new HashMap<String,String>();
            map.put("left", m_Folder.getPath());
            map.put("right", m_Folder.getPath());
            return map;
        }

        @Override
        public String getActionURL()
        {
            return "/tool/file";
        }

        @Override
        public String getDescription()
        {
            return null;
        }

        @Override
        public String getImageURL()
        {
            return null;
        }

        @Override
        public String getName()
        {
            return I18N.SERVER.getString("FileMgr.Manage");
        }
    }
}
