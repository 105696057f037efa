/*
 * Attaches two actions to connection pool files: adding an ad hoc cube over the pool and testing
 * the pool. Nothing happens until register() is called. register() looks up the "pool" type
 * through RepositoryTree, whose static registrations run on that call, and adds this factory to
 * that type's own list. Because hasFileActions always answers true, a registered pool file then
 * links to the repository management screen instead of its direct pool link.
 */
package com.alvator.web.tool.tree.accolades;

import com.alvator.http.IFileAction;
import com.alvator.http.IFileActionFactory;
import com.alvator.http.IFileType;
import com.alvator.util.URLUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.web.tool.tree.RepositoryTree;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectionPoolFileActions implements IFileActionFactory
{
    public static void register()
    {
        IFileType ft = RepositoryTree.getFileType("pool");
        ft.addFileActionFactory(new ConnectionPoolFileActions());
    }

    @Override
    public boolean hasFileActions(FileObject fo)
    {
        return true;
    }

    @Override
    public void buildFileActions(FileObject fo, List<IFileAction> list)
    {
// allow a cube to be added against the connection pool, and the pool to be tested

        list.add(new AddCube(fo));
        list.add(new VerifyPool(fo));
    }

    class AddCube implements IFileAction
    {
        private FileObject m_FO;

        public AddCube(FileObject fo)
        {
            m_FO = fo;
        }

        @Override
        public String getName()
        {
            return "Add Cube";
        }

        @Override
        public String getDescription()
        {
            return "Create a new AdHoc Cube based on this Connection Pool";
        }

        @Override
        public String getImageURL()
        {
            return "/accolades/img/openreport.png";
        }

        @Override
        public String getActionURL()
        {
            // The pool path is used twice: encoded into the cube URL here, and raw as the pool
            // parameter next to mode=designer.
            return "/accolades/cube" + URLUtil.encodePath(m_FO.getPath());
        }

        @Override
        public Map<String, String> getActionParameters()
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put("mode", "designer");
            map.put("pool", m_FO.getPath());
            return map;
        }

        @Override
        public String getActionMethod()
        {
            return "GET";
        }
    }

    class VerifyPool implements IFileAction
    {
        private FileObject m_FO;

        public VerifyPool(FileObject fo)
        {
            m_FO = fo;
        }

        @Override
        public String getName()
        {
            return "Test Connection";
        }

        @Override
        public String getDescription()
        {
            return "Verify the Connection Pool is working";
        }

        @Override
        public String getImageURL()
        {
            return "/accolades/img/openreport.png";
        }

        @Override
        public String getActionURL()
        {
            // The test targets the pool tool, passing the raw path through the parameter map
            // instead of the encoded query string used by the pool type's direct link.
            return "/tool/pool";
        }

        @Override
        public Map<String, String> getActionParameters()
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put("pool", m_FO.getPath());
            return map;
        }

        @Override
        public String getActionMethod()
        {
            return "GET";
        }
    }
}
