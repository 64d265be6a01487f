// Stands in for CityPicker's (com.lljjcoder) CityConfig, which no registry serves: what the picker shows. The wheels
// (province, or province and city), whether each wheel wraps around, whether the screen dims behind the picker,
// and whether Hong Kong, Macau and Taiwan are listed.
package com.lljjcoder.citywheel;

public class CityConfig {
    public enum WheelType {
        PRO, PRO_CITY
    }

    private final WheelType wheelType;
    private final boolean provinceCyclic;
    private final boolean cityCyclic;
    private final boolean drawShadows;
    private final boolean showGAT;

    private CityConfig(Builder builder) {
        wheelType = builder.wheelType;
        provinceCyclic = builder.provinceCyclic;
        cityCyclic = builder.cityCyclic;
        drawShadows = builder.drawShadows;
        showGAT = builder.showGAT;
    }

    public WheelType getWheelType() {
        return wheelType;
    }

    public boolean isProvinceCyclic() {
        return provinceCyclic;
    }

    public boolean isCityCyclic() {
        return cityCyclic;
    }

    public boolean isDrawShadows() {
        return drawShadows;
    }

    public boolean isShowGAT() {
        return showGAT;
    }

    public static class Builder {
        private WheelType wheelType = WheelType.PRO_CITY;
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean drawShadows = true;
        private boolean showGAT;

        public Builder setCityWheelType(WheelType wheelType) {
            this.wheelType = wheelType;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            cityCyclic = cyclic;
            return this;
        }

        /** Accepted for the district wheel, which this picker's data (down to cities) never needs. */
        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public Builder drawShadows(boolean drawShadows) {
            this.drawShadows = drawShadows;
            return this;
        }

        public Builder setShowGAT(boolean showGAT) {
            this.showGAT = showGAT;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
