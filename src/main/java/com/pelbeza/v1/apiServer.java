package com.pelbeza.v1;

public class apiServer {

    // SERVER IP
    private static final String ProServerIP = "http://203.0.113.10:1991/v1/api";
    private static final String obcMemberDomain = "http://www.members.example";

    /**
     * Any devMode containing "DEV-IP" picks the IP endpoint, which the system property api.server
     * overrides. A null devMode throws.
     */
    public String API(String devMode) {
        if (devMode.contains("DEV-IP")) return System.getProperty("api.server", ProServerIP);
        else return obcMemberDomain;
    }
}
