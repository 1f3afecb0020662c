/*
 * Lets a row click hand its order id back to the hosting screen.
 */
package com.pelvodex.market.ui.eggs;

public interface TakeMoneyDetailListener {
    void onItemClick(String orderid);
}
