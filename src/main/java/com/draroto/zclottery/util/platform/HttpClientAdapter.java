/*
 * Wraps an Apache HttpClient request behind a call sequence shaped like HttpURLConnection:
 * open(url, method), then optional headers and body, then post(), then reading status, length and
 * stream. open stores the request and its method in fields and builds a fresh client with the
 * configured proxy; post stores the response that the read methods need. Each step checks that the
 * earlier one ran and throws MException with NETWORK_ANOMALY otherwise.
 */
package com.draroto.zclottery.util.platform;

import com.draroto.zclottery.util.ConfigParams;
import com.draroto.zclottery.util.Log;
import com.draroto.zclottery.util.MException;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 用于屏蔽HttpClient与HttpURLConnection区别的适配类
 */
public class HttpClientAdapter {

	public static final int HTTP_OK = 200;
	public static final String POST = "post";
	public static final String GET = "get";
	
	private static final String TAG = "HttpClientAdapter";
	private String mMethod;
	private HttpRequest httpRequest;
	private HttpClient client;
	private HttpResponse response;
	
	public HttpClientAdapter() {
	}
	
	/**
	 * Must run after httpRequest is assigned, because it sets the Charset header on it; any
	 * failure here, including a null request, becomes MException.
	 */
	private void open() 
	{
		client = new DefaultHttpClient();
		try {
			// A proxy is set only when PROXY is non-blank; PORT is used as it stands.
			if (StringUtils.isNotBlank(ConfigParams.PROXY)) {
				HttpHost proxy = new HttpHost(ConfigParams.PROXY, ConfigParams.PORT);
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				Log.info("use proxy：" + ConfigParams.PROXY + ":" + ConfigParams.PORT);
			} 
			
			httpRequest.setHeader("Charset", "UTF-8");
		} catch (Exception e) {
			throw new MException(MException.NETWORK_ANOMALY);
		}
	}
	
	public void open(String url, String method)  {		
		// If url or method is blank nothing changes, so a new adapter keeps a null request and
		// later calls throw, while a reused one keeps its earlier request.
		if (StringUtils.isNotBlank(method) && StringUtils.isNotBlank(url)) {
			// Only the exact lowercase "post" selects POST; any other value, such as "POST" or
			// "get", yields a GET.
			if (method.equals(HttpClientAdapter.POST)) {
				httpRequest = new HttpPost(url);
				mMethod = HttpClientAdapter.POST;
			} else {
				httpRequest = new HttpGet(url);
				mMethod = HttpClientAdapter.GET;
			}
			open();
		}
	}

	public void setHttpPostHeader(String key, String value) {
		if (httpRequest == null) {
			throw new MException(MException.NETWORK_ANOMALY);
		}
		
		if (StringUtils.isNotBlank(key)) {
			httpRequest.setHeader(key, value);
		}
	}

	public void setContent(byte[] info) {
		if (httpRequest == null) {
			throw new MException(MException.NETWORK_ANOMALY);
		}
		
		// An empty array adds no body, and for a GET the bytes are dropped because only HttpPost
		// takes an entity.
		if (info.length > 0) {
			ByteArrayEntity entity = new ByteArrayEntity(info);
			if (httpRequest instanceof HttpPost) {
				((HttpPost)httpRequest).setEntity(entity);
			}
		}
	}
	
	// Intentionally does nothing.
	public void setParams() {
	}
	
	public void post() throws ClientProtocolException, IOException {
		if (httpRequest == null) {
			throw new MException(MException.NETWORK_ANOMALY);
		}
		
		// Executes the request for either method despite the name; mMethod and httpRequest are
		// assigned together in open, so the cast matches.
		if (mMethod.equals(HttpClientAdapter.POST)) {
			response = client.execute((HttpPost)httpRequest);
		} else {
			response = client.execute((HttpGet)httpRequest);
		}
	}
	
	public long getContentLength() {
		if (response == null) {
			throw new MException(MException.NETWORK_ANOMALY);
		}
		// HttpEntity reports a negative length when the size is unknown.
		return response.getEntity().getContentLength();
	}
	
	public InputStream openInputStream() throws IllegalStateException, IOException {
		
		if (response == null) {
			throw new MException(MException.NETWORK_ANOMALY);
		}
		
		return response.getEntity().getContent();
	}
	
	public int getResponseCode() {
		if (response == null) {
			throw new MException(MException.NETWORK_ANOMALY);
		}
		
		return response.getStatusLine().getStatusCode();
	}
	
	/**
	 * Delegates to setHttpPostHeader, so a blank key is ignored here too.
	 */
	public void setRequestProperty(String key, String value) {
		setHttpPostHeader(key, value);
	}
}
