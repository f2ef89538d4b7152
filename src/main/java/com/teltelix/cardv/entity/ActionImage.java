/*
 * Parsed server reply for home page and advert images, filled by fastjson through its setters.
 * ActionImageCallback acts only on a result_code of "1", and either section may be null.
 */
package com.teltelix.cardv.entity;

import java.io.Serializable;

public class ActionImage  implements Serializable {

	private static final long serialVersionUID = 1L;

    private String result_code;  
  
    private Homepage homepage;  
    
    private Adv adv;

	public String getResult_code() {
		return result_code;
	}

	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}

	public Homepage getHomepage() {
		return homepage;
	}

	public void setHomepage(Homepage homepage) {
		this.homepage = homepage;
	}

	public Adv getAdv() {
		return adv;
	}

	public void setAdv(Adv adv) {
		this.adv = adv;
	}  
}
