/*
 * Scales revenue per impression to revenue per thousand impressions.
 */
package app.time;

import java.math.BigDecimal;

public abstract class YuanFormatter {

	public static final BigDecimal THOUSAND = new BigDecimal("1000");

	public static String toEcpm(double revenue) {
		// Going through the double's decimal string keeps 0.0025 exact, giving "2.5" rather than
		// binary noise.
		return new BigDecimal("" + revenue).multiply(THOUSAND).stripTrailingZeros().toPlainString();
	}
}
