/*
 * Picasso Downloader that fetches images through OkHttp with a progress-reporting interceptor
 * added. load issues the request synchronously, rejects status codes of 300 and above, and, when
 * the server answers with text, treats that text as the real image URL and fetches it instead.
 * ProgressResponseBody wraps each response body so ProgressSource can count bytes as Picasso reads
 * them.
 */
package app.imageloader;

import androidx.annotation.NonNull;

import okio.BufferedSource;
import okio.Okio;

import java.io.IOException;
import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.CacheControl;

public final class ImageDownloader implements com.squareup.picasso.Downloader {
    private final OkHttpClient client;//使用的okhttpclient

    public ImageDownloader(OkHttpClient client,
                           ProgressListener progressListener) {
        //实例化okhttp，增加自定义拦截器用于监听下载进度
        OkHttpClient.Builder builder = client.newBuilder();
        builder.addInterceptor(new ProgressInterceptor(progressListener));
        // A new client is built from a copy of the given one, so the progress interceptor is added
        // only here, after any interceptors already on client.
        this.client = builder.build();
    }

    @NonNull
    @Override
    public Response load(@NonNull Request originalRequest) throws IOException {
        //拿到原始请求

        HttpUrl urlStr = originalRequest.url();
        // The new request keeps only the URL and cache control of the original; other headers of
        // originalRequest are not carried over.
        CacheControl cp = originalRequest.cacheControl();
        cp.toString();
        Request.Builder request = new Request.Builder();
        request.url(urlStr.toString());
        request.cacheControl(cp);
        System.currentTimeMillis();
        //用okhttp进行同步网络请求
        Response response = client.newCall(request.build()).execute();

        int code = response.code();

        // Any code of 300 or more ends here; the body is closed before throwing, and the message
        // reads like "404 Not Found".
        if (code >= 300) {
            //请求失败的处理，包装一个IO异常抛出
            response.body().close();
            throw new IOException(code + " " + response.message());
        }

        Objects.toString(response.headers());

        // 返回文本时，文本内容作为图片地址再请求一次
        String contentType = String.valueOf(response.header("Content-Type")).split(";")[0].trim();
        // Content-Type is cut at the first ';' and trimmed, so "text/plain; charset=utf-8" becomes
        // "text/plain"; a missing header becomes the string "null" and takes the image branch.
        if ("text/html".equals(contentType) || "text/plain".equals(contentType)) {
            // string() reads the whole first body, which is then used unchanged as the next URL.
            String body = response.body().string();
            System.currentTimeMillis();
            //设置请求URL
            request = new Request.Builder();
            request.url(body);
            request.cacheControl(cp);
            System.currentTimeMillis();
            //用okhttp进行同步网络请求
            Response imageResponse = client.newCall(request.build()).execute();

            int imageCode = imageResponse.code();

            if (imageCode >= 300) {
                //请求失败的处理，包装一个IO异常抛出
                imageResponse.body().close();
                throw new IOException(imageCode + " " + imageResponse.message());
            }
            System.currentTimeMillis();
            //将返回的okhttp response转换成返回值
            ResponseBody body2 = imageResponse.body();

            // The returned response takes body and headers from the second fetch but code, message
            // and protocol from the first, and carries originalRequest as its request.
            Response.Builder builder = new Response.Builder();
            builder.body(body2);
            builder.request(originalRequest);
            builder.headers(imageResponse.headers());
            builder.code(code);
            builder.message(response.message());
            builder.protocol(response.protocol());
            return builder.build();
        } else {
            //将返回的okhttp response转换成返回值
            ResponseBody body2 = response.body();
            // Only the body, code, message and protocol of the network response are copied here,
            // with originalRequest as the request.
            Response.Builder builder = new Response.Builder();
            builder.request(originalRequest);
            builder.body(body2);
            builder.message(response.message());
            builder.protocol(response.protocol());
            builder.code(code);
            return builder.build();
        }

    }

    @Override
    public void shutdown() {
        // newBuilder keeps the same Cache, so closing it here releases the cache files shared with
        // the client passed to the constructor.
        if (client.cache() != null) {
            try {
                client.cache().close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Declares no methods; ProgressSource only checks a listener for null before reporting.
     */
    public interface ProgressListener {

    }

    // 加载图片返回的body
    public final static class ProgressResponseBody extends ResponseBody {
        final ProgressListener listener; // 显示进度的回调
        private BufferedSource bufferedSource;
        final ResponseBody responseBody;
        String url;

        public ProgressResponseBody(ResponseBody responseBody, String url, ProgressListener listener) {
            this.responseBody = responseBody;
            this.listener = listener;
            this.url = url;
        }

        @Override
        public long contentLength() {
            responseBody.contentLength();
            return responseBody.contentLength();
        }

        @Override
        public MediaType contentType() {
            responseBody.contentType();
            return responseBody.contentType();
        }

        @Override
        public BufferedSource source() {
            // The wrapper is created once and kept, so repeated source() calls share one
            // ProgressSource and its byte count does not restart.
            if (bufferedSource == null) {
                // 包装完成的BufferedSource
                BufferedSource source = responseBody.source();
                bufferedSource = Okio.buffer(new ProgressSource(this, source));
            }
            return bufferedSource;
        }
    }

}
