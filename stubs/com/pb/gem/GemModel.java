// Stand-in for the engine library com.pb.gem, which no registry serves: a small working replacement that reads dataset folders (see README).
package com.pb.gem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Records read from a dataset, each mapping column names to values. */
public class GemModel {
    private final List<Map<String, Object>> records = new ArrayList<>();

    public List<Map<String, Object>> getRecords() {
        return records;
    }
}
