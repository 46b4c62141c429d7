/*
 * Carries three string IDs, for level configuration, game mode and AI strength. Gson reads each
 * one from the JSON key of the same name, and none of them is marked Required.
 */
package pse.punzel.config.stateresult;

import com.google.gson.annotations.SerializedName;

import pse.punzel.config.Config;

public class GUIStateResultConfig extends Config{
    @SerializedName("levelConfigID")
    private String levelConfigID;

    @SerializedName("gameModeID")
    private String gameModeID;

    @SerializedName("aiStrengthID")
    private String aiStrengthID;

    public String getLevelConfigID(){
        return levelConfigID;
    }

    public String getGameModeID(){
        return gameModeID;
    }

    public String getAiStrengthID(){
        return aiStrengthID;
    }

}
