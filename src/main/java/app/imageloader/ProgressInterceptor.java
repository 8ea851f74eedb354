/*
 * OkHttp interceptor that swaps each response body for a ProgressResponseBody keyed by the request
 * URL string, which ProgressSource uses to find the registered progress bar.
 */
package app.imageloader;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

final class ProgressInterceptor implements Interceptor {

    final ImageDownloader.ProgressListener listener;

    ProgressInterceptor(ImageDownloader.ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        Response.Builder builder = originalResponse.newBuilder();
        // The key is HttpUrl's string form, so it matches ImageLoader's maps only when the URL
        // given to Picasso is already in that form.
        builder.body(new ImageDownloader.ProgressResponseBody(originalResponse.body(), originalResponse.request().url().toString(), listener));
        return builder.build();
    }

}
