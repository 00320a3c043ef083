/*
 * Value holder for one scanned network. The constructor takes every field ready for display:
 * frequency, level and channel are already strings, and the signal icon is an int resource id.
 * Getters only read the fields back.
 */
package app.model;

public class WifiNetwork {

    private String sid;
    private String mac;
    private String securityType;
    private String frequency;
    private String level;
    private String channel;

    /**
     * Resource id of the signal-strength icon, which WifiHelper.signalIcon picks from the dBm
     * level; this is not the level text itself.
     */
    private int drawable;

    public WifiNetwork(String sid, String mac, String securityType, String frequency, String level, String channel, int drawable) {
        this.sid = sid;
        this.mac = mac;
        this.securityType = securityType;
        this.frequency = frequency;
        this.level = level;
        this.channel = channel;
        this.drawable = drawable;
    }

    public String getSid() {
        return sid;
    }

    public String getMac() {
        return mac;
    }

    public String getSecurityType() {
        return securityType;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getChannel() {
        return channel;
    }

    public int getDrawable() {
        return drawable;
    }
}
