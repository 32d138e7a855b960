/*
 * Sends JSON POST and GET requests on AsyncTask background threads and reads each UTF-8 response
 * into a single string. In onPostExecute, an exception caught during the request goes to error()
 * with code 8888. Otherwise the body goes to process(), which parses it with Gson into the first
 * type argument of the callback's generic interface. A parsed BaseBean goes to call() when its
 * code is 0 and to error() otherwise. Both senders return the shared singleton, so calls can be
 * chained.
 */
package com.lantetia.tirisfirebasesdk.module.net;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lantetia.tirisfirebasesdk.module.login.bean.BaseBean;
import com.lantetia.tirisfirebasesdk.module.login.utils.logs.GCLogger;
import com.lantetia.tirisfirebasesdk.module.net.interfaces.ResponseCall;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtils {
    /**
     * Created on the first getInstances() call and then reused by every caller.
     */
    static HttpUtils httpUtils;

    /**
     * The first null check avoids taking the lock once the instance exists. The second, inside the
     * lock, stops two threads that both saw null from each creating one.
     */
    public static HttpUtils getInstances() {
        if (httpUtils == null) {
            synchronized (HttpUtils.class) {
                if (httpUtils == null) {
                    httpUtils = new HttpUtils();
                }
            }
        }
        return httpUtils;
    }


    private HttpUtils() {

    }

    /**
     * This returns at once, before the request runs. A non-200 code or a failed stream close calls
     * error() from the background thread. A request that throws (no network, a timeout) reaches
     * error() with code 8888 in onPostExecute. Parsing and call() run in onPostExecute, after
     * doInBackground has returned.
     */
    public HttpUtils sendPost(String url, String request, final ResponseCall responseCall) {
        // url and request arrive in doInBackground as args[0] and args[1]. A new task object is
        // made for every call.
        new AsyncTask<Object, Integer, String>() {
            // Set on the background thread and read in onPostExecute. Each request has its own
            // task, so requests never share it.
            private Exception failure;

            @Override
            protected String doInBackground(Object... args) {
                String body = null;
                String address = args[0].toString();
                String send = args[1].toString();
                GCLogger.debug("[地址：" + address + "][request：" + send + "]");
                HttpURLConnection conn = null;
                InputStream is = null;
                DataOutputStream out = null;
                try {
                    URL url = new URL(address);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Length", String.valueOf(send.getBytes().length));
                    conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    conn.setRequestProperty("accept", "application/json");
                    conn.setDoOutput(true);//打开输出
                    conn.setDoInput(true);//打开输入
                    conn.connect();
                    out = new DataOutputStream(conn.getOutputStream());
                    out.write(send.getBytes());
                    out.close();
                    out.flush();
                    // On a non-200 code, body stays null and failure stays null. onPostExecute
                    // then passes null to process(), where Gson returns null for null input. That
                    // is not a BaseBean, so the caller gets only this error() call.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        responseCall.error(conn.getResponseCode(), conn.getResponseCode() + conn.getResponseMessage());
                        GCLogger.debug("[请求异常][地址：" + address + "][ResponseCode：" + conn.getResponseCode() + "][ResponseMessage：" + conn.getResponseMessage() + "]");
                        return body;
                    }
                    /** 将输入流转化为 String 型 */
                    is = conn.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    StringBuffer buffer = new StringBuffer();
                    String line = null;
                    // readLine strips line breaks, so a multi-line response is joined into one
                    // line. This does not change JSON values.
                    while ((line = br.readLine()) != null) {
                        buffer.append(line);
                    }
                    body = buffer.toString();
                    GCLogger.debug("[请求成功][地址：" + address + "][Response：" + body + "]");
                } catch (Exception e) {
                    // Kept for onPostExecute, which reports it through error() instead of process().
                    failure = e;
                    GCLogger.debug("[请求异常][地址：" + address + "][错误信息：" + e.getMessage() + "]");
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            // The error is reported with code 8888 even when body is already
                            // filled. The caller can then get both error() and a parsed result.
                            responseCall.error(8888, e.getMessage());
                            GCLogger.debug("[关闭流异常][错误信息：" + e.getMessage() + "]");
                        }
                    }
                    // Runs after the stream close, whether the request succeeded, got a bad code
                    // or threw.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return body;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Runs on the main thread. A failed request skips parsing entirely.
                if (failure != null) {
                    responseCall.error(8888, failure.getMessage());
                } else {
                    process(s, responseCall);
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }
        }.execute(url, request);
        return this;
    }


    /**
     * Follows the same result flow as sendPost: non-200 and stream-close errors are reported from
     * the background thread, and caught exceptions become 8888 in onPostExecute. Only args[0] is
     * read, as the request address.
     */
    public HttpUtils sendGet(String url, String send, final ResponseCall responseCall) {
        new AsyncTask<Object, Integer, String>() {
            private Exception failure;

            @Override
            protected String doInBackground(Object... args) {
                String body = null;
                HttpURLConnection conn = null;
                InputStream is = null;
                String address = args[0].toString();
                try {
                    URL url = new URL(address);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setDoOutput(false);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("accept", "*/*");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("BrokerID", URLEncoder.encode("MFTST0", "utf-8"));
                    conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    conn.setRequestProperty("accept", "application/json");
                    conn.connect();
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        responseCall.error(conn.getResponseCode(), conn.getResponseCode() + conn.getResponseMessage());
                        GCLogger.debug("[请求异常][地址：" + address + "][ResponseCode：" + conn.getResponseCode() + "][ResponseMessage：" + conn.getResponseMessage() + "]");
                        return body;
                    }
                    /** 将输入流转化为 String 型 */
                    is = conn.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    StringBuffer buffer = new StringBuffer();
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        buffer.append(line);
                    }
                    body = buffer.toString();
                    GCLogger.debug("[请求成功][地址：" + address + "][Response：" + body + "]");
                } catch (Exception e) {
                    failure = e;
                    GCLogger.debug("[请求异常][地址：" + address + "][错误信息：" + e.getMessage() + "]");
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            responseCall.error(8888, e.getMessage());
                            GCLogger.debug("[关闭流异常][错误信息：" + e.getMessage() + "]");
                        }

                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return body;
            }


            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (failure != null) {
                    responseCall.error(8888, failure.getMessage());
                } else {
                    process(s, responseCall);
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }
        }.execute(url, send);
        return this;
    }


    /**
     * A fresh Gson is built on each call with StringConverter registered for every String field.
     */
    private <T> void process(String response, ResponseCall<T> responseCall) {
        try {
            Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
            // the response type is the first type argument of the callback's generic interface
            for (Type t : responseCall.getClass().getGenericInterfaces()) {
                // If the first generic interface is not parameterized, for example a raw
                // ResponseCall, this cast throws. The catch below then only logs it, and no
                // callback runs. A callback class that gets ResponseCall only through a superclass
                // has no interfaces here, so the loop body never runs.
                Type[] types = ((ParameterizedType) t).getActualTypeArguments();
                if (types.length > 0) {
                    // Example: a callback declared as implementing ResponseCall<LoginBean> parses
                    // the body as LoginBean.
                    T model = gson.fromJson(response, types[0]);
                    // A model that is not a BaseBean reaches neither call() nor error().
                    if (model instanceof BaseBean) {
                        // A code of 0 means success. Any other code is passed on to error()
                        // together with the bean's message.
                        if (((BaseBean) model).getCode() != 0) {
                            responseCall.error(((BaseBean) model).getCode(), ((BaseBean) model).getMsg());
                        } else {
                            responseCall.call(model);
                        }
                    }
                    // Only the first interface with type arguments is used, whatever the result.
                    return;
                }
            }
        } catch (Exception e) {
            GCLogger.debug("异常" + e.getMessage());
            e.printStackTrace();
        }
    }

}
