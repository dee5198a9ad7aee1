/*
 * Turns a video page URL into playable addresses by calling a remote parse API from an AsyncTask.
 * doInBackground builds the signed request URL, fetches the JSON reply and passes it to
 * handleResponse. handleResponse stores either a VideoResult or a ParseError in fields and sets
 * hasError. onPostExecute then reads those fields on the UI thread and calls one callback method.
 * For replies of TYPE CUSTOM, parsing makes further blocking page fetches and cuts the real URLs
 * out of the HTML between marker strings, so it must stay on the background thread.
 */
package com.letv.browser.pad.videoplayer.parse;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;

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

public class ParseTask extends AsyncTask<Void, Void, Void> {
	
	private String videoUrl;
    private ParseCallback callback;
    
    private VideoResult result;
    private ParseError error;
    
    /**
     * The encoded video URL is appended directly after url=.
     */
    private String apiUrl = "http://vpsea.flvcd.com/parse-le.php?url=";
    private String apiResponse;
    /**
     * Written in the background and read in onPostExecute, where it picks which callback fires.
     */
    private boolean hasError = false;
    
    /**
     * Appended to the raw video URL before MD5 hashing to form the key query parameter.
     */
    private String keySuffix = "YOUR_KEY_SUFFIX";
    private String format;
    
    public ParseTask(String url, String format, ParseCallback callback) {
        this.videoUrl = url;
        this.format = format;
        this.callback = callback;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        if(!isCancelled()) {
            apiResponse = requestParseApi(videoUrl, format);
            // Concatenating with an empty string means Log.v gets the text "null" rather than null
            // when the request failed.
            Log.v("csl", apiResponse+"");
            // A null body means a non-200 status or a network exception. The error then carries
            // only errorCode -1, with null code and description.
            if(apiResponse == null) {
                error = new ParseError();
                hasError = true;
                return null;
            }
            handleResponse(apiResponse);
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(Void result) {
        // A cancelled task delivers no callback at all.
        if(!isCancelled()) {
           if(hasError) {
               callback.onParseError(error);
           } else {
               callback.onParseSuccess(this.result);
           }
        }
    }
    
    /**
     * Builds apiUrl + encoded videoUrl + "&format=" + encoded format + "&key=" + MD5 of (videoUrl
     * + keySuffix). The hash is taken over the unencoded URL. Returns the body only on HTTP 200
     * and null otherwise.
     */
    private String requestParseApi(String videoUrl, String format) {
        String responseBody = null;
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(apiUrl);
        urlBuilder.append(URLEncoder.encode(videoUrl));
        urlBuilder.append("&format=");
        urlBuilder.append(URLEncoder.encode(format));
        urlBuilder.append("&key=" + Md5Util.md5(videoUrl+keySuffix));

       Log.v("csl", urlBuilder.toString());
        HttpGet httpGet = new HttpGet(urlBuilder.toString());
        httpGet.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; rv:26.0) Gecko/20100101 Firefox/26.0");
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
        
        return responseBody;
    }
    
    /**
     * Sends the same kind of GET as requestParseApi, adding a referer of the original video URL.
     * Returns the HTML on HTTP 200 and null on any other status or on an I/O failure.
     */
    private String fetchPage(String url) {
        String pageHtml = null;
        HttpGet httpGet = new HttpGet(url);
        HttpClient client = new DefaultHttpClient();
        httpGet.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; rv:26.0) Gecko/20100101 Firefox/26.0");
        httpGet.addHeader("referer", videoUrl);
        try {
            HttpResponse response = client.execute(httpGet);
            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                pageHtml = EntityUtils.toString(response.getEntity());
            }
        } catch(ClientProtocolException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        }
        
