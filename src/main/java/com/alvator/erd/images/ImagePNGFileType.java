package com.alvator.erd.images;

import com.alvator.arch.IPanelView;
import com.alvator.arch.repository.FileType;
import com.alvator.icons.FileIcons;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;

import javax.swing.Action;

// I M A G E P N G F I L E T Y P E

public class ImagePNGFileType extends FileType {

  /**
   * Registers .png files under the image MIME type below.
   */
  public ImagePNGFileType() {
    super("PNG File", "png", FileIcons.IMAGE_FILE, FLAVOR);
  }

  public String getMimeType() {
    return MIME_TYPE;
  }
  
  public Action getAddAction(FileObject parent) {
    return null;
  }

  /**
   * Opens its own dialog and returns null, so no panel view is created.
   */
  public IPanelView createView(FileObject file) {
    new OpenImage(file).actionPerformed(null);
    return null;
  }

  public Action getPropertiesAction(FileObject file) {
    return null;
  }

  public Action[] getPopupActions(FileObject file) {
    return new Action[] {new OpenImage(file)};
  }

  // C O N S T A N T S

  public static final String MIME_TYPE = "image/png";

  /**
   * Built from MIME_TYPE so the flavor and the MIME type stay in step.
   */
  public static final DataFlavor FLAVOR = new DataFlavor(MIME_TYPE, null);

}
