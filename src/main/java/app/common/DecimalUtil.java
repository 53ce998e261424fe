/*
 * Compares two doubles by their decimal form through BigDecimal.
 */
package app.common;

import java.math.BigDecimal;

public abstract class DecimalUtil {
    /**
     * 高精度比较大小
     * @param value1
     * @param value2
     * @return
     */
    public static int compareDecimal(double value1, double value2) {
        // valueOf goes through Double.toString, so 0.1 + 0.2 still compares greater than 0.3. NaN
        // or infinity throws.
        BigDecimal bd1 = BigDecimal.valueOf(value1);
        BigDecimal bd2 = BigDecimal.valueOf(value2);
        return bd1.compareTo(bd2);
    }
}
