/*
 * Holds a Marker and a label, both set in the constructor and exposed only through getters.
 */
package model;

public class ModelPair {
    private Marker model;

    private String label;

    public ModelPair(Marker model, String label) {
        this.model = model;
        this.label = label;
    }

    public Marker getModel() {
        return model;
    }

    public String getLabel() {
        return label;
    }
}
