/*
 * Declares a single input format constant, DEFAULT, with no behaviour.
 */
package com.dravilia.express.ui;

public enum InputFormat {
    DEFAULT
}
