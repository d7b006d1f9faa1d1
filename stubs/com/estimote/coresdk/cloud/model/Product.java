// Stand-in for com.estimote.coresdk.cloud.model.Product (Estimote core SDK 1.x, not on Maven Central):
// a device's product name as the cloud spells it.
package com.estimote.coresdk.cloud.model;

public final class Product {
    private final String value;

    private Product(String value) {
        this.value = value;
    }

    public static Product fromValue(String value) {
        return new Product(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
