package com.tencent.qnet.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.qnet.global.GlobalSettings;
import com.tencent.qnet.global.QnetApplication;
import com.tencent.qnet.global.QnetGlobalDefine.QNET_HTTP_RESP_TYPE;
import com.tencent.qnet.global.QnetGlobalDefine.QnetMessageType;
import com.tencent.qnet.global.ServerHelper;
import com.tencent.qnet.net.NetProfile;
import com.tencent.qnet.ui.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;

import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's network profiles: those saved on the device (a JSON array in SharedPreferences),
 * merged by ID with the user's profiles on the server.
 */
public class ProposalManager {
    private static final String KEY_PROFILES = "profiles";
    private static ProposalManager m_instance;
    private final List<NetProfile> m_profiles = new ArrayList<>();
    private boolean m_loaded;
    private String m_user;

    public static synchronized ProposalManager GetInstance() {
        if (m_instance == null)
            m_instance = new ProposalManager();
        return m_instance;
    }

    // A new list each call, so a caller may clear it.
    public synchronized List<NetProfile> GetProposal() {
        return new ArrayList<>(m_profiles);
    }

    // A new profile is added; another replaces the one with its ID (or is added when none has it).
    public synchronized void EditProposal(NetProfile profile, boolean isNew, boolean save) {
        int i = indexOf(profile.ID);
        if (isNew || i < 0)
            m_profiles.add(profile);
        else
            m_profiles.set(i, profile);
        if (save)
            save();
    }

    public synchronized boolean IsProposalLoaded() {
        return m_loaded;
    }

    // Reads the saved profiles in place of those in memory.
    public synchronized void LoadLocalProposal() {
        m_profiles.clear();
        try {
            JSONArray saved = new JSONArray(preferences().getString(KEY_PROFILES, "[]"));
            for (int i = 0; i < saved.length(); i++)
                m_profiles.add(NetProfile.fromJson(saved.getJSONObject(i)));
        } catch (JSONException e) {
            Log.e(GlobalSettings.LOG_TAG, "saved profiles: " + e);
        }
        m_loaded = true;
    }

    public synchronized void SetProposalUser(String user) {
        m_user = user;
    }

    /**
     * Fetches the user's profiles on a worker thread, merges and saves them, then posts to
     * MainActivity MS_NET_PROPOSAL_LOADED, or MS_NET_PROPOSAL_LOAD_FAILED with the
     * QNET_HTTP_RESP_TYPE name.
     */
    public void DownLoadMyProposals() {
        final String user = m_user;
        new Thread() {
            @Override
            public void run() {
                Handler handler = MainActivity.getMainActivity().m_profile_sync_handler;
                Message message = handler.obtainMessage();
                message.arg1 = QnetMessageType.MS_NET_PROPOSAL_LOADED.ordinal();
                try {
                    merge(new JSONArray(ServerHelper.request("/profiles?user=" + URLEncoder.encode(user, "UTF-8"), null, null)));
                } catch (Exception e) {
                    Log.e(GlobalSettings.LOG_TAG, "download profiles: " + e);
                    message.arg1 = QnetMessageType.MS_NET_PROPOSAL_LOAD_FAILED.ordinal();
                    message.obj = (e instanceof SocketTimeoutException
                            ? QNET_HTTP_RESP_TYPE.HTTP_RESP_TIMEOUT : QNET_HTTP_RESP_TYPE.HTTP_RESP_UNDEFINED).name();
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    // Log out: the user's profiles are forgotten, in memory and on the device.
    public synchronized void Clear() {
        m_profiles.clear();
        m_loaded = false;
        m_user = null;
        preferences().edit().remove(KEY_PROFILES).apply();
    }

    // The server's profile replaces the local one with its ID but keeps its Selected flag.
    private synchronized void merge(JSONArray downloaded) throws JSONException {
        for (int i = 0; i < downloaded.length(); i++) {
            NetProfile profile = NetProfile.fromJson(downloaded.getJSONObject(i));
            int j = indexOf(profile.ID);
            if (j >= 0)
                profile.Selected = m_profiles.get(j).Selected;
            EditProposal(profile, false, false);
        }
        save();
    }

    private int indexOf(String id) {
        for (int i = 0; i < m_profiles.size(); i++) {
            if (m_profiles.get(i).ID.equals(id))
                return i;
        }
        return -1;
    }

    private void save() {
        JSONArray profiles = new JSONArray();
        for (NetProfile profile : m_profiles)
            profiles.put(profile.toJson());
        preferences().edit().putString(KEY_PROFILES, profiles.toString()).apply();
    }

    private static SharedPreferences preferences() {
        return QnetApplication.getContext().getSharedPreferences("proposals", Context.MODE_PRIVATE);
    }
}
