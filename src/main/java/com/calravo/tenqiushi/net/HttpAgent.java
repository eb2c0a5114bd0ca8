package com.calravo.tenqiushi.net;

import android.content.Context;

import com.calravo.tenqiushi.utils.StreamTranslateTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 请求。JSON 字符串参数以表单字段 data 发送，Map 参数以表单字段（POST）或查询参数（GET）发送。
 * 返回 {HTTP状态码, 响应内容}，网络异常时返回 {"-1", null}。server 是第几次尝试（0、1）。
 */
public class HttpAgent {

    private static final int TIMEOUT = 10000;
    private static HttpAgent instance;

    public HttpAgent() {
    }

    public HttpAgent(Context context) {
    }

    public static synchronized HttpAgent getInstance() {
        if (instance == null) {
            instance = new HttpAgent();
        }
        return instance;
    }

    public String[] requestByGet(String url, int server) {
        return requestByGet(url, (String) null, server);
    }

    public String[] requestByGet(String uri, String param, int server) {
        return request(withQuery(uri, jsonForm(param)), null);
    }

    public String[] requestByPost(String uri, String param, int server) {
        return request(uri, jsonForm(param));
    }

    public String[] requestByGet(String uri, Map<String, String> param, int server) {
        return request(withQuery(uri, mapForm(param)), null);
    }

    public String[] requestByPost(String uri, Map<String, String> param, int server) {
        return request(uri, mapForm(param));
    }

    /**
     * GET 请求的原始数据，状态码不是200或出错时返回null
     */
    public byte[] getByteData(String uri, int server) {
        try {
            HttpURLConnection conn = open(uri);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            return StreamTranslateTools.StreamToBytes(conn.getInputStream());
        } catch (IOException e) {
            return null;
        }
    }

    private String[] request(String uri, String body) {
        try {
            HttpURLConnection conn = open(uri);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }
            int code = conn.getResponseCode();
            InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = is == null ? null : new String(StreamTranslateTools.StreamToBytes(is), "UTF-8");
            return new String[] {String.valueOf(code), text};
        } catch (IOException e) {
            return new String[] {"-1", null};
        }
    }

    private HttpURLConnection open(String uri) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static String withQuery(String uri, String query) {
        if (query == null || query.length() == 0) {
            return uri;
        }
        return uri + (uri.indexOf('?') >= 0 ? "&" : "?") + query;
    }

    private static String jsonForm(String json) {
        if (json == null || json.length() == 0) {
            return "";
        }
        return "data=" + encode(json);
    }

    private static String mapForm(Map<String, String> param) {
        StringBuilder sb = new StringBuilder();
        if (param != null) {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(encode(entry.getKey())).append('=')
                        .append(encode(entry.getValue() == null ? "" : entry.getValue()));
            }
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
