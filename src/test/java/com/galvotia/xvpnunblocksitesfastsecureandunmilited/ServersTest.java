/*
 * Robolectric tests for the server list, from download through storage to the two tabs and the
 * city lookup. Download tests go through the home Start button and the loader activity, using the
 * http proxy settings to control what the download reaches. The other tests call the loader's
 * parser, the server quality rule and the database helper from db() directly with rows built by
 * server(). Together they fix the counts the list must yield, which rows are dropped, how a
 * country is found by name and what survives a reload.
 */
package com.galvotia.xvpnunblocksitesfastsecureandunmilited;

import android.widget.TextView;

import com.lf.fragments.YIL_All_Fragment;
import com.lf.fragments.YIL_Fav_Fragment;
import com.lf.modal.YIL_Pojo_Servers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The server list: download, storage, the All and Favourite tabs, the IP-info cities. */
public class ServersTest extends AppTest {

    /**
     * The ten IPs the All tab must show after a download; the store holds 11 servers of 7
     * countries, of which get_All_FastNetworks lists all 11.
     */
    static final Set<String> GOOD = new HashSet<>(Arrays.asList("192.0.2.10", "192.0.2.11", "192.0.2.12",
            "192.0.2.20", "192.0.2.21", "198.51.100.30", "198.51.100.40", "203.0.113.50", "203.0.113.60",
            "203.0.113.70"));

    /**
     * Builds a row with host "host-" plus the IP and an empty config; ping and speed are passed as
     * strings, as parsed rows hold them.
     */
    static YIL_Pojo_Servers server(String ip, String ping, String speed, String country, String code) {
        return new YIL_Pojo_Servers("host-" + ip, ip, ping, speed, country, code, "1", "", null);
    }

    /**
     * A set, so these checks ignore order and duplicates.
     */
    static Set<String> ips(List<YIL_Pojo_Servers> servers) {
        Set<String> ips = new HashSet<>();
        for (YIL_Pojo_Servers s : servers) {
            ips.add(s.getIp());
        }
        return ips;
    }

    YIL_LocationActviity locationScreen() throws Exception {
        click(defaultScreen(), R.id.btn_location);
        return next(YIL_LocationActviity.class);
    }

    @Test
    public void startDownloadsAndStoresTheListThenOpensTheDefaultScreen() throws Exception {
        YIL_Default_Vpn screen = defaultScreen();
        // The download stores 7 countries, three of them Japan servers, and the default screen
        // names Japan.
        assertEquals(7, db().getUniqueCountries().size());
        assertEquals(3, db().getServersByCountryCode("JP").size());
        assertEquals("Default Country :- Japan", ((TextView) screen.findViewById(R.id.tv_default)).getText().toString());
    }

    @Test
    public void failedDownloadSaysSoAndGoesHome() throws Exception {
        // Binding port 0 gives a free port, and closing the socket leaves nothing listening there,
        // so the proxy connection is refused and the download fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        click(home(), R.id.img_start);
        YIL_LoadServers_Activity loader = next(YIL_LoadServers_Activity.class);
        // The loader finishes in the background, so the test waits for that before checking the
        // error toast, the return home and the empty store.
        waitFor(loader::isFinishing);
        assertEquals(loader.getString(R.string.server_list_error), ShadowToast.getTextOfLatestToast());
        next(YIL_MainActivity.class);
        assertTrue(db().getUniqueCountries().isEmpty());
    }

    @Test
    public void allTabListsEveryGoodServerWithItsCity() throws Exception {
        YIL_LocationActviity screen = locationScreen();
        assertEquals(GOOD, ips(YIL_All_Fragment.serverList));
        assertEquals(GOOD.size(), YIL_All_Fragment.rcv_all.getAdapter().getItemCount());
        // Cities arrive later from the IP-info lookup; a DE row may keep no city, as
        // ipInfoStoresOnlySuccessfulAnswers shows for failed answers.
        waitFor(ServersTest::allCities);
        YIL_Pojo_Servers first = YIL_All_Fragment.serverList.get(0);
        TextView city = (TextView) cell(YIL_All_Fragment.rcv_all, 0, R.id.tv_city);
        assertEquals("City :- " + first.getCity(), city.getText().toString());
        // by country code: every stored server of each country, once
        ((YIL_All_Fragment) screen.getSupportFragmentManager().getFragments().get(0)).get_All_FastNetworks();
        assertEquals(11, YIL_All_Fragment.serverList.size());
        assertEquals(11, ips(YIL_All_Fragment.serverList).size());
    }

