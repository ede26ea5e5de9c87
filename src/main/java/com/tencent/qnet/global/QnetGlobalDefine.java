package com.tencent.qnet.global;

public class QnetGlobalDefine {
    // arg1 of the messages posted to MainActivity.m_profile_sync_handler
    public enum QnetMessageType {
        MS_NET_PROPOSAL_LOADED,
        MS_NET_PROPOSAL_LOAD_FAILED
    }

    // why a request to the server failed
    public enum QNET_HTTP_RESP_TYPE {
        HTTP_RESP_TIMEOUT,
        HTTP_RESP_UNDEFINED
    }
}
