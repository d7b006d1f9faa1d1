// Stand-in for com.filestack.StorageOptions (Filestack Java SDK, not on Maven Central): where an
// upload is stored. The stand-in store keeps files per container; the region has no meaning here.
package com.filestack;

public class StorageOptions {
    private final String container;

    private StorageOptions(String container) {
        this.container = container;
    }

    public String getContainer() {
        return container;
    }

    public static class Builder {
        private String container;

        public Builder container(String container) {
            this.container = container;
            return this;
        }

        public Builder region(String region) {
            return this;
        }

        public StorageOptions build() {
            return new StorageOptions(container);
        }
    }
}
