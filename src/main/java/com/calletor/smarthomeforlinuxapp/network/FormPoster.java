/*
 * Sends a map of strings as a URL-encoded UTF-8 form in a POST request through Apache HttpClient,
 * and returns the raw response for the caller to read. A new client is built on each call, and the
 * map's iteration order sets the field order.
 */
package com.calletor.smarthomeforlinuxapp.network;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class FormPoster {
	public static HttpResponse postForm(String url, HashMap<String, String> data) throws ClientProtocolException, IOException {  
        HttpClient client = new DefaultHttpClient();  
        //POST的URL  
        HttpPost request = new HttpPost(url);  
        //建立HttpPost对象  
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();  
        //建立一个NameValuePair数组，用于存储欲传送的参数    
        Set<String> setKey = data.keySet();
        // Each key becomes one name=value pair in the form body.
        for ( String key:setKey ) {
            String value = data.get(key);
            params.add(new BasicNameValuePair(key, value));
            //添加参数   
        }  
        request.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8)); 
        //设置编码  
        HttpResponse response = client.execute(request);  
        // The response body is not read here, so the caller has to consume it; network failures
        // surface as IOException.
        return response; 
    }  
}
