// Stand-in for xUtils' com.lidroid.xutils.db.table.Column: a field of an entity class stored as a
// table column of the same name.
package com.lidroid.xutils.db.table;

import java.lang.reflect.Field;

public class Column {
    protected final Field columnField;
    private Table table;

    public Column(Field columnField) {
        this.columnField = columnField;
    }

    public void setTable(Table table) {
        this.table = table;
    }

    public String getColumnName() {
        return columnField.getName();
    }
}
