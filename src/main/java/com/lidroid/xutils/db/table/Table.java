package com.lidroid.xutils.db.table;

import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Cached table metadata, keyed by database name and entity class name.
 */
public class Table {

    /**
     * Shared by every DbUtils instance and touched only inside the synchronized static methods.
     * The key is db.getDaoConfig().getDbName() + "#" + entity class name, so one class used in two
     * databases gets two entries.
     */
    private static final HashMap<String, Table> tableMap = new HashMap<String, Table>();

    public final DbUtils db;
    public final String tableName;
    public final Id id;
    public final HashMap<String, Column> columnMap;
    public final HashMap<String, Foreign> foreignMap;

    private boolean checkedDatabase;

    private Table(DbUtils db, Class<?> clazz) {
        this.db = db;
        this.tableName = TableUtils.getTableName(clazz);
        this.id = TableUtils.getId(clazz);
        this.columnMap = TableUtils.getColumnMap(clazz);
        this.foreignMap = new HashMap<String, Foreign>();
        // Each column gets a back-reference to this table. Columns that are also of type Foreign are
        // indexed again in foreignMap under their column name.
        for (Column column : this.columnMap.values()) {
            column.setTable(this);
            if (column instanceof Foreign) {
                this.foreignMap.put(column.getColumnName(), (Foreign) column);
            }
        }
    }

    /**
     * Builds the entry on first request and returns the same instance for that key afterwards.
     */
    public static synchronized Table get(final DbUtils db, final Class<?> clazz) {
        String key = db.getDaoConfig().getDbName() + "#" + clazz.getName();
        Table table = tableMap.get(key);
        if (table == null) {
            table = new Table(db, clazz);
            tableMap.put(key, table);
        }

        return table;
    }

    public static synchronized void remove(final DbUtils db, final Class<?> clazz) {
        String key = db.getDaoConfig().getDbName() + "#" + clazz.getName();
        tableMap.remove(key);
    }

    /**
     * Removes at most one entry whose table name equals tableName and whose key carries this
     * database's prefix.
     */
    public static synchronized void remove(final DbUtils db, final String tableName) {
        if (tableMap.size() > 0) {
            String key = null;
            for (Map.Entry<String, Table> entry : tableMap.entrySet()) {
                Table one = entry.getValue();
                if (one != null && one.tableName.equals(tableName)
                        && entry.getKey().startsWith(db.getDaoConfig().getDbName() + "#")) {
                    key = entry.getKey();
                    break;
                }
            }
            if (!TextUtils.isEmpty(key)) {
                tableMap.remove(key);
            }
        }
    }

    /**
     * False until setCheckedDatabase(boolean) sets it.
     */
    public boolean isCheckedDatabase() {
        return checkedDatabase;
    }

    public void setCheckedDatabase(boolean checkedDatabase) {
        this.checkedDatabase = checkedDatabase;
    }
}
