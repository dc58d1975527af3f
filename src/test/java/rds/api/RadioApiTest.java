/*
 * Exercises RadioApi over real HTTP on the loopback address and checks what comes back through its
 * callbacks. Every request gets its own Recorder, and call() waits until that Recorder holds
 * something, then requires the expected type. Because failures and 401s arrive as Strings, they
 * surface in the assert message. The first test starts RadioBackend and checks one parsed field
 * per endpoint. The second runs its own HttpServer to produce an HTML body and a 401 while
 * recording User-Agent headers, and the third checks that PostRequestTask sends its JSON body as
 * UTF-8.
 */
package rds.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.solterix.rds.library.api.callback.*;
import com.solterix.rds.library.api.response.*;
import com.sun.net.httpserver.HttpServer;

import com.solterix.rds.rdsrelax.MainLooperWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import app.network.task.PostRequestTask;
import stubs.backend.RadioBackend;

@RunWith(RobolectricTestRunner.class)
public class RadioApiTest {

    /** Takes every kind of callback and keeps what arrived. */
    static class Recorder implements ConfigurationCallback, FavouriteListCallback, LoginCallback, MessagesCallback,
            PlaylistCallback, PodcastListItemsCallback, RDSApiCallback, RDSApiNetworkChannelCurrentCallback,
            RDSApiNetworkChannelsCallback, RDSApiOnAirCallback, RDSApiPalinsestoCallback, RDSApiTimeMachineEventsCallback {
        /**
         * Null until the first callback arrives, and call() waits on exactly that; a later
         * callback would overwrite an earlier one.
         */
        Object result;
        public void onSuccess(ConfigurationResponse r) { result = r; }
        public void onSuccess(FavouritesListResponse r) { result = r; }
        public void onSuccess(LoginResponse r) { result = r; }
        public void onSuccess(MessagesResponse r) { result = r; }
        public void onSuccess(PlaylistResponse r) { result = r; }
        public void onSuccess(PodcastListItemsResponse r) { result = r; }
        public void onSuccess(RDSApiResponse r) { result = r; }
        public void onSuccess(RDSApiNetworkChannelCurrentResponse r) { result = r; }
        public void onSuccess(RDSApiNetworkChannelsResponse r) { result = r; }
        public void onSuccess(RDSApiOnAirResponse r) { result = r; }
        public void onSuccess(RDSApiPalinsestoResponse r) { result = r; }
        public void onSuccess(RDSApiTimeMachineEventsResponse r) { result = r; }
        /**
         * Failures and 401s are stored as prefixed Strings, so call(String.class, ...) can compare
         * the exact text, and a wrong type still prints it.
         */
        public void onFailure(String e) { result = "failure: " + e; }
        public void onUnauthorized(String e) { result = "unauthorized: " + e; }
    }

    /** The sample station's settings, with the REST root and the messages URL a caller can set. */
    private static ApiConfig stationConfig() {
        ApiConfig config = new ApiConfig();
        config.setApiKey("Sample Radio");
        config.setAppVersion("1.0");
        config.setHostUrl("https://api.radio.example/v1/appstream");
        config.setPageName("apprelax");
        config.setRadioId("relax");
        config.setPodcastItemsUrl("get-podcast-all-v2");
        config.setMessagesUrl("https://api.radio.example/v1/appstream/messages");
        config.setRootUrl("https://api.radio.example");
        config.setApiPath("v1");
        return config;
    }

    /** Makes the request and idles the main looper (where onPostExecute runs) until a callback arrives. */
    private static <T> T call(Class<T> type, Consumer<Recorder> request) throws InterruptedException {
        // A fresh Recorder per request, so a result left over from the previous call can never end
        // the wait.
        Recorder recorder = new Recorder();
        request.accept(recorder);
        MainLooperWait.waitFor(() -> recorder.result != null);
        // The message is the result itself, e.g. "failure: API ERROR: ..." when a response was
        // expected, rather than a bare false.
        assertTrue(String.valueOf(recorder.result), type.isInstance(recorder.result));
        return type.cast(recorder.result);
    }

