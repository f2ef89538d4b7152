/*
 * Home page section of the server reply. The image URL's file name names the cached home page
 * file, and its equality with the previous reply decides whether adverts are recached; the section
 * also holds a link URL, a message and a version.
 */
package com.teltelix.cardv.entity;

import java.io.Serializable;

public class Homepage  implements Serializable {
	
	private String image;  
	  
    private String msg;  
    
    private String url;  
      
    private Double version; 

	
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Double getVersion() {
		return version;
	}
	public void setVersion(Double version) {
		this.version = version;
	}  

}
