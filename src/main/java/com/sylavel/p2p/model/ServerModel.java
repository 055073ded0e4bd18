/*
 * Pairs a server name with a server URL; the no-argument constructor leaves both null and the
 * two-argument one sets both.
 */
package com.sylavel.p2p.model;

public class ServerModel {

    /**
     * server name.
     */
    private String serverName;

    /**
     * server url.
     */
    private String serverUrl;

    public ServerModel() {
    }

    public ServerModel(String serverName, String serverUrl) {
        this.serverName = serverName;
        this.serverUrl = serverUrl;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public String toString() {
        // Both values appear quoted, so ServerModel("a", "b") prints ServerModel{serverName='a',
        // serverUrl='b'}; a null field prints as null inside the quotes.
        return "ServerModel{" +
                "serverName='" + serverName + '\'' +
                ", serverUrl='" + serverUrl + '\'' +
                '}';
    }


}
