/*
 * One row of a brand list, with an index, a title and an int array. rowType should hold one of the
 * codes 1 to 6; an unset row reads 0, which matches none of them.
 */
package com.teltelix.cardv.entity;

import java.io.Serializable;

public class BrandItem implements Serializable {

	public static final int titleRowType = 1;
	
	public static final int bigBrandType = 2;
	
	public static final int separateType = 3;
	
	public static final int letterType = 4;
	
	public static final int smallType = 5;
	
	public static final int smallAndSeparateType = 6;
	
	private int	rowType;
	
	public int rowIndex;
	
	public String titleString;
	
	public int[]	strIds;
	
	public int getRowType() {
		return rowType;
	}

	public void setRowType(int rowType) {
		this.rowType = rowType;
	}
}
