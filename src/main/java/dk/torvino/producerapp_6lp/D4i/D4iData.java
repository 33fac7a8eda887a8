/*
 * Holds an integer id and a string payload, both set at construction and changeable afterward.
 */
package dk.torvino.producerapp_6lp.D4i;

public class D4iData {

    private int Id;
    private String Data;

    public D4iData(int id, String data){
        this.Id = id;
        this.Data = data;
    }

    public int getId(){ return this.Id; }

    public void setId(int id){ this.Id = id; }

    public String getData() { return this.Data; }

    public void setData(String data) { this.Data = data; }
}
