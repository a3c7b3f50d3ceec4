package com.solbetor.finder.objects.beacons;

/**
 * One reading of an iBeacon-format advertisement: which beacon (proximity UUID, major, minor), its
 * calibrated transmit power, the received signal strength, and the distance and proximity zone
 * worked out from them.
 */
public class Beacon
{
    /**
     * Proximity zones: 0 unknown (or lost), then nearer to farther.
     */
    private static final int PROXIMITY_UNKNOWN = 0;
    private static final int PROXIMITY_IMMEDIATE = 1;
    private static final int PROXIMITY_NEAR = 2;
    private static final int PROXIMITY_FAR = 3;

    /**
     * Zone edges in metres: nearer than 1 m is immediate, nearer than 2 m is near.
     */
    private static final double IMMEDIATE_LIMIT = 1.0;
    private static final double NEAR_LIMIT = 2.0;

    /**
     * Path loss exponent of the distance estimate; 2 is free space.
     */
    private static final double PATH_LOSS_EXPONENT = 2.0;

    /**
     * AD type of a manufacturer-specific data block, the only kind read here.
     */
    private static final int AD_TYPE_MANUFACTURER_DATA = 0xFF;
    private static final int IBEACON_TYPE = 0x02;
    private static final int IBEACON_DATA_LENGTH = 0x15;

    protected String proximityUuid;
    protected int major;
    protected int minor;
    protected int proximity;
    protected int rssi;
    protected int txPower;
    /**
     * Estimated distance in metres; -1 when it cannot be estimated.
     */
    protected double accuracy;

    /**
     * Protected, so instances come from fromScanData, from the copy constructor or from
     * subclasses.
     */
    protected Beacon()
    {
    }

    /**
     * Copies every field; a new field must be added here too or copies will lose it.
     */
    protected Beacon(Beacon other)
    {
        this.proximityUuid = other.proximityUuid;
        this.major = other.major;
        this.minor = other.minor;
        this.proximity = other.proximity;
        this.rssi = other.rssi;
        this.txPower = other.txPower;
        this.accuracy = other.accuracy;
    }

    /**
     * Reads a BLE scan record. Returns null unless it holds a manufacturer data block in iBeacon
     * format (type 0x02, length 0x15 after the two-byte company id).
     */
    public static Beacon fromScanData(byte[] scanData, int rssi)
    {
        if (scanData == null)
        {
            return null;
        }
        int position = 0;
        while (position < scanData.length)
        {
            // Masked to read the byte as unsigned: 0xFF reads 255, not -1.
            int length = scanData[position] & 0xFF;
            // A length of 0 ends the record, and a block running past the end is truncated, so
            // both stop the scan and give null.
            if (length == 0 || position + length >= scanData.length)
            {
                break;
            }
            int type = scanData[position + 1] & 0xFF;
            // Data after the length and type bytes: company id (2), beacon type (1), data
            // length (1), UUID (16), major (2), minor (2), tx power (1).
            int data = position + 2;
            // 26 is the smallest length that holds type (1), company id (2), beacon type (1), data
            // length (1), UUID (16), major (2), minor (2) and tx power (1). The last byte read,
            // data + 24, is then position + 26 or less, always inside the array.
            if (type == AD_TYPE_MANUFACTURER_DATA && length >= 26
                    && (scanData[data + 2] & 0xFF) == IBEACON_TYPE
                    && (scanData[data + 3] & 0xFF) == IBEACON_DATA_LENGTH)
            {
                Beacon beacon = new Beacon();
                beacon.proximityUuid = readUuid(scanData, data + 4);
                // Big-endian: bytes 0x01 0x02 give 258.
                beacon.major = ((scanData[data + 20] & 0xFF) << 8) | (scanData[data + 21] & 0xFF);
                beacon.minor = ((scanData[data + 22] & 0xFF) << 8) | (scanData[data + 23] & 0xFF);
                // Not masked: tx power is a signed dBm value, so 0xC5 reads -59.
                beacon.txPower = scanData[data + 24];
                beacon.rssi = rssi;
                beacon.accuracy = calculateAccuracy(beacon.txPower, rssi);
                beacon.proximity = calculateProximity(beacon.accuracy);
                return beacon;
            }
            // Skips the length byte and the length bytes it counts, landing on the next block.
            position += length + 1;
        }
        return null;
    }

    /**
     * Lower-case hex in the 8-4-4-4-12 form, e.g. "e2c56db5-dffb-48d2-b060-d0f5a71096e0".
     */
    private static String readUuid(byte[] scanData, int start)
    {
        StringBuilder uuid = new StringBuilder(36);
        for (int i = 0; i < 16; i++)
        {
            // Dashes before bytes 4, 6, 8 and 10 split the 32 hex digits 8-4-4-4-12.
            if (i == 4 || i == 6 || i == 8 || i == 10)
            {
                uuid.append('-');
            }
            // Masked so negative bytes print as two digits, e.g. ff, not ffffffff.
            uuid.append(String.format("%02x", scanData[start + i] & 0xFF));
        }
        return uuid.toString();
    }

    /**
     * Log-distance estimate: the transmit power is the signal strength at 1 m, and every
     * 10 * PATH_LOSS_EXPONENT dB less is ten times farther.
     */
    private static double calculateAccuracy(int txPower, int rssi)
    {
        // A zero reading means no value, so the distance is unknown (-1) and the proximity comes
        // out unknown.
        if (rssi == 0 || txPower == 0)
        {
            return -1.0;
        }
        // E.g. txPower -59 and rssi -69: 10^(10 / 20) is about 3.16 m, which is far; rssi -59
        // gives exactly 1 m.
        return Math.pow(10.0, (txPower - rssi) / (10.0 * PATH_LOSS_EXPONENT));
    }

    private static int calculateProximity(double accuracy)
    {
        // -1 from calculateAccuracy lands here.
        if (accuracy < 0)
        {
            return PROXIMITY_UNKNOWN;
        }
        // Edges are exclusive: exactly 1.0 m is near and exactly 2.0 m is far.
        if (accuracy < IMMEDIATE_LIMIT)
        {
            return PROXIMITY_IMMEDIATE;
        }
        if (accuracy < NEAR_LIMIT)
        {
            return PROXIMITY_NEAR;
        }
        return PROXIMITY_FAR;
    }

    public String getProximityUuid()
    {
        return proximityUuid;
    }

    public int getMajor()
    {
        return major;
    }

    public int getMinor()
    {
        return minor;
    }

    public int getProximity()
    {
        return proximity;
    }

    public int getRssi()
    {
        return rssi;
    }

    public double getAccuracy()
    {
        return accuracy;
    }
}
