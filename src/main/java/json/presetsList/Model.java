package json.presetsList;

/**
 * A luminaire model of the manufacturer. Gson maps the JSON key "Model" to the field.
 */
public class Model {

    private String Model;

    public Model(String model) {
        this.Model = model;
    }

    public String getModel() {
        return Model;
    }
}
