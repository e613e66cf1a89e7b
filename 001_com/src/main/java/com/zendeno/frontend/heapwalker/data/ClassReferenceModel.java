package com.zendeno.frontend.heapwalker.data;

import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.ClassLoaderRef;
import com.zendeno.core.heap.ConstantPoolRef;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.InterfaceRef;
import com.zendeno.core.heap.ObjectInfo;
import com.zendeno.core.heap.ObjectRef;
import com.zendeno.frontend.heap.views.FieldTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A table model for referenced fields and static field values
 * in a class data view.
 */
public class ClassReferenceModel extends FieldTableModel {

    /**
     * Display order of the row types, used by compareExtra: fields, constant pool refs, interface
     * refs, class loader ref. A type not listed gets index -1 and so sorts before every listed
     * type.
     */
    private static final List<Class> OBJECTS_INT_ORDER;
    static {
        // Define order of recognized row types
        OBJECTS_INT_ORDER = new ArrayList<Class>();
        OBJECTS_INT_ORDER.add(FieldInfo.class);
        OBJECTS_INT_ORDER.add(ConstantPoolRef.class);
        OBJECTS_INT_ORDER.add(InterfaceRef.class);
        OBJECTS_INT_ORDER.add(ClassLoaderRef.class);
    }

    private ClassDataView view;


    /**
     * Creates the model for the given view.
     * @param view the owning class data view
     */
    public ClassReferenceModel(ClassDataView view) {
        // Initialize super table model
        super(view);
        this.view = view;
    }


    /**
     * Return whether the field in the given row is
     * hidden. All fields are visible.
     * @param row the row being tested
     * @return true if row is hidden
     */
    protected boolean isHidden(Object row) {
        return false;
    }


    /**
     * Get the index of the given row within its kind of entries.
     * @param row the row object
     * @return its index
     */
    protected int getNumber(Object row) {
        // The index is found with indexOf inside the row's own list, so it is -1 if the row is not
        // in that list. Class loader and unknown rows always get 0.
        if (row instanceof ConstantPoolRef) {
            // Return index of constant pool element
            ConstantPoolRef poolRef = (ConstantPoolRef) row;
            List<ConstantPoolRef> entries = getClassData().getConstantPoolRefs();
            return entries.indexOf(poolRef);
        } else if (row instanceof InterfaceRef) {
            // Return index of interface entry
            InterfaceRef interfaceRef = (InterfaceRef) row;
            List<InterfaceRef> entries = getClassData().getInterfaceRefs();
            return entries.indexOf(interfaceRef);
        } else if (row instanceof FieldInfo) {
            // Return index of field entry
            FieldInfo field = (FieldInfo) row;
            // This position also indexes getValues of the class data, which getValueText relies
            // on, so both lists must share the static field order.
            return getJavaClass().getStaticFields().indexOf(field);
        }
        // Return dummy index
        return 0;
    }


    /**
     * Get the field name of the given row.
     * @param row the row object
     * @return its field name
     */
    protected String getFieldName(Object row) {
        if (row instanceof ConstantPoolRef) {
            // Return constant pool reference name
            return formatBoldLabel("constant pool reference",
                String.valueOf(getNumber(row)));
        } else if (row instanceof InterfaceRef) {
            // Return interface reference name
            return formatBoldLabel("interface reference",
                String.valueOf(getNumber(row)));
        } else if (row instanceof ClassLoaderRef) {
            // Return class loader reference name
            return "class loader reference";
        } else if (row instanceof FieldInfo) {
            // Return field name
            FieldInfo field = (FieldInfo) row;
            return formatBoldLabel(field);
        }
        // Return dummy field name
        return "unknown";
    }


    /**
     * Get the value text for the given row.
     * @param row the row object
     * @return its value text
     */
    protected String getValueText(Object row) {
        // ObjectRef rows are tested before FieldInfo. A target id of 0 is shown as "null".
        if (row instanceof ObjectRef) {
            // Show whether the reference is set
            ObjectRef ref = (ObjectRef) row;
            return (ref.getTargetId().longValue() == 0)?
                "null" : "[reference]";
        } else if (row instanceof FieldInfo) {
            // Cast to field object
            FieldInfo field = (FieldInfo) row;
            // Return static field value
            List<Object> values = getClassData().getValues();
            // A null entry means no value was recorded for this static field.
            Object value = values.get(getNumber(row));
            if (value == null) {
                // No static field info available
                return "N/A";
            }
            if (field.isStatic()) {
                // Format the referenced value
                return resolveStringValue(field, value);
            }
            // Return field value as string
            return value.toString();
        }
        // Return empty string
        return "";
    }


    /**
     * Compare the given rows using their class types.
     * @param row1 the first row object
     * @param row2 the second row object
     * @return comparison value based on their classes
     */
    protected int compareExtra(Object row1, Object row2) {
        // Get classes of both rows
        Class clazz1 = row1.getClass();
        Class clazz2 = row2.getClass();
        // Check for same class
        if (clazz1 == clazz2) {
            // Rows of the same type compare as equal here.
            return 0;
        }
        // Compare classes in order
        return OBJECTS_INT_ORDER.indexOf(clazz1) -
            OBJECTS_INT_ORDER.indexOf(clazz2);
    }


    /**
     * Get the class data shown by the owning view.
     * @return the linked class data
     */
    private ObjectInfo getClassData() {
        return view.getClassData();
    }


    /**
     * Get the Java class information of the shown class data.
     * @return the linked Java class
     */
    private ClassInfo getJavaClass() {
        return getClassData().getClassInfo();
    }

}
