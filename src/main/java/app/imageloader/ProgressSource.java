package app.imageloader;

import android.os.Handler;

import com.welrovan.theme.store.progress.MyProgressBar;

import i6.e_2;
import i6.g_2;
import i6.j_2;

import java.io.IOException;

final class ProgressSource extends j_2 {
    long totalRead = 0; // 当前读取字节数
    final ImageDownloader.ProgressResponseBody response; // 被监听的响应体


    ProgressSource(ImageDownloader.ProgressResponseBody response, g_2 delegate) {
        super(delegate);
        this.response = response;
    }


    @Override
    public long w(e_2 sink, long byteCount) throws IOException {
        long readSize = super.w(sink, 8192L);
        totalRead += readSize != -1 ? readSize : 0;
        if (response.listener != null) {
            //当前读取字节数占总字节的比率

            response.listener.getClass();
            int totalProgress;
            String key;
            Thread.currentThread().getName();
            totalProgress = (int) (totalRead * 100 / response.responseBody.contentLength());
            key = response.url;
            if (totalProgress > 100 || totalProgress < 0) return readSize;
            MyProgressBar bar;
            bar = ImageLoader.progressBars.get(key);
            if (bar != null) {
                final int currentProgress;
                currentProgress = ImageLoader.progressValues.get(key);
                Handler handler;
                handler = ImageLoader.handler;
                handler.post(new ProgressRunnable(totalProgress, key, bar, currentProgress));

            }
        }
        return readSize;
    }
}
