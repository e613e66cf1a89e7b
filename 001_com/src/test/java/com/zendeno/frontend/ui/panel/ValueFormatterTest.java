package com.zendeno.frontend.ui.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zendeno.frontend.options.SizeUnit;
import com.zendeno.frontend.options.TimeUnit;
import com.zendeno.frontend.options.Unit;
import com.zendeno.frontend.ui.panel.section.ValueType;

import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ValueFormatterTest {

    @BeforeAll
    static void useFixedNumberFormat() {
        Locale.setDefault(Locale.US);
    }

    private static String format(long value, ValueType type, Unit unit) {
        StringBuffer sb = new StringBuffer();
        ValueFormatter.format(sb, value, type, unit);
        return sb.toString();
    }

    @Test
    void sizesAndTimesAreShownInTheirUnits() {
        // Above 100 kB the automatic unit switches to kB, truncating: 150,000 bytes are 146 kB.
        assertEquals("146 kB", format(150000, ValueType.SIZE, SizeUnit.AUTOMATIC));
        assertEquals("1 MB 0 kB 5 bytes", format(1024 * 1024 + 5, ValueType.SIZE, SizeUnit.MIXED_UNITS));
        assertEquals("3 s 4 ms 5 \u00B5s", format(3004005, ValueType.TIME, TimeUnit.MIXED_UNITS));
        // A negative value keeps its sign when it rounds to zero in the unit shown.
        assertEquals("-0 ms", format(-500, ValueType.TIME, TimeUnit.MILLISECONDS));
    }

    @Test
    void negativeValuesInMixedUnitsSplitTheirMagnitude() {
        // Each part is a share of the magnitude, signed: -3,004,005 µs is -3 s, -4 ms and -5 µs.
        assertEquals("-3 s -4 ms -5 \u00B5s", format(-3004005, ValueType.TIME, TimeUnit.MIXED_UNITS));
        assertEquals("-1 MB -0 kB -5 bytes", format(-(1024 * 1024 + 5), ValueType.SIZE, SizeUnit.MIXED_UNITS));
    }

    @Test
    void instanceCountsAndBytesAreFormattedAsCountsAndSizes() {
        // Comparison columns show instance counts, allocation trees bytes; both are formatted.
        assertEquals("12,345", format(12345, ValueType.INSTANCE_COUNT, null));
        assertEquals("2,048 bytes", format(2048, ValueType.BYTES, SizeUnit.BYTES));
    }
}
