/*
 * One page of finished orders with paging counters. Each counter is boxed and may be null.
 */
package com.dravilia.express.model;

import java.util.List;

public class FinishedOrderList {

	public Integer currentPage;
	public Integer pageSize;
	public List<FinishedOrder> resultList;
	public Integer totalItem;
	public Integer totalPage;

	public FinishedOrderList() {
	}
}
