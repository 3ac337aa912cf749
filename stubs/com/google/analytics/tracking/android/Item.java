// Stand-in for the Google Analytics transaction item, logged as part of its Transaction.
package com.google.analytics.tracking.android;

public class Item {
    private final String mSku;
    private final String mName;
    private final long mPriceInMicros;
    private final long mQuantity;
    private final String mProductCategory;

    private Item(Builder builder) {
        mSku = builder.mSku;
        mName = builder.mName;
        mPriceInMicros = builder.mPriceInMicros;
        mQuantity = builder.mQuantity;
        mProductCategory = builder.mProductCategory;
    }

    @Override
    public String toString() {
        return mQuantity + " x " + mSku + " (" + mName + ", " + mProductCategory + ") at " + mPriceInMicros + " micros";
    }

    public static final class Builder {
        private final String mSku;
        private final String mName;
        private final long mPriceInMicros;
        private final long mQuantity;
        private String mProductCategory;

        public Builder(String sku, String name, long priceInMicros, long quantity) {
            mSku = sku;
            mName = name;
            mPriceInMicros = priceInMicros;
            mQuantity = quantity;
        }

        public Builder setProductCategory(String productCategory) {
            mProductCategory = productCategory;
            return this;
        }

        public Item build() {
            return new Item(this);
        }
    }
}
