/*
 * Stand-in for the umeng push SDK (not served by any registry here): a push message, as the app
 * reads it (its title and its extra key/values); a host builds one to hand to the click handler.
 */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String title;
    public Map<String, String> extra = new HashMap<>();
}
