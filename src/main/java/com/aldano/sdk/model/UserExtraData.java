/*
 * Carries one role report as six strings fixed at construction and read back through getters, with
 * no checks, so any of them may be null or empty.
 */
package com.aldano.sdk.model;

/**
 * Role data that the game reports.
 */
public class UserExtraData {
    private String dataType;
    private String serverID;
    private String serverName;
    private String roleLevel;
    private String roleName;
    private String power;

    /**
     * Arguments bind in field order, e.g. ("enterServer", "1", "一区", "12", "勇者", "3500") gives
     * dataType enterServer, serverID 1 and power 3500.
     */
    public UserExtraData(String dataType, String serverID, String serverName, String roleLevel, String roleName, String power) {
        this.dataType = dataType;
        this.serverID = serverID;
        this.serverName = serverName;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.power = power;
    }

    public String getDataType() {
        return dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getPower() {
        return power;
    }
}
