// Stand-in for the Estimote core SDK 1.x identifier type of a beacon identifier (internal, renamed,
// not on Maven Central): two identifiers are of the same type when their keys are equal.
package attributes;

public final class AttributeTypesHandler {
    private final String key;

    public AttributeTypesHandler(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
