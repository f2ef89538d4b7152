/*
 * One advert entry, pairing the image URL to download with a link URL.
 */
package com.teltelix.cardv.entity;

import java.io.Serializable;

public class Images  implements Serializable {

	private String image;
	  
    private String url; 
    
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
