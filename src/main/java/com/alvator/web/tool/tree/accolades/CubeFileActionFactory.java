/*
 * Offers an Add Cube action for any repository file, gated by the AdHocCube_Edit licence.
 * register() obtains the AddActionFactory instance held by RepositoryEngine and nests this factory
 * inside it, rather than attaching it to a file type. hasFileActions answers true for every file,
 * while the licence is checked only when buildFileActions runs, so without the licence that call
 * adds nothing.
 */
package com.alvator.web.tool.tree.accolades;

import com.alvator.arch.licence.LicenceUtil;
import com.alvator.http.AddActionFactory;
import com.alvator.http.IFileAction;
import com.alvator.http.IFileActionFactory;
import com.alvator.util.URLUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.web.tool.tree.RepositoryEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CubeFileActionFactory implements IFileActionFactory
{
    public static void register()
    {
        AddActionFactory aff = RepositoryEngine.getFileActionFactory(AddActionFactory.class);

        aff.registerAddFactory(new CubeFileActionFactory());
    }

    @Override
    public boolean hasFileActions(FileObject fo)
    {
        return true;
    }

    @Override
    public void buildFileActions(FileObject fo, List<IFileAction> list)
    {
        if (LicenceUtil.isLicensed("AdHocCube_Edit"))
        {
            list.add(new AddCube(fo));
        }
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
            return "Create a new AdHoc Cube";
        }

        @Override
        public String getImageURL()
        {
            return "/accolades/img/openreport.png";
        }

        @Override
        public String getActionURL()
        {
            return "/accolades/cube" + URLUtil.encodePath(m_FO.getPath());
        }

        /**
         * Unlike the pool variant, only mode=designer is sent; the target location travels solely
         * in the URL path.
         */
        @Override
        public Map<String, String> getActionParameters()
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put("mode", "designer");
            return map;
        }

        @Override
        public String getActionMethod()
        {
            return "GET";
        }
    }
}
