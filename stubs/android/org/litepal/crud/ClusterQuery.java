/*
 * Stand-in for LitePal's org.litepal.crud.ClusterQuery (LitePal is not served by Maven Central):
 * the result of DataSupport.where(conditions), on which find(Class) runs the query.
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions, "id", null);
    }
}
