/*
 * Holds one top-level comment floor with its nested replies as AList entries, plus a request id
 * and a reply-list count. It extends BaseVo and is Serializable.
 */
package com.calravo.tenqiushi.vo;

import java.io.Serializable;
import java.util.List;

public class Comment  extends BaseVo implements Serializable{

	/**
	 * A fixed value, so serialized Comment objects still load after compatible field changes;
	 * changing it makes earlier serialized data unreadable.
	 */
	private static final long serialVersionUID = -2177018197823301659L;
	
	private long cid;
	private String nickName;
	private String text;
	private int sortkv;
	private int top;
	private int buttom;
	private int floor;
	private int isdel;
	private long uid;
	private int aln;
	
	
	private int reqid; // 请求Id
	private int listNum; // 回复楼列表的个数
	
	
	// 单条回复数据
	private List<AList> alist;




	public int getReqid() {
		return reqid;
	}




	public void setReqid(int reqid) {
		this.reqid = reqid;
	}




	public int getListNum() {
		return listNum;
	}




	public void setListNum(int listNum) {
		this.listNum = listNum;
	}




	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getSortkv() {
		return sortkv;
	}

	public void setSortkv(int sortkv) {
		this.sortkv = sortkv;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getButtom() {
		return buttom;
	}

	public void setButtom(int buttom) {
		this.buttom = buttom;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public int getIsdel() {
		return isdel;
	}

	public void setIsdel(int isdel) {
		this.isdel = isdel;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	


	public int getAln() {
		return aln;
	}




	public void setAln(int aln) {
		this.aln = aln;
	}




	/**
	 * AList as shown does not implement Serializable, so serializing a Comment succeeds only while
	 * alist is null or holds no entries.
	 */
	public List<AList> getAlist() {
		return alist;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through
	 * getAlist.
	 */
	public void setAlist(List<AList> alist) {
		this.alist = alist;
	}

	/**
	 * Includes alist, so printing a Comment also calls AList.toString on each reply; reqid and
	 * listNum are left out.
	 */
	@Override
	public String toString() {
		return "Comment [cid=" + cid + ", nickName=" + nickName + ", text="
				+ text + ", sortkv=" + sortkv + ", top=" + top + ", buttom="
				+ buttom + ", floor=" + floor + ", isdel=" + isdel + ", uid="
				+ uid + ", aln=" + aln + ", alist=" + alist + "]";
	}
	
}
