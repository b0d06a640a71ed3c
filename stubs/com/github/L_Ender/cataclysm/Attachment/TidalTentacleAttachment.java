// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): per-entity record of the last tidal tentacle launched.
package com.github.L_Ender.cataclysm.Attachment;

import java.util.UUID;

public class TidalTentacleAttachment {
    private UUID lastTentacleUUID;
    private int lastTentacleID = -1;

    public UUID getLastTentacleUUID() {
        return lastTentacleUUID;
    }

    public void setLastTentacleUUID(UUID uuid) {
        this.lastTentacleUUID = uuid;
    }

    public int getLastTentacleID() {
        return lastTentacleID;
    }

    public void setLastTentacleID(int id) {
        this.lastTentacleID = id;
    }
}
