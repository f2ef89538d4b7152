// Stand-in for xUtils' com.lidroid.xutils.DbUtils: only its configuration (the database name),
// which the table cache (com.lidroid.xutils.db.table.Table) keys its entries by.
package com.lidroid.xutils;

public class DbUtils {
    private final DaoConfig daoConfig;

    public DbUtils(DaoConfig daoConfig) {
        this.daoConfig = daoConfig;
    }

    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    public static class DaoConfig {
        private final String dbName;

        public DaoConfig(String dbName) {
            this.dbName = dbName;
        }

        public String getDbName() {
            return dbName;
        }
    }
}
