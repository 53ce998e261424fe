/*
 * Chooses which loaded fullscreen ad to prefer by comparing the revenue of the MaxAd values stored
 * in the two static fields. pickTopSource turns each non-null ad into a CPM entry, sorts the
 * entries and returns the source tag of the top one. Callers must assign interstitialAd or
 * rewardedAd beforehand, otherwise the default tag is returned.
 */
package ads;

import com.applovin.mediation.MaxAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.DecimalUtil;

import app.time.Logger;

public abstract class AdInfoHolder {

    /**
     * One candidate in pickTopSource: a source tag, its CPM, and a weight that breaks ties between
     * equal CPMs.
     */
    static class CpmData {
        private String sourceType;
        private Double cpm;
        private Integer weight;

        public CpmData() {
        }


        /**
         * Two entries are equal only when cpm, weight and sourceType all match, with null matching
         * null.
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof AdInfoHolder.CpmData)) return false;
            final AdInfoHolder.CpmData other = (AdInfoHolder.CpmData) o;
            if (!other.canEqual(this)) return false;
            final Object this$cpm = this.getCpm();
            final Object other$cpm = other.getCpm();
            if (this$cpm == null ? other$cpm != null : !this$cpm.equals(other$cpm)) return false;
            final Object this$weight = this.getWeight();
            final Object other$weight = other.getWeight();
            if (this$weight == null ? other$weight != null : !this$weight.equals(other$weight))
                return false;
            final Object this$sourceType = this.getSourceType();
            final Object other$sourceType = other.getSourceType();
            if (this$sourceType == null ? other$sourceType != null : !this$sourceType.equals(other$sourceType))
                return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof AdInfoHolder.CpmData;
        }

        /**
         * Uses the same three fields as equals, so equal entries always hash alike; a null field
         * adds 43.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $cpm = this.getCpm();
            result = result * PRIME + ($cpm == null ? 43 : $cpm.hashCode());
            final Object $weight = this.getWeight();
            result = result * PRIME + ($weight == null ? 43 : $weight.hashCode());
            final Object $sourceType = this.getSourceType();
            result = result * PRIME + ($sourceType == null ? 43 : $sourceType.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "AdInfoHolder.CpmData(sourceType=" + this.getSourceType() + ", cpm=" + this.getCpm() + ", weight=" + this.getWeight() + ")";
        }

        public String getSourceType() {
            return this.sourceType;
        }

        public Double getCpm() {
            return this.cpm;
        }

        public Integer getWeight() {
            return this.weight;
        }

        public void setSourceType(final String sourceType) {
            this.sourceType = sourceType;
        }

        public void setCpm(final Double cpm) {
            this.cpm = cpm;
        }

        public void setWeight(final Integer weight) {
            this.weight = weight;
        }


    }

    /**
     * Shared static slots read by pickTopSource; null means no ad of that format is currently
     * recorded.
     */
    public static MaxAd interstitialAd;
    public static MaxAd rewardedAd;

    /**
     * Returns "maxRv" or "maxInt". Example: a rewarded revenue of 0.002 gives CPM 2.0 and an
     * interstitial revenue of 0.0015 gives 1.5, so "maxRv" wins.
     */
    public static String pickTopSource() {
        List<CpmData> cpmList = new ArrayList<>(4);
        if (rewardedAd != null) {
            // getRevenue is per impression, so multiplying by 1000 turns it into CPM.
            double cpm = rewardedAd.getRevenue() * 1000d;
            CpmData cpmData = new CpmData();
            cpmData.setSourceType("maxRv");
            cpmData.setCpm(cpm);
            cpmData.setWeight(100);
            cpmList.add(cpmData);
        }
        if (interstitialAd != null) {
            double cpm = interstitialAd.getRevenue() * 1000d;
            CpmData cpmData = new CpmData();
            cpmData.setSourceType("maxInt");
            cpmData.setCpm(cpm);
            // Interstitial weight 200 beats rewarded weight 100, so the interstitial wins a CPM
            // tie.
            cpmData.setWeight(200);
            cpmList.add(cpmData);
        }
        Logger.info("AdInfoHolder cpmList: " + cpmList);
        if (cpmList.size() > 0) {
            // 降序
            Collections.sort(cpmList, (a, b) -> {
                // Arguments are passed as (b, a) to get the descending order, and weight only
                // decides when the CPMs compare equal.
                int cpmOrder = DecimalUtil.compareDecimal(b.getCpm(), a.getCpm());
                if (cpmOrder == 0) {
                    // Integer compareTo on (b, a) also sorts weight high to low. With both CPMs at
                    // 1.5, maxInt (200) lands before maxRv (100).
                    return b.getWeight().compareTo(a.getWeight());
                } else {
                    return cpmOrder;
                }
            });
            Logger.info("AdInfoHolder cpmList sorted: " + cpmList);
            // Whichever branch below runs, the result is this first sorted entry.
            CpmData maxCpmAd = cpmList.get(0);
            Logger.info("AdInfoHolder maxCpmAd: " + maxCpmAd);
            if (cpmList.size() == 1) {
                return maxCpmAd.getSourceType();
            }
            CpmData secondCpmAd = cpmList.size() > 1 ? cpmList.get(1) : null;
            if (null == secondCpmAd) {
                return maxCpmAd.getSourceType();
            }
            return maxCpmAd.getSourceType();
        }
        // Reached only when both static ads are null.
        return "maxRv";
    }
}
