/*
 * Lists public classes by reading class files as bytes, without loading them. scan walks each
 * class path entry, recursing into directories and opening other files as jar archives, and hands
 * each class file stream to addIfMatching. That method reads the constant pool and access flags
 * and, for main-only scans, the field and method tables. The path and filter of the last scan are
 * kept so that an identical request returns at once. Listeners get one removal event for the old
 * rows and one addition event for the new ones.
 */
package com.shared.lib.classpicker;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.AbstractListModel;

/**
 * List model of the classes found on a class path. The last scan is kept, and a scan of the same
 * class path with the same filter is not repeated.
 */
public class ClassList extends AbstractListModel<MainClass> {

    /**
     * Bits of access_flags as the class file format defines them.
     */
    private static final int ACC_PUBLIC = 0x0001;
    private static final int ACC_STATIC = 0x0008;
    /**
     * Descriptor of a method that takes a String array and returns void.
     */
    private static final String MAIN_DESCRIPTOR = "([Ljava/lang/String;)V";

    private final List<MainClass> classes = new ArrayList<MainClass>();
    /**
     * Null until the first scan, so the first call never matches the early return.
     */
    private List<File> scannedPath;
    private boolean scannedMainOnly;

    public int getSize() {
        return classes.size();
    }

    public MainClass getElementAt(int index) {
        return classes.get(index);
    }

    /**
     * Exact, fully qualified match; -1 when absent, also on an empty list.
     */
    public int indexOf(String className) {
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).getClassName().equals(className)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans the directories and archives of the class path for public classes; with mainOnly,
     * only those with a public static void main(String[]) method are listed.
     */
    public void scan(List<File> classPath, boolean mainOnly) {
        // scannedPath is a copy of the list, so if the caller later changes its own list, the next
        // call scans again.
        if (classPath.equals(scannedPath) && mainOnly == scannedMainOnly) {
            return;
        }
        // The size is taken before clearing so that the removal event covers the old rows; an
        // empty list gets no event, which would otherwise end at index -1.
        int oldSize = classes.size();
        classes.clear();
        if (oldSize > 0) {
            fireIntervalRemoved(this, 0, oldSize - 1);
        }
        for (File entry : classPath) {
            if (entry.isDirectory()) {
                scanDirectory(entry, entry, "", mainOnly);
            } else if (entry.isFile()) {
                scanArchive(entry, mainOnly);
            }
        }
        // The sort runs once after all entries, so classes from different entries mix in
        // MainClass's natural order.
        Collections.sort(classes);
        scannedPath = new ArrayList<File>(classPath);
        scannedMainOnly = mainOnly;
        if (classes.size() > 0) {
            fireIntervalAdded(this, 0, classes.size() - 1);
        }
    }

