package com.zendeno.frontend.heapwalker.data;

import com.zendeno.core.heap.ArrayContent;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.HeapKind;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.comm.messages.RecordInfo;
import com.zendeno.core.comm.messages.FieldRecord;
import com.zendeno.frontend.heap.views2.DataAction;
import com.zendeno.frontend.heap.views.InstanceView;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.ui.panel.table.NodeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A heap walker view showing the fields or array elements
 * of an instance.
 */
public class InstanceDataView extends HeapDataView {

    /**
     * The view key for instance data views.
     */
    private static final String VIEW_KEY = "zendeno.views.heapwalker.data.instances";

    private InstanceView heapWalker3;


    /**
     * Creates the view.
     * @param heapWalker the owning heap walker view
     * @param session the session being used
     */
    public InstanceDataView(InstanceView heapWalker, HeapSession session) {
        // Initialize super view
        super(heapWalker, session);
        heapWalker3 = heapWalker;
        setName("Heap walker - Instances");
    }


    /**
     * Get the key associated with the view.
     * @return the view key
     */
    public String getViewKey() {
        return VIEW_KEY;
    }


    /**
     * Create the table model for this table view.
     * @return the table model used in the field tab
     */
    protected InstanceReferenceModel createReferenceModel() {
        return new InstanceReferenceModel(this);
    }


    /**
     * Get the name of the table tab for this view.
     * @return the name of the table tab
     */
    protected String getTabName() {
        return "Fields";
    }


    /**
     * Reload the data of this view by requesting the instance record
     * for the current navigation index.
     */
    public void reloadData() {
        // Request record for current navigation index
        FieldRecord fieldRecord = heapWalker3.getController().getViewState()
            .getObject(heapWalker3.getOptionsPanel().getIndex());
        // The navigation index decides which instance record is requested.
        heapWalker3.setSelection(fieldRecord);
    }


    /**
     * Select the given object for use in the heap walker navigation or other
     * views. If the given selection object cannot be used as a filter or
     * selection value, false is returned.
     * @param select the selection being used to filter the instances
     * @return true if the selected object could be used as a filter value
     */
    public boolean selectObject(Object select) {
        // Compute selected object id and user-visible rule text
        Long objectId = null;
        String[] rules = null;
        ArrayContent objectInfo = getData();
        if (select != null) {
            if (select instanceof FieldInfo) {
                // Get object id of referenced field
                FieldInfo field = (FieldInfo) select;
                // Only static fields yield an id here; other fields leave objectId null.
                if (field.isStatic()) {
                    ClassInfo selectedClass = objectInfo.getClassInfo();
                    // Uses all fields, not only static ones, because the instance values follow
                    // getFields order.
                    int fieldIndex = selectedClass.getFields().indexOf(field);
                    List<Object> values = objectInfo.getValues();
                    objectId = (Long) values.get(fieldIndex);
                    // An id of 0 means no reference, so objectId is reset to null.
                    if (objectId.longValue() != 0) {
                        // Create field rule for user
                        rules = new String[] {
                            "field ", field.getName() + " ",
                            "of class " + selectedClass.getName() };
                    } else {
                        objectId = null;
                    }
                }
            } else if (select instanceof Integer) {
                // An Integer selection counts as an element index only for arrays.
                if (objectInfo.getKind() == HeapKind.ARRAY) {
                    // Get object id of array element
                    Integer index = (Integer) select;
                    // Array elements hold object ids as Long.
                    objectId = (Long) objectInfo.getValues().get(index);
                    if (objectId.longValue() != 0) {
                        // Create array element rule for user
                        rules = new String[] {
                            "array element ", String.valueOf(select) + " ",
                            "" };
                    } else {
                        objectId = null;
                    }
                }
            }
        }
        RecordInfo recordInfo = heapWalker3.getController().getRecordInfo();
        // The fallback to the selected instance applies only when more than one instance was
        // recorded.
        boolean multiInstance = (recordInfo != null && recordInfo.getTotalCount() > 1);
        // Check whether to show the rule editor
        DataAction dataAction = heapWalker3.getSession().getDataAction();
        boolean ruleShown = true;
        // Check whether filter action is enabled
        boolean actionEnabled = (objectId != null);
        // With no referenced id, the filter uses the shown instance itself, without a data action
        // or rule editor.
        if (objectId == null && multiInstance && objectInfo != null) {
            // Use selected instance
            objectId = objectInfo.getObjectId();
            // Create instance rule
            ClassInfo instanceClass = objectInfo.getClassInfo();
            if (instanceClass != null) {
                rules = new String[] {
                    "Selected instance of class " + instanceClass.getName(),
                    "", ""
                };
            } else {
                rules = new String[] {
                    "Selected instance", "", ""
                };
            }
            // Don't show rule editor in this case
            dataAction = null;
            ruleShown = false;
        }
        // Update filter in heap walker
        heapWalker3.setFilter(objectId, rules, dataAction, ruleShown);
        // Return action enabled state
        return actionEnabled;
    }


