// Stand-in for xUtils' com.lidroid.xutils.db.table.Foreign: a column that refers to another table.
// Only xUtils' @Foreign annotation makes one, and this stand-in has no annotations, so
// TableUtils makes none.
package com.lidroid.xutils.db.table;

import java.lang.reflect.Field;

public class Foreign extends Column {

    public Foreign(Field columnField) {
        super(columnField);
    }
}
