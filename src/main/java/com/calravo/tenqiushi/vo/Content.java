/*
 * Holds one content item with its text, image links, counts, type and favorite data. equals and
 * hashCode define identity by id alone, so collections treat two items with the same id as one
 * even when their other fields differ.
 */
package com.calravo.tenqiushi.vo;

import java.io.Serializable;

public class Content implements Serializable  {

	private static final long serialVersionUID = -3973257103082699049L;
	private long id;
	private String text;
	private String thumbimg;
	private String srcimg;
	private int comment;
	private long share;
	private int gif; //  判断是否为动态图片是
	private int typeID;
	
	private int isFav; // 此字段用于收藏  ，1 为true 0 为false
	private String shareurl; // 分享链接，用于收藏
	private int lbt;
	private int bn;
	
	private int has;

	public int getHas() {
		return has;
	}

	public void setHas(int has) {
		this.has = has;
	}

	public int getBn() {
		return bn;
	}

	public void setBn(int bn) {
		this.bn = bn;
	}

	public int getLbt() {
		return lbt;
	}

	public void setLbt(int lbt) {
		this.lbt = lbt;
	}

	public long getId() {
		return id;
	}
	
	public int getIsFav() {
		return isFav;
	}

	public void setIsFav(int isFav) {
		this.isFav = isFav;
	}
	
	

	public void setId(long id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getThumbimg() {
		return thumbimg;
	}

	public void setThumbimg(String thumbimg) {
		this.thumbimg = thumbimg;
	}

	public String getSrcimg() {
		return srcimg;
	}

	public void setSrcimg(String srcimg) {
		this.srcimg = srcimg;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public long getShare() {
		return share;
	}

	public void setShare(long share) {
		this.share = share;
	}

	public int getGif() {
		return gif;
	}

	public void setGif(int gif) {
		this.gif = gif;
	}

	public int getTypeID() {
		return typeID;
	}

	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}

	
	
	
	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false without a separate check; a
		// subclass instance with the same id also compares equal.
		if (!(o instanceof Content)) {
			return false;
		}
		Content c = (Content) o;
		return c.getId() == id;
	}

	/**
	 * Uses the same mix as Long.hashCode, XORing the high 32 bits into the low ones before
	 * narrowing: id 4294967297 (2^32+1) gives 4294967296, which narrows to 0, and id 7 gives 7.
	 */
	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}

	/**
	 * Omits lbt, bn and has.
	 */
	@Override
	public String toString() {
		return "Content [id=" + id + ", text=" + text + ", thumbimg="
				+ thumbimg + ", srcimg=" + srcimg + ", comment=" + comment
				+ ", share=" + share + ", gif=" + gif + ", typeID=" + typeID
				+ ", isFav=" + isFav + ", shareurl="+shareurl+"]";
	}

}
