/*
 * Posts a log request's body to its URL and records the HTTP status on that same request object,
 * which is then returned for the caller to inspect. send supplies the JSON Content-Type header,
 * and post copies whatever headers it is given onto the connection before writing the body.
 */
package com.letv.browser.pad.task;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Properties;

public class HttpSender {

	public static LogRequest send(LogRequest request) {
		Properties properties=new Properties();
		properties.setProperty("Content-Type", "application/json; charset=utf-8");
		
		
		return post(request,properties);
	}
	
	public static LogRequest post(LogRequest request, Properties headers) {  
        HttpURLConnection connection=null;  
        OutputStreamWriter out=null;  
        try {     	  
            URL url = new URL(request.getUrl());  
            connection = (HttpURLConnection) url.openConnection();  
            // Connecting and each read are limited to 3 seconds.
            connection.setConnectTimeout(3*1000);
            connection.setReadTimeout(3*1000);
            connection.setDoInput(true);  
            connection.setDoOutput(true);
            connection.setUseCaches(false);  
            connection.setRequestMethod("POST");  
            if(headers!=null && headers.size()>0){  
                Iterator<Entry<Object, Object>> it=headers.entrySet().iterator();  
                while(it.hasNext()){  
                    Entry<Object, Object> entry =it.next();                  
                    connection.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));  
                }             
            } 
            out=new OutputStreamWriter(connection.getOutputStream());
            out.write(request.getBody());
            out.flush();
            // Reading the status completes the exchange. A timeout or I/O error jumps to the catch
            // before any code is stored.
            request.setResponseCode(connection.getResponseCode());
            out.close();
        } catch (Exception e) {  
            e.printStackTrace(); 
        } finally{  
            if(connection!=null){  
            	connection.disconnect();  
            }  
        }  
        // After a failure the response code keeps its earlier value, 0 on a first attempt, which
        // handleResult treats as not OK and retries.
        return request;  
    }  
	

}
