// Stand-in for the engine library com.pb.gem, which no registry serves: a small working replacement that reads dataset folders (see README).
package com.pb.gem;

import com.pb.gem.exceptions.GemException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Datasets registered by name, each a folder of <schema>.csv files: line 1 the column names,
 * line 2 each column's Java class name, then one record a line. The folder is read by each call
 * that uses it.
 */
public class Gem {
    private static final String KEY_COLUMN = "PBKEY";
    private final Map<String, File> datasets = new LinkedHashMap<>();

    public void registerDataset(String path, String name) {
        datasets.put(name, new File(path));
    }

    public boolean isDatasetRegistered(String name) {
        return datasets.containsKey(name);
    }

    public List<String> getDatasetNames() {
        return new ArrayList<>(datasets.keySet());
    }

    public GemMetaData getMetaData(String name) {
        Map<String, Map<String, String>> schemas = new LinkedHashMap<>();
        for (File csv : schemaFiles(name)) {
            List<String[]> lines = read(csv);
            Map<String, String> columns = new LinkedHashMap<>();
            for (int i = 0; i < lines.get(0).length; i++) {
                columns.put(lines.get(0)[i], lines.get(1)[i]);
            }
            schemas.put(csv.getName().replaceFirst("\\.csv$", ""), columns);
        }
        return new GemMetaData(schemas);
    }

    /** The records whose PBKEY matches, in file order, at most limit of them (all when null). */
    public GemModel readData(String name, String pbKey, Integer limit) {
        GemModel model = new GemModel();
        for (File csv : schemaFiles(name)) {
            List<String[]> lines = read(csv);
            String[] columns = lines.get(0);
            int key = Arrays.asList(columns).indexOf(KEY_COLUMN);
            for (String[] values : lines.subList(2, lines.size())) {
                if (limit != null && model.getRecords().size() >= limit) {
                    return model;
                }
                if (values[key].equals(pbKey)) {
                    Map<String, Object> record = new LinkedHashMap<>();
                    for (int i = 0; i < columns.length; i++) {
                        record.put(columns[i], value(lines.get(1)[i], values[i]));
                    }
                    model.getRecords().add(record);
                }
            }
        }
        return model;
    }

    /** The expirationDate (yyyy-MM-dd) of the folder's dbinfo.properties; null without that file. */
    public GemDBInfo getDBInfo(String name) {
        File info = new File(folder(name), "dbinfo.properties");
        if (!info.exists()) {
            return new GemDBInfo(null);
        }
        try (Reader reader = new FileReader(info)) {
            Properties properties = new Properties();
            properties.load(reader);
            return new GemDBInfo(new SimpleDateFormat("yyyy-MM-dd").parse(properties.getProperty("expirationDate")));
        } catch (IOException | ParseException e) {
            throw new GemException("Cannot read " + info + " of dataset " + name, e);
        }
    }

    private File folder(String name) {
        File folder = datasets.get(name);
        if (folder == null) {
            throw new GemException("Dataset " + name + " is not registered");
        }
        if (!folder.isDirectory()) {
            throw new GemException("Cannot read folder " + folder + " of dataset " + name);
        }
        return folder;
    }

    private File[] schemaFiles(String name) {
        File[] files = folder(name).listFiles((dir, file) -> file.endsWith(".csv"));
        Arrays.sort(files);
        return files;
    }

    private static List<String[]> read(File csv) {
        try {
            List<String[]> lines = new ArrayList<>();
            for (String line : Files.readAllLines(csv.toPath())) {
                if (!line.isEmpty()) {
                    lines.add(line.split(",", -1));
                }
            }
            return lines;
        } catch (IOException e) {
            throw new GemException("Cannot read " + csv, e);
        }
    }

    /** Text to the column's class through its valueOf(String) or its (String) constructor; empty is null. */
    private static Object value(String className, String text) {
        if (text.isEmpty()) {
            return null;
        }
        try {
            Class<?> type = Class.forName(className);
            try {
                return type.getMethod("valueOf", String.class).invoke(null, text);
            } catch (NoSuchMethodException e) {
                return type.getConstructor(String.class).newInstance(text);
            }
        } catch (ReflectiveOperationException e) {
            throw new GemException("Cannot read " + text + " as " + className, e);
        }
    }
}