    /**
     * Load the data of the given record and return the header row
     * entries.
     * @param infoRecord the record containing the data to show
     * @return the header row entries
     */
    public Object[] getHeaderRow(FieldRecord infoRecord) {
        // Create empty list of header columns
        List<Object> headerColumns = new ArrayList<Object>();
        // Add visible column headers
        headerColumns.add("Instance data ");
        // A null record gives a header with just the label and leaves data and rows unchanged.
        if (infoRecord != null) {
            // Take instance data from the record
            ArrayContent records = infoRecord.getObjectInfo();
            // The data is replaced even when the record holds no object info.
            setData(records);
            // Check for existing entry data
            if (records != null) {
                // Distinguish normal object instances and arrays
                if (records.getKind() == HeapKind.INSTANCE) {
                    // Populate table rows and class hierarchy entries
                    populateClassFields(headerColumns);
                } else {
                    // Populate numbered array elements
                    populateArrayIndices();
                }
            }
        }
        // For instances the header is the label, a separator, then the class chain from the
        // instance class up to the root class. For arrays it is the label alone.
        return headerColumns.toArray();
    }


    /**
     * Populate the field rows of the data table and add the class
     * hierarchy of the instance to the header entries.
     * @param headerColumns the header entries of the data table
     */
    private void populateClassFields(List<Object> headerColumns) {
        // Instance records are expected to carry class info; it is used without a null check.
        ClassInfo classInfo = getData().getClassInfo();
        // Create table rows from the fields
        List<FieldInfo> fields = classInfo.getFields();
        List<Object> rows = new ArrayList<Object>(fields);
        // Update table model rows
        InstanceReferenceModel refModel = (InstanceReferenceModel) getModel();
        refModel.setRows(rows);
        // Separate the class entries from the header
        headerColumns.add(ClassDataListRenderer.SEPARATOR);
        // Iterate over the class and its superclasses
        while (classInfo != null) {
            // The loop stops when getSuperClass returns null. The renderer shows each entry as
            // "Class data of ...".
            headerColumns.add(classInfo);
            // Go up one level in class hierarchy
            classInfo = classInfo.getSuperClass();
        }
    }


    /**
     * Populate the numbered table rows of the given array object according
     * to the element count.
     */
    private void populateArrayIndices() {
        // One row per value, so an empty array gives an empty table.
        int elements = getData().getValues().size();
        // Add indices 0, 1, 2, ..., <n - 1>
        List<Object> rows = new ArrayList<Object>(elements);
        for (int i = 0; i < elements; i++) {
            // Rows are boxed indexes, which getNumber turns back into value positions.
            rows.add(Integer.valueOf(i));
        }
        // Update table model rows
        InstanceReferenceModel refModel = (InstanceReferenceModel) getModel();
        refModel.setRows(rows);
    }


    /**
     * Create the node model for this heap data view.
     * @return the node model
     */
    protected NodeModel createTableModel() {
        // Create instance reference model
        return createReferenceModel();
    }

}