    /**
     * prefix builds the package name: root/com/x/App.class passes "", "com." and "com.x." and
     * yields com.x.App; root stays fixed so that each class records its class path entry.
     */
    private void scanDirectory(File root, File dir, String prefix, boolean mainOnly) {
        File[] files = dir.listFiles();
        // listFiles returns null when the directory cannot be read.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                scanDirectory(root, file, prefix + name + ".", mainOnly);
            } else if (isClassFile(name)) {
                try {
                    InputStream in = new FileInputStream(file);
                    try {
                        // Removing 6 characters strips ".class".
                        addIfMatching(in, prefix + name.substring(0, name.length() - 6), root, mainOnly);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    // an unreadable class file is not listed
                }
            }
        }
    }

    private void scanArchive(File archive, boolean mainOnly) {
        try {
            JarFile jarFile = new JarFile(archive);
            try {
                for (Enumeration<JarEntry> entries = jarFile.entries(); entries.hasMoreElements();) {
                    JarEntry entry = entries.nextElement();
                    String name = entry.getName();
                    // Directories, non-class entries and everything under META-INF are skipped.
                    if (entry.isDirectory() || !isClassFile(name) || name.startsWith("META-INF/")) {
                        continue;
                    }
                    InputStream in = jarFile.getInputStream(entry);
                    try {
                        // Jar names use '/' separators: com/x/App.class becomes com.x.App.
                        addIfMatching(in, name.substring(0, name.length() - 6).replace('/', '.'), archive, mainOnly);
                    } catch (IOException e) {
                        // an unreadable entry is not listed
                    } finally {
                        in.close();
                    }
                }
            } finally {
                jarFile.close();
            }
        } catch (IOException e) {
            // a file that is no archive holds no classes
        }
    }

    /**
     * module-info and package-info end in .class but declare no class to pick.
     */
    private static boolean isClassFile(String name) {
        return name.endsWith(".class") && !name.endsWith("module-info.class") && !name.endsWith("package-info.class");
    }

    private void addIfMatching(InputStream in, String className, File entry, boolean mainOnly) throws IOException {
        DataInputStream data = new DataInputStream(in);
        // Streams without the class file magic number are not listed.
        if (data.readInt() != 0xCAFEBABE) {
            return;
        }
        // The minor and major versions are skipped unchecked.
        data.readUnsignedShort();
        data.readUnsignedShort();
        // The count is one more than the entries and index 0 is unused, hence the loop from 1;
        // only UTF8 entries are kept because method names and descriptors refer to them by index.
        int count = data.readUnsignedShort();
        String[] utf8 = new String[count];
        for (int i = 1; i < count; i++) {
            int tag = data.readUnsignedByte();
            switch (tag) {
            case 1:
                utf8[i] = data.readUTF();
                break;
            case 7: case 8: case 16: case 19: case 20:
                data.skipBytes(2);
                break;
            case 15:
                data.skipBytes(3);
                break;
            case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                data.skipBytes(4);
                break;
            case 5: case 6:
                data.skipBytes(8);
                // Eight-byte constants take two pool slots, so the next index is skipped.
                i++;
                break;
            default:
                // For an unknown tag the entry size is unknown, so parsing stops and the class is
                // not listed.
                return;
            }
        }
        int classAccess = data.readUnsignedShort();
        if ((classAccess & ACC_PUBLIC) == 0) {
            return;
        }
        // Without mainOnly a public class is listed without reading further.
        if (!mainOnly) {
            classes.add(new MainClass(className, entry));
            return;
        }
        // Skips the this and super class indexes, then two bytes per implemented interface.
        data.skipBytes(4);
        data.skipBytes(2 * data.readUnsignedShort());
        skipMembers(data);
        int methodCount = data.readUnsignedShort();
        for (int i = 0; i < methodCount; i++) {
            int access = data.readUnsignedShort();
            String name = utf8[data.readUnsignedShort()];
            String descriptor = utf8[data.readUnsignedShort()];
            // Both bits must be set; a match adds the class once and stops reading.
            if ((access & (ACC_PUBLIC | ACC_STATIC)) == (ACC_PUBLIC | ACC_STATIC)
                && "main".equals(name) && MAIN_DESCRIPTOR.equals(descriptor)) {
                classes.add(new MainClass(className, entry));
                return;
            }
            // The attributes of a non-matching method are skipped to reach the next method header.
            skipAttributes(data);
        }
    }

    private static void skipMembers(DataInputStream data) throws IOException {
        int count = data.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            // Each field header holds access, name and descriptor, two bytes each.
            data.skipBytes(6);
            skipAttributes(data);
        }
    }

    private static void skipAttributes(DataInputStream data) throws IOException {
        int count = data.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            data.skipBytes(2);
            // After a two-byte name index, a four-byte length gives the body size; skipBytes may
            // skip less than asked, so it loops, and no progress throws an IOException that the
            // scan methods catch, leaving the class unlisted.
            int length = data.readInt();
            while (length > 0) {
                int skipped = data.skipBytes(length);
                if (skipped <= 0) {
                    throw new IOException("truncated class file");
                }
                length -= skipped;
            }
        }
    }
}
