/*
 * Checks the static helpers in GeocodingHelper and Utilities, using folders built in a JUnit
 * temporary directory and the example's sample properties. The lib-path case builds two folder
 * layouts to show when a lib folder is found. The other cases cover property loading, the jar-name
 * filter, the component.name system property and the logging lookup on an empty manager.
 */
package com.pb.spectrum.globalgeocode.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.g1.dcg.component.remote.MultiInstanceRemoteComponentManager;
import com.pb.spectrum.globalgeocode.component.GemException;
import com.pb.spectrum.globalgeocode.remote.RemoteGlobalGeocode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 12: the static helpers. */
class GeocodingHelperTest {
    @TempDir
    Path dir;

    @Test
    void libPathBesideMetadataJsonOrUnderLibLib() throws Exception {
        // In layout a, the dictionary sits in a/data/dict, and a/lib holds a jar beside
        // a/metadata.json; the first assert shows that the lookup gives null until
        // dictionarydesc.txt exists in the dictionary folder.
        Path dictionary = Files.createDirectories(dir.resolve("a/data/dict"));
        Files.createDirectories(dir.resolve("a/lib"));
        Files.createFile(dir.resolve("a/lib/engine.jar"));
        Files.createFile(dir.resolve("a/metadata.json"));
        assertNull(GeocodingHelper.getLibPath(dictionary));
        Files.createFile(dictionary.resolve("dictionarydesc.txt"));
        assertEquals(dir.resolve("a/lib"), GeocodingHelper.getLibPath(dictionary));

        // Layout b has neither metadata.json nor dictionarydesc.txt, yet the jar in b/lib/lib is
        // still found from b/dict; a folder that does not exist gives null.
        Path other = Files.createDirectories(dir.resolve("b/dict"));
        Files.createDirectories(dir.resolve("b/lib/lib"));
        Files.createFile(dir.resolve("b/lib/lib/engine.jar"));
        assertEquals(dir.resolve("b/lib/lib"), GeocodingHelper.getLibPath(other));
        assertNull(GeocodingHelper.getLibPath(dir.resolve("missing")));
    }

    @Test
    void loadsPropertiesAndFiltersSpectrumFiles() {
        // The path is relative to the working directory, so this test must run from the project
        // root; a missing file gives empty Properties rather than an exception.
        assertEquals("demographics", GeocodingHelper.loadProperties(Paths.get("example/sample.properties")).getProperty("GEM_DB_NAME0"));
        assertTrue(GeocodingHelper.loadProperties(dir.resolve("missing.properties")).isEmpty());
        // The filter accepts one jar name and rejects engine.jar; the folder argument is the
        // temporary directory.
        GeocodingHelper.SpectrumFileFilter filter = new GeocodingHelper.SpectrumFileFilter();
        assertTrue(filter.accept(dir.toFile(), "Spectrum-core.jar"));
        assertFalse(filter.accept(dir.toFile(), "engine.jar"));
    }

    @Test
    void exposesComponentNameAndNeedsARegisteredResourceForLogging() {
        // The property is cleared first, so the assert proves that exposeRemoteComponentName set
        // it, not an earlier test; it is left set afterwards.
        System.clearProperty("component.name");
        Utilities.exposeRemoteComponentName(RemoteGlobalGeocode.class);
        assertEquals("GeoEnrichmentLookup", System.getProperty("component.name"));
        // A new, empty manager has no resource, so the logging lookup throws this module's
        // GemException.
        assertThrows(GemException.class, () -> Utilities.getLoggingComponent(new MultiInstanceRemoteComponentManager()));
    }
}
