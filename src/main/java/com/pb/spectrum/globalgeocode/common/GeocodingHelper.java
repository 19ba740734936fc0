/*
 * Filesystem helpers that locate the jar directory belonging to a dictionary and load properties
 * files. getLibPath walks upward from the dictionary's parent, using foundLibJars to require at
 * least one jar. When a metadata.json sits beside the lib directory, it also uses
 * isValidDataDirectory to require a dictionarydesc file in the dictionary directory.
 * loadProperties and the file-name filter stand alone.
 */
package com.pb.spectrum.globalgeocode.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class GeocodingHelper {
    private static final String DICTIONARY_DESC = "dictionarydesc";

    /**
     * Returns the path to the lib directory based on the path to the dictionary.
     *
     * @param dictionaryPath path to the dictionary in the server dir.
     * @return the path to the lib directory or null if not found.
     */
    public static Path getLibPath(final Path dictionaryPath) {
        Path libDir = null;
        File file = dictionaryPath.toFile();
        // Computed once from the dictionary directory itself, and only consulted in the branch
        // where metadata.json is present.
        boolean isValidData = isValidDataDirectory(file);
        if (file.exists()) {
            File dir = file.getParentFile();
            boolean libNotFound = true;
            // Climbs one directory per pass until a match is found or the filesystem root is
            // reached. For /m/C/data/dict it tries /m/C/data/lib, then /m/C/lib, and so on,
            // returning null if none qualifies.
            while (libNotFound) {
                String lib = dir.getAbsolutePath() + "/lib";
                File libFile = new File(lib);
                if (libFile.exists()) {

                    File componentProp = new File(dir.getAbsolutePath() + "/metadata.json");
                    if(componentProp.exists()) {
                        if (foundLibJars(libFile) && isValidData) {
                            libDir = libFile.toPath();
                            libNotFound = false;
                        }
                    }else {
                        if(foundLibJars(new File(libFile.getAbsolutePath() + "/lib"))){
                            libDir = Paths.get(libFile.getAbsolutePath() + "/lib");
                            libNotFound = false;
                        }
                    }
                }
                if (dir.getParentFile() == null) {
                    return libDir;
                }
                dir = dir.getParentFile();
            }
        }
        return libDir;
    }

    private static boolean foundLibJars(File file) {
        File[] files = file.listFiles();
        // A missing or unreadable directory gives null from listFiles and counts as having no
        // jars. Subdirectories are ignored, and the suffix test is case-sensitive, so any file
        // name ending in jar matches.
        if ((files != null) && (files.length > 0)) {
            for (final File candidate : files) {
                if (!candidate.isDirectory()) {
                    if (candidate.getName().endsWith("jar")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when the directory holds dictionarydesc.properties or, failing that,
     * dictionarydesc.txt.
     */
    private static boolean isValidDataDirectory(File file) {
        File descFile = new File(file.getAbsolutePath() + "/" + DICTIONARY_DESC + ".properties");
        boolean res = false;
        if (descFile.exists()) {
            res = true;
        } else {
            descFile = new File(file.getAbsolutePath() + "/" + DICTIONARY_DESC + ".txt");
            res = descFile.exists();
        }
        return res;
    }

    public static class SpectrumFileFilter implements FilenameFilter {

        private static final String SPECTRUM = "spectrum";

        @Override
        public boolean accept(File dir, String name) {
            // Case-insensitive prefix match, so Spectrum-core.jar and spectrum.properties are both
            // accepted.
            return name.toLowerCase().startsWith(SPECTRUM);
        }
    }

    /**
     * Load properties from a file.
     *
     * @param path The path to the file.
     * @return A Properties object.
     */
    public static Properties loadProperties(Path path) {
        final Properties properties = new Properties();
        InputStream inputStream = null;

        // A missing or unreadable file is reported on standard error and gives an empty or partly
        // filled Properties rather than an exception. The stream is closed in the finally block
        // either way.
        try {
            inputStream = new FileInputStream(path.toAbsolutePath().toFile());
            properties.load(inputStream);
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }

        return properties;
    }
}
