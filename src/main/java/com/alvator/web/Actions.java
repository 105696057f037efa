/*
 * Holds the names of user actions in two forms: fixed identifier strings ending in _NAME, and
 * display labels looked up from I18N.SERVER under the key PREFIX plus that name. The labels are
 * static final and are fetched when the class is initialized, so their values stay fixed for the
 * life of the class. The identifier strings stay the same whatever the language, while the labels
 * depend on what the resource lookup returns.
 */
package com.alvator.web;

public class Actions
{
  /**
   * The _NAME constants are plain identifiers and also serve as the key suffix for the localized
   * labels declared further down.
   */
  public final static String ADD_TARGET_PROPERTY_NAME =
    "AddTargetProperty";
  
  public final static String GRANT_USER_TARGET_NAME =
    "GrantUserTargetAccess";
  
  public final static String GRANT_GROUP_TARGET_NAME =
    "GrantGroupTargetAccess";
  
  public final static String EXPORT_NAME  =
    "Export";
  
  public final static String IMPORT_NAME  =
    "Import";
  
  public final static String CREATE_NAME  =
    "Create";
  
  public final static String UPDATE_NAME  =
    "Update";
  
  public final static String SAVE_NAME  =
    "Save";

  public final static String CANCEL_NAME  =
    "Cancel";
  
  public final static String DELETE_NAME  =
    "Delete";

  public final static String REFRESH_NAME  =
    "Refresh";

  public final static String REFRESH_ALL_NAME  =
    "RefreshAll";
  
  public final static String RESET_NAME  =
    "Reset";
  
  public final static String CHANGE_NAME =
    "Change";
  
  public final static String ENABLE_NAME  =
    "Enable";
  
  public final static String DISABLE_NAME  =
    "Disable";
  
  public final static String EDIT_NAME =
    "Edit";
  
  public final static String BACKUP_NAME =
    "Backup";
  
  public final static String EXPORT_DB_SCHEMA_NAME =
    "ExportDBSchema";
 
  public final static String COMPARE_DB_SCHEMA_NAME =
    "CompareDBSchema";

  public final static String SHUTDOWN_NAME =
    "Shutdown";

  public final static String RELOAD_TRIGGERS_NAME =
    "ReloadTriggers";

  public final static String RESET_LDAP_USERS_NAME =
    "ResetLDAPUsers";

  public final static String PRINT_NAME =
    "Print";

  public final static String RENDER_NAME =
    "Render";

  public final static String COMPACT_NAME =
    "Compact";

  public final static String ADD_USER_FOLDERS_NAME =
          "AddUserFolders";

  /**
   * Prepended to a _NAME constant to form the resource key; for example, EXPORT_NAME gives the key
   * Actions.Export.
   */
  public static final String PREFIX = "Actions.";
  
  /**
   * Every label from here on is fetched during static initialization of Actions, so the first use
   * of any constant in this class triggers all of these lookups at once.
   */
  public final static String ADD_TARGET_PROPERTY =
    I18N.SERVER.getString (PREFIX + ADD_TARGET_PROPERTY_NAME);
  
  public final static String GRANT_USER_TARGET =
    I18N.SERVER.getString (PREFIX + GRANT_USER_TARGET_NAME);
  
  public final static String GRANT_GROUP_TARGET =
    I18N.SERVER.getString (PREFIX + GRANT_GROUP_TARGET_NAME);
  
  public final static String EXPORT =
    I18N.SERVER.getString (PREFIX + EXPORT_NAME);
  
  public final static String IMPORT =
    I18N.SERVER.getString (PREFIX + IMPORT_NAME);
  
  public final static String CREATE =
    I18N.SERVER.getString (PREFIX + CREATE_NAME);

  public final static String UPDATE  =
    I18N.SERVER.getString (PREFIX + UPDATE_NAME);
  
  public final static String ENABLE  =
    I18N.SERVER.getString (PREFIX + ENABLE_NAME);
  
  public final static String DISABLE =
    I18N.SERVER.getString (PREFIX + DISABLE_NAME);
  
  public final static String EDIT  =
    I18N.SERVER.getString (PREFIX + EDIT_NAME);
  
  public final static String SAVE =
    I18N.SERVER.getString (PREFIX + SAVE_NAME);

  public final static String CANCEL =
    I18N.SERVER.getString (PREFIX + CANCEL_NAME);
  
  public final static String DELETE =
    I18N.SERVER.getString (PREFIX + DELETE_NAME);

  public final static String REFRESH =
    I18N.SERVER.getString (PREFIX + REFRESH_NAME);

  public final static String REFRESH_ALL =
    I18N.SERVER.getString (PREFIX + REFRESH_ALL_NAME);
  
  public final static String CHANGE =
    I18N.SERVER.getString (PREFIX + CHANGE_NAME);
  
  public final static String BACKUP =
    I18N.SERVER.getString (PREFIX + BACKUP_NAME);
  
  public final static String EXPORT_DB_SCHEMA =
    I18N.SERVER.getString (PREFIX + EXPORT_DB_SCHEMA_NAME);
  
  public final static String COMPARE_DB_SCHEMA =
    I18N.SERVER.getString (PREFIX + COMPARE_DB_SCHEMA_NAME);
  
  public final static String SHUTDOWN =
    I18N.SERVER.getString (PREFIX + SHUTDOWN_NAME);
  
  public final static String RELOAD_TRIGGERS =
    I18N.SERVER.getString (PREFIX + RELOAD_TRIGGERS_NAME);

  public final static String RESET_LDAP_USERS =
    I18N.SERVER.getString (PREFIX + RESET_LDAP_USERS_NAME);

  public final static String PRINT =
    I18N.SERVER.getString (PREFIX + PRINT_NAME);

  public final static String RENDER =
    I18N.SERVER.getString (PREFIX + RENDER_NAME);

  public final static String COMPACT =
    I18N.SERVER.getString (PREFIX + COMPACT_NAME);

  /**
   * Like the other labels, this pairs with the identifier constant of the same base name through
   * the key Actions.AddUserFolders.
   */
  public final static String ADD_USER_FOLDERS =
          I18N.SERVER.getString (PREFIX + ADD_USER_FOLDERS_NAME);
}
