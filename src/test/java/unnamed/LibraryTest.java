/*
 * Exercises library classes directly, without an app screen. It covers a loading spinner, main and
 * background executors, factories fed by providers, a batch builder and a length-checking stream.
 * It also covers a position animator, a dot progress view, a Glide request future and zak's limit
 * on entries. Native graphics mode lets the pixel checks read drawn colours.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Xml;
import android.view.View;
import android.view.View.MeasureSpec;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.Request;
import com.google.android.gms.internal.base.zak;
import com.renreto.giftoshare.AppTestBase;
import com.wang.avi.AVLoadingIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {
    /**
     * Measures the view at exactly width by height, lays it out at the origin and draws it into a
     * new ARGB bitmap of that size for pixel reads.
     */
    static Bitmap drawn(View view, int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void spinnerDrawsThreeDotsAndAnimatesOnlyWhileShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AVLoadingIndicatorView spinner = new AVLoadingIndicatorView(activity);
        Bitmap still = drawn(spinner, 68, 20);
        // In the 68 by 20 view the dots sit on row 10 at x 26, 34 and 42, 8 pixels apart and all
        // one colour, while x 30 between them is transparent.
        for (int x : new int[]{26, 34, 42}) assertEquals(0xFF757575, still.getPixel(x, 10));
        assertEquals(0, still.getPixel(30, 10));
        assertFalse(spinner.indicator.isRunning());

        // The drawing above ran while detached, with nothing animating; attaching to a window
        // starts the animation, hiding stops it and showing restarts it.
        activity.setContentView(spinner);
        assertTrue(spinner.indicator.isRunning());
        spinner.setVisibility(View.GONE);
        assertFalse(spinner.indicator.isRunning());
        spinner.setVisibility(View.VISIBLE);
        assertTrue(spinner.indicator.isRunning());
    }

    @Test
    public void executorsPostToMainAndRunBackgroundWorkInOrder() throws Exception {
        AppExecutors executors = new AppExecutors(Executors.newFixedThreadPool(4));
        List<Integer> done = Collections.synchronizedList(new ArrayList<>());
        // Twenty tasks go to a pool of four threads and each yields first; the done list must
        // still read 0 to 19, so executeOnBackground runs them in submission order.
        for (int i = 0; i < 20; i++) {
            int n = i;
            executors.executeOnBackground(() -> {
                Thread.yield();
                done.add(n);
            });
        }
        List<Thread> ran = new ArrayList<>();
        executors.getMainThreadExecutor().execute(() -> ran.add(Thread.currentThread()));
        // The main executor posts rather than running inline, and once the looper is idled the
        // task runs on this test thread, which is Robolectric's main thread.
        assertTrue("posted, never inline", ran.isEmpty());
        ShadowLooper.idleMainLooper();
        assertSame(Thread.currentThread(), ran.get(0));
        AppTestBase.until(() -> done.size() == 20);
        for (int i = 0; i < 20; i++) assertEquals(i, (int) done.get(i));
    }

    @Test
    public void factoriesBuildANewObjectFromFreshProviderValues() {
        Settings[] settings = {new Settings() {}, new Settings() {}};
        int[] calls = {0};
        // The settings provider hands out settings[0] and settings[1] in turn through the shared
        // counter, so each get() receives a fresh value.
        PresenterFactory presenters = PresenterFactory.create(() -> null, () -> null, () -> settings[calls[0]++ % 2], () -> null, () -> null);
        Presenter first = presenters.get();
        Presenter second = presenters.get();
        assertNotSame(first, second);
        assertSame(settings[0], first.settings);
        assertSame(settings[1], second.settings);

        Clock wall = new Clock() {};
        Clock monotonic = new Clock() {};
        // The counter stands at 2 here, and 2 % 2 picks settings[0] for the first store; both
        // clocks come through as the same objects.
        EventStoreFactory stores = EventStoreFactory.create(() -> null, () -> null, () -> null, () -> settings[calls[0]++ % 2], () -> null, () -> null, () -> wall, () -> monotonic, () -> null);
        EventStore store = stores.get();
        assertNotSame(store, stores.get());
        assertSame(settings[0], store.settings);
        assertSame(wall, store.wallClock);
        assertSame(monotonic, store.monotonicClock);
    }

    @Test
    public void eventBatchBuilderNeedsEveryProperty() {
        EventBatch batch = EventBatch.builder().setPayload(new byte[]{1}).setEvents(Collections.emptyList()).build();
        assertEquals(1, batch.getPayload()[0]);
        try {
            // Leaving out setEvents makes build() throw IllegalStateException.
            EventBatch.builder().setPayload(new byte[0]).build();
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        // Reads to the end through a two-byte buffer so that any check the wrapped stream makes at
        // its end runs.
        byte[] buffer = new byte[2];
        while (in.read(buffer) >= 0) ;
        return buffer;
    }

    @Test
    public void lengthLimitedStreamFailsOnlyWhenTheSourceEndsEarly() throws Exception {
        readAll(LengthLimitedInputStream.wrap(new ByteArrayInputStream(new byte[5]), 5));
        InputStream tooShort = LengthLimitedInputStream.wrap(new ByteArrayInputStream(new byte[3]), 5);
        // available() reports the declared 5 though the source holds 3; the shortfall shows only
        // as an IOException naming both counts once the end is reached.
        assertEquals(5, tooShort.available());
        try {
            readAll(tooShort);
            fail();
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("expected: 5, but read: 3"));
        }
    }

    @Test
    public void positionAnimatorReportsTheRectEdges() {
        List<String> updates = new ArrayList<>();
        PositionAnimator animator = new PositionAnimator(state -> updates.add(state.getRectStart() + ".." + state.getRectEnd()));
        animator.setDuration(400).update(0, 0, 0, false).setProgress(1);
        assertTrue("no animator until a change", updates.isEmpty());

        // With arguments 100, 50 and 20, each edge lies 20 from a centre: at full progress the
        // edges surround 50 (30..70), while at half progress the start has reached 30 and the end
        // still sits at 100 + 20 = 120.
        animator.update(100, 50, 20, false).setProgress(0.5f);
        assertEquals("30..120", updates.get(updates.size() - 1));
        animator.setProgress(1);
        assertEquals("30..70", updates.get(updates.size() - 1));

        // With true, the order flips: at half progress the end has reached 70 while the start is
        // still at 100 - 20 = 80.
        animator.update(100, 50, 20, true).setProgress(0.5f);
        assertEquals("reversed: the end moves first", "80..70", updates.get(updates.size() - 1));
    }

    @Test
    public void progressViewReadsItsAttributesMeasuresAndDrawsItsDots() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<dots count='4' selected='1' radius='5' spacing='10' selectedColor='#ff0000ff'/>"));
        parser.next();
        ProgressView view = new ProgressView();
        view.init(Robolectric.buildActivity(Activity.class).get(), Xml.asAttributeSet(parser));
        assertEquals(Color.LTGRAY, view.getState().color);

        int exactly = MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY);
        int atMost = MeasureSpec.makeMeasureSpec(50, MeasureSpec.AT_MOST);
        int any = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // An exact width is used as given and the height is two radii, 10; AT_MOST caps the width
        // at 50, and with no limit the width is 4 dots of 10 plus 3 gaps of 10, which is 70.
        assertEquals(200, (int) view.measure(exactly, any).first);
        assertEquals(10, (int) view.measure(exactly, any).second);
        assertEquals(50, (int) view.measure(atMost, atMost).first);
        assertEquals(70, (int) view.measure(any, any).first);

        boolean[] told = {false};
        view.setListener(() -> told[0] = true);
        Bitmap bitmap = Bitmap.createBitmap(70, 10, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertTrue(told[0]);
        // Dot i is centred at 5 + 20i, so x 5, 25 and 65 hit dots 0, 1 and 3, and only selected
        // dot 1 is blue; drawing also calls the listener.
        assertEquals(Color.LTGRAY, bitmap.getPixel(5, 5));
        assertEquals(Color.BLUE, bitmap.getPixel(25, 5));
        assertEquals(Color.LTGRAY, bitmap.getPixel(65, 5));
    }

    @Test
    public void requestFutureWaitsFailsCancelsAndTimesOut() throws Exception {
        try {
            // A future given only the two sizes throws IllegalArgumentException from get() on this
            // test thread, while the ones built with false and RequestFuture.waiter can wait here.
            new RequestFuture<String>(1, 1).get();
            fail("may not block the main thread");
        } catch (IllegalArgumentException expected) {
        }
        RequestFuture<String> ready = new RequestFuture<>(1, 1, false, RequestFuture.waiter);
        // The result arrives on another thread and wakes the waiting get().
        new Thread(() -> ready.onResourceReady("gif", "model", ready, null, true)).start();
        assertEquals("gif", ready.get());

        RequestFuture<String> failed = new RequestFuture<>(1, 1, false, RequestFuture.waiter);
        GlideException error = new GlideException("no");
        failed.onLoadFailed(error, "model", failed, true);
        try {
            failed.get();
            fail();
        } catch (ExecutionException expected) {
            // The failure surfaces as an ExecutionException whose cause is that same
            // GlideException.
            assertSame(error, expected.getCause());
        }

        RequestFuture<String> cancelled = new RequestFuture<>(1, 1, false, RequestFuture.waiter);
        boolean[] cleared = {false};
        cancelled.setRequest((Request) Proxy.newProxyInstance(Request.class.getClassLoader(), new Class<?>[]{Request.class},
                (proxy, method, args) -> cleared[0] |= method.getName().equals("clear")));
        assertTrue(cancelled.cancel(true));
        assertTrue(cleared[0]);
        assertFalse(cancelled.cancel(true));
        try {
            cancelled.get();
            fail();
        } catch (CancellationException expected) {
        }

        try {
            // Nothing completes this future, so the 20 ms get throws TimeoutException.
            new RequestFuture<String>(1, 1, false, RequestFuture.waiter).get(20, TimeUnit.MILLISECONDS);
            fail();
        } catch (TimeoutException expected) {
        }
    }

    @Test
    public void drawableCacheHoldsAtMostTen() {
        zak cache = new zak();
        // Eleven puts leave ten entries: key 0, the first put, is gone, and key 10, the last,
        // remains.
        for (int i = 0; i < 11; i++) cache.put(i, new ColorDrawable(i));
        assertEquals(10, cache.size());
        assertEquals(null, cache.get(0));
        assertTrue(cache.get(10) != null);
    }
}
