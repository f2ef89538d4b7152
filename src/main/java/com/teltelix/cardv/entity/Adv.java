/*
 * Advert section of the server reply: a message, a version number, and the list of advert images,
 * each holding its own image URL and link URL.
 */
package com.teltelix.cardv.entity;

import java.io.Serializable;
import java.util.List;

public class Adv implements Serializable {

	private String msg;  
	  
    private Double version;  
      
    private List<Images> images;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Double getVersion() {
		return version;
	}

	public void setVersion(Double version) {
		this.version = version;
	}

	public List<Images> getImages() {
		return images;
	}

	public void setImages(List<Images> images) {
		this.images = images;
	} 
    
}
