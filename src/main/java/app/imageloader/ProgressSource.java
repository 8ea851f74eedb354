/*
 * ForwardingSource that counts bytes as the response body is read and, on each read, computes the
 * download percentage and posts a ProgressRunnable for the bar registered under the response URL.
 */
package app.imageloader;

import com.welrovan.theme.store.progress.MyProgressBar;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;

import java.io.IOException;

final class ProgressSource extends ForwardingSource {
    long totalRead = 0; // 当前读取字节数
    final ImageDownloader.ProgressResponseBody response; // 被监听的响应体


    ProgressSource(ImageDownloader.ProgressResponseBody response, BufferedSource delegate) {
        super(delegate);
        this.response = response;
    }


    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        // Reads at most 8192 bytes per call whatever byteCount asks for; the -1 returned at end of
        // stream adds nothing to totalRead.
        long readSize = super.read(sink, 8192L);
        totalRead += readSize != -1 ? readSize : 0;
        // Reporting is skipped without a listener or when the length is 0, which would divide by
        // zero.
        if (response.listener != null && response.responseBody.contentLength() != 0) {
            //当前读取字节数占总字节的比率

            response.listener.getClass();
            int totalProgress;
            String key;
            Thread.currentThread().getName();
            // Percentage of bytes read so far, e.g. 4096 of 16384 bytes gives 25.
            totalProgress = (int) (totalRead * 100 / response.responseBody.contentLength());
            key = response.url;
            // An unknown length comes back as -1 and gives a negative percentage, so nothing is
            // posted.
            if (totalProgress > 100 || totalProgress < 0) return readSize;
            MyProgressBar bar;
            bar = ImageLoader.progressBars.get(key);
            if (bar != null) {
                final int currentProgress;
                // An entry exists for any registered bar, because loadImageWithProgress stores a
                // value before registering the bar.
                currentProgress = ImageLoader.progressValues.get(key);
                // read runs on the download thread, so the bar update is posted to ImageLoader's
                // handler.
                ImageLoader.handler.post(new ProgressRunnable(totalProgress, key, bar, currentProgress));

            }
        }
        return readSize;
    }
}
