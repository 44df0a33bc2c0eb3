/*
 * A dialog that loads one GIF URL into its image, with buttons that queue a download through the
 * system DownloadManager or pass the URL to AppUtils.fetchUrlAsync. The caller's adapter and row
 * position are held by the listeners, and dismissing the dialog asks the adapter to rebind that
 * row.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.renreto.giftoshare.R;
import com.renreto.giftoshare.view.MyImageView;

/** The GIF full size, with Download and Share; its row is refreshed on dismiss. */
public class DownloadDialog extends Dialog {
    public final Activity activity;
    public final String url;

    public DownloadDialog(final Activity activity, final String url, final RecyclerView.Adapter adapter, final int position) {
        super(activity);
        this.activity = activity;
        this.url = url;
        setContentView(R.layout.dialog_download);
        ((MyImageView) findViewById(R.id.image)).loadImage(url, findViewById(R.id.loading));
        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.fetchUrlAsync(activity, url, null);
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only this position is rebound, through the adapter's onBindViewHolder; the
                // position is the one given when the dialog was built.
                adapter.notifyItemChanged(position);
            }
        });
    }

    /** Hands the GIF to the system's DownloadManager, into Downloads. */
    public long download() {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The system notification stays visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The saved file is named after the URL's last path segment, for example a URL ending in
        // "/cat.gif" is saved as cat.gif.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        // enqueue returns at once with the download id; the system service does the transfer, so
        // the dialog never waits.
        long id = ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // The toast confirms only that the download was queued, not that it finished.
        Toast.makeText(activity, "Downloading...", Toast.LENGTH_SHORT).show();
        return id;
    }
}
