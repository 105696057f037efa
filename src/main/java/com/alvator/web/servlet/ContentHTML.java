/*
 * Renders and processes an HTML properties page for a content repository node. GET requests show
 * either the add-attribute form or a page with read-only system attributes, editable custom
 * attributes, an add button and an access-control form. POST requests dispatch on the "action"
 * parameter to save, delete, add or set-access handlers, then answer with a meta-refresh to the
 * posted "_redirect" path. The page and the handlers share field names: attribute inputs are named
 * by attribute key, delete checkboxes are all named "delete", and access fields are named
 * "user|<UserType>" and "user|<UserType>|<AccessType>".
 */
package com.alvator.web.servlet;

import com.alvator.content.AttributeDef;
import com.alvator.content.I18N;
import com.alvator.content.NodeUtil;
import com.alvator.content.PersistanceAttribute;
import com.alvator.ers2.db.UserManagement;
import com.alvator.ers2.util.HTMLUtil;
import com.alvator.repository.IAttribute;
import com.alvator.repository.IPersistentAttribute;
import com.alvator.repository.acl.AccessControlList;
import com.alvator.repository.acl.AccessType;
import com.alvator.repository.acl.DefaultAccessControlList;
import com.alvator.repository.acl.UserType;
import com.alvator.repository.dbfs.ContentFileObject;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.web.Actions;
import com.alvator.web.html.HTMLButton;
import com.alvator.web.html.HTMLCheckbox;
import com.alvator.web.html.HTMLCombo;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLForm;
import com.alvator.web.html.HTMLInput;
import com.alvator.web.html.HTMLPage;
import com.alvator.web.html.HTMLTable;

