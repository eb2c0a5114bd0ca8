/*
 * Holds one page of comments together with the total floor count and two counts named tn and ln.
 * It extends BaseVo and is Serializable.
 */
package com.calravo.tenqiushi.vo;

import java.io.Serializable;
import java.util.List;

public class ListComment extends BaseVo implements Serializable {

	private static final long serialVersionUID = -3973257103082699049L;
	
	private int totalfloor; // 总的楼层数，用于回复楼中
	private int tn;
	private int ln;
	private List<Comment> list;
	
	public int getTotalfloor() {
		return totalfloor;
	}

	public void setTotalfloor(int totalfloor) {
		this.totalfloor = totalfloor;
	}

	public int getTn() {
		return tn;
	}

	public void setTn(int tn) {
		this.tn = tn;
	}

	public int getLn() {
		return ln;
	}

	public void setLn(int ln) {
		this.ln = ln;
	}



	public List<Comment> getList() {
		return list;
	}

	public void setList(List<Comment> list) {
		this.list = list;
	}

	/**
	 * Prints list, which runs Comment.toString and therefore AList.toString for every reply, so
	 * the output grows with the whole page.
	 */
	@Override
	public String toString() {
		return "ListComment [totalfloor=" + totalfloor + ", tn=" + tn + ", ln="
				+ ln + ", list=" + list + "]";
	}

}
