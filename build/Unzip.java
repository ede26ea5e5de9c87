import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step: unpacks each AAR of a folder into a folder of its own name, and the classes of its
 * classes.jar into the main (or, for the androidx.test groups, the test) class folder.
 * Usage: java Unzip.java AAR_DIR CLASSES_DIR TEST_CLASSES_DIR
 */
public class Unzip {
    public static void main(String[] args) throws IOException {
        File[] aars = new File(args[0]).listFiles((dir, name) -> name.endsWith(".aar"));
        for (File aar : aars) {
            String name = aar.getName().replaceAll("\\.aar$", "");
            File classes = new File(name.startsWith("androidx.test") ? args[2] : args[1]);
            try (InputStream in = Files.newInputStream(aar.toPath())) {
                unzip(in, new File(aar.getParentFile(), name), classes);
            }
        }
    }

    static void unzip(InputStream in, File dir, File classes) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            if (e.isDirectory()) {
                continue;
            }
            byte[] data = zip.readAllBytes();
            if (e.getName().equals("classes.jar")) {
                unzip(new ByteArrayInputStream(data), classes, null);
            } else if (classes != null || e.getName().endsWith(".class")) {
                File out = new File(dir, e.getName());
                out.getParentFile().mkdirs();
                Files.write(out.toPath(), data);
            }
        }
    }
}
