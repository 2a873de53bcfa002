import java.io.*;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build, run by exec-maven-plugin in generate-sources as a single-file
 * Java program (java tools/AndroidBuild.java BASEDIR BUILD_DIR), so it needs nothing but the JDK and aapt.
 *
 * 1. Reads the AAR lists written by dependency:build-classpath: target/aar/main.path (scope runtime:
 *    compile + runtime) and target/aar/test.path (all scopes; minus the main ones = test-only AARs).
 * 2. Unpacks each AAR to target/aar/{main,test}/NAME/ (Maven itself cannot: "No such archiver: 'aar'"),
 *    and unzips its classes.jar and libs/*.jar into target/classes (main AARs: visible to javac and to
 *    the tests) or target/test-classes (test-only AARs such as androidx.test:monitor).
 *    Classes of third-party AARs that still name the old support library (android.support.*, android.arch.*)
 *    are rewritten to androidx names with Jetifier's own type map (default.generated.config in
 *    com.android.tools.build.jetifier:jetifier-core, copied to target/tools by dependency:copy), as the
 *    Android Gradle plugin does with android.enableJetifier=true.
 * 3. Runs Debian's aapt (v1) on src/main/res plus every main AAR's res/ (as overlays, --auto-add-overlay)
 *    against framework-res.apk, writing R.java for the app package and for every library package that
 *    has resource symbols (--extra-packages), and target/android/resources.apk for Robolectric.
 *    stubs/res (resources of the stand-ins) is one more -S when present. The app's BuildConfig.java is
 *    part of its own sources, so none is written here.
 */
