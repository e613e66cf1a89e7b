package com.zendeno.core.heap;

/**
 * The kind of a heap entry (instances, classes, arrays by element type) and of array elements;
 * the code is the stream form.
 */
public enum HeapKind {
    NONE(0, ""),
    INSTANCE(1, "instance"),
    CLASS(2, "java.lang.Class"),
    OBJECT_ARRAY(4, "Object[]"),
    CLASS_ARRAY(5, "Class[]"),
    BOOLEAN_ARRAY(6, "boolean[]"),
    BYTE_ARRAY(7, "byte[]"),
    CHAR_ARRAY(8, "char[]"),
    SHORT_ARRAY(9, "short[]"),
    INT_ARRAY(10, "int[]"),
    LONG_ARRAY(11, "long[]"),
    FLOAT_ARRAY(12, "float[]"),
    DOUBLE_ARRAY(13, "double[]"),
    BOOLEAN(14, "boolean"),
    BYTE(15, "byte"),
    CHAR(16, "char"),
    SHORT(17, "short"),
    INT(18, "int"),
    LONG(19, "long"),
    FLOAT(20, "float"),
    DOUBLE(21, "double"),
    OBJECT(22, "Object");

    /**
     * The views of objects name the kind of an object array so too.
     */
    public static final HeapKind ARRAY = OBJECT_ARRAY;

    private final int code;
    private final String name;

    HeapKind(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public static HeapKind fromCode(int code) {
        for (HeapKind kind : values()) {
            if (kind.code == code) {
                return kind;
            }
        }
        return NONE;
    }

    /**
     * The element kind for a JVM type descriptor such as "I" or "[Ljava/lang/String;".
     */
    public static HeapKind fromDescriptor(String descriptor) {
        switch (descriptor.length() == 0 ? ' ' : descriptor.charAt(0)) {
            case 'Z': return BOOLEAN;
            case 'B': return BYTE;
            case 'C': return CHAR;
            case 'S': return SHORT;
            case 'I': return INT;
            case 'J': return LONG;
            case 'F': return FLOAT;
            case 'D': return DOUBLE;
            default: return OBJECT;
        }
    }
}
