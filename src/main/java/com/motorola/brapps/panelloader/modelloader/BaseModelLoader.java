package com.motorola.brapps.panelloader.modelloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.motorola.brapps.R;
import com.motorola.brapps.model.Line;
import com.motorola.brapps.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;

public abstract class BaseModelLoader {

    /**
     * Maps a model number to its layout. Only 1 and 5 are mapped. SparseIntArray.get returns 0 for
     * any other key.
     */
    private static final SparseIntArray MODEL_MAP = new SparseIntArray();

    static {
        MODEL_MAP.put(Line.MODEL_TYPE_1, R.layout.line_model1);
        MODEL_MAP.put(Line.MODEL_TYPE_5, R.layout.line_model2);
    }

    protected final int mLayoutModel;
    protected final String mCarrierName;
    protected final LayoutInflater mLayoutInflater;
    protected Context mContext;
    private final boolean mIsContentPreloaded;
    private final String mContentBasePath;

    public BaseModelLoader(Context context, int layoutModel,
            boolean isContentPreloaded, String contentBasePath, String carrierName) {
        mLayoutModel = layoutModel;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mIsContentPreloaded = isContentPreloaded;
        mContentBasePath = contentBasePath;
        mCarrierName = carrierName;
    }

    /**
     * @param line
     * @return a ViewGroup of the line from one for the models.
     */
    public abstract ViewGroup loadView(Line line);

    /**
     * Load in background all the Images for icons/lines/category
     *
     * @param imageView Image which will receive the image
     * @param imagePath Path for the Image
     */
    protected void loadImagesAsynchronously(ImageView imageView, String imagePath) {
        // With a null ImageView no task is started.
        if (imageView != null) {
            ImageViewBitmapLoaderTask imageViewBitmapLoaderTask = new ImageViewBitmapLoaderTask(
                    mContext,
                    imageView,
                    imagePath);
            // Each image gets its own AsyncTask, so decoding runs off the UI thread and the view
            // is filled in later.
            imageViewBitmapLoaderTask.execute();
        }
    }

    /**
     * @return Layout resource which will be used to create a line model.
     */
    protected int getLayoutResourceForModel() {
        // Returns 0 when mLayoutModel has no entry in MODEL_MAP.
        return MODEL_MAP.get(mLayoutModel);
    }

    /**
     * Load the Image from resources or external source) on background.
     */
    private class ImageViewBitmapLoaderTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * The weak reference lets the ImageView be collected while decoding runs. If it is gone by
         * then, the result is discarded.
         */
        private final WeakReference<ImageView> imageViewReference;
        private String bitmapPath;

        public ImageViewBitmapLoaderTask(Context context, ImageView imageView, String imagePath) {
            imageViewReference = new WeakReference<ImageView>(imageView);
            bitmapPath = imagePath;
        }

        /**
         * Load one Image on background.
         *
         * @param params empty
         * @return Bitmap when the image was loaded successfully otherwise null
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadBitmap(bitmapPath);
        }

        /**
         * Set one Image on one ImageView.
         *
         * @param bitmap
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null bitmap means decoding failed, and the ImageView keeps whatever it already
            // shows.
            if (imageViewReference != null && bitmap != null) {
                final ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Load one image perching the source if external or preloaded.
     *
     * @param imagePath Image path is used for preloaded and external cases. Example: Image.jpg
     * @return Bitmap when the image was loaded successfully otherwise null
     */
    private Bitmap loadBitmap(String imagePath) {
        // Preloaded content is looked up as a drawable in this package. Anything else is read as a
        // file relative to mContentBasePath.
        if (mIsContentPreloaded) {
            // Use preloaded images
            return loadBitmapFromResources(imagePath);
        } else {
            return loadBitmapFromExternal(getImagePath(imagePath));
        }
    }

    /**
     * Looks up the image path inside the content base directory.
     *
     * @param imagePath Image path part, just the Name: Image.jpg
     * @return Returns the path found, otherwise the given image path
     */
    private String getImagePath(String imagePath) {
        String fullImagePath = imagePath;
        // An empty path is returned unchanged. If Utils finds no match, the given name is kept.
        if (!TextUtils.isEmpty(imagePath) && !mIsContentPreloaded) {
            String fullPath = Utils.getImagePath(new File(mContentBasePath), imagePath);
            if (fullPath != null) {
                fullImagePath = fullPath;
            }
        }
        return fullImagePath;
    }

    /**
     * Load one image from package.(Preinstalled Images)
     *
     * @param imagePath Image path name: Example: Image.jpg
     * @return Bitmap when the image was loaded successfully otherwise null
     */
    private Bitmap loadBitmapFromResources(String imagePath) {
        int imageResourceId = getImageResourceId(imagePath);
        return BitmapFactory.decodeResource(mContext.getResources(), imageResourceId);
    }

    /**
     * Inverse engineer of the image from resources, name -> Resource Id
     *
     * @param imagePath Image path name: Example: Image.jpg
     * @return Return the resource Id from an Image Name, or 0 if there is no name
     */
    private int getImageResourceId(String imagePath) {
        String packageName = mContext.getPackageName();
        String fileName;
        if (!TextUtils.isEmpty(imagePath)) {
            // Only the last path component, without its extension, is used as the resource name.
            // For example, "icons/Image.jpg" becomes "Image".
            fileName = new File(imagePath).getName().replaceFirst("[.][^.]*$", "");
        } else {
            fileName = null;
        }
        // getIdentifier also returns 0 when no drawable with that name exists.
        return !TextUtils.isEmpty(fileName) ? mContext.getResources()
                .getIdentifier(fileName, "drawable", packageName) : 0;
    }

    /**
     * Load one Image from one source external source.
     *
     * @param imagePath Image path name: Example: Image.jpg
     * @return Return the Bitmap from one Image Path
     */
    private Bitmap loadBitmapFromExternal(String imagePath) {
        // The base path and a separator are always put in front of imagePath.
        final String path = mContentBasePath + File.separator + imagePath;
        return BitmapFactory.decodeFile(path);
    }
}
