/*
 * Creates OkHttp request builders preset with a URL; both methods return identical builders.
 */
package app.util2;

import okhttp3.Request;

public class RequestFactory {

    public static Request.Builder getRequestBuilder(String url) {
        return new Request.Builder().url(url);
    }


    public static Request.Builder getBuilder(String url) {
        return new Request.Builder().url(url);
    }
}
