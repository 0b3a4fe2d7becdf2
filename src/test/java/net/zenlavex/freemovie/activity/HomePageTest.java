/*
 * Launches SplashActivity against an HttpServer on a loopback port and checks how many requests it
 * makes and which home-page version PreferenceUtils ends up storing. The server records every
 * request path in asked. Any path ending in "version" gets 200 with body "4", and every other path
 * gets the given status and body. Each test seeds the stored version first: a stored 3 leads to a
 * second page fetch, and a stored 4 to none. The last test binds two items through
 * TubeVideoGridAdapter directly and checks the title and image URI each row shows.
 */
package net.zenlavex.freemovie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.zenlavex.freemovie.R;
import net.zenlavex.freemovie.adapter.TubeVideoGridAdapter;
import net.zenlavex.freemovie.bean.HomePageModeBean;
import net.zenlavex.freemovie.bean.ListHomePageResponse;
import net.zenlavex.freemovie.service.ServiceGenerator;

import util.PreferenceUtils;

/** The home-page check at launch against a local server, and the grid that shows its items. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private HttpServer server;
    private final List<String> asked = new ArrayList<>();

    private void serve(final int status, final String page) throws IOException {
        // Port 0 makes the system choose a free port, which is read back for baseUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                asked.add(path);
                // The version answer is fixed at 200 with "4", and status applies only to other
                // paths, so the error test fails just the page fetch.
                byte[] body = (path.endsWith("version") ? "4" : page).getBytes("UTF-8");
                exchange.sendResponseHeaders(path.endsWith("version") ? 200 : status, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        // baseUrl must point at this server before the activity launches, or the requests go
        // elsewhere.
        ServiceGenerator.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        if (server != null) {
            // stop(0) closes at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    private static void storeVersion(int versionCode) {
        ListHomePageResponse stored = new ListHomePageResponse();
        stored.versionCode = versionCode;
        // The stored response carries only versionCode, which is what the splash compares against
        // the server.
        PreferenceUtils.saveHomePage(stored);
    }

    /**
     * Polls for up to 300 rounds of about 10 ms until the expected number of requests has arrived,
     * then runs 30 more rounds so the responses are handled.
     */
    private SplashActivity launch(int requests) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 300 && asked.size() < requests; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LaunchTest.sleep();
        }
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LaunchTest.sleep();
        }
        return splash;
    }

    @Test
    public void newerServerVersionStoresHomePage() throws IOException {
        serve(200, "{\"versionCode\":4,\"list\":[{\"title\":\"A\",\"imageUrl\":\"http://x/a.png\"}]}");
        storeVersion(3);
        // Two requests are expected: the version check and the page fetch.
        launch(2);
        assertEquals(4, PreferenceUtils.getVersionCode());
        assertEquals(2, asked.size());
    }

    @Test
    public void sameServerVersionFetchesNothing() throws IOException {
        serve(200, "{}");
        storeVersion(4);
        // With an equal version, only the version check is made.
        launch(1);
        assertEquals(1, asked.size());
    }

    @Test
    public void serverErrorKeepsStoredPageAndSplashStillOpensMain() throws IOException {
        serve(500, "error");
        storeVersion(3);
        SplashActivity splash = launch(2);
        assertEquals(2, asked.size());
        // The failed page fetch leaves the stored version at 3.
        assertEquals(3, PreferenceUtils.getVersionCode());
        // Advancing the clock 1600 ms lets the splash delay elapse.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridAdapterBindsTitleAndImage() {
        List<HomePageModeBean> items = new ArrayList<>();
        for (String title : new String[]{"One", "Two"}) {
            HomePageModeBean item = new HomePageModeBean();
            item.title = title;
            item.imageUrl = "http://127.0.0.1/" + title + ".png";
            items.add(item);
        }
        RecyclerView grid = new RecyclerView(Robolectric.setupActivity(AboutActivity.class));
        grid.setLayoutManager(new LinearLayoutManager(grid.getContext()));
        TubeVideoGridAdapter adapter = new TubeVideoGridAdapter();
        grid.setAdapter(adapter);
        adapter.setNewData(items);
        grid.measure(1000, 2000);
        grid.layout(0, 0, 1000, 2000);
        assertEquals(2, grid.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(items.get(i).title, ((TextView) grid.getChildAt(i).findViewById(R.id.tv_title_name)).getText().toString());
            SimpleDraweeView image = grid.getChildAt(i).findViewById(R.id.iv_video_grid);
            // Matches on the controller's string form, with a trailing comma so a URI cannot pass
            // as a mere prefix of a longer one.
            assertTrue(image.getController().toString().contains("uri=" + items.get(i).imageUrl + ","));
        }
    }
}
