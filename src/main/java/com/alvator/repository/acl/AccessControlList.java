package com.alvator.repository.acl;

/**
 * Owner, group and the access granted to owner, group and others, packed into one int as stored.
 */
public interface AccessControlList
{
    /**
     * The packed access bits; see DefaultAccessControlList for the layout.
     */
    public int getAccessControl();

    public int getOwner();

    public int getGroup();

    /**
     * Whether userType grants accessType. The access is not tied to any particular id.
     */
    public boolean getAccess(UserType userType, AccessType accessType);

    /**
     * Whether the user or group id may access as userType: for Owner the id must be the owner,
     * for Group the group; for Others the id is ignored.
     */
    public boolean canAccess(long id, UserType userType, AccessType accessType);
}
