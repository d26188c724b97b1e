/*
 * Checks each KwVideoApi request against the server that AppHost starts, collecting every answer
 * in a Got listener. Got stores the code and result of one onFetched call. awaitCode advances
 * AppHost until a code arrives and returns it, and await additionally requires code 0 before it
 * returns the result. The first test runs the category, search, recommendation, topic and
 * video-info requests in turn. The second checks that favouriting is refused before
 * KPayActivityTest.login and that, after login, add, list and remove agree with each other.
 */
package cn.zenrevik.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.bean.video.MvQuality;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoCategory;
import cn.zenrevik.base.bean.video.VideoList;

import com.priterel.kuwo.activity.KPayActivityTest;
import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** Each call of the video API answers with the stand-in's data; the favourites need a login. */
@RunWith(RobolectricTestRunner.class)
public class KwVideoApiTest {

    /** Collects the code and result of one call. */
    static class Got<T> implements KwVideoListener<T> {
        /**
         * Boxed, so null means no callback has arrived yet.
         */
        Integer code;
        T result;

        @Override
        public void onFetched(int code, String msg, T result) {
            // The result is stored before the code, so a poller that sees the code also finds the
            // result.
            this.result = result;
            this.code = code;
        }

        int awaitCode() throws Exception {
            // Up to 50 rounds of 100 ms. If no callback comes, code is still null and unboxing it
            // for the return throws NullPointerException.
            for (int i = 0; i < 50 && code == null; i++) {
                AppHost.run(100);
            }
            return code;
        }

        T await() throws Exception {
            // Any non-zero code fails the test here, before the result is used.
            assertEquals(0, awaitCode());
            return result;
        }
    }

    /**
     * Ids in list order, so each assertion fixes the order of the server's answer as well as its
     * content.
     */
    static List<Long> ids(List<Video> videos) {
        List<Long> ids = new ArrayList<>();
        for (Video v : videos) {
            ids.add(v.getId());
        }
        return ids;
    }

    @Test
    public void eachVideoCallAnswersFromTheServer() throws Exception {
        AppHost.startServer();
        AppHost.setUp();
        Got<List<VideoCategory>> categories = new Got<>();
        KwVideoApi.fetchVideoCategory(categories);
        assertTrue(categories.await().size() > 0);

        Got<VideoList> search = new Got<>();
        KwVideoApi.searchVideo("Open", 1, 20, false, search);
        assertEquals(Arrays.asList(5003L), ids(search.await().getVideos()));

        Got<List<Video>> recommend = new Got<>();
        KwVideoApi.fetchRecommendVideo(recommend);
        List<Video> videos = recommend.await();
        assertEquals(Arrays.asList(5001L, 5002L, 5003L, 5004L), ids(videos));

        Got<List<Video>> topic = new Got<>();
        KwVideoApi.fetchCategoryDetail(3, 20, topic);
        assertEquals(Arrays.asList(5003L), ids(topic.await()));

        // The second recommended video, 5002. Its info answer is a rate string which, once set,
        // must yield the qualities MP4 and MP4UL.
        Video video = videos.get(1);
        Got<String> info = new Got<>();
        KwVideoApi.fetchVideoInfo(video, info);
        video.setRate(info.await());
        assertEquals(Arrays.asList(MvQuality.MP4, MvQuality.MP4UL), video.getMvQuality());

        Video unknown = new Video();
        // Id 9999 is not among the server's videos.
        unknown.setId(9999);
        Got<String> missing = new Got<>();
        KwVideoApi.fetchVideoInfo(unknown, missing);
        assertEquals(404, missing.awaitCode()); // the server's error code, not a success without data
    }

    @Test
    public void favouritesNeedALoginAndKeepWhatWasAdded() throws Exception {
        AppHost.startServer();
        AppHost.setUp();
        Video video = new Video();
        video.setId(5002);
        video.setSource("7");
        Got<Boolean> refused = new Got<>();
        KwVideoApi.favoriteVideo(video, refused);
        // Without a login the favourite request answers -10003 instead of a result.
        assertEquals(-10003, refused.awaitCode());

        KPayActivityTest.login();
        Got<Boolean> add = new Got<>();
        KwVideoApi.favoriteVideo(video, add);
        // After login the add succeeds, and the favourites list must then hold exactly video 5002.
        assertEquals(Boolean.TRUE, add.await());
        Got<List<Video>> favourites = new Got<>();
        KwVideoApi.fetchFavoriteVideos(favourites);
        assertEquals(Arrays.asList(5002L), ids(favourites.await()));

        Got<Boolean> remove = new Got<>();
        // After the remove, the favourites list must be empty again.
        KwVideoApi.unFavoriteVideo(video, remove);
        assertEquals(Boolean.TRUE, remove.await());
        Got<List<Video>> none = new Got<>();
        KwVideoApi.fetchFavoriteVideos(none);
        assertTrue(none.await().isEmpty());
    }
}