    static boolean allCities() {
        for (YIL_Pojo_Servers s : YIL_All_Fragment.serverList) {
            if (s.getCity() == null && !s.getCountryShort().equals("DE")) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void favouriteTabListsTheBookmarks() throws Exception {
        defaultScreen();
        db().setBookmark(db().getServersByCountryCode("VN").get(0));
        db().setBookmark(db().getServersByCountryCode("DO").get(0));
        click(start(YIL_Default_Vpn.class, null), R.id.btn_location);
        next(YIL_LocationActviity.class);
        assertEquals(new HashSet<>(Arrays.asList("198.51.100.30", "203.0.113.70")), ips(YIL_Fav_Fragment.fav_ServerList));
        assertEquals(2, YIL_Fav_Fragment.rcv_fav.getAdapter().getItemCount());
    }

    @Test
    public void rowsThatDoNotParseAreSkipped() {
        // Lines starting with * or # are skipped; row b has too few columns and row c a ping of
        // fast, so both are dropped and only a remains, its config taken from the last column.
        List<YIL_Pojo_Servers> servers = YIL_LoadServers_Activity.parseServers("*vpn_servers\n"
                + "#HostName,IP,Score,Ping,Speed,CountryLong,CountryShort,NumVpnSessions,Uptime,TotalUsers,TotalTraffic,LogType,Operator,Message,OpenVPN_ConfigData_Base64\n"
                + "a,192.0.2.1,1,20,50000000,Japan,JP,3,1,1,1,2weeks,op,,Y2xpZW50\n"
                + "b,192.0.2.2,1,30\n"
                + "c,192.0.2.3,1,fast,50000000,Japan,JP,3,1,1,1,2weeks,op,,Y2xpZW50\n*\n");
        assertEquals(1, servers.size());
        assertEquals("Y2xpZW50", servers.get(0).getConfigData());
    }

    @Test
    public void qualityFollowsPingAndSpeed() {
        // Quality 3 needs ping at most 100 and speed at least 10000000; quality 2 needs ping at
        // most 300 and speed at least 1000000; all else is 1. So ping 101 or speed 9999999 gives
        // 2, and ping 301 or speed 999999 gives 1.
        assertEquals(3, server("ip", "100", "10000000", "Japan", "JP").getQuality());
        assertEquals(2, server("ip", "101", "10000000", "Japan", "JP").getQuality());
        assertEquals(2, server("ip", "100", "9999999", "Japan", "JP").getQuality());
        assertEquals(2, server("ip", "300", "1000000", "Japan", "JP").getQuality());
        assertEquals(1, server("ip", "301", "1000000", "Japan", "JP").getQuality());
        assertEquals(1, server("ip", "300", "999999", "Japan", "JP").getQuality());
    }

    @Test
    public void aCountryIsFoundByTheNameShownOrTheListsOwnName() {
        db().setServers(Arrays.asList(server("192.0.2.20", "40", "40000000", "Korea Republic of", "KR"),
                server("198.51.100.30", "80", "15000000", "Viet Nam", "VN"),
                server("203.0.113.51", "800", "500000", "United States", "US")));
        // South Korea, the name shown, and Korea Republic of, the list's own name, find the same
        // row; Vietnam likewise finds Viet Nam.
        assertEquals("192.0.2.20", db().getGoodRandomServer("South Korea").getIp());
        assertEquals("192.0.2.20", db().getGoodRandomServer("Korea Republic of").getIp());
        assertEquals(1, db().getGoodServers("Vietnam").size());
        // The only US row, ping 800 and speed 500000, is quality 1 and is not returned; Japan has
        // no row at all.
        assertNull(db().getGoodRandomServer("United States"));
        assertNull(db().getGoodRandomServer("Japan"));
    }

    @Test
    public void bookmarksSurviveAReload() {
        YIL_Pojo_Servers kept = new YIL_Pojo_Servers("h", "192.0.2.10", "20", "50000000", "Japan", "JP", "1", "Y2xpZW50", null);
        db().setServers(Arrays.asList(kept));
        db().setBookmark(kept);
        // Bookmarks are kept apart from the server list: emptying the list keeps the bookmark,
        // config included.
        db().setServers(new ArrayList<YIL_Pojo_Servers>());
        assertTrue(db().checkBookmark(kept));
        assertEquals("Y2xpZW50", db().getBookmarks().get(0).getConfigData());
        db().delBookmark(kept);
        assertFalse(db().checkBookmark(kept));
    }

    @Test
    public void ipInfoStoresOnlySuccessfulAnswers() throws Exception {
        List<YIL_Pojo_Servers> servers = Arrays.asList(server("192.0.2.10", "20", "50000000", "Japan", "JP"),
                server("203.0.113.60", "200", "5000000", "Germany", "DE"));
        db().setServers(servers);
        // With no answer of status success nothing is stored and false comes back.
        assertFalse(db().setIpInfo(new JSONArray("[{\"query\":\"203.0.113.60\",\"status\":\"fail\"}]"), servers));
        assertTrue(db().setIpInfo(new JSONArray("[{\"query\":\"192.0.2.10\",\"status\":\"success\",\"city\":\"Tokyo\"},"
                + "{\"query\":\"203.0.113.60\",\"status\":\"fail\"}]"), servers));
        // Answers are matched by their query IP, and the city is set on both the passed objects
        // and the stored rows; the failed DE answer leaves its city null.
        assertEquals("Tokyo", servers.get(0).getCity());
        assertNull(servers.get(1).getCity());
        assertEquals("Tokyo", db().getServersByCountryCode("JP").get(0).getCity());
        assertNull(db().getServersByCountryCode("DE").get(0).getCity());
    }
}
