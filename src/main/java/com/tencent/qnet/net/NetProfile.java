package com.tencent.qnet.net;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A network profile: its name, ID, whether it is the selected one, and its network values by name
 * (delay in ms, loss in %, bandwidth in kbit/s, each way).
 */
public class NetProfile {
    // Each name is also a public int field of NetworkConfig.
    private static final List<String> SORTED_NAMES = Arrays.asList(
            "upDelay", "downDelay", "upLoss", "downLoss", "upBandwidth", "downBandwidth");

    public String Name;
    public String ID;
    public boolean Selected;
    private final Map<String, Integer> m_values = new HashMap<>();

    public static List<String> getSortedList() {
        return SORTED_NAMES;
    }

    public int getParamIntValue(String name) {
        Integer value = m_values.get(name);
        return value == null ? 0 : value;
    }

    public void setParamIntValue(String name, int value) {
        m_values.put(name, value);
    }

    // {"ID": ..., "Name": ..., "Selected": ..., "upDelay": ..., ...}
    public static NetProfile fromJson(JSONObject json) {
        NetProfile profile = new NetProfile();
        profile.ID = json.optString("ID");
        profile.Name = json.optString("Name");
        profile.Selected = json.optBoolean("Selected");
        for (String name : SORTED_NAMES)
            profile.setParamIntValue(name, json.optInt(name));
        return profile;
    }

    public JSONObject toJson() {
        Map<String, Object> json = new HashMap<String, Object>(m_values);
        json.put("ID", ID);
        json.put("Name", Name);
        json.put("Selected", Selected);
        return new JSONObject(json);
    }
}
