package com.lidroid.xutils.db.c;

import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.table.Column;
import com.lidroid.xutils.db.table.Foreign;
import com.lidroid.xutils.db.table.Id;
import com.lidroid.xutils.db.table.TableUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Cached table metadata, keyed by database name and entity class name.
 */
public class h {

    /**
     * Shared by every DbUtils instance and touched only inside the synchronized static methods.
     * The key is db.getDaoConfig().getDbName() + "#" + entity class name, so one class used in two
     * databases gets two entries.
     */
    private static final HashMap<String, h> f = new HashMap<String, h>();

    public final DbUtils a;
    public final String b;
    public final Id c;
    public final HashMap<String, Column> d;
    public final HashMap<String, Foreign> e;

    private boolean g;

    private h(DbUtils db, Class<?> clazz) {
        this.a = db;
        this.b = TableUtils.getTableName(clazz);
        this.c = TableUtils.getId(clazz);
        this.d = TableUtils.getColumnMap(clazz);
        this.e = new HashMap<String, Foreign>();
        // Each column gets a back-reference to this table. Columns that are also of type Foreign are
        // indexed again in e under their column name.
        for (Column column : this.d.values()) {
            column.setTable(this);
            if (column instanceof Foreign) {
                this.e.put(column.getColumnName(), (Foreign) column);
            }
        }
    }

    /**
     * Builds the entry on first request and returns the same instance for that key afterwards.
     */
    public static synchronized h a(final DbUtils db, final Class<?> clazz) {
        String key = db.getDaoConfig().getDbName() + "#" + clazz.getName();
        h table = f.get(key);
        if (table == null) {
            table = new h(db, clazz);
            f.put(key, table);
        }

        return table;
    }

    public static synchronized void b(final DbUtils db, final Class<?> clazz) {
        String key = db.getDaoConfig().getDbName() + "#" + clazz.getName();
        f.remove(key);
    }

    /**
     * Removes at most one entry whose table name equals tableName and whose key carries this
     * database's prefix.
     */
    public static synchronized void a(final DbUtils db, final String tableName) {
        if (f.size() > 0) {
            String key = null;
            for (Map.Entry<String, h> entry : f.entrySet()) {
                h one = entry.getValue();
                if (one != null && one.b.equals(tableName)
                        && entry.getKey().startsWith(db.getDaoConfig().getDbName() + "#")) {
                    key = entry.getKey();
                    break;
                }
            }
            if (!TextUtils.isEmpty(key)) {
                f.remove(key);
            }
        }
    }

    /**
     * False until a(boolean) sets it.
     */
    public boolean a() {
        return g;
    }

    public void a(boolean created) {
        this.g = created;
    }
}
