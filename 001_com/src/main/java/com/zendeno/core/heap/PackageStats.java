/*
 * Regroups per-class heap totals for display according to a GroupMode. In class mode an entry is
 * kept only when its class is known and not excluded. In package mode each entry is summed into a
 * PackageStats for its package name, which also keeps its member entries and, when a factory is
 * given, a table model built from them. Any other mode returns the input as given. A PackageStats
 * is identified by its package name alone.
 */
package com.zendeno.core.heap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.comm.ObjectFlags.Category;

public class PackageStats extends ClassStats {

    private static final String DEFAULT_PACKAGE_LABEL = "[default package]";
    private static final String PRIMITIVE_ARRAYS_LABEL = "[primitive arrays]";
    private static final String ARRAYS_LABEL = "[arrays]";

    public static ArrayList<? extends ClassStats> filterList(ArrayList<? extends ClassStats> classes, GroupMode mode, Map<Long, ClassInfo> classMap,
                                                             PackageTableModelFactory factory, boolean addOrigin) {
        // The cast holds because, for an ArrayList input, every branch of filter returns an
        // ArrayList.
        return (ArrayList) filter(classes, mode, classMap, factory, addOrigin);
    }

    public static Collection<? extends ClassStats> filter(Collection<? extends ClassStats> classes, GroupMode mode, Map<Long, ClassInfo> classMap,
                                                          PackageTableModelFactory factory, boolean addOrigin) {
        if (mode == GroupMode.CLASSES) {
            ArrayList<ClassStats> classStatsList = new ArrayList<ClassStats>();
            for (ClassStats currentClassStats : classes) {
                ClassInfo currentClassInfo = classMap.get(currentClassStats.getId());
                // Entries whose class has no ClassInfo are dropped, along with excluded ones.
                if (currentClassInfo == null || currentClassInfo.getFlags() == Category.EXCLUDED) {
                    continue;
                }
                classStatsList.add(currentClassStats);
            }
            return classStatsList;
        } else if (mode == GroupMode.PACKAGES) {
            ArrayList<PackageStats> packageStatsList = new ArrayList<PackageStats>();
            HashMap<String, PackageStats> packageMap = new HashMap<String, PackageStats>();
            for (ClassStats currentClassStats : classes) {
                String currentPackage;
                // Every entry of kind CLASS is counted under java.lang, the package of
                // java.lang.Class.
                if (currentClassStats.getKind() == HeapKind.CLASS) {
                    currentPackage = "java.lang";
                } else {
                    currentPackage = packageOf(classMap.get(currentClassStats.getId()), addOrigin);
                }
                if (currentPackage != null) {
                    PackageStats ps = packageMap.get(currentPackage);
                    if (ps == null) {
                        ps = new PackageStats(currentPackage);
                        packageMap.put(currentPackage, ps);
                        // The map finds an existing package, and the list keeps packages in the
                        // order they first appear.
                        packageStatsList.add(ps);
                    }
                    ps.add(currentClassStats);
                }
            }
            if (factory != null) {
                // Runs after every entry has been added, so each table sees the complete class
                // list of its package.
                buildTables(packageStatsList, factory);
            }
            return packageStatsList;
        } else {
            return classes;
        }
    }

    private static void buildTables(ArrayList<PackageStats> packageList, PackageTableModelFactory factory) {
        for (Object aPackageList : packageList) {
            PackageStats ps = (PackageStats) aPackageList;
            ps.tableModel = factory.create(ps.classes);
        }
    }

    /**
     * Takes the package from the class name. "java.util.HashMap" gives "java.util".
     * "[Ljava.lang.String;" is cut to "[Ljava.lang" and then past its last "[L" to "java.lang". A
     * name with no dot goes to the default package if it has no '[' or contains "[L", and to an
     * array label otherwise, as for "[I". A missing ClassInfo also maps to an array label, chosen
     * by addOrigin.
     */
    private static String packageOf(ClassInfo ci, boolean addOrigin) {
        if (ci != null) {
            String className = ci.getName();
            int p = className.lastIndexOf('.');
            if (p == -1) {
                if (className.indexOf("[L") > -1 || className.indexOf('[') == -1) {
                    return DEFAULT_PACKAGE_LABEL;
                } else {
                    return addOrigin ? ARRAYS_LABEL : PRIMITIVE_ARRAYS_LABEL;
                }
            } else {
                className = className.substring(0, p);
                p = className.lastIndexOf("[L");
                if (p == -1) {
                    return className;
                } else {
                    return className.substring(p + 2);
                }
            }
        } else {
            return addOrigin ? ARRAYS_LABEL : PRIMITIVE_ARRAYS_LABEL;
        }
    }

    private TableModel tableModel;

    private String name2;

    /**
     * Member entries, in the order they were passed to add.
     */
    private ArrayList<ClassStats> classes = new ArrayList<ClassStats>();

    public PackageStats(String packageName) {
        name2 = packageName;
    }

    /**
     * Ignores both the map and the inherited name, which the empty resolveName below never sets.
     */
    public String getName(Map<Long, ClassInfo> classMap) {
        return name2;
    }

    public void resolveName(Map<Long, ClassInfo> retainedObjectMap) {
    }

    /**
     * Compared and hashed by package name only, so the inherited id, which the String constructor
     * leaves null, is never read.
     */
    public boolean equals(Object obj) {
        if (obj instanceof PackageStats) {
            return ((PackageStats) obj).name2.equals(name2);
        }
        return false;
    }

    public int hashCode() {
        return name2.hashCode();
    }

    public List<ClassStats> getClasses() {
        return classes;
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    @Override
    public void add(ClassStats classStats) {
        // Adds the totals and keeps the entry itself as a member.
        super.add(classStats);
        classes.add(classStats);
    }

    public static boolean isArrayLabel(String name) {
        return PRIMITIVE_ARRAYS_LABEL.equals(name) || ARRAYS_LABEL.equals(name);
    }

    public static boolean isDefaultPackage(String name) {
        return DEFAULT_PACKAGE_LABEL.equals(name);
    }

    public interface PackageTableModelFactory {

        TableModel create(ArrayList<ClassStats> arrayList);
    }
}
