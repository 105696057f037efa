package com.alvator.repository.acl;

/**
 * Whom an access entry applies to: the owning user, the owning group, or everybody else.
 */
public enum UserType
{
    Owner, Group, Others
}
