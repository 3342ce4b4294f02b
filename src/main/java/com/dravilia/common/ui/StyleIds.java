/*
 * Exposes the generated mydialog style resource id under a constant of its own.
 */
package com.dravilia.common.ui;

import com.dravilia.express.R;

/**
 * UI样式ID
 */
public final class StyleIds {

	public static final int mydialog = R.style.mydialog;

}
