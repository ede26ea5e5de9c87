package com.tencent.qnet.ui.login.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The name=value pairs of a Cookie header, in their order (filled by LoginManager.parseCookie).
 */
public class CookieInfo {
    public final Map<String, String> values = new LinkedHashMap<>();
}
