/*
 * Callback for item inventory changes, fired after a successful grant.
 */
package com.mibevex.wario.data;

public interface ItemChangeListener
{
    public void updateItem();
}
