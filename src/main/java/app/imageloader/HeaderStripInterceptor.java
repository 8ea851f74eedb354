package app.imageloader;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

final class HeaderStripInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        c6.f_2 myChain = (c6.f_2) chain;
        Response response = myChain.f(myChain.i());

        Response.Builder builder = response.newBuilder();
        builder.o();
        builder.h();
        return builder.build();
    }
}
