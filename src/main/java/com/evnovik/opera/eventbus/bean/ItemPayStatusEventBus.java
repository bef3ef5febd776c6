/*
 * Reports whether a payment for the item identified by dataId succeeded, together with its item
 * type.
 */
package com.evnovik.opera.eventbus.bean;

public class ItemPayStatusEventBus {
    public String dataId;
    public boolean success;
    public String itemType;//支付类型

    public ItemPayStatusEventBus(String dataId, boolean success, String itemType) {
        this.dataId = dataId;
        this.success = success;
        this.itemType = itemType;
    }
}
