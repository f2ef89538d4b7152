/*
 * Raw Comparator that sorts Item objects by getDate in ascending natural order. Arguments that are
 * not Items throw ClassCastException.
 */
package com.teltelix.cardv.utils;

import com.teltelix.cardv.entity.Item;

import java.util.Comparator;

public class DateComparator implements Comparator {

    public int compare(Object object1, Object object2) {
        return compareItems((Item) object1, (Item) object2);
    }

    public int compareItems(Item item1, Item item2) {
        // Two undated items compare as 0, so a stable sort keeps their original order.
        int result = 0;
        // An item without a date sorts before any dated one.
        if (item1.getDate()!=null && item2.getDate()!=null) {
         result =   item1.getDate().compareTo(item2.getDate());
        } else if (item1.getDate()!=null) {
         result = 1;
        } else if (item2.getDate()!=null) {
         result = -1;
        }
        return result;
    }
}
