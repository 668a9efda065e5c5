/*
 * Loads a remote image on ThreadUtil's worker and hands the decoded Bitmap back to the ImageView's
 * thread through post.
 */
package com.elvadex.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.elvadex.base.factory.RetrofitFactory;
import com.elvadex.mqtt.util.ThreadUtil;

import java.io.InputStream;
import java.net.URL;

public class ImageLoad {

    /**
     * Downloads the image off the main thread and shows it in the view; a failure leaves the view
     * as it was.
     */
    public static void showImageIntoView(Context context, final String url, final ImageView imageView) {
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The address opened is the one RetrofitFactory.serverUrl builds from url. The
                // stream is closed when the block ends.
                try (InputStream in = new URL(RetrofitFactory.serverUrl(url)).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream returns null for data that is not an image. In that case the
                    // view is left unchanged.
                    if (bitmap != null) {
                        // The view is only changed on its own thread, through post.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure, including a malformed URL or a network error, is only logged
                    // together with the url.
                    LogUtil.e("ImageLoad", url + " " + e);
                }
            }
        });
    }
}
