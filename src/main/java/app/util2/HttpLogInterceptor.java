/*
 * OkHttp interceptor that logs the local IP address of the socket carrying each call, then passes
 * the request on unchanged.
 */
package app.util2;

import java.io.IOException;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpLogInterceptor implements Interceptor {

    public static String TAG = "HttpNet";
    public static String lastAddress = null;
    public HttpLogInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Connection connection = chain.connection();
        // chain.connection() is null for application interceptors, so nothing is logged there;
        // each link of the socket chain is null-checked before the address is read.
        if(connection != null && connection.socket() != null && connection.socket().getLocalAddress() != null && connection.socket().getLocalAddress().getHostAddress() != null) {
            LogUtil2.info("HttpNet", "ipAddress:" + connection.socket().getLocalAddress().getHostAddress());
        }

        Request request = chain.request();

        return chain.proceed(request);
    }

}
