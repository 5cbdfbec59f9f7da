/*
 * Describes one HTTP request for the transaction handlers: a method that starts as GET, a header
 * list seeded with a form-urlencoded Content-Type, and a list of query parameters. The handlers
 * call buildUrl to turn the host string and the parameters into a URL, copyHeaders to get the
 * headers they apply to the connection, and getMethod to choose the request verb.
 */
package com.bravetia.syas.core.ACM.transport;

import com.bravetia.syas.core.ACM.ConnectionInfo2;
import com.bravetia.syas.core.ACM.ConnectionType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpTransaction extends ConnectionInfo2{
	
	private HttpMethod method;
	private ArrayList<NameValuePair> headers;
	private ArrayList<NameValuePair> queryParams;
	private boolean enabled = false;
	
	public HttpTransaction(String host){
		super(ConnectionType.HTTP, host);
		
		method = HttpMethod.GET;
		headers = new ArrayList<NameValuePair>();
		queryParams = new ArrayList<NameValuePair>();
		
		addDefaultHeaders();
	}
	
	private void addDefaultHeaders(){
		headers.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
	}

	public URL buildUrl() throws MalformedURLException {
		StringBuilder sb = new StringBuilder(getHost());
		if (queryParams.size() > 0){
			sb.append("?");
			for (NameValuePair param : queryParams){
				sb.append(param.getName()).append("=").append(param.getValue()).append("&");
			}
			// Drops the trailing ampersand, so parameters a=1 and b=2 give host?a=1&b=2; names and
			// values are appended as given, with no encoding.
			sb.deleteCharAt(sb.length()-1);
		}
		return new URL(sb.toString());
	}
	
	public List<NameValuePair> copyHeaders(){
		ArrayList<NameValuePair> newCopy = new ArrayList<NameValuePair>(headers.size());
		for (NameValuePair param : headers){
			newCopy.add(param);
		}
		return newCopy;
	}
	
	public HttpMethod getMethod(){
		return method;
	}
}
