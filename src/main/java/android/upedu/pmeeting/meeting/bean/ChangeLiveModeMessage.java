/*
 * Describes one user's switch between live modes, with uid, role and the from/to mode names, which
 * the two constants supply as "camera" and "screen". toString writes it out by hand and beJson
 * writes it through Gson.
 */
package android.upedu.pmeeting.meeting.bean;

import com.google.gson.Gson;

public class ChangeLiveModeMessage {

    public static final String CAMERA_MODE = "camera";
    public static final String SCREEN_MODE = "screen";

    public int uid;

    public int role;

    public String fromMode;

    public String toMode;

    @Override
    public String toString() {
        // All four values appear inside quotes, so the ints come out as strings and a null mode
        // shows as "null" in quotes.
        return "{uid:\"" + uid + "\", role:\"" + role + "\", fromMode:\"" + fromMode + "\", toMode:\"" + toMode + "\"}";
    }

    /**
     * Serializes the argument, not this instance; Gson writes the four instance fields and skips
     * the static constants.
     */
    public String beJson(ChangeLiveModeMessage changeLiveModeMessage) {
        Gson gson = new Gson();
        return gson.toJson(changeLiveModeMessage);
    }
}
