package com.alvator.ers2.model;

import com.alvator.ers2.db.MimeType;
import com.alvator.ers2.db.TargetAccessControl;
import com.alvator.ers2.db.TargetManagement;
import com.alvator.ers2.db.TargetParameter;
import com.alvator.ers2.db.User;
import com.alvator.ers2.db.UserManagement;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A JMX model backed by the target and user tables. Every SQLException is rethrown as a
 * RuntimeException.
 */
public class ERSModel implements ERSModelMBean
{

    /**
     * Nothing is cached, since every getter reads the database again on each call.
     */
    public void refresh()
    {
    }
    
    /**
     * Retrieves a list of enabled ers target global parameters.
     * @return - Return a map containing property names and values.
     */
    public Map<String, String> getTargetConstants()
    {
        Map<String, String> ret = new HashMap<String, String>();
        List<TargetParameter> targetConstants = null;
        try
        {
            targetConstants = TargetManagement.getGlobalTargetParameters();
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
        // Disabled parameters are left out. If two enabled entries share a name, the later one in
        // the list overwrites the earlier.
        for (TargetParameter constant : targetConstants)
        {
            if (constant.isEnabled())
                ret.put(constant.getName(), constant.getValue());
        }
        return Collections.unmodifiableMap(ret);
    }

    /**
     * Retrieves the first enabled global parameter with the given name.
     * @param name - parameter name.
     * @return - returns the value of the global parameter or null.
     */
    public String getProperty(String name)
    {
        List<TargetParameter> candidates = null;
        try 
        {
            candidates = TargetManagement.searchGlobalTargetParameters(name);
        }
        catch (SQLException e) 
        {
            throw new RuntimeException(e);
        }
        if (candidates.size() == 0)
            return null;
        
        // The first enabled match wins. If every match is disabled, the result is null.
        for (TargetParameter param : candidates)
        {
            if(param.isEnabled())
                return param.getValue();
        }
        return null;
    }
    
    /**
     * Saves a global parameter with the given name and value
     * @param name - global parameter name.
     * @param value - global parameter value.
     */
    public void setProperty(String name, String value)
    {
        try 
        {
            List<TargetParameter> candidates =
                    TargetManagement.searchGlobalTargetParameters(name);
            boolean done = false;
            // Every enabled match gets the new value, not just the first one.
            for (TargetParameter param : candidates)
            {
                if (param.isEnabled())
                {
                    param.setValue(value);
                    TargetManagement.saveGlobalTargetParameter(param);
                    done = true;
                }
            }
            // A new enabled parameter is added only when no enabled match exists. Disabled entries
            // with the same name are kept.
            if (!done)
                TargetManagement.addGlobalTargetParameter(
                        new TargetParameter(name, value, true));
        }
        catch (SQLException e) 
        {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Retrieves all enabled targets.
     * @return - A map containing target name and target objects.
     */
    public Map<String, ERSTarget> getTargets()
    {
        List<ERSTarget> targets = null;
        try 
        {
            targets = TargetManagement.getTargets(true);
        }
        catch (SQLException e) 
        {
            throw new RuntimeException(e);
        }
        Map<String, ERSTarget> map = new HashMap<String, ERSTarget>();
        // If two targets share a name, the later one in the list replaces the earlier in the map.
        for (ERSTarget target : targets)
        {
            map.put(target.getName(), target);
        }
        return Collections.unmodifiableMap(map);
    }
    
    /**
     * Retrieves an enabled target with the given name.
     * @param name - target name.
     * @return Retrieves the target with the given name or null.
     */
    public ERSTarget getTarget(String name)
    {
        List<ERSTarget> candidates = null;
        try 
        {
            candidates = TargetManagement.getTargets(name, true);
        }
        catch (SQLException e) 
        {
            throw new RuntimeException(e);
        }
        if (candidates.size() == 0)
            return null;
        // A name shared by more than one enabled target is an error rather than a choice between
        // them.
        if (candidates.size() > 1)
            throw new RuntimeException("There are two targets with name '" +
                                       name + "' and both are enabled.");
        return candidates.get(0);
    }

    /**
     * Retrieves an ERSRole with a given user Id.
     * @param id - user ID.
     * @return returns an ERSRole object.
     */
    public ERSRole getUserPermission(int id)
    {
        User user = null;
        try 
        {
            user = UserManagement.getUser(id);
        }
        catch (SQLException e) 
        {
            throw new RuntimeException(e);
        }
        // An unknown id is reported as a SecurityException, not as a null role.
        if (user == null)
            throw new SecurityException("Invalid user ID'" + id + "'.");
        
        return getUserPermission(user.name);
    }
    
    /**
     * Retrieves an ERSRole with a given user name.
     * @param name - user name.
     * @return returns an ERSRole object.
     */
    public ERSRole getUserPermission(String name)
    {
        return getTargetPermission(name, 'U');
    }

    /**
     * Retrieves the permissions for the given group name.
     * @param name - group name.
     * @return - returns an ERSRole object.
     */
    public ERSRole getGroupPermission(String name)
    {
        return getTargetPermission(name, 'G');
    }

    /**
     * Helper method to retrieve role permissions.
     * @param name user/group name.
     * @param type - user/group type.
     * @return returns an ERSRole object.
     */
    private ERSRole getTargetPermission(String name, char type)
    {
        List<TargetAccessControl> allUserPermissions = null;
        List<TargetAccessControl> userPermissions = new ArrayList<TargetAccessControl>();
    
        try 
        {
            // Policies of type 'A' with subject "*" are always included, whatever name is given.
            allUserPermissions = TargetManagement.getAccessControlPolicies(
                    'A', "*", true);

            // The name "*" skips user and group lookup and returns only the global grants. A type
            // other than 'U' or 'G' also gets only those grants.
            if (!"*".equals(name))
            {
                if (type == 'U')
                {
                    User user = UserManagement.getUserByName(name);
                    if (user == null)
                        throw new SecurityException("Unknown user '" + name + "'.");
                    userPermissions.addAll(TargetManagement.getAccessControlPolicies
                            ('U', String.valueOf(user.id), true));
                }
                if (type == 'G')
                {
                    UserManagement.Group group = UserManagement.getGroupByName(name);
                    if (group == null)
                        throw new SecurityException("Unknown group '" + name + "'.");
                    userPermissions.addAll(TargetManagement.getAccessControlPolicies
                            ('G', String.valueOf(group.id), true));
                }
            }
        }
        catch (SQLException e) 
        {
            throw new RuntimeException(e);
        }
        
        // The set removes targets granted both globally and directly. Permission order follows
        // HashSet iteration, not the policy order.
        Set<String> allowedTargets = new HashSet<String>();
        for (TargetAccessControl permission : allUserPermissions)
        {
            allowedTargets.add(permission.getTargetName());
        }
        for (TargetAccessControl permission : userPermissions)
        {
            allowedTargets.add(permission.getTargetName());
        }
        ERSRole role = new ERSRole(name);
        for (String target : allowedTargets)
            role.addPermission(target);
        return role;
    }
    
    /**
     * Retrieves the list of enabled mime types.
     */
    public String[] getMimeTypes() 
    {
        List<MimeType> types = null;
        try 
        {
            types = TargetManagement.getMimeTypes(true);
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
        // The array length matches the number of enabled mime types; no types gives an empty
        // array.
        String[] typeArray = new String[types.size()];
        for (int i = 0; i < types.size(); i++)
        {
            typeArray[i] = types.get(i).getName();
        }
        return typeArray;
    }
}
