/*
 * Callbacks fired after coin balance or score/chapter changes.
 */
package com.mibevex.wario.data;

public interface UserDataListener
{
    public void updateCoin();
    public void updateScore();
}
