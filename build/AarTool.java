/*
 * Turns the two AAR path lists in TARGET_DIR into class files and one aapt run. main drops from
 * the test list any AAR already on the main list and unpacks each AAR through explode, which
 * passes the jars inside to unjar. For each main AAR it reads the package with manifestPackage.
 * While looping it builds the aapt command, adding one -S per library res directory and one
 * --extra-packages entry per library with a non-empty R.txt. A failed aapt run stops the build
 * with an exception.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (run by exec-maven-plugin): Maven resolves AARs but puts none on a class path.
 * This explodes each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into
 * target/test-classes), extracts res/ and the manifest, and runs Debian's aapt once to make R
 * (the app's and the libraries') and the resource package Robolectric reads.
 * Usage: java build/AarTool.java TARGET_DIR FRAMEWORK_RES_APK
 */
public class AarTool {
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        String frameworkRes = args[1];
        List<String> mainAars = list(target.resolve("aars-main.txt"));
        // The list from list may be fixed-size, so it is copied before removeAll; an AAR on both
        // lists is unpacked only into classes.
        List<String> testAars = new ArrayList<>(list(target.resolve("aars-test.txt")));
        testAars.removeAll(mainAars);

        // -f overwrites old output, -m puts R.java under package directories inside -J, and
        // --auto-add-overlay lets the library res directories added below bring resources that
        // src/main/res lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", frameworkRes, "-S", "src/main/res"));
        if (Files.isDirectory(Paths.get("src/main/assets"))) cmd.addAll(List.of("-A", "src/main/assets"));
        // Sorted and free of duplicates, so two AARs with one package add it once and the argument
        // comes out the same on every run.
        Set<String> packages = new TreeSet<>();
        for (String aar : mainAars) {
            // Each AAR gets a directory named after its file, e.g. lib-1.0.aar unpacks to
            // target/aar/lib-1.0.
            Path dir = target.resolve("aar").resolve(Paths.get(aar).getFileName().toString().replace(".aar", ""));
            explode(aar, dir, target.resolve("classes"));
            // Read for every main AAR, so one without a manifest or a package attribute fails the
            // build here.
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            if (Files.isDirectory(dir.resolve("res"))) {
                cmd.addAll(List.of("-S", dir.resolve("res").toString()));
            }
            Path rTxt = dir.resolve("R.txt");
            // A library whose R.txt is absent or empty has no resources and needs no R class of
            // its own.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) packages.add(pkg);
        }
        for (String aar : testAars) {
            Path dir = target.resolve("aar-test").resolve(Paths.get(aar).getFileName().toString().replace(".aar", ""));
            // Only the classes are used from test AARs; the res extracted here is never given to
            // aapt.
            explode(aar, dir, target.resolve("test-classes"));
        }
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        cmd.addAll(List.of("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        // Names joined by colons, e.g. a.b:c.d, make aapt write an R class in each of those
        // packages as well.
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        // inheritIO sends aapt's output and errors straight to the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // The sources hold the app's Manifest class already (it carries the C2D_MESSAGE permission).
        Files.deleteIfExists(gen.resolve("net/teldelix/hireme/Manifest.java"));
    }

    static List<String> list(Path file) throws IOException {
        if (!Files.exists(file)) return List.of();
        String text = Files.readString(file).trim();
        if (text.isEmpty()) return List.of();
        // Split on the platform path separator, so "x.aar:y.aar" on Unix gives two paths; a
        // missing or blank file gives an empty list.
        return Arrays.asList(text.split(File.pathSeparator));
    }

    /** Extracts res/, R.txt and the manifest to dir; classes.jar and libs/*.jar into classes. */
    static void explode(String aar, Path dir, Path classes) throws IOException {
        // A ZipInputStream reads one entry at a time, so readAllBytes and Files.copy below take
        // only the current entry's bytes.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(aar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String name = e.getName();
                if (e.isDirectory()) continue;
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    // A nested jar can't be read in place from the outer stream, so its bytes are
                    // buffered and opened as a zip of their own.
                    unjar(new ZipInputStream(new ByteArrayInputStream(in.readAllBytes())), classes);
                } else if (name.startsWith("res/") || name.equals("R.txt") || name.equals("AndroidManifest.xml")) {
                    Path out = dir.resolve(name);
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void unjar(ZipInputStream jar, Path classes) throws IOException {
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String name = e.getName();
            // Jar metadata and module descriptors are skipped, so only classes and resources reach
            // the shared class directory.
            if (e.isDirectory() || name.startsWith("META-INF/") || name.equals("module-info.class")) continue;
            Path out = classes.resolve(name);
            Files.createDirectories(out.getParent());
            // With REPLACE_EXISTING, a file found in two jars keeps the copy from the jar unpacked
            // last.
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Takes the first package attribute in the raw text, e.g. package="com.example.lib" gives
        // com.example.lib; the XML itself is not parsed.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }
}
