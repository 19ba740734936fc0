/*
 * Tests RemoteGlobalGeocode directly, without Spring, on the example's sample properties and
 * folder. Each test builds its own component through sample() or a constructor, so dataset
 * registrations do not leak from one test to another. System properties and files written under
 * the modules directory are removed in finally blocks for the same reason.
 */
package com.pb.spectrum.globalgeocode.remote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.g1.dcg.component.ExpirationInfo;
import com.pb.gem.exceptions.GemException;
import com.pb.spectrum.globalgeocode.common.GeocodingHelper;
import com.pb.spectrum.globalgeocode.component.GemColumn;
import com.pb.spectrum.globalgeocode.component.GemDataset;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Date;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** Jobs 1-7 on the example's sample database resource. */
class RemoteGlobalGeocodeTest {
    static final String SAMPLE_PATH = "example/demographics";
    /**
     * Read when the class loads; if g1.server.modules.dir is not set, Paths.get throws
     * NullPointerException and every test in the class fails at class initialization.
     */
    static final Path MODULES_DIR = Paths.get(System.getProperty("g1.server.modules.dir"));

    static RemoteGlobalGeocode sample() {
        // sample() always calls initialize, so tests that use it see the datasets declared in the
        // properties.
        RemoteGlobalGeocode component = new RemoteGlobalGeocode(GeocodingHelper.loadProperties(Paths.get("example/sample.properties")));
        component.initialize();
        return component;
    }

    static List<String> names(GemDataset[] datasets) {
        return Arrays.stream(datasets).map(GemDataset::getDatasetName).collect(Collectors.toList());
    }

    @Test
    void startsAndListsDatasets() {
        RemoteGlobalGeocode component = sample();
        // The first database is the one built from the properties, and its dataset carries the
        // configured folder path.
        GemDataset configured = component.getGemDatabases()[0].getDatasets().get(0);
        assertEquals("demographics", configured.getDatasetName());
        assertEquals(SAMPLE_PATH, configured.getDatasetPath());
        // Registering a dataset at runtime adds it to getDatasets but not to the database built
        // from the properties, which still holds one dataset, as the last assert shows.
        component.registerDataset(SAMPLE_PATH, "registered");
        assertTrue(component.isDatasetRegistered("registered"));
        assertFalse(component.isDatasetRegistered("unknown"));
        assertEquals(List.of("demographics", "registered"), names(component.getDatasets()));
        assertEquals(1, component.getGemDatabases()[0].getDatasets().size());
    }

    @Test
    void initializeSkipsPairsWithAnEmptyNameOrPath() {
        // The pairs are numbered 0, 1 and 2: pair 1 has an empty name and pair 2 an empty path, so
        // only pair 0 survives initialize.
        Properties properties = new Properties();
        properties.setProperty("GEM_DB_NAME0", "kept");
        properties.setProperty("GEM_DB_PATH0", SAMPLE_PATH);
        properties.setProperty("GEM_DB_NAME1", "");
        properties.setProperty("GEM_DB_PATH1", SAMPLE_PATH);
        properties.setProperty("GEM_DB_NAME2", "pathless");
        properties.setProperty("GEM_DB_PATH2", "");
        RemoteGlobalGeocode component = new RemoteGlobalGeocode(properties);
        component.initialize();
        assertEquals(List.of("kept"), names(component.getDatasets()));
    }

    @Test
    void readsTheRecordsOfOnePbKeyWithinTheLimit() {
        RemoteGlobalGeocode component = sample();
        // A null limit returns every matching record: four for P00001 in the sample, with NAME
        // "Main Street Annex" on the fourth, so the order follows the file.
        List<Map<String, Object>> records = component.readData("demographics", "P00001", null).getRecords();
        assertEquals(4, records.size());
        assertTrue(records.stream().allMatch(record -> "P00001".equals(record.get("PBKEY"))));
        assertEquals("Main Street Annex", records.get(3).get("NAME"));
        // A limit of 2 cuts the same query down to its first two records.
        assertEquals(2, component.readData("demographics", "P00001", 2).getRecords().size());
    }

