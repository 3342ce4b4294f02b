/*
 * Holds the list of guide page URLs in one public field.
 */
package com.dravilia.express.model.ConfigModel;

import java.util.List;

public class GuidePageInfo {
	/**
	 * @uml.property  name="urls"
	 */
    public List<String> urls;

}
