/*
 * Stand-in for GPUImage's save of a filtered picture, which needs a GPU (EGL) and the media
 * scanner that this host lacks. It writes the bitmap it is given, with no filter drawn, as JPEG to
 * Pictures/<folderName>/<fileName>, then calls back with that file's Uri on the main looper.
 */
package standins;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;

@Implements(GPUImage.class)
public class ShadowGPUImageSave {

    @Implementation
    protected void saveToPictures(Bitmap bitmap, String folderName, String fileName, GPUImage.OnPictureSavedListener listener) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        folder.mkdirs();
        File file = new File(folder, fileName);
        // Written on the calling thread; GPUImage saves on a background task.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onPictureSaved(Uri.fromFile(file)));
    }
}
