/*
 * A mutable bean describing the game's role, filled with setters before being submitted to the
 * adapter. Unset fields stay null or 0. BaseAdapter's default submitGameRoleInfo only logs it,
 * using toString.
 */
package com.welbelix.fusionsdk.entity;

/**
 * The game's role. dataType is the event being reported; 2 (create role) and 4 reach the channel.
 */
public class GameRoleInfo {

    private String roleID;
    private String roleName;
    private int roleLevel;
    private int serverID;
    private String serverName;
    /**
     * Stored as given; no value is checked here.
     */
    private int dataType;

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Prints every field, so the logged role shows its name, ids and level.
     */
    @Override
    public String toString() {
        return "GameRoleInfo{roleID=" + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", serverID=" + serverID + ", serverName=" + serverName + ", dataType=" + dataType + "}";
    }
}
