/*
 * Stand-in for the phone's camera, which this host lacks. On top of Robolectric's camera (its
 * cameras, parameters and picture sizes stay), parameters, autofocus and a capture behave as on a
 * device: getParameters hands out a copy that only setParameters applies, autofocus answers success,
 * and a capture stops the preview and hands back a real JPEG of the current picture size in one
 * plain colour.
 */
package standins;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {

    @RealObject
    private Camera camera;

    /** A copy of the camera's parameters: a change to it reaches the camera only through setParameters. */
    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        return copy(super.getParameters());
    }

    /** Keeps a copy, so later changes to the given parameters don't reach the camera. */
    @Implementation
    @Override
    protected void setParameters(Camera.Parameters parameters) {
        super.setParameters(copy(parameters));
    }

    private Camera.Parameters copy(Camera.Parameters parameters) {
        Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class, ClassParameter.from(Camera.class, camera));
        copy.unflatten(parameters.flatten());
        return copy;
    }

    /** Focuses at once and answers success on the main looper, unless cancelled before. */
    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        // Always reports success; a device reports whether focus was reached.
        super.autoFocus(callback);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (hasRequestedAutoFocus()) {
                invokeAutoFocusCallback(true, camera);
            }
        });
    }

    /** Stops the preview, then calls the shutter callback and hands the jpeg callback the picture, on the main looper. */
    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera.Size size = getParameters().getPictureSize();
        Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, data);
        stopPreview();
        // The raw callback is never called here; a device calls it, with null data when no raw
        // buffer was added.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(data.toByteArray(), camera);
            }
        });
    }
}
