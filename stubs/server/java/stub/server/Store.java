package stub.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-memory store: named tables of rows (column name to value), loaded from every *.json file in
 * the seed folder. Each file maps table names to lists of rows; files are read in name order and rows
 * of the same table are appended.
 */
public class Store {

    final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();

    static Store load(File seedDir) throws Exception {
        Store store = new Store();
        File[] files = seedDir.listFiles((d, n) -> n.endsWith(".json"));
        Arrays.sort(files);
        for (File f : files) {
            try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
                Map<String, List<Map<String, Object>>> seed = new Gson().fromJson(r,
                    new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
                for (Map.Entry<String, List<Map<String, Object>>> e : seed.entrySet()) {
                    for (Map<String, Object> row : e.getValue()) {
                        store.table(e.getKey()).add(normalise(row));
                    }
                }
            }
        }
        return store;
    }

    /** Gson reads every number as a double: whole numbers become ints (or longs). */
    private static Map<String, Object> normalise(Map<String, Object> row) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : row.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
                double d = (Double) v;
                v = Math.abs(d) < Integer.MAX_VALUE ? (Object) (int) d : (Object) (long) d;
            }
            out.put(e.getKey(), v);
        }
        return out;
    }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows of a table whose column equals the value (compared as text). */
    public List<Map<String, Object>> where(String table, String column, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (same(row.get(column), value)) {
                out.add(row);
            }
        }
        return out;
    }

    public Map<String, Object> first(String table, String column, Object value) {
        List<Map<String, Object>> rows = where(table, column, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** One more than the largest value of an int id column. */
    public int nextId(String table, String idColumn) {
        int max = 0;
        for (Map<String, Object> row : table(table)) {
            Object v = row.get(idColumn);
            if (v instanceof Number) {
                max = Math.max(max, ((Number) v).intValue());
            }
        }
        return max + 1;
    }

    public static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    /** A copy of a row, for a reply that must not change the store. */
    public static Map<String, Object> copy(Map<String, Object> row) {
        return new LinkedHashMap<>(row);
    }
}
