// Stand-in for the receipts SDK's feature switches that the host sets before start-up.
package com.priverio.core.configuration;

public class FunctionalConfiguration {
    private final Features functionalConfiguration = new Features();

    public Features getFunctionalConfiguration() {
        return functionalConfiguration;
    }

    public static class Features {
        private boolean showSearchInReceiptList;

        public boolean isShowSearchInReceiptList() {
            return showSearchInReceiptList;
        }

        public void setShowSearchInReceiptList(boolean show) {
            showSearchInReceiptList = show;
        }
    }
}
