/*
 * Carries two return IDs, one for Punzel and one for the overlord. Gson reads them from JSON keys
 * matching the field names, and neither is marked Required.
 */
package pse.punzel.config.stateresult;

import com.google.gson.annotations.SerializedName;

import pse.punzel.config.Config;

public class PlayerStateResultConfig extends Config{
    @SerializedName("punzelReturnID")
    private String punzelReturnID;
    @SerializedName("overlordReturnID")
    private String overlordReturnID;

    public String getPunzelReturnID() {

        return punzelReturnID;
    }

    public String getOverlordReturnID(){
        return overlordReturnID;
    }
}
