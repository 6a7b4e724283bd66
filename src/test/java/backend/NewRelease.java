package backend;

import com.alibaba.fastjson.JSONObject;

/** Test-only: the operator publishes an Android release on the server replacement. */
public final class NewRelease {

    private NewRelease() {
    }

    /** Publishes the release and returns the one it replaced, to publish again afterwards. */
    public static JSONObject publish(ConnectServer server, String version, String url) {
        JSONObject current = server.dict.getJSONObject("version");
        JSONObject release = (JSONObject) current.clone();
        release.put("version", version);
        release.put("title", "发现新版本 " + version);
        release.put("url", url);
        restore(server, release);
        return current;
    }

    public static void restore(ConnectServer server, JSONObject release) {
        server.dict.put("version", release);
    }
}
