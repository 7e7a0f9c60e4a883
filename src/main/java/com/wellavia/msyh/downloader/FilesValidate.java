/*
 * Parses the MD5 list into a name-to-hash map that keeps file order, and decides whether a file in
 * ZIP_PATH matches its listed hash. loadMd5File must run before getFileNames or isValid return
 * anything. The map is static and shared by all callers, and these methods lock on the class.
 */
package com.wellavia.msyh.downloader;

import com.wellavia.msyh.NutsApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The MD5 list ZIP_PATH/md5.txt, in md5sum's "<md5>  <name>" lines, and the check of each file in
 * ZIP_PATH against it.
 */
public class FilesValidate {

    public static final String MD5_FILE = "md5.txt";

    private static final Map<String, String> md5s = new LinkedHashMap<>();

    public static synchronized void loadMd5File() {
        // The map is cleared first, so a list that cannot be read leaves no names rather than old
        // ones.
        md5s.clear();
        try (BufferedReader reader = new BufferedReader(new FileReader(getFile(MD5_FILE)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Splits at the first run of whitespace only, so a name with spaces stays whole.
                // Blank and single-token lines are skipped, and a repeated name keeps its first
                // position but takes the later hash.
                String[] parts = line.trim().split("\\s+", 2);
                if (parts.length == 2) {
                    // md5sum marks a file read in binary mode with '*'
                    md5s.put(parts[1].replaceFirst("^\\*", ""), parts[0].toLowerCase());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized Set<String> getFileNames() {
        // Returns a copy, so callers can iterate while another thread reloads the list.
        return new LinkedHashMap<>(md5s).keySet();
    }

    public static File getFile(String name) {
        return new File(NutsApplication.ZIP_PATH, name);
    }

    /**
     * True when the file is in ZIP_PATH and its MD5 is the listed one.
     */
    public static synchronized boolean isValid(String name) {
        String md5 = md5s.get(name);
        // An unlisted name, or a file that is absent or unreadable, gives false.
        return md5 != null && md5.equals(md5Of(getFile(name)));
    }

    private static String md5Of(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Formatter writes a negative byte as unsigned, so -1 becomes ff and each byte
                // gives two lowercase digits, which matches the lowercased list.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
