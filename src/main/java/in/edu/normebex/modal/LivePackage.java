/*
 * Holds a package id with its price options as Costing objects and a list of feature strings, all
 * read-only.
 */
package in.edu.normebex.modal;

import java.util.List;

/**
 * Live class package with its price options.
 */
public class LivePackage {

    private String id;
    private List<Costing> costing;
    private List<String> features;

    public String getId() {
        return id;
    }

    public List<Costing> getCosting() {
        return costing;
    }

    public List<String> getFeatures() {
        return features;
    }
}
