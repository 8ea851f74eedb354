/*
 * Static entry point that loads images through a lazily created Picasso instance backed by
 * ImageDownloader and a disk cache. loadImageWithProgress registers a progress bar per URL;
 * ProgressSource reads those registrations while bytes arrive and posts ProgressRunnable to the
 * shared handler, which updates the bar and progressValues. progressValues records the last
 * percentage per URL, with 101 meaning the bitmap was delivered, so a bar reattached to the same
 * URL can resume or stay hidden.
 */
package app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.StatFs;
import android.view.View;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.TransformSetImageView;
import com.welrovan.theme.store.progress.MyProgressBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.Objects;
import java.util.WeakHashMap;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class ImageLoader {
    /**
     * Bar currently showing each URL; each loadImageWithProgress call for that URL replaces the
     * entry.
     */
    final static WeakHashMap<String, MyProgressBar> progressBars = new WeakHashMap<String, MyProgressBar>();
    final static ConcurrentHashMap<String, Integer> progressValues = new ConcurrentHashMap<String, Integer>();
    /**
     * Created when the class loads, so it posts to the looper of the thread that first touches
     * ImageLoader; ProgressRunnable updates run there.
     */
    final static Handler handler = new Handler();
    private static ImageDownloader.ProgressListener progressListener;
    public static Picasso picasso;

    // 简单的加载图片方法
    public static void load(Context context, String url) {
        if (progressListener == null) {
            progressListener = new ProgressListenerStub();
        }
        if (picasso == null) {
            initPicasso(context, progressListener);
        }
        try {
            // fetch() downloads into the cache without a target, so later loads of the same URL
            // can be served from it.
            picasso.load(url).fetch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadImageWithProgress(Context context, final String url, final TransformSetImageView imageView, final MyProgressBar bar) {
        Thread.currentThread().getName();
        if (progressListener == null) {
            progressListener = new ProgressListenerStub();
        }
        if (picasso == null) {
            initPicasso(context, progressListener);
        }
        // Tagging the bar with its URL lets later callbacks check that the bar has not been reused
        // for another image.
        bar.setTag(R.id.progressBar1, url);
        if (progressValues.get(url) == null) {
            progressValues.put(url, 0);
        } else {
            // A partly loaded URL resumes at its last percentage; a stored 100 or 101 leaves the
            // bar's progress as it is.
            if (progressValues.get(url) < 100)
                bar.setProgress(progressValues.get(url));
            else
                Objects.toString(progressValues.get(url));
        }

        progressBars.put(url, bar);
        final Target target = new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Thread.currentThread().getName();
                imageView.setImageBitmap(bitmap);
                // The bar is hidden only if it still belongs to this URL; 101 then tells
                // ProgressRunnable to keep it hidden.
                if (url.equals(bar.getTag(R.id.progressBar1))) {

                    progressValues.put(url, 101);
                    bar.setVisibility(View.GONE);

                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }
        };
        // Picasso keeps only a weak reference to a Target, so storing it as the view's tag keeps
        // it reachable until a callback runs.
        imageView.setTag(target);
        try {
            picasso.load(url).into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void initPicasso(Context context, ImageDownloader.ProgressListener progressResponseListener) {
        //缓存的文件夹
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
        if (!cacheDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            cacheDir.mkdirs();
        }
        //缓存大小
        long cacheSize = 5 * 1024 * 1024;//5M
        try {
            final StatFs statFs = new StatFs(cacheDir.getAbsolutePath());
            //noinspection deprecation
            final long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
            // Cache size is 2% of the volume's total size, clamped to 5 MiB at least and 50 MiB at
            // most: a 16 GiB volume gives about 328 MiB and is cut to 50 MiB, while 100 MiB gives
            // 2 MiB and is raised to 5 MiB; if StatFs rejects the path the 5 MiB default stays.
            cacheSize = available / 50;
        } catch (IllegalArgumentException ignored) {
        }
        cacheSize = Math.max(Math.min(cacheSize, 50 * 1024 * 1024), 5 * 1024 * 1024);//最小5M 最大50M
        //添加响应拦截器
        HeaderStripInterceptor cacheInterceptor = new HeaderStripInterceptor();

        //创建缓存的实例
        Cache cache = new Cache(cacheDir, cacheSize);

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.cache(cache);
        // As an application interceptor it runs above OkHttp's cache, so it changes only the
        // response handed back, not how the cache stores it; being added before
        // ProgressInterceptor, it sees the response after the body is wrapped.
        clientBuilder.addInterceptor(cacheInterceptor);
        OkHttpClient client = clientBuilder.build();
        // 实例化自己的ImageDownloader
        ImageDownloader imageDownloader = new ImageDownloader(client, progressResponseListener);
        //实例化picasso
        if (picasso == null) {
            Picasso.Builder builder = new Picasso.Builder(context);
            builder.downloader(imageDownloader);
            picasso = builder.build();
        }
    }

}
