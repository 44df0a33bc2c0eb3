/*
 * Shares and downloads GIFs from the #dogs list. It checks that a chooser wraps an ACTION_SEND
 * with a file provider URI, that the bytes land under share/ in the app's files folder with the
 * source's extension, that a GIF which cannot load gives a toast and no share, and that the GIF
 * dialog queues a DownloadManager request.
 */
package com.renreto.giftoshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.renreto.giftoshare.util.MyViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import appserver.AppServer;

import unnamed.AppUtils;
import unnamed.DownloadDialog;
import unnamed.GifShareTask;

public class ShareTest extends AppTestBase {
    /**
     * Set by firstRow and used by the helpers and assertions, so each test calls firstRow before
     * anything else.
     */
    GifListActivity activity;

    MyViewHolder firstRow() throws Exception {
        storeCatalogue();
        Intent intent = new Intent(app(), GifListActivity.class).putExtra("category", "#dogs");
        activity = Robolectric.buildActivity(GifListActivity.class, intent).setup().get();
        return (MyViewHolder) activity.recyclerView.getChildAt(0);
    }

    void assertSharedDogGif() throws Exception {
        // peek leaves the intent in place, so getNextStartedActivity on the next line can still
        // take it.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.example.app.fileprovider", uri.getAuthority());
        File saved = new File(app().getFilesDir(), "share/shared_gif.gif");
        assertArrayEquals(sample("cdn.example/gif_share/dog_1.gif"), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void shareButtonSavesTheGifAndOffersItToOtherApps() throws Exception {
        firstRow().shareButton.performClick();
        assertSharedDogGif();
    }

    @Test
    public void aGivenBitmapIsSharedAsPngAndAUrlWithNoExtensionUnderNone() throws Exception {
        firstRow();
        // Given only a bitmap, the task saves it as shared_gif.png.
        new GifShareTask(activity, null, null, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)).execute();
        // getNextStartedActivity takes the chooser here, so the later wait sees only the intent
        // from the second share.
        until(() -> shadowOf(activity).getNextStartedActivity() != null);
        assertTrue(new File(app().getFilesDir(), "share/shared_gif.png").length() > 0);

        // The new server root holds a cdn.example folder with a file named dog, matching the host
        // and path of the URL fetched below; that URL has no extension, so the saved file has none
        // either.
        Path host = Files.createDirectories(Files.createTempDirectory("server").resolve("cdn.example"));
        Files.write(host.resolve("dog"), sample("cdn.example/gif_share/dog_1.gif"));
        server.stop();
        server = new AppServer(host.getParent()).useAsProxy();
        AppUtils.fetchUrlAsync(activity, "http://cdn.example/dog", null);
        until(() -> shadowOf(activity).getNextStartedActivity() != null);
        assertArrayEquals(Files.readAllBytes(host.resolve("dog")), Files.readAllBytes(new File(app().getFilesDir(), "share/shared_gif").toPath()));
    }

    @Test
    public void aGifThatCannotBeLoadedIsNotShared() throws Exception {
        firstRow();
        AppUtils.fetchUrlAsync(activity, SearchActivity.GIF_BASE_URL + "missing.gif", null);
        // The toast is the only sign of the failed load, so the test waits on it before checking
        // that no chooser was started.
        until(() -> "Unable to share. Try again later!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tappingALoadedGifOpensItsDialogWithDownloadAndShare() throws Exception {
        MyViewHolder row = firstRow();
        // With a missing GIF and a null listener, a tap shows only the wait toast and opens no
        // dialog.
        row.image.setUrl(SearchActivity.GIF_BASE_URL + "missing.gif", null);
        row.image.performClick();
        assertEquals("Please wait...", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        // With row.imageListener attached and the image loaded, the tap opens a DownloadDialog.
        row.image.setUrl(SearchActivity.GIF_BASE_URL + "dog_1.gif", row.imageListener);
        until(() -> row.image.loaded);
        row.image.performClick();
        DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.download).performClick();
        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // The download button queues exactly one request, for the GIF's own URL.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(Uri.parse(SearchActivity.GIF_BASE_URL + "dog_1.gif"), shadowOf(shadowOf(manager).getRequest(0)).getUri());
        dialog.findViewById(R.id.share).performClick();
        assertSharedDogGif();
    }
}
