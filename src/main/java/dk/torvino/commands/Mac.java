/*
 * Holds an 8-octet MAC both as a list of integers and as dash-separated hex text. Every
 * constructor sets a validity flag, and the getters return an empty list or empty string for an
 * invalid value, so callers check isValid first. Equality and hashing both use the hex text.
 */
package dk.torvino.commands;

import java.util.ArrayList;
import java.util.List;

public class Mac {
    private static final int MAC_OCTETS = 8;
    private List<Integer> mac;
    private boolean isValid = false;

    /**
     * Always valid; the octets are not range-checked.
     */
    public Mac(int one, int two, int three, int four, int five, int six, int seven, int eight) {
        this.mac = new ArrayList<>(MAC_OCTETS);
        this.mac.add(one);
        this.mac.add(two);
        this.mac.add(three);
        this.mac.add(four);
        this.mac.add(five);
        this.mac.add(six);
        this.mac.add(seven);
        this.mac.add(eight);
        isValid = true;
    }

    /**
     * Needs exactly eight hex octets joined by '-', e.g. "0A-FF-00-00-00-00-00-01" gives [10, 255,
     * 0, 0, 0, 0, 0, 1]. Any other count, a non-hex octet or one above FF leaves it invalid.
     */
    public Mac(String Mac) {
        String[] split = Mac.split("-");
        this.mac = new ArrayList<>(MAC_OCTETS);
        if (split.length != MAC_OCTETS)
            isValid = false;
        else {
            for (String octet : split) {
                try {
                    int octetInt = Integer.parseInt(octet, 16);
                    if (octetInt > 0xFF)
                        throw new NumberFormatException("Not an octet: " + octet);
                    // If a later octet fails, the octets parsed so far stay in the list, but
                    // isValid is false so getDecMac never returns them.
                    mac.add(octetInt);
                } catch (NumberFormatException e) {
                    isValid = false;
                    return;
                }
            }

            isValid = true;
        }
    }

    public Mac(List<Integer> mac) {
        if (mac == null || mac.size() != MAC_OCTETS) {
            isValid = false;
            this.mac = new ArrayList<>(MAC_OCTETS);
        } else {
            // Keeps the caller's list itself, so later changes to that list show through this Mac.
            this.mac = mac;
            isValid = true;
        }
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * Returns the internal list when valid, so a caller that changes it changes this Mac.
     */
    public List<Integer> getDecMac() {
        if (isValid)
            return mac;
        else
            return new ArrayList<>();
    }

    public String getHexMac() {
        if (isValid) {
            String stringMac = "";
            for (int octet : mac) {
                stringMac = stringMac + String.format("%02X-", octet);
            }
            // Drops the trailing dash added after the last octet; [10, 255, 0, 0, 0, 0, 0, 1]
            // gives "0A-FF-00-00-00-00-00-01".
            return stringMac.substring(0, stringMac.length() - 1);
        } else
            return "";
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) return false;
        if (other.getClass() != this.getClass()) return false;

        Mac mac = (Mac) other;
        // Any two invalid Macs compare equal because both give the same hex string.
        return this.getHexMac().equals(mac.getHexMac());
    }

    @Override
    public int hashCode() {
        // Equal Macs have equal hex strings.
        return getHexMac().hashCode();
    }

    @Override
    public String toString() {
        return this.getHexMac();
    }
}
