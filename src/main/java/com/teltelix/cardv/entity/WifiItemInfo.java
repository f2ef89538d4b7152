/*
 * Value holder for one scanned Wi-Fi network: BSSID, SSID, capability string and signal level, set
 * through the constructor or the setters. Because equals and hashCode use only the SSID, a HashSet
 * or a list contains check treats several access points broadcasting one SSID as a single entry. A
 * HashSet keeps whichever of them was added first.
 */
package com.teltelix.cardv.entity;

import java.io.Serializable;

public class WifiItemInfo implements Serializable {

    private static final long serialVersionUID = 1L;
	
	private String bssid; // BSSID BSSID地址
	private String ssid; // SSID
	private String capabilities; // 功能Capabilities
	private int level; // 强度Signal level

	public String getBSSID() {
	    return bssid;
	}
	
	public void setBSSID(String bssid) {
	    this.bssid = bssid;
	}

	public String getSSID() {
	    return ssid;
	}
	
	public void setSSID(String ssid) {
	    this.ssid = ssid;
	}

	public String getCapabilities() {
	    return capabilities;
	}
	
	public void setCapabilities(String capabilities) {
	    this.capabilities = capabilities;
	}

	public int getLevel() {
	    return level;
	}
	
	public void setLevel(int level) {
	    this.level = level;
	}

	@Override
	public String toString() {
	    return "WifiInfo [mBSSID=" + bssid + ", mSSID=" + ssid + ", mCapabilities=" + capabilities + ", mLevel=" + level + "]";
	}

	/**
	 * Stores the values as given; level is not range-checked.
	 */
	public WifiItemInfo(String bssid, String ssid, String capabilities, int level) {
	    this.bssid = bssid;
	    this.ssid = ssid;
	    this.capabilities = capabilities;
	    this.level = level;
	}
	
	/**
	 * Leaves every string null and level at 0; such items are all equal to each other under the
	 * SSID rule.
	 */
	public WifiItemInfo() {
	}

	/**
	 * Equality uses SSID only. Entries with the same SSID but different BSSID, capabilities or
	 * level count as equal. Two null SSIDs are also equal. hashCode follows the same rule.
	 */
	@Override
	public boolean equals(Object obj) {
	    if (this == obj) {
	        return true;
	    } else if (obj == null) {
	        return false;
	    } else if (getClass() != obj.getClass()) {
	        return false;
	    }
	    WifiItemInfo other = (WifiItemInfo) obj;
	    if (getSSID() == null) {
	    	if (other.getSSID() != null) {
	    		return false;
	    	}
	    } else if (!getSSID().equals(other.getSSID())){
	    	return false;
	    }
	    return true;
	}

	@Override
	public int hashCode() {
	    return getSSID() == null ? 0 : getSSID().hashCode();
	}
}
