/*
 * Management interface extending StoreMBean with listFileSystems, which returns a string array.
 */
package com.alvator.ers2.dbfs;

import com.alvator.content.service.StoreMBean;

public interface UserStoreMBean extends StoreMBean
{
    String[] listFileSystems();
}
