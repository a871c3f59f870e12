/*
 * Declares the single constant Filter.
 */
package com.brinedor.paymodel;

/**
 * The kind of a pay item.
 */
public enum AppPayType {
    Filter
}
