/*
 * Edits the server's file system entries. get renders an empty create form when no id parameter is
 * given. Otherwise it renders an edit form for the existing entry, whose fields, buttons and extra
 * forms depend on whether it is the user file system, a "dbfs" one or another type. post acts on
 * the submitted action to create, save, delete, refresh or compact an entry, or to add user
 * folders. Each action keeps the FSManagement database records and the live file systems in the
 * Repository in step. Group membership travels as "group" checkbox values that become a BitSet.
 */
package com.alvator.web.admin;

import com.alvator.arch.Elixir;
import com.alvator.ers2.Main;
import com.alvator.ers2.db.FSManagement;
import com.alvator.ers2.db.UserManagement;
import com.alvator.ers2.dbfs.UserFS;
import com.alvator.ers2.util.HTMLUtil;
import com.alvator.repository.ERFileSystem;
import com.alvator.repository.ERRepository;
import com.alvator.repository.dbfs.ContentFileObject;
import com.alvator.repository.dbfs.IUserManager;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;
import com.alvator.web.AbstractRenderer;
import com.alvator.web.Actions;
import com.alvator.web.I18N;
import com.alvator.web.WebContext;
import com.alvator.web.html.HTMLCheckbox;
import com.alvator.web.html.HTMLCombo;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLElements;
import com.alvator.web.html.HTMLForm;
import com.alvator.web.html.HTMLInput;
import com.alvator.web.html.HTMLSafeText;
import com.alvator.web.html.HTMLTable;
import com.alvator.web.html.HTMLText;

import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;
import java.util.BitSet;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Server file system configuration
 */
