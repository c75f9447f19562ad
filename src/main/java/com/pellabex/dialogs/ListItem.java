package com.pellabex.dialogs;

/**
 * One offer of the purchase list: its icon, amount, price, type, description and the store key
 * that a tap reports.
 */
public class ListItem {

    public final int iconRes;
    public final String amount;
    public final String price;
    public final String type;
    public final String description;
    public final String key;

    public ListItem(int iconRes, String amount, String price, String type, String description, String key) {
        this.iconRes = iconRes;
        this.amount = amount;
        this.price = price;
        this.type = type;
        this.description = description;
        this.key = key;
    }
}
