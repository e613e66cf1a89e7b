package com.zendeno.frontend.heapwalker.data;

import com.zendeno.core.heap.ArrayContent;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.HeapKind;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.frontend.heap.views.FieldTableModel;

import java.util.List;

/**
 * A table model for class fields or array items of
 * an instance data view.
 */
public class InstanceReferenceModel extends FieldTableModel {

    private InstanceDataView view;


    /**
     * Creates the model for the given view.
     * @param view the owning instance data view
     */
    public InstanceReferenceModel(InstanceDataView view) {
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
     * Get the index of the given row.
     * @param row the row object
     * @return its index
     */
    protected int getNumber(Object row) {
        // Check for normal object instance
        if (getInstanceData().getKind() == HeapKind.INSTANCE) {
            // Return index of field row
            return getInstanceClass().getFields().indexOf(row);
        }
        // Treat objects as array elements
        return ((Integer) row).intValue();
    }


    /**
     * Get the field name of the given row.
     * @param row the row object
     * @return its field name
     */
    protected String getFieldName(Object row) {
        // Check for normal object instance
        if (getInstanceData().getKind() == HeapKind.INSTANCE) {
            // Get field row information
            FieldInfo field = (FieldInfo) row;
            // Instance rows are FieldInfo objects, while array rows are Integer element indexes.
            return formatBoldLabel(field);
        }
        // Treat objects as array elements
        return "array element";
    }


    /**
     * Get the value text for the given row.
     * @param row the row object
     * @return its value text
     */
    protected String getValueText(Object row) {
        ArrayContent objectInfo = getInstanceData();
        // Return value of row
        List<Object> values = objectInfo.getValues();
        // The row number indexes getValues: the field position for instances, the element index
        // for arrays.
        Object value = values.get(getNumber(row));
        if (value == null) {
            // No value info available
            return "N/A";
        }
        // Check for normal object instance
        if (objectInfo.getKind() == HeapKind.INSTANCE) {
            // This cast holds because instance rows are always FieldInfo.
            FieldInfo field = (FieldInfo) row;
            if (field.isStatic()) {
                // Format the referenced value
                return resolveStringValue(field, value);
            }
        } else if (getInstanceData().getKind() == HeapKind.ARRAY) {
            // Array values are object ids as Long; 0 is shown as "null". Other kinds fall through
            // to toString.
            return ((Long) value).longValue() == 0 ?
                "null" : "[reference]";
        }
        // Return field value as string
        return value.toString();
    }


    /**
     * Get the instance data shown by the owning view.
     * @return the linked object info
     */
    private ArrayContent getInstanceData() {
        return view.getData();
    }


    /**
     * Get the Java class information of the shown instance.
     * @return the linked Java class
     */
    private ClassInfo getInstanceClass() {
        return getInstanceData().getClassInfo();
    }

}
