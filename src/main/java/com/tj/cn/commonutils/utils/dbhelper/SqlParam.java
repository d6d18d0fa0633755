/*
 * Immutable bundle of query pieces made through the nested Builder. The table name comes from the
 * given class's simple name. Selection with its arguments, ordering and limit are optional strings
 * that stay null when not set. Builder methods return the builder so calls chain, and build copies
 * the current values into a new SqlParam.
 */
package com.tj.cn.commonutils.utils.dbhelper;

/**
 * SQL 参数，表名为类名
 */
public class SqlParam {
    private final String table;
    private final String selection;
    private final String[] selectionArgs;
    private final String orderBy;
    private final String limit;

    private SqlParam(Builder b) {
        table = b.table;
        selection = b.selection;
        // The arguments array is kept by reference, so changing it after build also changes the
        // built parameters.
        selectionArgs = b.selectionArgs;
        orderBy = b.orderBy;
        limit = b.limit;
    }

    public String getTable() {
        return table;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getLimit() {
        return limit;
    }

    public static class Builder {
        private final String table;
        private String selection;
        private String[] selectionArgs;
        private String orderBy;
        private String limit;

        public Builder(Class<?> clazz) {
            // getSimpleName drops the package, so PilingZoneModel.class maps to the table
            // "PilingZoneModel", and two classes with the same simple name map to the same table.
            table = clazz.getSimpleName();
        }

        public Builder selection(String selection, String[] selectionArgs) {
            this.selection = selection;
            this.selectionArgs = selectionArgs;
            return this;
        }

        public Builder orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public Builder limit(String limit) {
            this.limit = limit;
            return this;
        }

        public SqlParam build() {
            return new SqlParam(this);
        }
    }
}
