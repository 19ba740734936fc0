// Stand-in for the engine library com.pb.gem, which no registry serves: a small working replacement that reads dataset folders (see README).
package com.pb.gem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The schemas of a dataset, each with its column names and their Java class names, in file order. */
public class GemMetaData {
    private final Map<String, Map<String, String>> schemas;

    GemMetaData(Map<String, Map<String, String>> schemas) {
        this.schemas = schemas;
    }

    public List<String> getSchemaNames() {
        return new ArrayList<>(schemas.keySet());
    }

    public List<String> getColumnNamesFromSchema(String schema) {
        return new ArrayList<>(schemas.get(schema).keySet());
    }

    public String getColumnClassName(String schema, String column) {
        return schemas.get(schema).get(column);
    }
}
