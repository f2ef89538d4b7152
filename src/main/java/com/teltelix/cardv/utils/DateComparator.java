package com.teltelix.cardv.utils;

import com.teltelix.cardv.entity.Item;

import java.util.Comparator;

public class DateComparator implements Comparator {

    public int compare(Object object1, Object object2) {
        return compareItems((Item) object1, (Item) object2);
    }

    public int compareItems(Item item1, Item item2) {
        int result = 0;
        if (item1.getDate()!=null) {
         result =   item1.getDate().compareTo(item2.getDate());
        }
        return result;
    }
}
