/*
 * Serializable holder for one installed app's report fields; the name is percent-encoded with
 * Uri.encode when it is set, while the other two values are stored exactly as given.
 */
package com.cyvenor.tv.sdk.reporter.bean;

import android.net.Uri;

import java.io.Serializable;

public class InstalledAppInfo implements Serializable
{
    private static final long serialVersionUID = 1571414901228233720L;
    private String name;
    private String packet;
    private String apav;

    public String getName()
    {
        return name;
    }

    /**
     * The encoded form is what gets stored, so getName returns encoded text; for example, a name
     * containing spaces comes back with %20 in their place.
     */
    public void setName(String name)
    {
        this.name = Uri.encode(name);
    }

    public String getPacket()
    {
        return packet;
    }

    public void setPacket(String packet)
    {
        this.packet = packet;
    }

    public String getApav()
    {
        return apav;
    }

    public void setApav(String apav)
    {
        this.apav = apav;
    }

    @Override
    public String toString()
    {
        return "InstalledAppInfo{" + "name='" + name + '\'' + ", packet='" + packet + '\'' + ", apav='" + apav + '\'' + '}';
    }
}