import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class ContentHTML
{
	private static final Logger m_Log = Logger.getLogger(ContentHTML.class); 

	public static final String CLASS="class";
	public static final String SPAN="span";

	/** css class for column 1 (attribute name) */
	public static final String COL_NAME="c1";
	/** css class for column 2 (attribute value) */
	public static final String COL_VALUE="c2";
	/** css class for column 3 (attribute selection checkbox) */
	public static final String COL_SELECT="c3";

	/**
	 * An "action" value of "add" shows the add-attribute form. Any other value, including none,
	 * shows the full properties page.
	 */
	public static void doGet(ContentFileObject fo ,Map<String,String> parameters,Writer writer)throws IOException
	{
		assert(fo!=null);
		
		String action=parameters.get("action");
		if("add".equals(action))
		{
			outputAddPropertyForm(fo,writer);
		}
		else
		{
			outputProperties(fo,parameters,writer);
		}
	}

	/**
	 * Save and Delete match either the Actions constants or the literal labels "Save" and
	 * "Delete". Only the first value of "action" and of "_redirect" is read. The redirect page is
	 * written after whichever handler ran, or after none if the action is unknown.
	 */
	public static void doPost(ContentFileObject cfo ,Map<String,String[]> parameters,Writer writer)throws IOException
	{
		assert(cfo!=null);
		
		String action=parameters.get("action")[0];
		if(Actions.SAVE.equals(action) || "Save".equals(action))
		{
		   setProperties(cfo,getParameters(parameters));
		}
		else if(Actions.DELETE.equals(action) || "Delete".equals(action))
		{
		   deleteProperty(cfo,parameters);
		}
		else if("add-attributes".equals(action))
		{
		   addProperty(cfo,getParameters(parameters));
		}
		else if("set-access".equals(action))
		{
		   setAccess(cfo,getParameters(parameters));
		}
		
		String redirect=parameters.get("_redirect")[0];
		if(redirect!=null)
		{
		   writer.write(getRedirect(redirect));
		}
	}
	
	/**
	 * Every checked delete checkbox posts its attribute key under the single name "delete", so
	 * this array holds all keys to remove. It is null when none was checked, and then nothing is
	 * deleted.
	 */
	private static void deleteProperty(ContentFileObject cfo,Map<String,String[]> parameters)throws IOException
	{
		String[] keys=parameters.get("delete");
		if(keys!=null)
		   cfo.deletePersistentAttributes(keys);
	}

	/**
	 * Flattens multi-valued request parameters to their first value; keys with an empty array are
	 * dropped. "hidden" is then always set to a Boolean from the key's presence, so an unchecked
	 * box, which posts nothing, still yields FALSE.
	 */
	private static Map<String,Object> getParameters(Map<String,String[]> requestparam )
	{
		Map<String,Object> props=new HashMap<String,Object>();
		Set<Map.Entry<String,String[]>> pram=requestparam.entrySet();
		for(Map.Entry<String,String[]> entry:pram)
		{
			String key=entry.getKey();
			String[] values=entry.getValue();
			if(values.length>0)
			   props.put(key,values[0]);
		}

		if(requestparam.keySet().contains("hidden"))
			props.put("hidden",Boolean.TRUE);
		else 
			props.put("hidden",Boolean.FALSE);
		
		return props;

	}
    
    protected static void outputProperties(ContentFileObject cfo,Map<String,String> parameters,Writer writer)throws IOException
	{
		outputPropertiesHTML(cfo,writer);
	}
    /**
     * Rejects a non-writable node, an empty name and a name that already exists as a persistent
     * attribute. The current map is copied, the new attribute is added to the copy, and the whole
     * map is written back.
     */
    protected static void addProperty(ContentFileObject fo,Map<String,Object> parameters)throws IOException
	{
		if(!fo.canWrite())
		   throw new IOException(I18N.CONTENT.getString("Node.WriteDenied")+": "+fo.getPath());

		String name=String.valueOf(parameters.get("name"));
		if(StringUtil.isEmpty(name))
		   throw new IOException(I18N.CONTENT.getString("Property.WriteDeniedEmptyName")+": "+fo.getPath());

        Map<String,IPersistentAttribute> attributes=new HashMap<String,IPersistentAttribute>(fo.getPersistentAttributeMap());
		Set<String> keys=attributes.keySet();
		if(keys.contains(name))
		   throw new IOException(I18N.CONTENT.getString("Property.WriteDeniedDuplicateName")+": "+fo.getPath());
		   
		String value=String.valueOf(parameters.get("value"));
		attributes.put(name,new PersistanceAttribute(name,value));
		fo.setPersistentAttributeMap(attributes);
	}
    /**
     * Every parameter left after stripping becomes a persistent attribute whose value is the
     * posted value. For example, a posted "author=Ann" with "action=Save" stores only "author".
     */
    protected static void setProperties(ContentFileObject fo,Map<String,Object> parameters)throws IOException
	{
        if(!fo.canWrite())
			throw new IOException("Unable to set properties for this File Object, check permissions, "+fo.getPath());

		//Strip hardcoded parameters from parameters and save the rest
		Set<String> keys=parameters.keySet();
		// keys is the live key-set view of parameters, so removing from it, or removing from the
		// map below, changes the set that the loop iterates.
		keys.removeAll(AttributeDef.getPredefinedTypes());
		parameters.remove("action");
		parameters.remove("delete");
		parameters.remove("Submit");
		parameters.remove("mode");
		parameters.remove("_redirect");

		Map<String,IPersistentAttribute> attributes=new HashMap<String,IPersistentAttribute>(fo.getPersistentAttributeMap());

		for(String key:keys)
	        attributes.put(key,new PersistanceAttribute(key,parameters.get(key)));

		fo.setPersistentAttributeMap(attributes);
	}

    /**
     * Builds a form with empty "name" and "value" inputs. It posts to a URL carrying
     * action=add-attributes, which doPost routes to addProperty, and its hidden "_redirect" points
     * back at this node's properties page.
     */
    protected static void outputAddPropertyForm(ContentFileObject fo,Writer writer)throws IOException
	{
		if(!fo.canWrite())
		   throw new IOException(I18N.CONTENT.getString("Node.WriteDenied")+": "+fo.getPath());
		 
		String href="/repository"+fo.getPath()+
		            "?mode=properties&view=html";
		HTMLPage page=new HTMLPage(I18N.CONTENT.getString("Properties.Title.Add"));
		page.addStylesheet("/style/table.css");
		HTMLForm form=new HTMLForm("./"+fo.getName()+"?mode=properties&action=add-attributes","post");
		form.addHidden("_redirect",HTMLUtil.safeOutput(href));

		HTMLTable table=new HTMLTable();
		table.addRow();
		HTMLElement htmlElement=new HTMLElement(SPAN);
		htmlElement.addChild(I18N.CONTENT.getString("Properties.Title.Add"));
		table.addRow();
		htmlElement=new HTMLElement(SPAN);
		htmlElement.addText(I18N.CONTENT.getString("Properties.Title.Name"));
		table.addCell( htmlElement );
		htmlElement=new HTMLElement(SPAN);
		htmlElement.addText(I18N.CONTENT.getString("Properties.Title.Value"));
		table.addCell( htmlElement );
		table.addRow();
		table.addCell( new HTMLInput("name","") );
		table.addCell( new HTMLInput("value","") );
		form.addChild(table);
		form.addSubmit("Submit",Actions.SAVE);
		page.getBody().addChild(form);
		page.write(writer);
	}

    /**
     * With "recursive" checked, the same parameters are applied to every child first, depth-first,
     * before this node's own list is set. A child that is not writable throws and stops the walk.
     */
    protected static void setAccess(ContentFileObject fo,Map<String,Object> parameters)throws IOException
	{
	    if (fo==null)
			return;

        if(!fo.canWrite())
		  throw new IOException(I18N.CONTENT.getString("Node.WriteDenied")+": "+fo.getPath());
		
		boolean bRecursive="recursive".equals(parameters.get("recursive"));
		assert(fo!=null);

		if(bRecursive)
		{
            FileObject[] fos=fo.getChildren();
			for(FileObject fileObject:fos)
			   setAccess((ContentFileObject)fileObject,parameters);
		}
		DefaultAccessControlList acl=new DefaultAccessControlList();
		try
		{
		  // Each user type needs a numeric id under "user|<name>". A missing or non-numeric value
		  // makes parseInt throw NumberFormatException, which is logged and rethrown as
		  // IOException, so no list is set on this node.
		  for(UserType ut : UserType.values()) // Owner,Group,others
		  {
		     // User account info (owner, group)
			 String userkey="user|"+ut.name();
			 Object value=parameters.get(userkey);
		     acl.setUserID(ut,Integer.parseInt((String)value));

			 // Get Access Rights
			 setAccessControl(ut,userkey,acl,userkey,parameters);
		  }
		  fo.setAccessControlList(acl);
		}
		catch(NumberFormatException ex)
		{
		   m_Log.warn("Invalid access value: "+ex,ex);
           throw new IOException("Invalid access value");
		}
	}
	/**
	 * Checkbox presence is recorded in AccessType.values() order under keys such as
	 * "user|Owner|Read". Only the first two positions are mapped into the set, as Read and Write.
	 * Unchecked boxes post nothing and so grant nothing.
	 */
	private static void setAccessControl(UserType ut,String usertype,DefaultAccessControlList acl,String userkey,Map<String,Object> parameterMap)
	{
		AccessType[] actypes=AccessType.values();
		boolean[] bAccess=new boolean[actypes.length];
		int i=0;
		for(AccessType at:actypes)
		{
            String key=usertype+"|"+at.name();
			bAccess[i++]=(parameterMap.get(key)!=null);
		}
		EnumSet<AccessType> eat=EnumSet.noneOf(AccessType.class);
		if(bAccess[0]) eat.add(AccessType.Read);
		if(bAccess[1]) eat.add(AccessType.Write);
		acl.setAccessControl(ut,eat);
	}

    /**
     * Lays out one outer table in this row order: a header link to the parent listing, the system
     * attribute form, the custom attribute form, the add button and the access form. All forms
     * redirect back to the parent listing after posting.
     */
    private static void outputPropertiesHTML( FileObject fo, Writer write)throws IOException
	{
		ContentFileObject cfo = (ContentFileObject)fo;
		String path=getPath(fo);
		HTMLPage page=new HTMLPage(I18N.CONTENT.getString("Properties.Title"));
		page.addStylesheet("/style/table.css");
		
		HTMLTable tableAll=new HTMLTable();
		tableAll.setAttribute(CLASS,"attributes");
		page.getBody().addChild(tableAll);

		tableAll.addRow();
		HTMLElement anchor=new HTMLElement("a");
		FileObject parent=fo.getParent();
        String parentURL="/tool/repository";
		String postURL="/repository"+fo.getPath();
		// The root has no parent, so its link falls back to the repository listing at "/".
		if(parent!=null)
		   parentURL+=parent.getPath();
		else 
		   parentURL+="/";

		anchor.setAttribute("href",parentURL);
		anchor.addText(path);
		tableAll.addCell(anchor).setAttribute(CLASS,"header");
		
		tableAll.addRow();
		tableAll.addCell(getSystemAttributesForm(postURL,parentURL,(ContentFileObject)fo)).setAttribute(CLASS,"a1");

		tableAll.addRow();
		tableAll.addCell(getUsersAttributesForm(postURL,parentURL,(ContentFileObject)fo)).setAttribute(CLASS,"a1");

		tableAll.addRow();
		String addurl=postURL+"?mode=properties&action=add";
		// The URL is escaped before being placed in the single-quoted JavaScript string of the
		// onclick handler.
		tableAll.addCell(new HTMLButton("add",com.alvator.web.I18N.SERVER.getString("Actions.Add"),"window.location='"+jsEscape(addurl)+"'"));

		tableAll.addRow();
		// Form for Access List
		HTMLForm formAccess = new HTMLForm(postURL+"?mode=properties&action=set-access","post");
		formAccess.addHidden("_redirect",HTMLUtil.safeOutput(parentURL));
		HTMLTable table=new HTMLTable();
		table.setAttribute(CLASS,"properties");
		formAccess.addChild(table);
		
		outputAccessList(table,cfo);
		
		tableAll.addRow();
		tableAll.addCell(formAccess).setAttribute(CLASS,"a1");
		formAccess.addSubmit("Submit",Actions.SAVE);

		page.write(write);
	}

	
	/**
	 * Lists only non-custom attributes, sorted by key, with labels from the "Attributes.<key>"
	 * resource. Values come from getPropertiesField, so predefined attributes show as plain text.
	 */
	private static HTMLForm getSystemAttributesForm(String postURL,String redirectURL,ContentFileObject fo)
	{
		HTMLForm formAttr=new HTMLForm(postURL+"?mode=properties","post");
		formAttr.addHidden("_redirect",HTMLUtil.safeOutput(redirectURL));
		HTMLTable table=new HTMLTable();
		table.setAttribute(CLASS,"properties");
		formAttr.addChild(table);

		Map<String,IAttribute> attributes=fo.getAttributeMap();
		TreeSet<String> sortedKeys=sortAttributes(attributes);
        table.addRow();
        HTMLElement element1=new HTMLElement(SPAN);
		table.addCell(element1).setAttribute(CLASS,COL_NAME);
        element1.addText(I18N.CONTENT.getString("Content.Attribute"));
		boolean bAlternateRow=true;
		for(String key:sortedKeys)
		{
		    if (!AttributeDef.isCustomAttribute(key))
			{
			   HTMLElement row=table.addRow();
			   // bAlternateRow starts true and is flipped before each use, so rows alternate r2,
			   // r1, r2, and so on.
			   row.setAttribute(CLASS,(bAlternateRow=!bAlternateRow) ? "r1":"r2");
			   HTMLElement spanName=new HTMLElement(SPAN);
			   spanName.addText(I18N.CONTENT.getString("Attributes."+key));
			   table.addCell(spanName).setAttribute(CLASS,COL_NAME);
			   table.addCell(getPropertiesField(attributes.get(key))).setAttribute(CLASS,COL_VALUE);
			}
		}

		formAttr.addSubmit("action",Actions.SAVE);

		return formAttr;
	}

	/**
	 * Lists only custom attributes, showing the raw key as the label, with a value field and a
	 * delete checkbox per row. Save and Delete buttons are added only when at least one such row
	 * exists, so an empty list shows no buttons.
	 */
	private static HTMLForm getUsersAttributesForm(String postURL,String redirectURL,ContentFileObject fo)throws IOException
	{
		HTMLForm formAttr=new HTMLForm(postURL+"?mode=properties","post");
		formAttr.addHidden("_redirect",HTMLUtil.safeOutput(redirectURL));
		HTMLTable table=new HTMLTable();
		table.setAttribute(CLASS,"properties");
		formAttr.addChild(table);

		Map<String,IPersistentAttribute> attributes;
		try
		{
		    attributes=fo.getPersistentAttributeMap();
		}
		catch(IOException e)
		{
		   throw new IOException("Unable to get customed attributes");
		}

		TreeSet<String> sortedKeys=sortPersistAttributes(attributes);

        table.addRow();
        HTMLElement element1=new HTMLElement(SPAN);
		table.addCell(element1).setAttribute(CLASS,COL_NAME);
        element1.addText(I18N.CONTENT.getString("Content.Attribute.User"));

		boolean bAlternateRow=true;
		boolean bExist=false;
		for(String key:sortedKeys)
		{
		    if (AttributeDef.isCustomAttribute(key))
			{
				bExist=true;
			    HTMLElement row=table.addRow();
			    HTMLElement spanName=new HTMLElement(SPAN);

				row.setAttribute(CLASS,(bAlternateRow=!bAlternateRow) ? "r1":"r2");
			    spanName.addText(key);
				table.addCell(spanName).setAttribute(CLASS,COL_NAME);
				table.addCell(getPropertiesField(attributes.get(key))).setAttribute(CLASS,COL_VALUE);
				table.addCell(new HTMLCheckbox("delete",key,false)).setAttribute(CLASS,COL_SELECT);
			}
		}
		
		if(bExist)
		{
		   formAttr.addSubmit("action",Actions.SAVE);
		   formAttr.addSubmit("action",Actions.DELETE);
		}

		return formAttr;
	}
	
	/**
	 * A TreeSet gives natural string order. "File-Length" is removed so it never gets a row.
	 */
	private static TreeSet<String> sortAttributes(Map<String,IAttribute> attributes)
	{
        TreeSet<String> sortedKeys=new TreeSet<String>();
		sortedKeys.addAll(attributes.keySet());
		sortedKeys.remove("File-Length");
		return sortedKeys;
	}
	private static TreeSet<String> sortPersistAttributes(Map<String,IPersistentAttribute> attributes)
	{
        TreeSet<String> sortedKeys=new TreeSet<String>();
		sortedKeys.addAll(attributes.keySet());
		sortedKeys.remove("File-Length");
		return sortedKeys;
	}
	
	/**
	 * Drops the first path segment. For example, "/root/docs/a" finds the second slash at index 5
	 * and returns "/docs/a". A path with no second slash, such as "/root", is returned unchanged.
	 */
	private static String getPath(FileObject fo)
	{
	    String path=fo.getPath();
		int pos=path.indexOf('/',1);
		try
		{
			if(pos>0)
		       path=path.substring(pos,path.length());
		}
		catch(Exception ex)
		{
			m_Log.error("unable to get path: "+fo.getPath(),ex);
		}
		return path;
	}
	
	/**
	 * Predefined attributes render as read-only spans, with dates formatted through NodeUtil.
	 * Others render as a checkbox for booleans or a text input, named by the attribute so that a
	 * save posts name=value back to setProperties. A null value gives an empty input or an empty
	 * span.
	 */
	private static HTMLElement getPropertiesField(IAttribute attr)
	{
		String name=attr.getName();
		boolean editable=!AttributeDef.isPredefinedAttribute(attr.getName());
		HTMLElement valueElem=null;
		Object value=attr.getAttributeValue();
		int type=attr.getType();
		if(editable)
		{
			if(type==AttributeDef.TYPE_BOOLEAN) // boolean attribute
				valueElem=new HTMLCheckbox(name,"",attr.getAttributeValue().equals(Boolean.TRUE));
			else
			{
				valueElem=new HTMLInput(name,value!=null?value.toString():"");
				valueElem.setAttribute(CLASS,"valuefield");
			}
		}
		else
		{
			valueElem=new HTMLElement(SPAN);
			if(type==AttributeDef.TYPE_DATE) // date attribute
				value=NodeUtil.toDateString((Date)value);
			if(value!=null)
			   valueElem.addText(value.toString());
		}
		return valueElem;
	}
	

	/**
	 * If the list cannot be read, the error is logged and the table is left without rows, so the
	 * form posts no user ids.
	 */
	private static void outputAccessList(HTMLTable table,ContentFileObject fo)
	{
		AccessControlList acl;
		try
		{
		   acl=fo.getAccessControlList();
		}
		catch(IOException e)
		{
			m_Log.error("outputAccessList: "+e.getMessage());
			return;
		}

		UserType[] usertypes=UserType.values();
		// This array is indexed in parallel with UserType.values(), which the loop expects in the
		// order Owner, Group, Others. The third entry supplies the fixed id for Others.
		long[] users={acl.getOwner(),acl.getGroup(),-1000L};

		HTMLElement element;
		HTMLElement row=table.addRow();
		table.addCell(element=new HTMLElement(SPAN)).setAttribute(CLASS,COL_NAME);
		element.addText(I18N.CONTENT.getString("Content.Access"));
		boolean bAlternateRow=true;
		for(int i=0;i<usertypes.length;i++)
		{
		   row=table.addRow();
		   row.setAttribute(CLASS,(bAlternateRow=!bAlternateRow) ? "r1":"r2");
		   String id=Long.toString(users[i]);
		   String usertypename=usertypes[i].name();
		   String userkey="user|"+usertypename;

		   HTMLElement input=null;
		   // Others gets a hidden input so its fixed id posts back unchanged. Owner and Group get
		   // a combo preselected with the current id.
		   if(usertypes[i]==UserType.Others)
		   {
		     input=new HTMLInput(userkey,id);
		     input.setAttribute("type","hidden");
		   }
		   else
		     input=new HTMLCombo(userkey,getUsers(usertypes[i]),id);

		   HTMLElement spanName=new HTMLElement(SPAN);
		   spanName.addText(I18N.CONTENT.getString("Access."+usertypename));
		   spanName.addChild(input);
		   table.addCell(spanName).setAttribute(CLASS,COL_NAME);

	       HTMLElement spanAccess=new HTMLElement(SPAN);

		   AccessType[] actypes=AccessType.values();
		   for(int j=0;j<actypes.length;j++)
		   {
		     String accessType=actypes[j].name();
		     boolean canAccess=acl.canAccess(users[i],usertypes[i],actypes[j]);
		     // Each checkbox name, such as "user|Group|Write", matches the key that
		     // setAccessControl tests for presence. Its checked state comes from the current list.
		     HTMLCheckbox checkbox=new HTMLCheckbox(userkey+"|"+accessType,accessType,canAccess);
		     checkbox.addText(I18N.CONTENT.getString("Access."+accessType));
		     spanAccess.addChild(checkbox);
		   }
		   table.addCell(spanAccess).setAttribute(CLASS,"c2");
		}

         HTMLCheckbox checkboxRecursive=new HTMLCheckbox("recursive","recursive",false);
        checkboxRecursive.addText(I18N.CONTENT.getString("Access.recursive"));
        table.addRow();
        table.addCell(checkboxRecursive);
	}

	/**
	 * Returns [id, name] pairs for the combo: all users for Owner, all groups for Group, and a
	 * single fixed entry for any other type. An SQLException yields an empty array, leaving the
	 * combo without options.
	 */
	private static String[][] getUsers(UserType type)
	{
	   List<? extends UserManagement.Identity> users=null;
	   try
	   {
	     switch(type)
	     {
            case Owner: 
			  users=UserManagement.getUsers();
              break;
            case Group:
			  users=UserManagement.getGroups();
              break;
		    default:	
              return new String[][] { {"-10000","others"} };
		   }
		   
		   String[][] ids=new String[users.size()][2];

		   for(int i=0;i<ids.length;i++)
		   {
			   UserManagement.Identity identity=users.get(i);
			   ids[i][0]=String.valueOf(identity.getID());
			   ids[i][1]=identity.getName();
		   }
		   return ids;
	    }
	    catch(SQLException e)
        {
          e.printStackTrace();
          return new String[][] {};
	    }
	}
	

	private static String jsEscape(String s)
	{
		StringBuilder sb=new StringBuilder();
		for(char c:s.toCharArray())
		{
			if((c<128 && Character.isLetterOrDigit(c)) || "/?=&.-_".indexOf(c)>=0)
				sb.append(c);
			else
				sb.append(String.format("\\u%04x",(int)c));
		}
		return sb.toString();
	}

	/**
	 * Only a value starting with "/" produces a page. Any other value is logged and yields an
	 * empty string, so nothing is written to redirect the browser. The page refreshes to the path
	 * after one second.
	 */
	private static String getRedirect(String redirect)
	{
		if(!redirect.startsWith("/"))
		{
			m_Log.error("Attempt to redirect to "+redirect );
			return "";
		}

        StringBuffer sb=new StringBuffer();
		sb.append("<html><head>")
		  .append("<meta http-equiv=\"refresh\" content=\"1;url=")
		  .append(HTMLUtil.safeOutput(HTMLUtil.safeRedirect(redirect)))
		  .append("\"/></head><body/></html>");
		return sb.toString();
	}
	
}
