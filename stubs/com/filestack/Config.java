// Stand-in for com.filestack.Config (Filestack Java SDK, not on Maven Central): the API key, which
// the local stand-in store does not need.
package com.filestack;

public class Config {
    public Config(String apiKey) {
    }
}
