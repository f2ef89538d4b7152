/*
 * An Item whose identity is its file path. equals and hashCode look only at fpath, so two photos
 * of one file with a different name, date or section are equal.
 */
package com.teltelix.cardv.entity;

import java.io.Serializable;

public class Photo extends Item implements Serializable {
	
    public Photo() {
    }

    public Photo(Item item) {
        setName(item.getName());
        setFpath(item.getFpath());
        setDate(item.getDate());
        setTime(item.getTime());
        setSection(item.getSection());
    }
    
private static final long serialVersionUID = 7328493133206853070L;

    @Override
    public int hashCode() {
    	// A null path hashes to 31; otherwise the result is the path's hash plus 31, which stays
    	// consistent with equals.
    	return ((getFpath() == null) ? 0 : getFpath().hashCode()) + 31;
    }

    @Override
    public boolean equals(Object obj) {
    	if (this == obj) {
		    return true;
		} else if (obj == null) {
		    return false;
		} else if (getClass() != obj.getClass()) {
		    return false;
		}
    	
		Photo photo = (Photo) obj;
		if (getFpath() == null) {
		    if (photo.getFpath() != null) {
		        return false;
		    }
		}
		else if (!getFpath().equals(photo.getFpath())) {
		    return false;
		}
		
		return true;
    }

}