public class AndroidBuild {
    static final Pattern PACKAGE = Pattern.compile("<manifest\\b[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path out = Paths.get(args[1]).toAbsolutePath();
        String aapt = env("AAPT", "aapt");
        Path frameworkRes = Paths.get(env("ANDROID_FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk"));

        loadJetifierMap(out.resolve("tools/jetifier-core.jar"));
        List<Path> mainAars = readPathList(out.resolve("aar/main.path"));
        List<Path> testAars = new ArrayList<>(readPathList(out.resolve("aar/test.path")));
        testAars.removeAll(mainAars); // test.path lists every AAR; keep the test-only ones

        List<Path> mainDirs = new ArrayList<>();
        for (Path aar : mainAars) {
            mainDirs.add(unpack(aar, out.resolve("aar/main"), out.resolve("classes")));
        }
        for (Path aar : testAars) {
            unpack(aar, out.resolve("aar/test"), out.resolve("test-classes"));
        }

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path gen = out.resolve("generated-sources/aapt");
        Path apk = out.resolve("android/resources.apk");

        List<String> cmd = new ArrayList<>(Arrays.asList(aapt, "package", "-f", "-m",
                "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", frameworkRes.toString(),
                "-S", base.resolve("src/main/res").toString()));
        List<Path> inputs = new ArrayList<>(Arrays.asList(manifest, base.resolve("src/main/res")));
        if (Files.isDirectory(base.resolve("stubs/res"))) {
            cmd.add("-S");
            cmd.add(base.resolve("stubs/res").toString());
            inputs.add(base.resolve("stubs/res"));
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
            inputs.add(base.resolve("src/main/assets"));
        }
        TreeSet<String> packages = new TreeSet<>();
        // The leftmost -S wins when two directories define the same resource: app first, then the AARs
        // in the order Maven resolved them (declared dependencies first).
        for (Path dir : mainDirs) {
            if (nonEmptyDir(dir.resolve("res"))) {
                cmd.add("-S");
                cmd.add(dir.resolve("res").toString());
            }
            if (nonEmptyDir(dir.resolve("assets"))) {
                cmd.add("-A");
                cmd.add(dir.resolve("assets").toString());
            }
            inputs.add(dir.resolve(".unpacked"));
            Path rTxt = dir.resolve("R.txt");
            if (Files.isRegularFile(rTxt) && Files.size(rTxt) > 0) {
                String xml = new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), "UTF-8");
                Matcher m = PACKAGE.matcher(xml);
                if (m.find()) packages.add(m.group(1));
            }
        }
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        cmd.addAll(Arrays.asList("-J", gen.toString(), "-F", apk.toString()));

        Path stamp = out.resolve("android/aapt.cmd");
        String cmdLine = STAMP + " " + String.join(" ", cmd);
        if (Files.isRegularFile(apk) && Files.isDirectory(gen) && Files.isRegularFile(stamp)
                && cmdLine.equals(new String(Files.readAllBytes(stamp), "UTF-8"))
                && newest(inputs) < Files.getLastModifiedTime(apk).toMillis()) {
            System.out.println("[android] resources.apk and R.java are up to date");
            return;
        }
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(apk.getParent());
        Files.deleteIfExists(apk);
        System.out.println("[android] aapt: " + mainDirs.size() + " AARs, R for " + packages.size() + " library packages");
        if (!Files.isRegularFile(frameworkRes)) {
            System.err.println("[android] missing " + frameworkRes + ": apt-get install -y aapt android-framework-res");
            System.exit(1);
        }
        Process p;
        try {
            p = new ProcessBuilder(cmd).inheritIO().start();
        } catch (IOException e) {
            System.err.println("[android] cannot run " + aapt + " (" + e.getMessage() + "): apt-get install -y aapt android-framework-res");
            System.exit(1);
            return;
        }
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println("[android] aapt failed (" + rc + "): " + String.join(" ", cmd));
            System.exit(rc);
        }
        Files.write(stamp, cmdLine.getBytes("UTF-8"));
    }

    static String env(String name, String dflt) {
        String v = System.getenv(name);
        return v == null || v.isEmpty() ? dflt : v;
    }

    static List<Path> readPathList(Path file) throws IOException {
        if (!Files.isRegularFile(file)) return Collections.emptyList();
        String s = new String(Files.readAllBytes(file), "UTF-8").trim();
        if (s.isEmpty()) return Collections.emptyList();
        return Arrays.stream(s.split(Pattern.quote(File.pathSeparator)))
                .map(String::trim).filter(x -> x.endsWith(".aar")).map(Paths::get).collect(Collectors.toList());
    }

    /** Unpacks one AAR (once per AAR file), and its classes into classesDir. Returns its directory. */
    static Path unpack(Path aar, Path root, Path classesDir) throws IOException {
        // <last groupId segment>_<artifactId>-<version>: artifactIds alone collide ("library-2.1.0")
        Path versionDir = aar.getParent();
        Path groupDir = versionDir == null || versionDir.getParent() == null ? null : versionDir.getParent().getParent();
        String name = (groupDir == null || groupDir.getFileName() == null ? "" : groupDir.getFileName() + "_")
                + aar.getFileName().toString().replaceFirst("\\.aar$", "");
        Path dir = root.resolve(name);
        Path marker = dir.resolve(".unpacked");
        // a second stamp inside the classes directory notices a "rm -rf target/classes"
        Path classesStamp = classesDir.resolve(".aar-stamps").resolve(name);
        if (Files.isRegularFile(marker) && Files.isRegularFile(classesStamp)
                && STAMP.equals(new String(Files.readAllBytes(marker), "UTF-8"))
                && Files.getLastModifiedTime(marker).compareTo(Files.getLastModifiedTime(aar)) >= 0) {
            return dir;
        }
        deleteTree(dir);
        Files.createDirectories(dir);
        Files.createDirectories(classesDir);
        List<Path> jars = new ArrayList<>();
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                Path target = safeResolve(dir, e.getName());
                if (e.isDirectory()) {
                    Files.createDirectories(target);
                    continue;
                }
                Files.createDirectories(target.getParent());
                Files.copy(zin, target, StandardCopyOption.REPLACE_EXISTING);
                if (e.getName().equals("classes.jar") || (e.getName().startsWith("libs/") && e.getName().endsWith(".jar"))) {
                    jars.add(target);
                }
            }
        }
        int rewritten = 0;
        for (Path jar : jars) {
            try (ZipFile zip = new ZipFile(jar.toFile())) {
                boolean jetify = needsJetifier(zip);
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                    Path target = safeResolve(classesDir, e.getName());
                    Files.createDirectories(target.getParent());
                    byte[] bytes;
                    try (InputStream in = zip.getInputStream(e)) {
                        bytes = in.readAllBytes();
                    }
                    if (jetify && e.getName().endsWith(".class")) {
                        byte[] after = jetifyClass(bytes);
                        if (after != bytes) rewritten++;
                        bytes = after;
                    }
                    Files.write(target, bytes);
                }
            }
        }
        if (rewritten > 0) {
            System.out.println("[android] jetified " + rewritten + " classes of " + name);
        }
        Files.createDirectories(classesStamp.getParent());
        Files.write(classesStamp, new byte[0]);
        Files.write(marker, STAMP.getBytes("UTF-8"));
        Files.setLastModifiedTime(marker, FileTime.fromMillis(System.currentTimeMillis()));
        return dir;
    }

    // ---- a minimal Jetifier: rewrites class names in the constant pool with Jetifier's type map ----

    static final String STAMP = "android-build-v3";
    static final Map<String, String> JETIFIER_TYPES = new HashMap<>();
    static final Pattern SUPPORT_NAME = Pattern.compile("android/(?:support|arch)/[A-Za-z0-9_/$]+");
    static final Pattern SUPPORT_DOTTED = Pattern.compile("android\\.(?:support|arch)\\.[A-Za-z0-9_.$]+");

    static void loadJetifierMap(Path jetifierCoreJar) throws IOException {
        if (!Files.isRegularFile(jetifierCoreJar)) {
            throw new IOException("missing " + jetifierCoreJar + " (dependency:copy of jetifier-core)");
        }
        try (ZipFile zip = new ZipFile(jetifierCoreJar.toFile())) {
            String text;
            try (InputStream in = zip.getInputStream(zip.getEntry("default.generated.config"))) {
                text = new String(in.readAllBytes(), "UTF-8");
            }
            int types = text.indexOf("\"types\"", text.indexOf("\"map\""));
            String block = text.substring(types, text.indexOf('}', types));
            Matcher m = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\"([^\"]+)\"").matcher(block);
            while (m.find()) JETIFIER_TYPES.put(m.group(1), m.group(2));
        }
        if (JETIFIER_TYPES.size() < 1000) throw new IOException("Jetifier map not found in " + jetifierCoreJar);
    }

    /** Support and androidx libraries define classes in these packages (androidx.core keeps some
     *  android.support.v4 AIDL classes): leave those alone, as AGP does. */
    static boolean needsJetifier(ZipFile zip) {
        for (ZipEntry e : Collections.list(zip.entries())) {
            String n = e.getName();
            if (n.endsWith(".class") && (n.startsWith("android/support/") || n.startsWith("android/arch/") || n.startsWith("androidx/"))) {
                return false;
            }
        }
        return true;
    }

    static String mapType(String internalName) {
        int inner = internalName.indexOf('$');
        String outer = inner < 0 ? internalName : internalName.substring(0, inner);
        String mapped = JETIFIER_TYPES.get(outer);
        return mapped == null ? internalName : mapped + (inner < 0 ? "" : internalName.substring(inner));
    }

    static String jetifyString(String s) {
        if (!s.contains("android/support/") && !s.contains("android/arch/")
                && !s.contains("android.support.") && !s.contains("android.arch.")) {
            return s;
        }
        StringBuffer sb = new StringBuffer();
        Matcher m = SUPPORT_NAME.matcher(s);
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(mapType(m.group())));
        m.appendTail(sb);
        String slashed = sb.toString();
        sb = new StringBuffer();
        m = SUPPORT_DOTTED.matcher(slashed);
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(mapType(m.group().replace('.', '/')).replace('/', '.')));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Returns the same array when nothing changed. */
    static byte[] jetifyClass(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bos = new ByteArrayOutputStream(b.length + 256);
        DataOutputStream out = new DataOutputStream(bos);
        out.writeInt(in.readInt());            // magic
        out.writeShort(in.readUnsignedShort()); // minor
        out.writeShort(in.readUnsignedShort()); // major
        int count = in.readUnsignedShort();
        out.writeShort(count);
        boolean changed = false;
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: { // Utf8: class names, descriptors, signatures, strings
                    String v = in.readUTF();
                    String w = jetifyString(v);
                    changed |= !w.equals(v);
                    out.writeUTF(w);
                    break;
                }
                case 3: case 4: out.writeInt(in.readInt()); break;
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                default: throw new IOException("unknown constant pool tag " + tag);
            }
        }
        if (!changed) return b;
        in.transferTo(out);
        out.flush();
        return bos.toByteArray();
    }

    static Path safeResolve(Path dir, String entry) throws IOException {
        Path p = dir.resolve(entry).normalize();
        if (!p.startsWith(dir)) throw new IOException("bad zip entry " + entry);
        return p;
    }

    static boolean nonEmptyDir(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return false;
        try (Stream<Path> s = Files.list(dir)) {
            return s.findAny().isPresent();
        }
    }

    static long newest(List<Path> paths) throws IOException {
        long newest = 0;
        for (Path p : paths) {
            if (!Files.exists(p)) continue;
            try (Stream<Path> s = Files.walk(p)) {
                for (Path f : (Iterable<Path>) s::iterator) {
                    newest = Math.max(newest, Files.getLastModifiedTime(f).toMillis());
                }
            }
        }
        return newest;
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                Files.delete(p);
            }
        }
    }
}
