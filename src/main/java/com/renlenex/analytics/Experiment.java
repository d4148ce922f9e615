/*
 * Immutable pair of an experiment name and the variant shown; both are fixed in the constructor
 * and only read back, and being Serializable lets it travel as an extra.
 */
package com.renlenex.analytics;

import java.io.Serializable;

/**
 * One experiment the user takes part in and the variant shown; sent to the service as a
 * Serializable extra and put into the batch header.
 */
public class Experiment implements Serializable {

    private final String name;

    private final String variant;

    public Experiment(String name, String variant) {
        this.name = name;
        this.variant = variant;
    }

    public String getName() {
        return name;
    }

    public String getVariant() {
        return variant;
    }
}
