/*
 * Sends requests to the SDK server and turns the replies into ResultCode objects. Each API method
 * posts its JSON string through doRequest. doRequest gzips the body in postData and hands back the
 * response stream only on HTTP 200. unzip then inflates the reply to text, and one of the
 * ResultCode parsers fills the result. A single shared instance holds the Context that postData
 * passes to NetworkImpl. When the request fails, the reply can't be inflated or the JSON is
 * invalid, the caller still gets a ResultCode: either as its constructor left it, or filled up to
 * the point where parsing stopped.
 */
package com.brideno.sdk.utils;

import android.content.Context;

import com.brideno.sdk.Consts;
import com.brideno.sdk.domain.ResultCode;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDataImpl{
	/**
	 * Created on the first getInstance call and kept afterwards; the Context given then is the one
	 * every later request uses.
	 */
	private static GetDataImpl getdataImpl = null;
	private Context ctx;
	private GetDataImpl(Context context){
		ctx = context;
	}
	/**
	 * Once the instance exists, the context argument of later calls is ignored.
	 */
	public static GetDataImpl getInstance(Context context) {
		if (getdataImpl == null) {
			getdataImpl = new GetDataImpl(context);
		}
		return getdataImpl;
	}
	
	/**
	 * Every API method below takes the same three steps (post, inflate, parse) and differs only in
	 * which ResultCode parser reads the reply.
	 */
	public ResultCode userOneKeyRegister(String jasonStr){
		InputStream  in = doRequest(Consts.getServerUrl(), jasonStr);
		ResultCode resultcode = new ResultCode();
		
		try {
		// unzip returns null for a null stream (failed request or non-200 status) and for bad gzip
		// data, so the parser is skipped and an unfilled ResultCode is returned.
		String	json = unzip(in);
		if(json!=null){
		  JSONObject jsonobj = new JSONObject(json);
		  resultcode.oneregJson(jsonobj);
		}
		} catch (JSONException e1) {
				e1.printStackTrace();
		}
		return resultcode;
	}
	
	public ResultCode updateUserName(String jasonStr){
		InputStream  in = doRequest(Consts.getServerUrl(), jasonStr);
		ResultCode resultcode = new ResultCode();
		
		try {
		String	json = unzip(in);
		if(json!=null){
		  JSONObject jsonobj = new JSONObject(json);
		  resultcode.updateUserNameJson(jsonobj);
		}
		} catch (JSONException e1) {
				e1.printStackTrace();
		}
		return resultcode;
	}
	public ResultCode userEmailRegister(String jasonStr){
		InputStream  in = doRequest(Consts.getServerUrl(), jasonStr);
		ResultCode resultcode = new ResultCode();
		
		try {
		String	json = unzip(in);
		if(json!=null){
		  JSONObject jsonobj = new JSONObject(json);
		  resultcode.emailregJson(jsonobj);
		}
		} catch (JSONException e1) {
				e1.printStackTrace();
		}
		return resultcode;
	}
	
	public ResultCode getGameInfo(String jasonStr){
		InputStream  in = doRequest(Consts.getServerUrl(), jasonStr);
		ResultCode resultcode = new ResultCode();
		
		try {
			String	json = unzip(in);
			if(json!=null){
			  JSONObject jsonobj = new JSONObject(json);
			  resultcode.gameInfoJson(jsonobj);
			}
		} catch (JSONException e1) {
				e1.printStackTrace();
		}
		return resultcode;
	}
	
	public ResultCode pay(String jasonStr){
		InputStream  in = doRequest(Consts.getServerUrl(), jasonStr);
		ResultCode resultcode = new ResultCode();
		
		try {
			String	json = unzip(in);
			if(json!=null){
			  JSONObject jsonobj = new JSONObject(json);
			  resultcode.parseOrderidJson(jsonobj);
			}
		} catch (JSONException e1) {
				e1.printStackTrace();
		}
		return resultcode;
	}
	
	public ResultCode updatePassword(String jasonStr){
		InputStream  in = doRequest(Consts.getServerUrl(), jasonStr);
		ResultCode resultcode = new ResultCode();		
		try {
			String	json = unzip(in);
			if(json!=null){
			  JSONObject jsonobj = new JSONObject(json);
			  resultcode.parseUpdatePwdJson(jsonobj);
			}
		} catch (JSONException e1) {
				e1.printStackTrace();
		}
		return resultcode;
	}
	
	public ResultCode findPwd(String jasonStr){
		InputStream  in = doRequest(Consts.getServerUrl(), jasonStr);
		ResultCode resultcode = new ResultCode();		
		try {
			String	json = unzip(in);
			if(json!=null){
			  JSONObject jsonobj = new JSONObject(json);
			  resultcode.parseFindPwdJson(jsonobj);
			}
		} catch (JSONException e1) {
				e1.printStackTrace();
		}
		return resultcode;
	}
	
	public ResultCode sendPhoneCode(String jasonStr){
		InputStream  in = doRequest(Consts.getServerUrl(), jasonStr);
		ResultCode resultcode = new ResultCode();		
		try {
			String	json = unzip(in);
			if(json!=null){
			  JSONObject jsonobj = new JSONObject(json);
			  resultcode.sendPhoneJson(jsonobj);
			}
		} catch (JSONException e1) {
				e1.printStackTrace();
		}
		return resultcode;
	}
	
	public ResultCode logout(String jasonStr){
		InputStream  in = doRequest(Consts.getServerUrl(), jasonStr);
		ResultCode resultcode = new ResultCode();		
		try {
			String	json = unzip(in);
			if(json!=null){
			  JSONObject jsonobj = new JSONObject(json);
			  // Reads the reply with sendPhoneJson, the same parser sendPhoneCode uses.
			  resultcode.sendPhoneJson(jsonobj);
			}
		} catch (JSONException e1) {
				e1.printStackTrace();
		}
		return resultcode;
	}
	
	public ResultCode updateUserState(String jasonStr){
		InputStream  in = doRequest(Consts.getServerUrl(), jasonStr);
		ResultCode resultcode = new ResultCode();		
		try {
			String	json = unzip(in);
			if(json!=null){
			  JSONObject jsonobj = new JSONObject(json);
			  resultcode.updateStateJson(jsonobj);
			}
		} catch (JSONException e1) {
				e1.printStackTrace();
		}
		return resultcode;
	}
	
	public ResultCode updateUserInfo(String jasonStr){
		InputStream  in = doRequest(Consts.getServerUrl(), jasonStr);
		ResultCode resultcode = new ResultCode();		
		try {
			String	json = unzip(in);
			if(json!=null){
			  JSONObject jsonobj = new JSONObject(json);
			  resultcode.bindingJson(jsonobj);
			}
		} catch (JSONException e1) {
				e1.printStackTrace();
		}
		return resultcode;
	}
	public ResultCode doLogin(String jasonStr) {
		InputStream  in = doRequest(Consts.getServerUrl(), jasonStr);
		ResultCode resultcode = new ResultCode();		
		try {
			String	json = unzip(in);
			if(json!=null){
			  JSONObject jsonobj = new JSONObject(json);
			  resultcode.loginJson(jsonobj);
			}
		} catch (JSONException e1) {
				e1.printStackTrace();
		}
		return resultcode;

		
	}
	
	
	
	/**
	 * doPost方式传数据
	 */
	public HttpURLConnection postData(String url, String str, boolean iscompress) {
		// NetworkImpl supplies the connection for this URL; a null from it ends the call before
		// any body is written.
		HttpURLConnection httpUrlConn = NetworkImpl.getHttpClient(ctx, url);
		if (httpUrlConn == null) {
			return null;
		}
		// A null body writes nothing and still returns the connection, so the caller's
		// getResponseCode carries out the request.
		if (str != null) {
			try {
                if(iscompress){
                	// 压缩数据.
    				DataOutputStream out = new DataOutputStream(httpUrlConn.getOutputStream());
    				// The bytes come from the platform default charset before gzip.
    				out.write(compress(str.getBytes()));
    				out.flush();
    				out.close();
                }else{
                	// 不需要压缩传输.
                	DataOutputStream out = new DataOutputStream(httpUrlConn.getOutputStream());
                	out.write(str.getBytes());
                	out.flush();
                	out.close();
                }
			} catch (IOException e) {
				// A write failure is only printed; the connection is still returned, so the status
				// check in the caller decides the outcome.
				e.printStackTrace();
			}
		}
		return httpUrlConn;
	}

	public InputStream doRequest(String url, String str) {
		InputStream in = null;
		try {
			// Sends the body gzip-compressed; doRequesttwo is the uncompressed variant.
			HttpURLConnection httpUrlConn = postData(url, str,true);
			// Any status other than 200 leaves in as null, and unzip turns that null into a null
			// string.
			if (httpUrlConn != null && httpUrlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = httpUrlConn.getInputStream();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return in;
	}
	
	public InputStream doRequesttwo(String url, String str) {
		InputStream in = null;
		// 最多请求两次, 每次失败后等待3秒
		for (int i = 0; i < 2; i++) {
			try {
				HttpURLConnection httpUrlConn = postData(url, str,false);
				if (httpUrlConn != null && httpUrlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					in = httpUrlConn.getInputStream();
					return in;
				}
			} catch (IOException e) {
				Logger.msg("网络连接异常");
				e.printStackTrace();
			}
			try {
				// The pause also runs after the second failure, so a request that fails both times
				// returns null only after about six seconds.
				Thread.sleep(3 * 1000);
			} catch (InterruptedException e) {
				Logger.msg("网络连接异常");
				e.printStackTrace();
			}
		}

		return in;
	}

	/**
	 * InputStream转String
	 * 
	 * @param is
	 *            InputStream输入流
	 * @return String
	 */
	public String parseIs2Str(InputStream is) {
		// Reads the stream to its end into memory and decodes it with the platform default
		// charset; the stream itself is not closed here.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		String result = null;
		try {
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			result = new String(bos.toByteArray());
		} catch (IOException e) {
			Logger.msg("网络连接异常");
			e.printStackTrace();
			// Any read error yields null rather than a partial string.
			result = null;
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				Logger.msg("网络连接异常");
				e.printStackTrace();
			}
		}
		return result;
	}

	public String parseIs3Str(InputStream is) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		String result = null;
		try {
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			String str = new String(bos.toByteArray());
			
			// \s* matches runs of spaces, tabs and line breaks, so all whitespace is stripped
			// before decoding: "ab c\n" becomes "abc".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n"); 
			Matcher m = p.matcher(str);
			String s = m.replaceAll(""); 
			// 解密json传输
			s = Encrypt.decode2(s);
			// Returning from inside try still runs the finally that closes bos; any exception,
			// including one from Encrypt.decode2, ends with result still null.
			return s;
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 压缩byte[] 数据
	 */
	public static byte[] compress(byte[] data) {
		// Wraps the array in memory streams and delegates to the stream overload; any failure
		// returns null.
		byte[] output = null;

		try {
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			compress(in, out);
			output = out.toByteArray();
			out.flush();
			out.close();
			in.close();
		} catch (Exception ioe) {
			ioe.printStackTrace();
			output = null;
		}
		return output;
	}

	public static void compress(InputStream in, OutputStream out)
			throws Exception {
		// finish writes the gzip trailer, and close then also closes out; closing a
		// ByteArrayOutputStream has no effect, so toByteArray still works afterwards.
		GZIPOutputStream gout = new GZIPOutputStream(out);
		byte[] buffer = new byte[1024];
		int offset = -1;
		while ((offset = in.read(buffer, 0, 1024)) != -1) {
			gout.write(buffer, 0, offset);
		}
		gout.finish();
		gout.close();
	}

	/**
	 * Inflates a whole gzip stream to text with the platform default charset; closing grist also
	 * closes the given stream.
	 */
	public static String unzip(InputStream in) {
		// 循环小块读取解压数据
		try {
			if (in == null) {
				Logger.msg("没有输入流========");
				return null;
			}
			GZIPInputStream grist = new GZIPInputStream(
					new BufferedInputStream(in));
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];
			int len = 0;
			// GZIPInputStream.read returns -1 at the end of the data, which stops the loop.
			while ((len = grist.read(buffer)) > 0) {
				baos.write(buffer, 0, len);
			}
			grist.close();
			baos.close();
			return new String(baos.toByteArray());
		} catch (IOException e1) {
			Logger.msg("解压文件异常:" + e1.getMessage());
			e1.printStackTrace();
			// Non-gzip or truncated data surfaces here as an IOException and yields null, the same
			// result as a null stream.
			return null;
		}
	}
}
