package com.huawei.hms.mlsdk.classification;

/**
 * A label found in an image: its name, the possibility it applies and its identifier.
 */
public class MLImageClassification {
    private final String name;

    private final float possibility;

    private final String identity;

    public MLImageClassification(String name, float possibility, String identity) {
        this.name = name;
        this.possibility = possibility;
        this.identity = identity;
    }

    public String getName() {
        return name;
    }

    public float getPossibility() {
        return possibility;
    }

    public String getIdentity() {
        return identity;
    }

    @Override
    public String toString() {
        return "MLImageClassification{name=" + name + ", possibility=" + possibility + '}';
    }
}
