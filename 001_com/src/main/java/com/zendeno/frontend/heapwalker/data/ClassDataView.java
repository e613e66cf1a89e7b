package com.zendeno.frontend.heapwalker.data;

import com.zendeno.core.heap.ArrayContent;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.ClassLoaderRef;
import com.zendeno.core.heap.ConstantPoolRef;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.InterfaceRef;
import com.zendeno.core.heap.ObjectInfo;
import com.zendeno.core.comm.messages.FieldRecord;
import com.zendeno.core.comm.messages.SelectionMessage;
import com.zendeno.frontend.heap.views2.DataAction;
import com.zendeno.frontend.heap.views.InstanceView;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.ui.panel.table.NodeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A heap walker view showing the static fields and references
 * of a class.
 */
public class ClassDataView extends HeapDataView {

    /**
     * The view key for class data views.
     */
    private static final String VIEW_KEY = "zendeno.views.heapwalker.data.classes";
    /**
     * A single shared header entry; the class view has no hierarchy columns.
     */
    private static final Object[] HEADER_ROW = { "Class data" };

    private InstanceView heapWalker2;


    /**
     * Creates the view.
     * @param heapWalker the owning heap walker view
     * @param session the session being used
     */
    public ClassDataView(InstanceView heapWalker, HeapSession session) {
        // Initialize super view
        super(heapWalker, session);
        this.heapWalker2 = heapWalker;
        setName("Heap walker - Class data");
    }


    /**
     * Get the key associated with the view.
     * @return the view key
     */
    public String getViewKey() {
        return VIEW_KEY;
    }


    /**
     * Get the class data linked to this view.
     * @return the class data being shown
     */
    public ObjectInfo getClassData() {
        // Only ObjectInfo values reach setData in this view, through populateRows, so the cast
        // holds for loaded data.
        return (ObjectInfo) super.getData();
    }


    /**
     * Reload the data of this view by resending a class selection
     * message.
     */
    public void reloadData() {
        // Get currently selected instance class
        ClassInfo instanceClass = heapWalker2.getSelectedInstanceClass();
        // With no selected instance class, nothing is reloaded.
        if (instanceClass != null) {
            // Reload class data via class selection
            SelectionMessage selection = heapWalker2.getController().getClassSelection(instanceClass);
            // The reload is a fresh class selection, not a direct refill of the table.
            heapWalker2.updateSelection(selection);
        }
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
        ObjectInfo classData = getClassData();
        // Check for valid selection
        if (select != null) {
            ClassInfo selectedClass = classData.getClassInfo();
            // Check for static field selection
            if (select instanceof FieldInfo) {
                FieldInfo field = (FieldInfo) select;
                // Non-static fields leave objectId null, so the java.lang.Class fallback below
                // applies.
                if (field.isStatic()) {
                    // Get object id of static field
                    int fieldIndex = selectedClass.getStaticFields().indexOf(field);
                    List<Object> values = classData.getValues();
                    // Values are indexed in static field order and hold object ids as Long for
                    // these rows.
                    objectId = (Long) values.get(fieldIndex);
                    // An id of 0 means the field holds no reference; it is reset to null so the
                    // fallback applies.
                    if (objectId.longValue() != 0) {
                        // Create field rule for user
                        rules = new String[] {
                            "static field ", field.getName(),
                            " of class " + selectedClass.getName() };
                    } else {
                        // No valid id
                        objectId = null;
                    }
                }
            } else if (select instanceof ConstantPoolRef) {
                // Get object id of constant pool entry
                ConstantPoolRef constantRef = (ConstantPoolRef) select;
                // A null target id leaves objectId null, which leads to the fallback.
                if (constantRef.getTargetId() != null) {
                    objectId = constantRef.getTargetId();
                    if (objectId.longValue() != 0) {
                        // Create constant rule for user
                        rules = new String[] {
                            "constant reference ",
                            String.valueOf(constantRef.getIndex()),
                            " of class " + selectedClass.getName() };
                    } else {
                        // No valid id
                        objectId = null;
                    }
                }
            } else if (select instanceof InterfaceRef) {
                // Get object id of interface entry
                InterfaceRef interfaceRef = (InterfaceRef) select;
                if (interfaceRef.getTargetId() != null) {
                    objectId = interfaceRef.getTargetId();
                    if (objectId.longValue() != 0) {
                        // Create interface rule for user
                        rules = new String[] {
                            "interface reference ",
                            String.valueOf(
                                ((ClassReferenceModel) getModel()).getNumber(interfaceRef)),
                            " of class " + selectedClass.getName() };
                    } else {
                        // No valid id
                        objectId = null;
                    }
                }
            } else if (select instanceof ClassLoaderRef) {
                // Get object id of current class loader
                ClassLoaderRef classLoaderRef = (ClassLoaderRef) select;
                if (classLoaderRef.getTargetId() != null) {
                    objectId = classLoaderRef.getTargetId();
                    if (objectId.longValue() != 0) {
                        // Create class loader rule for user
                        rules = new String[] {
                            "class loader reference of class " + selectedClass.getName(),
                            "", "" };
                    } else {
                        // No valid id
                        objectId = null;
                    }
                }
            }
        }
        // Check whether to show the rule editor
        DataAction dataAction = heapWalker2.getSession().getDataAction();
        // The rule editor is shown by default and hidden only in the fallback below.
        boolean ruleShown = true;
        // Check whether filter action is enabled
        boolean actionEnabled = (objectId != null);
        // With no referenced object, the filter falls back to the java.lang.Class object of the
        // shown class. The data action is dropped and the rule editor hidden.
        if (objectId == null && classData != null) {
            // Use selected java.lang.Class instance
            objectId = classData.getObjectId();
            // Create java.lang.Class rule
            ClassInfo instanceClass = classData.getClassInfo();
            if (instanceClass != null) {
                rules = new String[] {
                    "java.lang.Class object " + instanceClass.getName(),
                    "", ""
                };
            } else {
                rules = new String[] {
                    "java.lang.Class object",
                    "", ""
                };
            }
            // Don't show rule editor in this case
            dataAction = null;
            ruleShown = false;
        }
        // Update filter in heap walker
        heapWalker2.setFilter(objectId, rules, dataAction, ruleShown);
        // This is computed before the fallback, so it is true only when the selection itself gave
        // a non-zero id.
        return actionEnabled;
    }


