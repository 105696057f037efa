package com.alvator.repository.acl;

/**
 * Kinds of access an access control list grants, in bit order.
 */
public enum AccessType
{
    Read, Write
}
