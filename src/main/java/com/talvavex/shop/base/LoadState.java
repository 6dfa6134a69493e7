/*
 * Names the stages ShopDataManager uses to tell which pending server reply it is receiving.
 */
package com.talvavex.shop.base;

enum LoadState {
    LOAD_OBJECT_NUMBER, LOAD_COMMISSIONS, LOADED, FAILED
}