public class FSEdit
   extends AbstractRenderer
{
   @Override
   public void get(WebContext cxt, String name)
      throws IOException
   {
      Writer w = cxt.getWriter();

      // Stays null when no id is given, which selects the create form below.
      FSManagement.FS fs = null;
      String idString = cxt.getParameter("id");
      if (StringUtil.notEmpty(idString))
      {
         try
         {
            // getId parses the id, so a non-numeric id fails as an IOException "Invalid id"
            // instead of loading anything.
            fs = FSManagement.getFilesystem(getId(cxt));
         }
         catch (SQLException ex)
         {
            // The error is written straight to the page, and no form is rendered.
            w.append("SQLException: " + ex.getMessage() + "<br>");
            return;
         }
      }
      boolean isUserFS = UserFS.isUserFS(fs);
      boolean isDBFS = false;
      if (fs != null)
         isDBFS = "dbfs".equals(fs.type);

      // The create form has type, display name, configuration and group checkboxes.
      if (fs == null)
      {
         HTMLForm form = new HTMLForm("filesystem.html");
         HTMLTable table = new HTMLTable();
         table.addRow();
         table.addCell(new HTMLText(I18N.SERVER.getString("Admin.Filesystem.Type")));
         table.addCell(new HTMLCombo("type", getTypeChoices()));
         table.addRow();
         table.addCell(new HTMLText(I18N.SERVER.getString("Admin.Filesystem.DisplayName")));
         table.addCell(new HTMLInput("display", ""));
         table.addRow();
         table.addCell(new HTMLText(I18N.SERVER.getString("Admin.Filesystem.Configuration")));
         table.addCell(new HTMLInput("config", ""));
         table.addRow();
         table.addCell(new HTMLText(I18N.SERVER.getString("Admin.Filesystem.Groups")));
         try
         {
            // An empty BitSet leaves every group checkbox unticked.
            HTMLElement groups = buildGroupTable(new BitSet());
            table.addCell(groups);
         }
         catch (SQLException ex)
         {
            table.addCell(new HTMLText("Error reading groups"));
         }

         form.addChild(table);
         form.addSubmit("action", Actions.CREATE);
         form.write(w);
      }
      else
      {
         HTMLForm form = new HTMLForm("filesystem.html");
         // The id travels as a hidden field because post reads it for every action except create.
         form.addHidden("id", String.valueOf(fs.id));
         HTMLTable table = new HTMLTable();
         table.addRow();
         table.addCell(new HTMLText(I18N.SERVER.getString("Admin.Filesystem.Id")));
         table.addCell(new HTMLText(String.valueOf(fs.id)));
         table.addRow();
         table.addCell(new HTMLText(I18N.SERVER.getString("Admin.Filesystem.DisplayName")));
         // For the user file system, display, type and config are read-only. Hidden fields carry
         // them, so a save still receives values and passes the emptiness checks in post.
         if (isUserFS)
         {
            table.addCell(new HTMLSafeText(fs.display));
            form.addHidden("display", fs.display);
         }
         else
            table.addCell(new HTMLInput("display", fs.display));
         table.addRow();
         table.addCell(new HTMLText(I18N.SERVER.getString("Admin.Filesystem.Type")));
         if (isUserFS)
         {
            table.addCell(new HTMLText(fs.type));
            form.addHidden("type", fs.type);
         }
         else
            table.addCell(new HTMLCombo("type", getTypeChoices(), fs.type));
         table.addRow();
         table.addCell(new HTMLText(I18N.SERVER.getString("Admin.Filesystem.Configuration")));
         if (isUserFS)
         {
            table.addCell(new HTMLSafeText(fs.config));
            form.addHidden("config", HTMLUtil.safeOutput(fs.config));
         }
         else
            table.addCell(new HTMLInput("config", HTMLUtil.safeOutput(fs.config)));
         table.addRow();
         table.addCell(new HTMLText(I18N.SERVER.getString("Admin.Filesystem.Status")));
         HTMLElements e = new HTMLElements();
         e.add(new HTMLCheckbox("enabled", "1", fs.enabled));
         e.add(new HTMLText(I18N.SERVER.getString("Common.Enabled")));
         table.addCell(e);
         // The groups row is left out for the user file system, so a save from that form posts no
         // group values.
         if (!isUserFS)
         {
            table.addRow();
            table.addCell(new HTMLText(I18N.SERVER.getString("Admin.Filesystem.Groups")));
            try
            {
               HTMLElement groups = buildGroupTable(fs.id);
               table.addCell(groups);
            }
            catch (SQLException ex)
            {
               table.addCell(
                  new HTMLText(I18N.SERVER.getString("Admin.Filesystem.ErrorReadingGroups")));
            }
         }
         form.addChild(table);
         form.addSubmit("action", Actions.REFRESH);
         // Compact is offered only for the "local" type; see canCompact.
         if (canCompact(fs))
         {
            form.addSubmit("action", Actions.COMPACT);
         }
         form.addSubmit("action", Actions.SAVE);
         // The user file system gets no Delete button; its form is wrapped in an outer table so a
         // separate add-folders form can sit beneath it.
         if (isUserFS)
         {
            //Table holding the edit form
            HTMLTable tableAll = new HTMLTable();
            tableAll.addRow();
            tableAll.addCell(form);

            //Add user folder button, only in fs row with display name is "User".
            if (fs.display.equals("User"))
            {
               HTMLElement span = new HTMLElement("span");
               HTMLText text = new HTMLText(
                  I18N.SERVER.getString("Admin.Filesystem.Users.GenerateFolder"));
               span.addChild(text);

               HTMLForm addUserForm = new HTMLForm("filesystem.html", "post");
               addUserForm.addSubmit("action", Actions.ADD_USER_FOLDERS);
               span.addChild(addUserForm);
               tableAll.addRow();
               tableAll.addCell(span);
            }

            tableAll.write(w);
         }
         else if (isDBFS)
         {
            form.addSubmit("action", Actions.DELETE);
            form.addChild(new HTMLElement("br"));
            form.addChild(new HTMLElement("br"));
            form.addText(I18N.SERVER.getString("Admin.Filesystem.Warning.DBFSDelete"));
            form.write(w);
         }
         else
         {
            form.addSubmit("action", Actions.DELETE);
            form.write(w);
         }
      }
   }

   private static boolean canCompact(FSManagement.FS fs)
   {
      return ("local".equals(fs.type));
   }

   @Override
   public String post(WebContext cxt, String name)
      throws IOException
   {
      String action = cxt.getParameter("action");

      try
      {
         // Each action matches either its Actions constant or a fixed English label.
         if (Actions.CREATE.equals(action) || "Create".equals(action))
         {
            FSManagement.FS fs = new FSManagement.FS();
            fs.type = cxt.getParameter("type");
            fs.display = cxt.getParameter("display");
            fs.config = cxt.getParameter("config");
            fs.enabled = true;

            // Groups are read before the type checks so that a DBFS can add its fixed group to the
            // user's selection.
            BitSet groups = buildGroups(cxt);
            if ("dbfs".equals(fs.type))
            {
               //a DBFS is always assigned to group 2
               int id = 2;
               groups.set(id);

               // A DBFS with an empty config gets "store=local", so the config check below cannot
               // fail for it.
               if (StringUtil.isEmpty(fs.config))
                  fs.config = "store=local";
            }

            if (StringUtil.isEmpty(fs.type))
               return "/error.html?id=fstypemissing";

            if (StringUtil.isEmpty(fs.display))
               return "/error.html?id=fsnamemissing";
            if (StringUtil.isEmpty(fs.config))
               return "/error.html?id=fsconfigmissing";

            // Display names must be unique; the display name is also how the Repository's live
            // file systems are looked up below.
            FSManagement.FS existing = FSManagement.getFilesystemByName(fs.display);
            if (existing != null)
               return "/error.html?id=fsexists";

            FSManagement.createFS(fs, groups);
            // Once the record is stored, the matching live file system is built in the repository.
            Main.buildFileSystem(Elixir.get(Repository.class), fs);

            return "/tool/admin/filesystems.html";
         }
         else if (Actions.SAVE.equals(action) || "Save".equals(action))
         {
            FSManagement.FS fs = new FSManagement.FS();
            fs.id = getId(cxt);
            fs.type = cxt.getParameter("type");
            fs.display = cxt.getParameter("display");
            fs.config = cxt.getParameter("config");
            fs.enabled = "1".equals(cxt.getParameter("enabled"));

            if (StringUtil.isEmpty(fs.type))
               return "/error.html?id=fstypemissing";

            if (StringUtil.isEmpty(fs.display))
               return "/error.html?id=fsnamemissing";
            if (StringUtil.isEmpty(fs.config))
               return "/error.html?id=fsconfigmissing";

            FSManagement.FS existing = FSManagement.getFilesystemByName(fs.display);
            // A match on this entry's own id is allowed, so saving without renaming succeeds.
            if (existing != null && existing.id != fs.id)
               return "/error.html?id=fsexists";

            // The stored record still holds the old display name, which is needed both for the
            // rename and to find the live file system to remove.
            FSManagement.FS oldFs = FSManagement.getFilesystem(fs.id);
            // Rename the DBFS root to the new display name.
            if ("dbfs".equals(fs.type))
            {
               // When a DBFS is renamed, the live file system and its root object take the new
               // name before the record is rewritten.
               if (!oldFs.display.equals(fs.display))
               {
                  FileSystem fsys =
                     Elixir.get(Repository.class).getFileSystem(oldFs.display);
                  if (!(fsys instanceof ERFileSystem))
                  {
                     throw new IOException(
                        I18N.SERVER.getString("Admin.Filesystem.ErrorNoFileSystem"));
                  }
                  ((ERFileSystem)fsys).setName(fs.display);
                  ContentFileObject root = (ContentFileObject)fsys.getRoot();
                  // The root is locked for the rename, and the lock is released in finally even if
                  // renaming throws.
                  FileLock lock = root.lock();
                  try
                  {
                     root.rename(lock, fs.display);
                  }
                  finally
                  {
                     lock.releaseLock();
                  }
               }
            }

            BitSet groups = buildGroups(cxt);

            // The old live instance is removed, the record updated, and a new instance built from
            // the saved settings; save then falls through to the common redirect.
            Main.removeFileSystem(Elixir.get(Repository.class), oldFs);
            FSManagement.editFS(fs, groups);
            Main.buildFileSystem(Elixir.get(Repository.class), fs);
         }
         else if (Actions.DELETE.equals(action) || "Delete".equals(action))
         {
            // Delete removes the database record first, then the FSTable entry and the live file
            // system, both found by display name.
            FSManagement.FS fs = FSManagement.getFilesystem(getId(cxt));
            FSManagement.deleteFS(fs.id);
            FSTable.delete(fs.display);
            Repository repository = Elixir.get(Repository.class);
            FileSystem filesystem = repository.getFileSystem(fs.display);
            ((ERRepository)repository).removeFileSystem(filesystem);
         }
         else if (Actions.REFRESH.equals(action) || "Refresh".equals(action))
         {
            FSManagement.FS fs = FSManagement.getFilesystem(getId(cxt));
            FSTable.refresh(fs.display);
         }
         else if (Actions.COMPACT.equals(action) || "Compact".equals(action))
         {
            FSManagement.FS fs = FSManagement.getFilesystem(getId(cxt));
            FSTable.compact(fs.display);
         }
         else if (Actions.ADD_USER_FOLDERS.equals(action) ||
            "AddUserFolders".equals(action))
         {
            UserFS.initUserFolders();
         }

         // Every handled action, and any unrecognised one, ends on the file systems list.
         return "/tool/admin/filesystems.html";
      }
      catch (SQLException ex)
      {
         // On a database error, the exception is logged, a short note is written to the response
         // and null is returned instead of a redirect path.
         log.error("Database error in file system edit", ex);
         Writer w = cxt.getWriter();
         w.append("Database error<br>");
         return null;
      }
   }

   private static int getId(WebContext cxt)
      throws IOException
   {
      try
      {
         // Any failure, whether a missing id (null) or non-numeric text, becomes an IOException
         // "Invalid id".
         return Integer.parseInt(cxt.getParameter("id"));
      }
      catch (Throwable ex)
      {
         throw new IOException("Invalid id");
      }
   }

   /**
    * Each ticked checkbox posts its group id, and those ids become set bits; for example, values
    * "1" and "3" give bits {1, 3}.
    */
   private BitSet buildGroups(WebContext cxt)
   {
      BitSet bits = new BitSet();
      String[] groups = cxt.getParameterValues("group");
      // no values are sent when no group checkbox is ticked
      if (groups != null)
      {
         for (int i = 0; i < groups.length; i++)
            bits.set(Integer.parseInt(groups[i]));
      }
      return bits;
   }

   /**
    * Fetches the groups linked to the given file system id, then ticks those in the full group
    * list.
    */
   private HTMLElement buildGroupTable(int uid)
      throws SQLException
   {
      List<UserManagement.Group> groups = FSManagement.getGroups(uid);

      BitSet sel = UserManagement.getGroupIds(groups);
      return buildGroupTable(sel);
   }

   private HTMLTable buildGroupTable(BitSet sel)
      throws SQLException
   {
      List<UserManagement.Group> gs = UserManagement.getGroups();

      HTMLTable groups = new HTMLTable();
      // Groups are laid out in two columns: the left column holds indexes 0 to len-1 and the right
      // column holds the rest. With 5 groups len is 3, giving rows (0,3), (1,4) and (2).
      int len = (gs.size() + 1) / 2;
      for (int i = 0; i < len; i++)
      {
         groups.addRow();

         int id = gs.get(i).id;
         IUserManager um = Elixir.get(IUserManager.class);
         // The root group never gets a checkbox. On the left an empty cell keeps the columns
         // aligned; on the right the cell is simply left out.
         if (um.getRootGroupID() != id)
         {
            HTMLElements e = new HTMLElements();
            e.add(new HTMLCheckbox("group", String.valueOf(id), sel.get(id)));
            e.add(new HTMLSafeText(gs.get(i).name));
            groups.addCell(e);
         }
         else
            groups.addCell(new HTMLText(""));

         if (i + len < gs.size() && um.getRootGroupID() != gs.get(i + len).id)
         {
            int id2 = gs.get(i + len).id;
            HTMLElements e2 = new HTMLElements();
            e2.add(new HTMLCheckbox("group", String.valueOf(id2), sel.get(id2)));
            e2.add(new HTMLSafeText(gs.get(i + len).name));
            groups.addCell(e2);
         }
      }

      return groups;
   }

   private String[] getTypeChoices()
   {
      // The same fixed list feeds both the create and the edit type combo.
      return ALL_TYPE_CHOICES;
   }

   private final static String[] ALL_TYPE_CHOICES = new String[]
   {
         "local", "secure", "jar", "dbfs"
   };

   /**
    * Logs database errors raised in post.
    */
   static Logger log = Logger.getLogger(FSEdit.class);
}
