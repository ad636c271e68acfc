/*
 * Holds a serializable row of title, summary and status text; only the title has a setter here, so
 * summary and status cannot be changed through this class.
 */
package com.mivozo.common;

/**
 * 列表行数据: 标题、摘要、状态
 */
public class ListRow extends Base {

	private static final long serialVersionUID = 1L;

	private String title;
	private String summary;
	private String status;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public String getStatus() {
		return status;
	}
}
