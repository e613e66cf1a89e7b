/*
 * Turns a named class selection into heap objects of one snapshot, so that requests sent to that
 * snapshot use its own class ids. A selection that is not named, or whose first object has id 0,
 * is returned unchanged. Otherwise the name is normalised, and an array name is first tried as a
 * primitive array before it is matched against the heap's classes. If nothing matches, an
 * AssertionError is thrown.
 */
package com.zendeno.frontend.comparison2;

import com.zendeno.core.comm.options.ClassSelection;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.HeapKind;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.session.Snapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.retrotranslator.runtime.java.lang._Long;
import net.sf.retrotranslator.runtime.java.lang._String;

public class ClassNameResolver {
    public static ClassSelection resolveType(Snapshot snapshot, ClassSelection classList) {
        if (!classList.isNamed() || !isResolvable(classList)) {
            return classList;
        }
        String name = classList.toString();

        snapshot.refresh();

        List<HeapObject> selection = new ArrayList<HeapObject>(1);

        // For example "int[]" becomes "int[ ]", so the last three characters are then the array
        // suffix.
        name = _String.replace(name, "[]", "[ ]");

        if (name.endsWith("[ ]")) {
            // object array class or primitive array class
            addPrimitiveClasses(name.substring(0, name.length() - 3), selection);
            if (selection.size() == 0) {
                // object array class
                for (ClassInfo classInfo : snapshot.getHeap().getClasses().values()) {
                    String className = classInfo.getSimpleName();
                    if (name.equals(className)) {
                        selection.add(new HeapObject(HeapKind.OBJECT, classInfo.getId()));
                    }
                }
            }
        } else {
            for (ClassInfo classInfo : snapshot.getHeap().getClasses().values()) {
                String className = classInfo.getName();
                if (className.equals(name)) {
                    selection.add(new HeapObject(HeapKind.OBJECT, classInfo.getId()));
                }
            }
        }

        if (selection.size() == 0) {
            throw new AssertionError("Cannot find class " + name);
        }
        return new ClassSelection(selection.toArray(new HeapObject[selection.size()]),
                snapshot.getHeap().getClasses());
    }

    private static void addPrimitiveClasses(String className, List<HeapObject> selection) {
        if (className.equals("boolean")) {
            selection.add(createPrimitiveClass(HeapKind.BOOLEAN));
        } else if (className.equals("byte")) {
            selection.add(createPrimitiveClass(HeapKind.BYTE));
        } else if (className.equals("char")) {
            selection.add(createPrimitiveClass(HeapKind.CHAR));
        } else if (className.equals("short")) {
            selection.add(createPrimitiveClass(HeapKind.SHORT));
        } else if (className.equals("int")) {
            selection.add(createPrimitiveClass(HeapKind.INT));
        } else if (className.equals("long")) {
            selection.add(createPrimitiveClass(HeapKind.LONG));
        } else if (className.equals("float")) {
            selection.add(createPrimitiveClass(HeapKind.FLOAT));
        } else if (className.equals("double")) {
            selection.add(createPrimitiveClass(HeapKind.DOUBLE));
        } else if (className.equals("<class>")) {
            selection.add(createPrimitiveClass(HeapKind.CLASS));
        }
    }

    private static HeapObject createPrimitiveClass(HeapKind kind) {
        // Primitive entries carry id 0 and have their name resolved with no class map.
        HeapObject primitive = new HeapObject(kind, _Long.valueOf(0L));
        primitive.resolveName((Map) null);
        return primitive;
    }

    private static boolean isResolvable(ClassSelection classList) {
        // Only the first object is read, so the selection must hold at least one object; a null id
        // counts as resolvable.
        Long id = classList.getObjects()[0].getId();
        if (id != null && id.longValue() == 0L) {
            return false;
        }
        return true;
    }
}
