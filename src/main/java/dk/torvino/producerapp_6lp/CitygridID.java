/*
 * Builds and checks a 10-byte ID stored as unsigned ints: an account number in bytes 0–3 and a
 * Unix time in seconds in bytes 4–7, both big-endian, then a 16-bit CRC of those eight bytes, high
 * byte first. One constructor checks a received list against its CRC, another generates a new ID
 * with its CRC, and toString prints 20 uppercase hex digits.
 */
package dk.torvino.producerapp_6lp;

import dk.torvino.crc.crc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class CitygridID {

    public final static int CITYGRID_ID_SIZE = 10;

    private boolean valid;
    private int[] cId;

    public CitygridID() {
        this.cId = new int[CITYGRID_ID_SIZE];
        this.valid = false;
    }

    /**
     * Null or any size other than 10 leaves the all-zero array and valid false.
     */
    public CitygridID(ArrayList<Double> decimalArray) {
        this.cId = new int[CITYGRID_ID_SIZE];
        this.valid = false;

        if ((decimalArray != null) && (decimalArray.size() == CITYGRID_ID_SIZE)) {

            int singleValue = 0;
            int index = 0;
            int crcValue = 0;

            for (Double decimal : decimalArray) {
                cId[index++] = decimal.intValue();
                // index has already been incremented, so only the first eight values feed the CRC;
                // the last two hold the stored CRC.
                if (index <= (CITYGRID_ID_SIZE - 2)) {
                    crcValue = crc.crc_update(crcValue, decimal.byteValue());
                }
            }

            // Rebuilds the stored CRC from the last two values as a big-endian number; for
            // example, 0x12 and 0x34 give 0x1234.
            singleValue = (cId[CITYGRID_ID_SIZE - 2] & 0xff) << 8;
            singleValue |= cId[CITYGRID_ID_SIZE - 1] & 0xff;

            if (crcValue == singleValue) {
                valid = true;
            }
        }
    }

    public CitygridID(int citygridAccount) {
        this(citygridAccount, (int)(System.currentTimeMillis() / 1000));
    }

    public CitygridID(int citygridAccount, int unixTime) {
        ByteBuffer bb= ByteBuffer.allocate(CITYGRID_ID_SIZE).order(ByteOrder.BIG_ENDIAN);
        this.cId = new int[CITYGRID_ID_SIZE];

        bb.putInt(citygridAccount);
        bb.putInt(unixTime);

        int crcValue = 0;
        for (int i = 0; i < (CITYGRID_ID_SIZE - 2); i++) {
            crcValue = crc.crc_update(crcValue, bb.get(i));
        }

        // Writes at position 8, after the two ints, filling the buffer exactly; the short cast
        // keeps the CRC's low 16 bits.
        bb.putShort((short) crcValue);

        int i = 0;
        for (byte value: bb.array()) {
            cId[i++] = byteToUnsignedInt(value);
        }
        this.valid = true;
    }

    public int[] getcId() {
        return cId;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public String toString() {
        return byteArrayToHexString(cId);
    }

    private String byteArrayToHexString(int [] b) {
        int value;
        StringBuffer sb = new StringBuffer();
        for (int i= 0; i < b.length; i++ ) {
            value = b[i];
            // Pads values below 0x10 to two digits; for example, 10 becomes "0A".
            if ((value & 0xFF) < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(value & 0xFF));
        }
        return sb.toString().toUpperCase();
    }

    private int byteToUnsignedInt(byte b)
    {
        return b & 0xFF;
    }


}