    @Test
    void describesColumnsByTypeWordWithoutPbKey() {
        Map<String, String> types = new HashMap<>();
        for (GemColumn column : sample().getColumns("demographics")) {
            types.put(column.getName(), column.getType());
        }
        // The expected map has eight columns and no PBKEY, so getColumns does not describe the key
        // column.
        assertEquals(Map.of("INCOME", "bigdecimal", "OWNER_OCCUPIED", "boolean", "SURVEYED", "date",
                "UPDATED", "datetime", "NAME", "string", "POPULATION", "integer", "DENSITY", "double",
                "AREA_CODE", "long"), types);
        // An unknown dataset throws the GemException from com.pb.gem.exceptions, not this module's
        // class.
        assertThrows(GemException.class, () -> sample().getColumns("unknown"));
    }

    @Test
    void maxLimitFromSystemPropertyElse500() {
        // Without MAX_RECORD_LIMIT the limit is 500; 1000 is taken as given, while 0 and a
        // non-number both fall back to 500.
        RemoteGlobalGeocode component = new RemoteGlobalGeocode();
        try {
            assertEquals(500, component.getMaxLimit());
            System.setProperty("MAX_RECORD_LIMIT", "1000");
            assertEquals(1000, component.getMaxLimit());
            System.setProperty("MAX_RECORD_LIMIT", "0");
            assertEquals(500, component.getMaxLimit());
            System.setProperty("MAX_RECORD_LIMIT", "many");
            assertEquals(500, component.getMaxLimit());
        } finally {
            // Cleared in finally, so a failed assert does not leave the property set for later
            // tests in the same JVM.
            System.clearProperty("MAX_RECORD_LIMIT");
        }
    }

    @Test
    void reportsExpirationOfEachDatasetAndVersion() {
        RemoteGlobalGeocode component = sample();
        List<ExpirationInfo> entries = component.getExpirationInfo().getChildren();
        // getExpirationInfo gives one child for each dataset, and the sample registers only
        // demographics.
        assertEquals(1, entries.size());
        assertEquals("demographics", entries.get(0).getName());
        assertEquals(Date.valueOf("2027-12-31"), entries.get(0).getExpirationDate());
        assertEquals("1.2", component.getVersionInfo().getVersion());
    }

    @Test
    void debugFlagStartsFromTheModulesLogbackXml() throws Exception {
        Path config = MODULES_DIR.resolve("GeoEnrichmentLookup/logback.xml");
        Files.createDirectories(config.getParent());
        // Writes a logback.xml under GeoEnrichmentLookup in the modules directory that sets one
        // logger to DEBUG; a component built afterwards reports the flag as true.
        Files.writeString(config, "<configuration><logger name=\"com.mapinfo.geocode\" level=\"DEBUG\"/></configuration>");
        try {
            RemoteGlobalGeocode component = new RemoteGlobalGeocode();
            assertTrue(component.getDebugEnabled());
            // The flag is set to false and read back, so it can be changed at runtime and is not
            // fixed by the file.
            component.setDebugEnabled(false);
            assertFalse(component.getDebugEnabled());
        } finally {
            // Deleted in finally, so components built later do not start with DEBUG on.
            Files.delete(config);
        }
    }

    @Test
    void logFileResolvesUnderModulesDirAndMustNotBeADirectory() throws Exception {
        // Makes sure MODULES_DIR exists before setLogFile resolves names under it.
        Files.createDirectories(MODULES_DIR);
        RemoteGlobalGeocode component = new RemoteGlobalGeocode();
        component.setLogFile("gem.log");
        // A relative name becomes an absolute path under MODULES_DIR; an empty name stays empty,
        // and naming a directory throws RuntimeException.
        assertEquals(MODULES_DIR.resolve("gem.log").toAbsolutePath().toString(), component.getLogFile());
        component.setLogFile("");
        assertEquals("", component.getLogFile());
        assertThrows(RuntimeException.class, () -> component.setLogFile(MODULES_DIR.toString()));
    }
}
