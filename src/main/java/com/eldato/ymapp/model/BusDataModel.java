/*
 * Serializable record of a name, judge, news and tree id, all strings. Its fixed serialVersionUID
 * keeps the serialized form stable.
 */
package com.eldato.ymapp.model;

import java.io.Serializable;

public class BusDataModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String judge;
	private String news;
	private String treeId;

	public String getName() {
		return name;
	}
	public String getJudge() {
		return judge;
	}
	public String getNews() {
		return news;
	}
	public String getTreeId() {
		return treeId;
	}
}
