/*
 * Derives a controller's capabilities from its ControllerType once, in the constructor, and keeps
 * them as settable properties. Each setter changes one value only, so setType afterwards does not
 * recompute the others.
 */
package dk.torvino.producerapp_6lp;

import dk.torvino.producerapp_6lp.fragments.SPFragment.MotionType;

import java.util.ArrayList;

public class Controller {
    public enum ControllerType {
        OnPole,
        Zhaga,
        InFix24
    }

    private ControllerType type;
    private Boolean userModelSupported;
    private ArrayList<MotionType> supportedMotionSensorTypes;
    private Boolean barcodeSupported;
    private int sensorInputs;
    private boolean daliSensorSupported;

    /**
     * OnPole gets 2 sensor inputs and analog motion sensing only. Zhaga gets 0 inputs, analog,
     * digital or no motion sensing, and is the only type with DALI sensor support. InFix24 gets 2
     * inputs, all three motion types, and is the only type with user model and barcode support. A
     * null type matches no test, so it ends with every flag false, 0 inputs and the three-entry
     * motion list.
     */
    public Controller(ControllerType type) {
        this.type = type;
        userModelSupported = (type == ControllerType.InFix24 ? true : false);

        barcodeSupported = (type == ControllerType.InFix24 ? true : false);

        sensorInputs = (type == ControllerType.OnPole || type == ControllerType.InFix24 ? 2 : 0);

        if(type == ControllerType.OnPole ) {
            supportedMotionSensorTypes = new ArrayList<MotionType>(){
                {
                    add(MotionType.M_T_ANALOG);
                }
            };
        }
        else {
            supportedMotionSensorTypes = new ArrayList<MotionType>(){
                {
                    add(MotionType.M_T_ANALOG);
                    add(MotionType.M_T_DIGITAL);
                    add(MotionType.M_T_NONE);
                }
            };
        }

        daliSensorSupported = (type == ControllerType.Zhaga ? true : false);
    }

    public ControllerType getType() {
        return type;
    }

    public void setType(ControllerType type) {
        this.type = type;
    }

    public Boolean getUserModelSupported() {
        return userModelSupported;
    }

    public void setUserModelSupported(Boolean userModelSupported) {
        this.userModelSupported = userModelSupported;
    }

    public ArrayList<MotionType> getSupportedMotionSensorTypes() {
        return supportedMotionSensorTypes;
    }

    public void setSupportedMotionSensorTypes(ArrayList<MotionType> supportedMotionSensorTypes) {
        this.supportedMotionSensorTypes = supportedMotionSensorTypes;
    }

    public Boolean getBarcodeSupported() {
        return barcodeSupported;
    }

    public void setBarcodeSupported(Boolean barcodeSupported) {
        this.barcodeSupported = barcodeSupported;
    }

    public int getSensorInputs() {
        return sensorInputs;
    }

    public void setSensorInputs(int sensorInputs) {
        this.sensorInputs = sensorInputs;
    }

    public boolean isDaliSensorSupported() {
        return daliSensorSupported;
    }

    public void setDaliSensorSupported(boolean daliSensorSupported) {
        this.daliSensorSupported = daliSensorSupported;
    }
}
