/*
 * Holds one configured PCL font and writes its data into a PCLStream. PCLConfig fills it through
 * the setters, then calls selectFont to emit a font-selection escape sequence, and writeHeader and
 * writeBytes to send the header and data. Header and data are given as file names, read from disk
 * on first use and cached for later writes.
 */
package com.alvator.report2.engine;

import com.alvator.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class PCLFont
  {
  public PCLFont()
    {}

  public void setId(Integer id)
    {
    m_Id = id;
    }

  public void setSymbols(String s)
    {
    m_Symbols = s;
    }

  public void setTypeFace(Integer id)
    {
    m_TypeFace = id;
    }

  public void setFixed(Boolean b)
    {
    m_Fixed = b;
    }

  public void setCondensed(Boolean b)
    {
    m_Condensed = b;
    }

  public void selectFont(PCLStream s, String sz, boolean bold, boolean italic)
    {
    // A full attribute selection is built only when both typeface and symbol set are known,
    // otherwise the font is chosen by its id. Example: symbols S, fixed unset, sz 12, italic, not
    // bold, typeface 5 gives ESC ( S followed by ESC ( s 1p 12v 1s 0b 5T.
    if (m_TypeFace != null && m_Symbols != null)
      {
      StringBuffer sb = new StringBuffer();
      sb.append("\033(" + m_Symbols);
      sb.append("\033(s");
      if (Boolean.TRUE.equals(m_Fixed))
        {
        sb.append("0p"); // fixed pitch
        sb.append(sz + "h");
        }
      else
        {
        sb.append("1p"); // proportional pitch
        sb.append(sz + "v");
        }
      // Condensed takes precedence, so a condensed font ignores the italic argument.
      if (Boolean.TRUE.equals(m_Condensed))
        sb.append("4s"); // condensed
      else if (italic)
        sb.append("1s"); // italic
      else
        sb.append("0s"); // upright

      if (bold)
        sb.append("3b"); // bold
      else
        sb.append("0b"); // medium

      sb.append(m_TypeFace + "T");
      s.add(sb.toString());
      }
    else
      {
      s.add("\033(0N\033(" + m_Id + "X");
      }
    }

  public void setHeader(String h)
    {
    m_Header = new ByteHolder(h);
    }

  public void addBytes(String b)
    {
    m_Bytes.add(new ByteHolder(b));
    }

  public void writeHeader(PCLStream s)
    {
    if (m_Header != null)
      s.add(getBytes(m_Header));
    }

  public void writeBytes(PCLStream s)
    {
    Iterator it = m_Bytes.iterator();
    while (it.hasNext())
      {
      ByteHolder bh = (ByteHolder) it.next();
      s.add(getBytes(bh));
      }
    }

  /**
   * Loads the file named by the holder on the first request and caches the bytes in it. If loading
   * fails the error is logged and null is returned, and since nothing was cached the next call
   * tries again.
   */
  private byte[] getBytes(ByteHolder bh)
    {
    if (bh.bytes == null)
      {
      try
        {
        bh.bytes = FileUtil.loadBytes(new File(bh.name));
        }
      catch (IOException ex)
        {
        m_Log.error("Can't load font bytes from " + bh.name);
        }
      }
    return bh.bytes;
    }
  
  private Integer m_Id; // internal reference
  private Integer m_TypeFace; // typeface number
  private String m_Symbols;
  private Boolean m_Fixed;
  private Boolean m_Condensed;
  private ByteHolder m_Header;
  /**
   * Font data files in the order addBytes was called, which is also the order writeBytes sends
   * them.
   */
  private List m_Bytes = new ArrayList();
  private static final Logger m_Log = Logger.getLogger(PCLFont.class);

  private class ByteHolder
    {
    public String name;
    public byte[] bytes;

    public ByteHolder(String name)
      {
      this.name = name;
      }
    }
  }