        return pageHtml;
    }
    
    /**
     * The presence of an "error" key alone marks the reply as a failure, whatever its value. JSON
     * that cannot be parsed becomes an empty ParseError.
     */
    private void handleResponse(String responseBody) {
        try {
            JSONObject response = new JSONObject(responseBody);
            if(response.has("error")) {
                this.error = parseError(response);
                hasError = true;
            } else {
                hasError = false;
                this.result = parseVideoResult(response);
            }
        } catch(JSONException e) {
            e.printStackTrace();
            this.error = new ParseError();
            hasError = true;
        }
    }
    
    /**
     * Returns the text between the first startMarker and the next endMarker after it, with
     * backslashes removed and HTML entities decoded. Returns null if the input is missing or
     * either marker is not found. Example: page a<u>x\/y&amp;z</u> with markers <u> and </u> gives
     * x\/y&amp;z, then x/y&amp;z, then x/y&z.
     */
    private String extractField(String startMarker, String endMarker, String pageHtml) {
        String field = null;
        if(pageHtml==null || pageHtml.equals("") || startMarker==null || endMarker==null) {
            return field;
        }
        int startIndex = pageHtml.indexOf(startMarker);
        if(startIndex == -1) {
            return null;
        }
        field = pageHtml.substring(startMarker.length()+startIndex, pageHtml.length());
        int endIndex = field.indexOf(endMarker);
        if(endIndex == -1) {
            return null;
        }
        field = field.substring(0, endIndex);
        if(field.contains("\\")) {
            // The Java literal is the regex for one backslash, so every single backslash is
            // deleted.
            field = field.replaceAll("\\\\", "");
        }
        // A field made only of whitespace comes back as null here.
        field = StringUtils.unescapeHtml(field);
        return field;
    }
    
    /**
     * Every key is optional, and a missing key leaves the field at its default. A JSONException
     * part-way stops the filling and returns the partial result, which still reaches
     * onParseSuccess.
     */
    private VideoResult parseVideoResult(JSONObject response) {
        VideoResult result = new VideoResult();
        try {
            if(response.has("source")) {
                result.setSource(response.getString("source"));      
            }
            result.setReferer(videoUrl);
            if(response.has("title")) {
                result.setTitle(StringUtils.unescapeHtml(response.getString("title")));
            }
            if(response.has("formatList")) {
                // Values are separated by pipes, so "a|b|c" becomes three entries. The escaping
                // makes | literal for split's regex.
                String[] formats = response.getString("formatList").split("\\|");
                result.setFormats(formats);
            }
            if(response.has("formatCodeList")) {
                String[] formatCodes = response.getString("formatCodeList").split("\\|");
                result.setFormatCodes(formatCodes);
            }
            if(response.has("format")) {
                result.setFormat(response.getString("format"));
            }
            if(response.has("total_duration")) {
                result.setDuration(response.getInt("total_duration"));
            }
            if(response.has("thumb")) {
                result.setThumb(response.getString("thumb"));
            }
            if(response.has("V")) {
                JSONArray urlArray = response.getJSONArray("V");
                // Entries without "U" stay null, so the array keeps the length and order of V.
                String[] urls = new String[urlArray.length()];
                for(int i=0; i<urlArray.length(); i++) {
                    JSONObject url = urlArray.getJSONObject(i);
                    if(url.has("U")) {
                        urls[i] = StringUtils.unescapeHtml(url.getString("U"));
                    }
                }
                result.setUrls(urls);
            }
            if(response.has("C")) {
                result.setPageUrl(response.getString("C"));
            }
            if(response.has("TYPE")) {
                String type = response.getString("TYPE");
                result.setType(type);
                // CUSTOM replies hold in-between addresses, and the real ones are scraped from
                // HTML using the ts and te markers.
                if("CUSTOM".equals(type)) {
                    //contain urls which need to parse
                    if(response.has("ts")) {
                        result.setStartMarker(response.getString("ts"));
                    }
                    if(response.has("te")) {
                        result.setEndMarker(response.getString("te"));
                    }
                    // For this source the fetched page yields a host rather than a URL, and
                    // replaceHosts puts that host into each existing URL.
                    if("PPTV".equals(result.getSource())) {
                        //pptv的地址需替换主机，特殊处理
                        result = replaceHosts(result);
                    } else {
                    	//fetch the real download urls and parse
                        String pageUrl = result.getPageUrl();
                        if(pageUrl != null) {
                        	Log.v("csl", pageUrl+"");
                            // With a page URL only one address is extracted, and it replaces
                            // whatever V supplied.
                            String[] realDownloadUrls = new String[1];
                            for(int i=0; i<realDownloadUrls.length; i++) {
                                String pageHtml = fetchPage(pageUrl);
                                String realDownloadUrl = extractField(result.getStartMarker(), result.getEndMarker(), pageHtml);
                                realDownloadUrls[i] = realDownloadUrl;
                            }
                            result.setUrls(realDownloadUrls);
                        } else {
                            String[] urls = result.getUrls();
                            if(urls != null) {
                                // Without a page URL, each V entry is fetched and replaced by the
                                // text taken from it. Failed fetches leave null slots.
                                String[] realDownloadUrls = new String[urls.length];
                                for(int i=0; i<realDownloadUrls.length; i++) {
                                    String pageHtml = fetchPage(urls[i]);
                                    String realDownloadUrl = extractField(result.getStartMarker(), result.getEndMarker(), pageHtml);
                                    realDownloadUrls[i] = realDownloadUrl;
                                }
                                result.setUrls(realDownloadUrls);
                            }
                        }
                    }
                } 
            } 
        } catch(JSONException e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    private VideoResult replaceHosts(VideoResult result) {
        String pageHtml = fetchPage(result.getPageUrl());
        String ip = extractField(result.getStartMarker(), result.getEndMarker(), pageHtml);
        String[] urls = result.getUrls();
        for(int i=0; i<urls.length; i++) {
            String url = urls[i];
            String decodePart = url.substring(7, url.length());//"http://".length() == 7
            int start = decodePart.indexOf(":");
            // substring(0, start).length() equals start, so this drops the host and keeps the
            // colon.
            decodePart = decodePart.substring(decodePart.substring(0, start).length(), decodePart.length());
            urls[i] = "http://" + ip + decodePart;
        }
        return result;
    }
    
    /**
     * A non-numeric "error" value makes getInt throw, which skips code and description and leaves
     * errorCode at -1.
     */
    private ParseError parseError(JSONObject response) {
        ParseError error = new ParseError();
        try {
            if(response.has("error")) {
                error.setErrorCode(response.getInt("error"));
            }
            if(response.has("code")) {
                error.setCode(response.getString("code"));
            }
            if(response.has("description")) {
                error.setDescription(response.getString("description"));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
        
        return error;
    }
}
