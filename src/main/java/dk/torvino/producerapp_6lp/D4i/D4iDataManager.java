/*
 * Steps through the D4i memory banks one at a time and builds a read command for each. The manager
 * starts at the first declared bank. GetMemBankCommand builds the command for the current bank,
 * and GetNextMemBankCommand moves to the next bank in declaration order and returns that bank's
 * command.
 */
package dk.torvino.producerapp_6lp.D4i;

import dk.torvino.commands.TorvinoCommand;

public class D4iDataManager {

    /**
     * Declaration order sets the read sequence, so inserting or reordering constants changes which
     * bank follows which.
     */
    public enum D4iMemoryBank{

        MB_202("active_energy_and_power", 202, 3, 0),
        MB_203("apparent_energy_and_power", 203, 3, 0),
        MB_204("load_side_energy_and_power", 204, 3, 0),
        MB_205("control_gear_diagnostics", 205, 3, 0),
        MB_206("light_source_diagnostics", 206, 3, 0),
        MB_207("luminaire_maintenance_data", 207, 3, 0),

        MB_1("luminaire_information", 1, 3, 117)
        ;

        private String name;

        public String getName() { return name; }

        private int mb;

        public int getMb() { return mb; }

        private int startAddr;

        public int getStartAddr() { return startAddr; }

        private int cnt;

        public int getCnt() { return cnt; }

        D4iMemoryBank(String name, int mb, int startAddr, int cnt) {
            this.name = name;
            this.mb = mb;
            this.startAddr = startAddr;
            this.cnt = cnt;
        }
    }

    private D4iMemoryBank currentMb;

    public D4iDataManager(){

        // values()[0] is MB_202, so the first read targets bank 202.
        currentMb = D4iMemoryBank.values()[0];
    }

    public TorvinoCommand.Command GetMemBankCommand() {

        return currentMb != null ? TorvinoCommand.read(TorvinoCommand.CommandKey.DaMB, currentMb.mb, currentMb.startAddr, currentMb.cnt, ""): null;
    }

    public TorvinoCommand.Command GetNextMemBankCommand() {

        for(int i = 0; i < D4iMemoryBank.values().length; i++){

           D4iMemoryBank mb = D4iMemoryBank.values()[i];

            // The lookup compares bank numbers, which are distinct across constants. When the
            // current bank is the last one (MB_1), nothing matches, currentMb stays unchanged and
            // the method returns null.
            if(mb.mb == currentMb.mb && i + 1 < D4iMemoryBank.values().length){

                currentMb = D4iMemoryBank.values()[i + 1];

                return GetMemBankCommand();
            }
        }

        return null;
    }

}
