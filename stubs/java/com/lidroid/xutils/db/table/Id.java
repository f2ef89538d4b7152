// Stand-in for xUtils' com.lidroid.xutils.db.table.Id: the entity's id column.
package com.lidroid.xutils.db.table;

import java.lang.reflect.Field;

public class Id extends Column {

    public Id(Field columnField) {
        super(columnField);
    }
}
