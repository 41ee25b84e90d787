// Stands in for the pay SDK's sign-in token store, which is not in this tree: keeps the login server's
// answer in a private file. Until a login answer is saved the token is empty (not signed in).
package com.xiaomi.hy.dj.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TokenManager {
    static final String FILE_NAME = "hydj_token";
    private static final TokenManager INSTANCE = new TokenManager();

    public static TokenManager getInstance() {
        return INSTANCE;
    }

    /** The saved token of openId (any saved token when openId is null); an empty token when there is none. */
    public ServiceToken getToken(Context context, String openId) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (file.exists()) {
            try {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                ServiceToken token = new ServiceToken(json.optString("openId"), json.optString("session"),
                        json.optString("fuid"));
                if (openId == null || openId.equals(token.getOpenId())) {
                    return token;
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
        return new ServiceToken("", "", "");
    }

    /** Saves a login answer; token is the anti-addiction token that came with it, if any. */
    public void save2File(Context context, String json, String token) {
        try (FileOutputStream out = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)) {
            JSONObject saved = new JSONObject(json);
            if (token != null) {
                saved.put("antiAddictionToken", token);
            }
            out.write(saved.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
}
