/*
 * Downloads the list of play sources from a fixed JSON endpoint in the background and turns its
 * "playUrl" array into PlaySource objects. It then passes the array to the BrowserController on
 * the UI thread. Only playUrls is shared between the two phases. It stays null when the request or
 * the parsing fails before allocation, so the receiver must handle null.
 */
package com.letv.browser.pad.videoplayer.parse;

import android.os.AsyncTask;

import com.letv.browser.pad.BrowserController;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayUrlTask extends AsyncTask<Void, Void, Void>{
    private BrowserController callback;
    private String responseBody;
    private PlaySource[] playUrls;
    
    public PlayUrlTask(BrowserController callback) {
        this.callback = callback;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        if(!isCancelled()) {
             HttpGet httpGet = new HttpGet("http://api.tvbox.example/iptv/api/box/getPadPlayUrlList.json");
             HttpClient client = new DefaultHttpClient();
             try {
                 HttpResponse response = client.execute(httpGet);
                 if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                     responseBody = EntityUtils.toString(response.getEntity());
                 }
             } catch(ClientProtocolException e) {
                 e.printStackTrace();
             } catch(IOException e) {
                 e.printStackTrace();
             }
        }
        // Runs even when the task was cancelled. With no body it leaves playUrls null.
        parseResponse();
        return null;
    }
    
    @Override
    protected void onPostExecute(Void result) {
        // A cancelled AsyncTask calls onCancelled instead, so this runs only for completed tasks.
        // It passes null on failure.
        callback.onPlayUrlsLoaded(playUrls);
        super.onPostExecute(result);
    }
    
    /**
     * Each array element maps to a PlaySource at the same index, and absent keys leave that setter
     * uncalled. A JSONException mid-loop stops parsing and leaves the remaining slots null.
     */
    private void parseResponse() {
        try {
            if(responseBody != null) {
                JSONObject jsonObject = new JSONObject(responseBody);
                if(jsonObject.has("playUrl")) {
                    JSONArray playUrlArr = jsonObject.getJSONArray("playUrl");
                    if(playUrlArr != null) {
                        playUrls = new PlaySource[playUrlArr.length()];
                        for(int i=0; i<playUrlArr.length(); i++) {
                            JSONObject playUrlObj = playUrlArr.getJSONObject(i);
                            PlaySource playUrl = new PlaySource();
                            if(playUrlObj.has("name")) {
                                playUrl.setName(playUrlObj.getString("name"));
                            }
                            if(playUrlObj.has("state")) {
                                // Only the string "1" enables a source. Any other state value
                                // disables it, and a missing state leaves the default.
                                if("1".equals(playUrlObj.getString("state"))) {
                                    playUrl.setEnabled(true);
                                } else {
                                    playUrl.setEnabled(false);
                                }
                            }
                            if(playUrlObj.has("areaName")) {
                                playUrl.setAreaName(playUrlObj.getString("areaName"));
                            }
                            if(playUrlObj.has("ua")) {
                                playUrl.setUserAgent(playUrlObj.getString("ua"));
                            }
                            if(playUrlObj.has("code")) {
                                playUrl.setCode(playUrlObj.getString("code"));
                            }
                            playUrls[i] = playUrl;
                        }
                    }
                }
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }
}
