package app.imageloader;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

final class HeaderStripInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        Response.Builder builder = response.newBuilder();
        // removeHeader drops every value stored under each name.
        builder.removeHeader("Pragma");
        builder.removeHeader("Cache-Control");
        return builder.build();
    }
}
