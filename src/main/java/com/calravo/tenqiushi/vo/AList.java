/*
 * Holds one reply inside a comment floor, as an entry of Comment's alist, with plain getters and
 * setters over its fields.
 */
package com.calravo.tenqiushi.vo;

public class AList {

	private long acid;
	private String anickName;
	private String anickNameString;
	private String atext;
	private int asortky;
	private long auid;
	
	private String bnickName;
	private int isdel;
	
	

	public int getIsdel() {
		return isdel;
	}

	public void setIsdel(int isdel) {
		this.isdel = isdel;
	}

	public String getBnickName() {
		return bnickName;
	}

	public void setBnickName(String bnickName) {
		this.bnickName = bnickName;
	}
	
	

	public long getAcid() {
		return acid;
	}

	public void setAcid(long acid) {
		this.acid = acid;
	}
	
	
	
	/**
	 * This int overload widens the value to long, so setAcid(5) and setAcid(5L) store the same id.
	 */
	public void setAcid(int acid) {
		this.acid = acid;
	}

	
	
	public String getAnickName() {
		return anickName;
	}

	public void setAnickName(String anickName) {
		this.anickName = anickName;
	}

	public String getAnickNameString() {
		return anickNameString;
	}

	public void setAnickNameString(String anickNameString) {
		this.anickNameString = anickNameString;
	}

	public String getAtext() {
		return atext;
	}

	public void setAtext(String atext) {
		this.atext = atext;
	}

	public int getAsortky() {
		return asortky;
	}

	public void setAsortky(int asortky) {
		this.asortky = asortky;
	}

	public long getAuid() {
		return auid;
	}

	public void setAuid(long auid) {
		this.auid = auid;
	}

	/**
	 * Leaves out bnickName and isdel, so two replies that differ only in those fields print the
	 * same.
	 */
	@Override
	public String toString() {
		return "AList [acid=" + acid + ", anickName=" + anickName
				+ ", anickNameString=" + anickNameString + ", atext=" + atext
				+ ", asortky=" + asortky + ", auid=" + auid + "]";
	}

}
