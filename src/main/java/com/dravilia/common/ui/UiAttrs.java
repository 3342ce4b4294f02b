package com.dravilia.common.ui;

/**
 * UI属性ID
 */
public final class UiAttrs {
}
