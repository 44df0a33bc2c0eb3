/*
 * Produces an image file and opens a share chooser for it, either by loading a URL through Glide
 * or by wrapping a bitmap given to the constructor. onPreExecute shows a progress dialog on the UI
 * thread. doInBackground loads the image, writes it into a "share" folder under the app's files
 * directory, and returns the file, or null on failure. onPostExecute dismisses the dialog and
 * sends an ACTION_SEND intent carrying a FileProvider content URI. The progressDialog field is set
 * in onPreExecute and read in onPostExecute, so the task has to be run through execute so that
 * both are called.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteBufferUtil;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class GifShareTask extends AsyncTask<String, Void, File>{
    public Context context;
    public String packageName;
    /**
     * Stays null until onPreExecute runs; onPostExecute dismisses it without a null check.
     */
    public ProgressDialog progressDialog;
    /**
     * Used only when execute is given no URL argument.
     */
    public Bitmap bitmap;
    public String shareText;
    public GifShareTask(Context context, String packageName){
        this(context, packageName, null);
    }
    public GifShareTask(Context context, String packageName, String shareText) {
        this(context, packageName, shareText, null);
    }

    public GifShareTask(Context context, String packageName, String shareText, Bitmap bitmap) {
        this.context = context;
        this.packageName = packageName;
        this.shareText = shareText;
        this.bitmap  = bitmap;
    }

    @Override
    public File doInBackground(String... strings) {
        // The first argument is the URL. With no arguments the URL is null: the given bitmap is
        // shared, and the task gives up only when there is no bitmap either.
        String gifUrl = strings.length > 0? strings[0] : null;
        if (gifUrl == null && bitmap == null)
            return null;
        try {
            // submit().get() blocks this background thread until Glide finishes, and a failed load
            // throws into the catch below, which makes the result null.
            Drawable loadedGifDrawable = gifUrl == null ? new BitmapDrawable(context.getResources(), bitmap)
                    : Glide.with(context).load(gifUrl).submit().get();
            File internalDir = new File(context.getFilesDir(), "share");
            if (!internalDir.exists()) internalDir.mkdir();
            // The extension is taken from the last dot after the last slash, so "x/anim.gif" gives
            // ".gif". A last segment with no dot gives no extension, and a null URL gives ".png".
            String fileExtension = gifUrl != null ? gifUrl.lastIndexOf(".") > gifUrl.lastIndexOf("/") ?
                    gifUrl.substring(gifUrl.lastIndexOf(".")) : "" : ".png";
            // Every share reuses the same name, so an earlier file with the same extension is
            // deleted and recreated.
            File file = new File(internalDir, "shared_gif" + fileExtension);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // A BitmapDrawable, including one wrapped from the given bitmap, is written as PNG at
            // quality 100 whatever the extension. A GifDrawable's raw buffer is written unchanged,
            // so its frames survive. Any other drawable type leaves the new file empty.
            if (loadedGifDrawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) loadedGifDrawable).getBitmap();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } else if (loadedGifDrawable instanceof GifDrawable) {
                ByteBuffer gifData = ((GifDrawable) loadedGifDrawable).getBuffer();
                byte[] data = ByteBufferUtil.toBytes(gifData);
                fos.write(data);
            }

            fos.flush();
            fos.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(File file) {
        super.onPostExecute(file);
        // Dismissed before anything else, whether or not a file was produced.
        progressDialog.dismiss();
        if (file != null) {
            Uri contentUri = FileProvider.getUriForFile(
                    context, "com.example.app.fileprovider", file);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "http://share.example/app");
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            if (packageName != null && AppUtils.isPackageInstalled(packageName, context)) {
                shareIntent.setPackage(packageName);
            }
            try {
                // If starting the chooser throws, its message is shown as a toast and the event is
                // not logged.
                context.startActivity(Intent.createChooser(shareIntent, shareText == null ? "Share GIF" : shareText));
                FlurryAgent.logEvent("GIF_SHARED", true);
            } catch (Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "Unable to share. Try again later!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Indeterminate and not cancelable, so the user waits until onPostExecute dismisses it.
        progressDialog = ProgressDialog.show(context, "", "Processing...", true, false);
    }
}
