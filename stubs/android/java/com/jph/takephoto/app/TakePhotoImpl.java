// Stand-in for com.jph.takephoto.app.TakePhotoImpl (TakePhoto, not served), over the platform's intents:
// ACTION_PICK (else ACTION_GET_CONTENT) or ACTION_IMAGE_CAPTURE into the output Uri (a file Uri handed to the
// camera as a content Uri of the app's <package>.fileprovider, as TakePhoto does from API 24), then the system
// crop activity when one resolves and own crop is off, else a centre crop to the aspect and a scale to
// the output size done here, written as JPEG to the output Uri's file (re-encoded smaller while it
// exceeds the compress limit); takeSuccess gets that file's path.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {

    private static final int REQUEST_PICK = 0x3001;
    private static final int REQUEST_CAPTURE = 0x3002;
    private static final int REQUEST_CROP = 0x3003;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outUri = savedInstanceState.getParcelable("takephoto.outUri");
            cropOptions = (CropOptions) savedInstanceState.getSerializable("takephoto.cropOptions");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("takephoto.outUri", outUri);
        outState.putSerializable("takephoto.cropOptions", cropOptions);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        outUri = outPutUri;
        cropOptions = options;
        Uri target = "file".equals(outPutUri.getScheme()) ? FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".fileprovider", new File(outPutUri.getPath())) : outPutUri;
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, target)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAPTURE);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        outUri = outPutUri;
        cropOptions = options;
        Intent pick = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (pick.resolveActivity(activity.getPackageManager()) == null) {
            pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        start(pick, REQUEST_PICK);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // showCompressDialog is ignored in this stub, whereas TakePhoto shows a progress dialog
        // while it compresses.
        compressConfig = config;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE && requestCode != REQUEST_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
        } else if (requestCode == REQUEST_CROP) {
            listener.takeSuccess(TResult.of(TImage.of(outUri.getPath())));
        } else if (requestCode == REQUEST_PICK && (data == null || data.getData() == null)) {
            listener.takeFail(TResult.of(null), "没有获取到图片");
        } else {
            crop(requestCode == REQUEST_PICK ? data.getData() : outUri);
        }
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of(null), "没有可用的应用");
        }
    }

    private void crop(Uri source) {
        CropOptions options = cropOptions != null ? cropOptions : new CropOptions.Builder().setWithOwnCrop(true).create();
        Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(source, "image/*")
                .putExtra("crop", "true").putExtra("scale", true)
                .putExtra("aspectX", options.getAspectX()).putExtra("aspectY", options.getAspectY())
                .putExtra("outputX", options.getOutputX()).putExtra("outputY", options.getOutputY())
                .putExtra(MediaStore.EXTRA_OUTPUT, outUri).putExtra("outputFormat", "JPEG");
        if (!options.isWithOwnCrop() && intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, REQUEST_CROP);
            return;
        }
        try {
            // Unlike TakePhoto's own crop, which opens a cropping screen for the user, this stub
            // crops the centre with no screen.
            cropOwn(source, options);
            listener.takeSuccess(TResult.of(TImage.of(outUri.getPath())));
        } catch (IOException | RuntimeException e) {
            listener.takeFail(TResult.of(null), "裁剪图片失败");
        }
    }

    private void cropOwn(Uri source, CropOptions options) throws IOException {
        int outX = options.getOutputX();
        int outY = options.getOutputY();
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inJustDecodeBounds = true;
        decodeBitmap(source, decode);
        decode.inJustDecodeBounds = false;
        decode.inSampleSize = 1;
        while (outX > 0 && outY > 0 && decode.outWidth / (decode.inSampleSize * 2) >= outX
                && decode.outHeight / (decode.inSampleSize * 2) >= outY) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = decodeBitmap(source, decode);
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        boolean aspectSet = options.getAspectX() > 0 && options.getAspectY() > 0;
        int aspectX = aspectSet ? options.getAspectX() : outX;
        int aspectY = aspectSet ? options.getAspectY() : outY;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, Math.max(1, width), Math.max(1, height));
        if (outX > 0 && outY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outX, outY, true);
        }
        File file = new File(outUri.getPath());
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        int quality = 90;
        do {
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            quality -= 10;
        } while (compressConfig != null && file.length() > compressConfig.getMaxSize() && quality > 0);
    }

    private Bitmap decodeBitmap(Uri source, BitmapFactory.Options options) throws IOException {
        try (InputStream in = activity.getContentResolver().openInputStream(source)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
