/*
 * Plain data holder with public fields and no behaviour of its own.
 */
package com.brinedor.paymodel;

/**
 * One product of the store: its SKU, the event text logged with it, and whether a tap buys it
 * directly.
 */
public class AppPayGroup {
    public String skuId;
    public String flurryContent;
    public boolean directBuy;
}
