/*
 * Declares the single constant ASSET.
 */
package com.brinedor.paymodel;

/**
 * Where a pay item's files are found.
 */
public enum ResType {
    ASSET
}
