/*
 * Fetches search suggestions for one query on a background thread, then puts them into a new
 * SuggestAdapter on the input view on the main thread. doInBackground downloads the response and
 * parses it into strings. onPostExecute builds the list, installs the adapter, tells the listener
 * and opens the dropdown. A failed download or parse yields null, and then nothing on screen
 * changes. inputView and context are read without null checks, so they must be set before execute;
 * listener may stay null.
 */
package com.letv.browser.pad.suggestHomePage;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

/***
 * 
 * 异步获取搜索建议
 * 
 * 
 */

public class SuggestTask extends AsyncTask<String, Void, String[]> {

    public static int MODE_DEFAULT = 1;
    public static int MODE_DETAIL = 2;
    public static int MODE_LIMITED = 3;

    SuggestListener listener;
    CustomHomePageInput inputView;
    Context context;
    /**
     * Compared only against MODE_LIMITED, in SuggestAdapter.getCount.
     */
    int mode;

    ArrayList<String> suggestions;
    private SuggestAdapter adapter;

    @Override
    protected String[] doInBackground(String... params) {

        String[] suggestions = null;
        // Cancellation is checked only before the download starts. onPostExecute checks again, so
        // a cancelled task does not touch the view.
        if (!isCancelled()) {
            String response = downloadSuggestions(params[0]);
            suggestions = parseSuggestions(response);
        }

        return suggestions;
    }

    @Override
    protected void onPostExecute(String[] result) {
        if (!isCancelled() && (result != null)) {
            showSuggestions(result);
        }
    }

    protected void showSuggestions(String[] result) {
        suggestions = new ArrayList<String>();
        for (int i = 0; i < result.length; i++) {
            suggestions.add(result[i]);
        }

        // An empty result leaves the current adapter and dropdown as they are.
        if (suggestions.size() != 0) {
            adapter = new SuggestAdapter(this);
            inputView.setAdapter(adapter);
            if (listener != null) {
                listener.onAdapterChanged(adapter);
            }
            inputView.showDropDown();
        }
    }

    private String[] parseSuggestions(final String json) {

        String parseData[] = null;
        if (json != null) {
            JSONArray suggestArray;
            try {
                JSONArray data = new JSONArray(json);
                // The second element of the top-level array is the list, so ["ab",["abc","abd"]]
                // yields {"abc","abd"}. Any JSON error returns null.
                suggestArray = data.getJSONArray(1);
                parseData = new String[suggestArray.length()];
                for (int i = 0; i < suggestArray.length(); i++) {
                    parseData[i] = suggestArray.getString(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return parseData;
    }

    private String downloadSuggestions(String query) {
        String response = null;
        String key = URLEncoder.encode(query);
        String baidu = "http://m.baidu.com/su?wd=" + key + "&tn=YOUR_BAIDU_TN&ie=utf-8&action=opensearch";
        HttpGet httpGet = new HttpGet(baidu);
        HttpClient client = new DefaultHttpClient();
        HttpResponse httpResponse = null;
        try {
            httpResponse = client.execute(httpGet);
            // A non-200 status or an I/O error returns null. The client is created for each call
            // and shut down in finally.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                response = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return response;
    }

}
