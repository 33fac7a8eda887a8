package dk.torvino.crc;

import java.nio.charset.Charset;

/**
 * CRC-16/XMODEM (CCITT polynomial 0x1021, initial value 0, no reflection, no final XOR), kept in
 * the low 16 bits of an int. "123456789" gives 0x31C3.
 */
public class crc {
    private static final int POLYNOMIAL = 0x1021;

    /**
     * Feeds one byte into the running CRC; only the byte's low 8 bits count, so a signed byte gives
     * the same result as its unsigned value.
     */
    public static int crc_update(int crc, byte data) {
        crc ^= (data & 0xFF) << 8;
        for (int i = 0; i < 8; i++) {
            crc = ((crc & 0x8000) != 0) ? (crc << 1) ^ POLYNOMIAL : crc << 1;
        }
        return crc & 0xFFFF;
    }

    /**
     * CRC over the UTF-8 bytes of a packet's JSON, starting from 0.
     */
    public static int calc_json_crc(String json) {
        int crc = 0;
        for (byte b : json.getBytes(Charset.forName("UTF-8"))) {
            crc = crc_update(crc, b);
        }
        return crc;
    }
}
