/*
 * Stand-in for the umeng push SDK (not served by any registry here): the device's push tags. Added
 * tags are kept (getTags, for a host) and the callback is answered with success on the main looper.
 */
package com.umeng.message.tag;

import android.os.Handler;
import android.os.Looper;

import com.umeng.common.inter.ITagManager;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {
    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    private final Set<String> tags = new LinkedHashSet<>();

    public void add(final TCallBack callBack, String... tags) {
        this.tags.addAll(Arrays.asList(tags));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onMessage(true, new ITagManager.Result());
                }
            }
        });
    }

    public Set<String> getTags() {
        return tags;
    }
}
