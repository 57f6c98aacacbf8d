/*
 * Static wrappers send recommendation fetches, download-status reports and reward claims to the
 * HttpApi singleton. getRewardData scans the cached RecommendedData.recDataArr and claims the
 * reward of the first game that is downloaded and installed but not yet received; the claim's
 * callback then refetches recommendation data with a null listener.
 */
package recommend.model;

import com.dorvenix.http.HttpApi;
import com.dorvenix.http.IHttpCallback;
import com.dorvenix.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import recommend.RecommendedData;

public class RecModel {
    public static void getRecData(IHttpCallback listener) {
        HttpApi.getInstance().mainRecIndex(listener);
    }
    public static void downloadGameStatus(String packageName, int status){
        HttpApi.getInstance().downloadGameStatus(packageName,status);
    }


    /**
     * 更新领取状态
     */
    public static void downloadGameReward(String packageName){

        HttpApi.getInstance().downloadGameReward(packageName, new IHttpCallback() {
            @Override
            public void httpCallback(String result) throws JSONException {
                LogUtil.d("downloadGameReward ");
                // Refetches recommendation data after a claim, passing no listener, so nothing
                // here handles the response.
                getRecData(null);

            }
        });
    }

    /**
     * 获取可用的奖励
     */
    public static JSONObject getRewardData(){
        try {
            JSONObject[] jsons = RecommendedData.recDataArr;
            for (int i = 0; i < jsons.length; i++) {

                LogUtil.d("js i =="+i+" recDataArr[i] "+jsons[i]);
                int is_download =jsons[i].getInt("is_download");
                int is_install = jsons[i].getInt("is_install");
                int is_receive = jsons[i].getInt("is_receive");
                String packageName =jsons[i].getString("package");
                // A positive flag counts as set: an entry with is_download 1, is_install 1 and
                // is_receive 0 is claimed and returned, and the scan stops there.
                if (is_download >0&& is_install>0&&is_receive<=0){
                    downloadGameReward(packageName);
                    return jsons[i];
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
