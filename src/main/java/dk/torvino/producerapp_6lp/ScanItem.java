/*
 * Pairs a scanned device with an allowed flag and an exists flag, all fixed at construction.
 */
package dk.torvino.producerapp_6lp;

import dk.torvino.commands.TorvinoCommand;

public class ScanItem {
    private TorvinoCommand.Device device;
    private boolean allowed;
    private boolean exists;


    public ScanItem(TorvinoCommand.Device device, boolean allowed, boolean exists){
        this.device = device;
        this.allowed = allowed;
        this.exists = exists;
    }

    public TorvinoCommand.Device getDevice(){ return device; }

    public Boolean getAllowed() { return allowed; }

    public Boolean getExists() { return exists; }

    /**
     * Equals only compares on MAC address
     */
    @Override
    public boolean equals(Object _obj)
    {
        if (this == _obj) return true;
        if (_obj == null) return false;
        if (getClass() != _obj.getClass()) return false;
        ScanItem si = (ScanItem) _obj;
        if (si.device == null && device == null) return true;
        if (si.device == null || device == null) return false;
        return device.MAC.equalsIgnoreCase(si.device.MAC);
    }
}
