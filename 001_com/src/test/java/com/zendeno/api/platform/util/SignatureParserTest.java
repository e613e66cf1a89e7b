/*
 * Checks how JVM descriptors become Java notation: field descriptors turn into dotted type names
 * with one [] per array dimension, and a method descriptor turns into its parenthesized argument
 * list, which getVerbose prefixes with the return type.
 */
package com.zendeno.api.platform.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SignatureParserTest {

    @Test
    void fieldSignaturesBecomeJavaTypes() {
        assertEquals("java.lang.String", SignatureParser.getVerbose("Ljava/lang/String;"));
        assertEquals("int[][]", SignatureParser.getVerbose("[[I"));
        assertEquals("java.util.Map[]", SignatureParser.getVerbose("[Ljava/util/Map;"));
    }

    @Test
    void methodDescriptorsBecomeArgumentLists() {
        assertEquals("()", SignatureParser.getVerboseArguments("()V"));
        assertEquals("(boolean, java.lang.Object[], long)", SignatureParser.getVerboseArguments("(Z[Ljava/lang/Object;J)I"));
        assertEquals("int (boolean, java.lang.Object[], long)", SignatureParser.getVerbose("(Z[Ljava/lang/Object;J)I"));
    }
}
