/*
 * Public fields only, with no logic; needbuy defaults to false, so an item counts as free until it
 * is set.
 */
package com.brinedor.paymodel;

/**
 * One filter of the catalogue: names, icon, lookup table and whether it must be bought.
 */
public class AppPayItemInfo {
    public int id;
    public String name;
    public String name_cn;
    public String name_tw;
    public String smallIcon;
    public String lutPath;
    public ResType resType;
    public int type;
    public boolean needbuy = false;
}
