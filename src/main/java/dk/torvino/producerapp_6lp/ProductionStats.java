/*
 * Counts distinct device MACs that passed or failed. Strings that Mac reports as invalid are
 * ignored. Each add method puts the MAC in its own list and removes it from the other, so the
 * latest result wins and a MAC is counted at most once.
 */
package dk.torvino.producerapp_6lp;

import dk.torvino.commands.Mac;

import java.util.ArrayList;
import java.util.List;

public class ProductionStats {
    private List<Mac> passed = new ArrayList<>();
    private List<Mac> failed = new ArrayList<>();
    public ProductionStats(){

    }
    /**
     * Duplicate detection relies on Mac.equals, because contains and remove use it.
     */
    public void addPassed(String mac){
        Mac m = new Mac(mac);
        if(m.isValid()) {
            if (!passed.contains(m))
                passed.add(m);
            if (failed.contains(m))
                failed.remove(m);
        }
    }
    public void addFailed(String mac){
        Mac m = new Mac(mac);
        if(m.isValid()) {
            if (!failed.contains(m))
                failed.add(m);
            if (passed.contains(m))
                passed.remove(m);
        }
    }
    public int getTotalPassed(){
        return passed.size();
    }
    public int getTotalFailed(){
        return failed.size();
    }
}
