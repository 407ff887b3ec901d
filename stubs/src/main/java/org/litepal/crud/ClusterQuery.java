// A replacement for LitePal's ClusterQuery, written for this project: a query with conditions (SQL
// with ? placeholders, then their values) over a stored class's table.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    private final String selection;
    private final String[] args;

    ClusterQuery(String[] conditions) {
        this.selection = conditions == null || conditions.length == 0 ? null : conditions[0];
        this.args = DataSupport.args(conditions);
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, selection, args, null);
    }

    /** The first matching row, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = DataSupport.query(modelClass, selection, args, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
