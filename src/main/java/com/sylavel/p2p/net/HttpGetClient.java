/*
 * Performs one blocking HTTP GET with Apache HttpClient and returns the trimmed response body.
 * Non-200 statuses and network failures become ApiServerException. A new client is created and
 * shut down on every call, so no connection is reused between requests.
 */
package com.sylavel.p2p.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import com.sylavel.p2p.exception.ApiServerException;

/**
 * 描述: http请求
 */
public class HttpGetClient {
    @SneakyThrows
    public String fetch(String url) {
        HttpGet httpRequest = new HttpGet(url);
        // 创建http请求
        HttpResponse httpResponse = null;
        String strResult = "";
        DefaultHttpClient client = null;
        BasicHttpParams httpParams = null;
        try {
            httpParams = new BasicHttpParams();
            // Both the connect timeout and the socket read timeout are 30000 ms.
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);
            client = new DefaultHttpClient(httpParams);
            httpResponse = client.execute(httpRequest);

            // 若状态码为200 判断错误代码
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // 获取响应信息
                httpResponse.getEntity().writeTo(outputStream);
                // The body is decoded with the platform default charset, and surrounding
                // whitespace is trimmed.
                strResult = new String(outputStream.toByteArray()).trim();
                outputStream.close();
            } else {
                // The message is "code" followed by the status. For example, a 404 gives
                // "code404".
                throw new ApiServerException(-20001, "code" + httpResponse.getStatusLine().getStatusCode());
            }
        } catch (ConnectTimeoutException err) {
            // This catch precedes IOException because ConnectTimeoutException is a subclass of it.
            throw new ApiServerException(-20004, "连接超时。", err);
        } catch (IOException err) {
            throw new ApiServerException(-20002, "联网错误，请检查网络状态。", err);
        } finally {
            // Shutting down in finally releases the connection on success and on every failure
            // path.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return strResult;
    }

}
