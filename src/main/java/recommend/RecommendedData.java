package recommend;

import org.json.JSONObject;

/**
 * Recommended-games list from the server and the state of the one running game download.
 * Each entry: {"coin","title","des","download","img","package","icon","is_download","is_install","is_receive"}.
 */
public class RecommendedData {
    public static boolean isDownloading = false;
    public static int downGameIndex = -1;
    public static JSONObject[] recDataArr = new JSONObject[0];
}
