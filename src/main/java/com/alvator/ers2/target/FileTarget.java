/*
 * Writes output to a local file whose path comes from the dir and filename properties after
 * placeholder substitution. getOutputStream builds the path and creates missing directories. It
 * refuses an existing file unless the file is writable and overwriting is allowed. It returns a
 * buffered stream whose underlying file stream logs when it is closed.
 */
package com.alvator.ers2.target;

import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class FileTarget extends AbstractTarget
{
  static protected final String OVERWRITE = "overwrite";
  static protected final String MIME_TYPE = "mime-type";

  static protected final String FILENAME = "filename";
  static protected final String DIR = "dir";

  @Override
  public Map<String,String>
  getRequiredPropertiesAndDefaults()
  {
    LinkedHashMap<String,String> ret =
      new LinkedHashMap<String,String>();

    ret.put(DIR, "");
    ret.put(FILENAME, "");
    ret.put(OVERWRITE, "false");
    ret.put(MIME_TYPE, "${mime-type}");

    return Collections.unmodifiableMap(ret);
  }

  @Override
  public String
  getType()
  {
    return "Target.FileTarget";
  }
    
  @Override
  public OutputStream
  getOutputStream(Map<String,String> properties)
    throws IOException
  {
    // Directories are created before the existence checks, so they remain even if opening then
    // fails.
    String name = getFilename(properties);
    File file = new File(name);

    File parent = file.getParentFile();

    if (parent != null)
      parent.mkdirs();

    if (file.exists())
    {
      if (!file.canWrite())
        throw new IOException("File " + name +
                              " does not allow write access");
      // An existing file is replaced only when overwrite resolves to yes, true or ok.
      if (!canOverwrite(properties))
        throw new IOException("File " + name + " exists");
    }

    FileOutputStream fos = new FileOutputStream(file)
    {
      @Override
      public void
      close() throws IOException
      {
        m_Log.info("Closed " + file.getAbsolutePath());

        super.close();
      }
    };

    m_Log.info("Opened " + file.getAbsolutePath() + " for writing");
    
    return new BufferedOutputStream(fos);
  }

  private String
  getFilename(Map<String,String> properties)
  {
    String dir = fixSlashes(getValue(DIR, properties));
    
    if( StringUtil.notEmpty(dir))
      new File(dir).mkdirs();
    
    String name =   fixSlashes(getValue(FILENAME, properties));

    // An empty name falls back to "File" and is written back into the caller's map, which must
    // therefore accept put.
    if (StringUtil.isEmpty(name)) // If name empty
    {
      name = "File";
      properties.put(FILENAME, name);
    }

    // The mime-type value is passed along with the name to FileUtil.getFilename.
    name = FileUtil.getFilename(name, getValue(MIME_TYPE, properties));

    // Example: dir "out" and a resulting name "report" give "out" + File.separator + "report".
    if (StringUtil.notEmpty(dir))
      name = dir + File.separator + name;

    return name;
  }

  private boolean
  canOverwrite(Map<String,String> properties)
  {
    String can = getValue(OVERWRITE, properties);

    if (can == null)
      return false;

    can = can.toLowerCase(Locale.ENGLISH);

    // Matching ignores case: "TRUE" or "Ok" allow overwriting, while null, "1" or "no" do not.
    if (can.equals("yes") || can.equals("true") || can.equals("ok"))
      return true;

    return false;
  }


  private static String
  fixSlashes(String s)
  {
    if (s == null)
      return null;

    // Converts either slash style to the platform separator; for example, on a '/' system "a\\b"
    // becomes "a/b".
    if (File.separatorChar == '\\')
      return s.replace('/', '\\');
    else if (File.separatorChar == '/')
      return s.replace('\\', '/');

    return s;
  }
  
  final static Logger m_Log = Logger.getLogger(FileTarget.class);
}
