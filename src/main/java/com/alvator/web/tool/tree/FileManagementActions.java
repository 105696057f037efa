/*
 * Implements repository file-manager actions driven by servlet requests: creating a folder,
 * renaming, deleting, copying and moving. Each action resolves the current folder from the request
 * path info through the Repository obtained from Elixir. Each returns true on success; on a
 * handled failure it calls sendError, which resets the response and writes a localized HTML error
 * page, and returns false. Names typed by the user are trimmed and checked by isValidName before
 * use. Renames and deletes happen under a FileLock from lock() that is released in a finally
 * block.
 */
package com.alvator.web.tool.tree;

import com.alvator.arch.Elixir;
import com.alvator.ers2.util.HTMLUtil;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.web.I18N;
import com.alvator.web.ServletUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class FileManagementActions {
  /**
   * Creates folder "theDir" inside the current path unless a child with that name already exists,
   * whether a file or a folder.
   */
  public static boolean newdir(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException {
    String dir = request.getParameter("theDir");

    if (StringUtil.isEmpty(dir)) {
      sendError(response,"FileMgr.NoDir");
      return false;
    }
    else {
      // Only the trimmed value is validated and passed to createFolder, so surrounding spaces
      // never become part of the folder name.
      dir = dir.trim();

      if (! isValidName(dir)) {
        sendError(response,"FileMgr.InvalidDir",HTMLUtil.safeOutput(dir));
        return false;
      }
    }

    String path = getPathInfo(request);
    Repository r = Elixir.get(Repository.class);
    FileObject folder = r.getFile(path);

    if (folder != null) {
      FileObject newFile = folder.getChild(dir);

      if (newFile != null) {
        if (newFile.isFolder())
          sendError(response,"FileMgr.DirExists",newFile.getPath());
        else
          sendError(response,"FileMgr.FileExists",newFile.getPath());

        return false;
      }
      else
        folder.createFolder(dir);
    }
    else {
      sendError(response,"FileMgr.PathNotFound",HTMLUtil.safeOutput(path));
      return false;
    }

    return true;
  }
  /**
   * Renames child "oldName" of the current folder to "newName". The error keys differ for folders
   * and files, and a target name already taken by any child is refused.
   */
  public static boolean rename(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException {
    String oldName = request.getParameter("oldName");
    String path = getPathInfo(request);
    Repository r = Elixir.get(Repository.class);
    FileObject folder = r.getFile(path);

    if (folder != null) {
      FileObject oldFile = folder.getChild(oldName);

      if (oldFile == null) {
        sendError(response,"FileMgr.PathNotFound",HTMLUtil.safeOutput(path + "/" + oldName));
        return false;
      }

      String newName = request.getParameter("newName");

      if (StringUtil.isEmpty(newName)) {
        if (oldFile.isFolder())
          sendError(response,"FileMgr.NoDir");
        else
          sendError(response,"FileMgr.NoFilename");

        return false;
      }
      else {
        newName = newName.trim();

        if (! isValidName(newName)) {
          if (oldFile.isFolder())
            sendError(response,"FileMgr.InvalidDir",HTMLUtil.safeOutput(newName));
          else
            sendError(response,"FileMgr.InvalidFilename",HTMLUtil.safeOutput(newName));

          return false;
        }
      }

      // keep the old extension if the new name has none
      String ext = FileUtil.getExtension(newName);

      // Example: renaming "sales.rml" to "summary" appends the extension of "sales.rml". Entering
      // the old base name unchanged, or renaming a file that has no extension, leaves the new name
      // bare.
      if (ext.length() == 0) {
        String oldExt = FileUtil.getExtension(oldName);
        String oldNameWithoutExt = FileUtil.setExtension(oldName,"");

        if (! newName.equals(oldNameWithoutExt) && (oldExt.length() > 0))
            newName = FileUtil.setExtension(newName,oldExt);
      }

      // The existence check runs on the final name, after any extension has been carried over.
      FileObject newFile = folder.getChild(newName);

      if (newFile != null) {
        if (newFile.isFolder())
          sendError(response,"FileMgr.DirExists",newFile.getPath());
        else
          sendError(response,"FileMgr.FileExists",newFile.getPath());

        return false;
      }
      else {
        // The lock is taken only after every check has passed, and it is released even if rename
        // throws.
        FileLock lock = oldFile.lock();

        try {
          oldFile.rename(lock,newName);
        }
        finally {
          lock.releaseLock();
        }
      }
    }
    else {
      sendError(response,"FileMgr.PathNotFound",HTMLUtil.safeOutput(path));
      return false;
    }

    return true;
  }
  /**
   * Deletes every "choice" child of the current folder. A missing "choice" parameter, or names
   * with no matching child, still count as success.
   */
  public static boolean delete(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException {
    Repository r = Elixir.get(Repository.class);
    String path = getPathInfo(request);
    FileObject folder = r.getFile(path);

    if (folder != null) {
      String[] choices = request.getParameterValues("choice");

      if (choices != null) {
        List<FL> files = new ArrayList<FL>();

        // All locks are taken before any delete runs, so a failure while locking stops the action
        // before anything is removed.
        try {
          for (String choice : choices) {
            FileObject child = folder.getChild(choice);

            if (child != null)
              files.add(new FL(child,child.lock()));
          }

          for (FL fl : files)
            fl.file.delete(fl.lock);
        }
        catch (Throwable t) {
          m_Log.error("Error deleting files: " + t,t);
          sendError(response,"FileMgr.DeleteError");
          return false;
        }
        finally {
          // Every lock collected is released here on success and on failure, including locks on
          // files that were already deleted.
          for (FL fl : files)
            fl.lock.releaseLock();
        }
      }
    }
    else {
      sendError(response,"FileMgr.PathError",HTMLUtil.safeOutput(path));
      return false;
    }

    return true;
  }
  /**
   * Deep-copies each chosen child of the current folder into the folder named by the "other"
   * parameter, which is resolved as a full repository path.
   */
  public static boolean copy(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException {
    Repository r = Elixir.get(Repository.class);
    String path = getPathInfo(request);
    FileObject folder = r.getFile(path);

    if (folder != null) {
      String targetParam = request.getParameter("other");
      FileObject target = r.getFile(targetParam);

      if (target != null) {
        String[] choices = request.getParameterValues("choice");

        if (choices != null) {
          try {
            for (String choice : choices) {
              FileObject from = folder.getChild(choice);

              if (from != null) {
                // The loop stops at the first choice for which isParentChild(from,target) holds;
                // choices copied earlier in the loop stay copied.
                if (com.alvator.repository.FileUtil.isParentChild(from,target)) {
                  sendError(response,"FileMgr.CantCopyToChild");
                  return false;
                }
                else
                  com.alvator.repository.FileUtil.deepCopy(from,target);
              }
            }
          }
          catch (IOException ex) {
            sendError(response,"FileMgr.CopyError",ex.getMessage());
            return false;
          }
        }
      }
      else {
        sendError(response,"FileMgr.TargetError",HTMLUtil.safeOutput(targetParam));
        return false;
      }
    }
    else {
      sendError(response,"FileMgr.SourceError",HTMLUtil.safeOutput(path));
      return false;
    }

    return true;
  }
  /**
   * Moves the chosen children by deep-copying all of them to "other" and then deleting the
   * originals one at a time, each under its own lock.
   */
  public static boolean move(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException {
    Repository r = Elixir.get(Repository.class);
    String path = getPathInfo(request);
    FileObject folder = r.getFile(path);

    if (folder != null) {
      String targetParam = request.getParameter("other");
      FileObject target = r.getFile(targetParam);

      if (target != null) {
        String[] choices = request.getParameterValues("choice");

        if (choices != null) {
          try {
            // copy everything first, then delete the originals
            for (String choice : choices) {
              FileObject from = folder.getChild(choice);

              if (from != null) {
                if (com.alvator.repository.FileUtil.isParentChild(from,target)) {
                  sendError(response,"FileMgr.CantMoveToChild");
                  return false;
                }
                else
                  com.alvator.repository.FileUtil.deepCopy(from,target);
              }
            }

            // Children are looked up again by name, so a choice that no longer resolves is
            // skipped. An IOException from a copy above means no original has been deleted; one
            // from a delete leaves earlier originals removed.
            for (String choice : choices) {
              FileObject from = folder.getChild(choice);

              if (from != null) {
                FileLock lock = from.lock();

                try {
                  from.delete(lock);
                }
                finally {
                  lock.releaseLock();
                }
              }
            }
          }
          catch (IOException ex) {
            sendError(response,"FileMgr.CopyError",ex.getMessage());
            return false;
          }
        }
      }
      else {
        sendError(response,"FileMgr.TargetError",HTMLUtil.safeOutput(targetParam));
        return false;
      }
    }
    else {
      sendError(response,"FileMgr.SourceError",HTMLUtil.safeOutput(path));
      return false;
    }

    return true;
  }
  protected static String getPathInfo(HttpServletRequest request) {
    return ServletUtil.getPathInfo(request);
  }
  /**
   * Writes a complete HTML error page whose body is the localized message for "message", formatted
   * with params through MessageFormat placeholders such as {0}.
   */
  protected static void sendError(HttpServletResponse response,String message,Object... params) {
    try {
      // reset discards any buffered output and headers so the error page replaces partial content;
      // on a response that is already committed, the servlet API throws IllegalStateException
      // instead.
      response.reset();
      response.setContentType("text/html; charset=UTF-8");

      PrintWriter w = response.getWriter();

      w.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0//EN\" \"http://www.w3.org/TR/REC-html40/strict.dtd]\">");
      w.println("<html><body><h1>" + I18N.SERVER.getString("FileMgr.Error") + "</h1><span class=\"error\">");
      w.println(MessageFormat.format(I18N.SERVER.getString(message),params));
      w.println("</span></body></html>");
      w.close();
    }
    catch (IOException ex) {
      m_Log.error("Unable to send error \"" + message + "\" because " + ex,ex);
    }
  }
  /**
   * Rejects names that are empty or end with a dot, such as ".", "..", or "report.". Also rejects
   * names containing *, ", ?, /, \, >, <, a colon, a tab, or a line break; for example "a:b"
   * fails.
   */
  private static boolean isValidName(String name) {
    if (StringUtil.isEmpty(name)) return false;

    if (name.equals(".")) return false;
    if (name.endsWith(".")) return false;
    if (name.equals("..")) return false;
    if (name.contains("*")) return false;
    if (name.contains("\"")) return false;
    if (name.contains("?")) return false;
    if (name.contains("/")) return false;
    if (name.contains("\\")) return false;
    if (name.contains("\t")) return false;
    if (name.contains("\n")) return false;
    if (name.contains("\r")) return false;
    if (name.contains(">")) return false;
    if (name.contains("<")) return false;
    if (name.contains(":")) return false;

    return true;
  }
  /**
   * Pairs a file with the lock taken on it, so delete can remove each file with its own lock and
   * release every lock in its finally block.
   */
  private static class FL {
    public FL(FileObject fo,FileLock fl) {
      file = fo;
      lock = fl;
    }
    private final FileObject file;
    private final FileLock lock;
  }
  private static final Logger m_Log = Logger.getLogger(FileManagementActions.class);
}
