// Stand-in for xUtils' com.lidroid.xutils.db.table.TableUtils: the table of an entity class, read
// from its fields by xUtils' naming rules without annotations: the table is the class name with
// '_' for '.', the id is the field "id" or "_id", every other field that is neither static nor
// transient is a column.
package com.lidroid.xutils.db.table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class TableUtils {

    public static String getTableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }

    public static Id getId(Class<?> entityType) {
        for (Class<?> type = entityType; type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (isIdField(field)) {
                    return new Id(field);
                }
            }
        }
        return null;
    }

    public static HashMap<String, Column> getColumnMap(Class<?> entityType) {
        HashMap<String, Column> columns = new HashMap<String, Column>();
        for (Class<?> type = entityType; type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !isIdField(field)
                        && !columns.containsKey(field.getName())) {
                    columns.put(field.getName(), new Column(field));
                }
            }
        }
        return columns;
    }

    private static boolean isIdField(Field field) {
        return !Modifier.isStatic(field.getModifiers())
                && (field.getName().equals("id") || field.getName().equals("_id"));
    }
}