    @Test
    public void everyCallDeliversItsParsedResponseFromTheStandIn() throws Exception {
        // Returns at once if an earlier test in this JVM already started it.
        RadioBackend.start();
        RadioApi api = RadioApi.getInstance(stationConfig());
        assertEquals(RadioBackend.localUrl() + "/stream/relax.mp3",
                call(ConfigurationResponse.class, r -> api.getConfiguration(null, r)).getStream_url());
        assertEquals(4, call(RDSApiNetworkChannelsResponse.class, r -> api.getNetworkChannels(null, r)).getItems().size());
        // The URL is given whole here; RadioBackend answers cdnapi.radio.example from its own data
        // folder, chosen by the Host header.
        assertEquals("Current Song 1", call(RDSApiNetworkChannelCurrentResponse.class, r -> api.getNetworkChannelCurrent(
                "https://cdnapi.radio.example/v1/radio-network/current/RDS", null, r)).getCurrentSong().getTitle());
        assertEquals("1001", call(LoginResponse.class, r -> api.checkLogin("token", null, null, r)).getUserId());
        assertEquals("ok", call(RDSApiResponse.class, r -> api.logout(null, null, r)).getStatus());
        PlaylistResponse playlist = call(PlaylistResponse.class, r -> api.getCurrentPlaylist(null, r));
        assertEquals("Quiet Shore", playlist.getItems().get(1).getSongTitle());
        assertNotNull(playlist.getItems().get(1).getScheduledDateTime());
        assertEquals(2, call(PlaylistResponse.class, r -> api.getBroadcastLog(null, new Date(0), new Date(), r)).getItems().size());
        // Four endpoints share one response type, and each must return at least one item.
        for (Consumer<Recorder> podcasts : List.<Consumer<Recorder>>of(r -> api.getPodcastItems(null, r),
                r -> api.getIlmegliodirdsItems(null, r), r -> api.getIlpeggiodirdsItems(null, r), r -> api.getTuttiPazziItems(null, r)))
            assertFalse(call(PodcastListItemsResponse.class, podcasts).getItems().isEmpty());
        assertTrue(call(FavouritesListResponse.class, r -> api.getFavourites("1001", null, r)).getItems().containsKey("10"));
        assertEquals("Benvenuti su Relax Radio", call(MessagesResponse.class, r -> api.getMessages(null, r)).getItems().get(0).getMessage());
        assertEquals("Relax Evening", call(RDSApiOnAirResponse.class, r -> api.getOnAir(null, r)).getOnAir().getTitle());
        assertEquals(3, call(RDSApiPalinsestoResponse.class, r -> api.getPalinsestoForDay(3, null, r)).getItems().size());
        assertEquals(2, call(RDSApiTimeMachineEventsResponse.class, r -> api.getPoi(null, r)).getItems().size());
    }

    @Test
    public void anUnparsableBodyIsAFailureAndA401IsUnauthorized() throws Exception {
        // Port 0 lets the system pick a free port, read back below through getAddress(); binding
        // to loopback keeps the server off other interfaces.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        List<String> agents = new ArrayList<>();
        server.createContext("/", exchange -> {
            agents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            // Paths under /denied get a 401 with a JSON body; every other path gets a 200 with
            // HTML, which cannot parse as JSON.
            boolean denied = exchange.getRequestURI().getPath().startsWith("/denied");
            byte[] body = (denied ? "{\"status\":\"denied\"}" : "<html>maintenance</html>").getBytes();
            exchange.sendResponseHeaders(denied ? 401 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ApiConfig config = stationConfig();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            RadioApi api = RadioApi.getInstance(config);
            // Set after getInstance on the same object; the asserts below show that the next calls
            // use the new host.
            config.setHostUrl(base + "/broken");
            // The trailing space is part of the expected failure text.
            assertEquals("failure: API ERROR: JSON format mismatch ", call(String.class, r -> api.getConfiguration(null, r)));
            config.setHostUrl(base + "/denied");
            assertEquals("unauthorized: 401 OK", call(String.class, r -> api.getConfiguration(null, r)));
            // logout, a different call, must report the 401 the same way.
            assertEquals("unauthorized: 401 OK", call(String.class, r -> api.logout(null, null, r)));
            // One entry per request, each "apiKey/appVersion" from stationConfig: three requests
            // give three "Sample Radio/1.0".
            assertEquals(List.of("Sample Radio/1.0", "Sample Radio/1.0", "Sample Radio/1.0"), agents);
        } finally {
            // In finally, so the port is released even when an assert fails.
            server.stop(0);
        }
    }

    /** A raw POST body reaches the server as UTF-8, accented letters included. */
    @Test
    public void aPostBodyIsSentAsUtf8() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        List<String> bodies = new ArrayList<>();
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Length -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // à and é take two bytes each in UTF-8 (à is C3 A0), so a body sent in another charset
            // would decode to different text on the server.
            String body = "{\"citt\u00e0\":\"perch\u00e9\"}";
            new PostRequestTask("http://127.0.0.1:" + server.getAddress().getPort() + "/post", body,
                    PostRequestTask.BodyType.JSON, null, new app.network.task.RequestCallback() {
                        // The response is ignored; only what the server read is checked.
                        public void onResponse(app.client.lib.core.network.RestResponse response) { }
                    }, null, null, null).execute();
            // The handler runs on a server thread, so the wait is on the recorded list rather than
            // on this callback.
            MainLooperWait.waitFor(() -> !bodies.isEmpty());
            assertEquals(List.of(body), bodies);
        } finally {
            server.stop(0);
        }
    }
}
