/*
 * Holds a major and a minor number as shorts; the setters change a Version in place, so a single
 * instance shared by several headers changes for all of them.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.protocol;

/**
 * A UAF protocol or ASM version, {"major": 1, "minor": 0}.
 */
public class Version {
    private short major;
    private short minor;

    public Version(short major, short minor) {
        this.major = major;
        this.minor = minor;
    }

    public short getMajor() {
        return major;
    }

    public void setMajor(short major) {
        this.major = major;
    }

    public short getMinor() {
        return minor;
    }

    public void setMinor(short minor) {
        this.minor = minor;
    }
}