    /**
     * Create the table model for this table view.
     * @return the table model used in the field tab
     */
    protected ClassReferenceModel createReferenceModel() {
        return new ClassReferenceModel(this);
    }


    /**
     * Get the name of the table tab for this view.
     * @return the name of the table tab
     */
    protected String getTabName() {
        return "Fields";
    }


    /**
     * Load the data of the given record and return the header row.
     * @param infoRecord the record containing the data to show
     * @return the header row
     */
    public Object[] getHeaderRow(FieldRecord infoRecord) {
        // A null record keeps the current rows but still returns the header.
        if (infoRecord != null) {
            // Extract table data from given field record
            populateRows((ObjectInfo) infoRecord.getObjectInfo());
        }
        return HEADER_ROW;
    }


    /**
     * Update the table of this view when a new selection is
     * made in the heap walker.
     * @param selection the heap walker selection message
     */
    public void onSelectionChanged(SelectionMessage selection) {
        // A null selection keeps the current rows.
        if (selection != null) {
            // Extract table data from given heap selection
            populateRows(selection.getObjectInfo());
        }
    }


    /**
     * Populate the rows of the data table according to the given
     * class data.
     * @param classData the class data to show
     */
    private void populateRows(ObjectInfo classData) {
        // A null class data keeps the previous data and rows.
        if (classData != null) {
            // Update view data
            setData(classData);
            // Check for valid class information
            if (getClassData().getClassInfo() != null) {
                // Get class fields data
                List<FieldInfo> fields = getClassData().getClassInfo().getStaticFields();
                // Create list of combined table rows
                List<Object> rows = new ArrayList<Object>(fields);
                // Add constant pool refs
                List<ConstantPoolRef> poolRefs = getClassData().getConstantPoolRefs();
                rows.addAll(poolRefs);
                // Add interface refs
                List<InterfaceRef> interfaceRefs = getClassData().getInterfaceRefs();
                rows.addAll(interfaceRefs);
                // Add class loader ref
                ClassLoaderRef classLoaderRef = getClassData().getClassLoaderRef();
                // Exactly one class loader row is appended per class.
                rows.add(classLoaderRef);
                // Update the table model
                ClassReferenceModel refModel = (ClassReferenceModel) getModel();
                refModel.setRows(rows);
            }
        }
    }


    /**
     * Get the class data linked to this view.
     * @return the class data being shown
     */
    public ArrayContent getData() {
        // Narrows the shared getData to the class data of this view.
        return getClassData();
    }


    /**
     * Create the node model for this heap data view.
     * @return the node model
     */
    protected NodeModel createTableModel() {
        // Create class reference model
        return createReferenceModel();
    }

}
