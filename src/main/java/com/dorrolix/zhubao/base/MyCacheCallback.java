/*
 * Wraps a MyHttpCallback so that successful response bodies are saved to a file in the app cache
 * directory and replayed when a later identical request fails. The file name is built from the
 * URL, the current user id and the request parameters, so each user and parameter set gets its own
 * entry. Built without a URL, the callback only forwards results.
 */
package com.dorrolix.zhubao.base;

import android.text.TextUtils;

import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MyCacheCallback extends StringCallback {
    private String cacheFileName;
    private MyHttpCallback callback;

    /**
     * No cache file name is set here, so errors are passed on as failed results instead of being
     * answered from cache.
     */
    public MyCacheCallback(MyHttpCallback callback) {
        this.callback = callback;
    }

    public MyCacheCallback(String url, Map<String, String> param, MyHttpCallback callback) {
        this.cacheFileName = getCacheFileName(url, param);
        this.callback = callback;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // On a 401 the exit-all event is posted unless the login screen is already on top, and the
        // wrapped callback gets nothing either way.
        if (e != null && e.getMessage() != null && e.getMessage().contains("401")) {
            if (!Utils.isLoginTop()) {
                // 3: token失效
                EventBus.getDefault().post(new MyBusEvent(MyBusEvent.EXIT_ALL_ACTIVITY, null));
            }
        } else if (!TextUtils.isEmpty(cacheFileName)) {
            // A missing or unreadable file yields an empty string, which is still delivered as a
            // normal response.
            String cache = readCache(cacheFileName);
            callback.onResponse(new HttpResult(cache));
        } else {
            callback.onResponse(new HttpResult(false, e.getMessage()));
        }
    }

    @Override
    public void onResponse(String response, int id) {
        // The callback is served before the body is written, so it sees the body even if saving it
        // fails.
        callback.onResponse(new HttpResult(response));
        if (!TextUtils.isEmpty(cacheFileName)) {
            writeCache(cacheFileName, response);
        }
    }

    /**
     * Lines are joined without separators, so any line breaks in the saved body are lost.
     */
    private static String readCache(String fileName) {
        String result = "";
        FileReader reader;
        try {
            reader = new FileReader(new File(Utils.getContext().getCacheDir(), fileName));
            BufferedReader bufferedReader = new BufferedReader(reader);
            try {
                String str = bufferedReader.readLine();
                while (str != null) {
                    result += str;
                    str = bufferedReader.readLine();
                }
            } finally {
                reader.close();
                bufferedReader.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Overwrites any earlier copy of the file; I/O errors are only printed.
     */
    private static void writeCache(String fileName, String content) {
        FileWriter writer;
        try {
            File file = new File(Utils.getContext().getCacheDir(), fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            writer = new FileWriter(file);
            try {
                writer.write(content);
                writer.flush();
            } finally {
                writer.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, a relative url a/b.action gets the base URL in front. Then userid, user_id,
     * userId and memberNo are each set to the user id, followed by every non-empty parameter in
     * map order. Finally every slash becomes a hyphen, so the whole string forms one file name.
     */
    private static String getCacheFileName(String url, Map<String, String> params) {
        if (!url.contains("http")) {
            url = "https://api.jewelry-app.example/" + url;
        }
        String name = url + "?userid=" + HttpUtils.getUserId();
        name += "&user_id=" + HttpUtils.getUserId();
        name += "&userId=" + HttpUtils.getUserId();
        name += "&memberNo=" + HttpUtils.getUserId();
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(value)) {
                    name += String.format("&%s=%s", key, value);
                }
            }
        }
        return name.replace("/", "-");
    }
}
