/*
 * Turns a server-supplied link description (type code, id or URL, title, poster, video position,
 * login flag) into a screen launch. The network state is checked first, and then the type code
 * picks the destination activity and the extras it receives. When a link needs login and the
 * current user id is "0", the same intent goes to kwLoginActivity instead, with a "target" extra
 * naming the requested screen. Type "-1" does nothing, and unknown codes show an update prompt.
 * Nothing is returned: the only effects are a started activity, a toast, or, for the MV types, a
 * paused player.
 */
package com.priterel.kuwo.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.zenrevik.mod.ModMgr;

import com.priterel.kuwo.activity.AlbumInfoActivity;
import com.priterel.kuwo.activity.KPayActivity;
import com.priterel.kuwo.activity.MyApplication;
import com.priterel.kuwo.activity.SongPlayActivity;
import com.priterel.kuwo.activity.SubRecActivity;
import com.priterel.kuwo.activity.TopicKwMVActivity;
import com.priterel.kuwo.activity.VideoPlayActivity;
import com.priterel.kuwo.activity.WebActivity;
import com.priterel.kuwo.activity.kwLoginActivity;

/**
 * Holds only the static dispatcher, and callers pass every link field as a string.
 */
public class ActivityUtil {
    /**
     * linktype must be non-null, since isEmpty and equals are called on it. Every case except
     * types 10 and -1 also calls equals on needlogin, so it must be non-null there. Only the exact
     * value "1" turns the login check on; any other value, including an empty one, skips it.
     * vposition is read only by type 21, and poster only by types 14 to 19, 21 and 22.
     */
    public static void startTargetActivity(Activity activity, String linkid, String linktype, String linkurl, String title, String vposition, String poster, String needlogin) {
        // The network check runs before the type code is looked at, so when no usable access type
        // is reported nothing is launched. The toast asks the user to check the network and retry
        // later.
        if (DeviceUtils.getAccessType(activity).equals("ACCESS_TYPE_ERROR")) {
            Toast.makeText(activity, "请检查网络，或稍后重试", Toast.LENGTH_SHORT).show();
        } else if (!linktype.isEmpty()) {
            // Type codes are compared as exact strings, so values such as "05" or " 5" reach the
            // default branch.
            switch (linktype) {
                // Type 5 opens a web page. The URL travels in the "url" extra both to WebActivity
                // and, when the launch is diverted, to the login screen.
                case "5":
                    Intent intent = new Intent();
                    intent.putExtra("url", linkurl);
                    // The login check runs only when needlogin is "1", and then only a user id of
                    // "0" diverts the launch. The intent keeps all its extras and just gets a
                    // different class plus a "target" extra.
                    if (needlogin.equals("1")) {
                        if (MyApplication.getInstance().getAppUserId().equals("0")) {
                            intent.putExtra("target", "web");
                            intent.setClass(activity, kwLoginActivity.class);
                        } else {
                            intent.setClass(activity, WebActivity.class);
                        }
                    } else {
                        intent.setClass(activity, WebActivity.class);
                    }
                    activity.startActivity(intent);
                    break;
                // Type 10 ignores needlogin and always sends a user id of "0" to login with target
                // "pay". Signed-in users reach KPayActivity with no extras at all.
                case "10":
                    Intent payintent = new Intent();//vip支付
                    if (MyApplication.getInstance().getAppUserId().equals("0")) {
                        payintent.putExtra("target", "pay");
                        payintent.setClass(activity, kwLoginActivity.class);
                    } else {
                        payintent.setClass(activity, KPayActivity.class);
                    }
                    activity.startActivity(payintent);
                    break;
                // Type -1 is a deliberate no-op: there is no launch and no toast.
                case "-1":
                    break;
                // Types 14 to 19 build the same intent for AlbumInfoActivity. linkurl becomes the
                // "id" extra, poster becomes "head" and title becomes "title". Only the "type"
                // extra differs: songlist, album, book, artist, radio or rank.
                case "14":
                    Intent albumintent = new Intent();//歌单
                    albumintent.putExtra("id", linkurl);
                    albumintent.putExtra("type", "songlist");
                    albumintent.putExtra("head", poster);
                    albumintent.putExtra("title", title);
                    if (needlogin.equals("1")) {
                        if (MyApplication.getInstance().getAppUserId().equals("0")) {
                            // All six of types 14 to 19 use the target "albuminfo", so the target
                            // names only the destination screen, while the "type" extra still
                            // tells the kinds apart.
                            albumintent.putExtra("target", "albuminfo");
                            albumintent.setClass(activity, kwLoginActivity.class);
                        } else {
                            albumintent.setClass(activity, AlbumInfoActivity.class);
                        }
                    } else {
                        albumintent.setClass(activity, AlbumInfoActivity.class);
                    }
                    activity.startActivity(albumintent);
                    break;
                case "15":
                    Intent albumzhuanjiintent = new Intent();//专辑
                    albumzhuanjiintent.putExtra("id", linkurl);
                    albumzhuanjiintent.putExtra("type", "album");
                    albumzhuanjiintent.putExtra("head", poster);
                    albumzhuanjiintent.putExtra("title", title);
                    if (needlogin.equals("1")) {
                        if (MyApplication.getInstance().getAppUserId().equals("0")) {
                            albumzhuanjiintent.putExtra("target", "albuminfo");
                            albumzhuanjiintent.setClass(activity, kwLoginActivity.class);
                        } else {
                            albumzhuanjiintent.setClass(activity, AlbumInfoActivity.class);
                        }
                    } else {
                        albumzhuanjiintent.setClass(activity, AlbumInfoActivity.class);
                    }
                    activity.startActivity(albumzhuanjiintent);
                    break;
                case "16":
                    Intent bookintent = new Intent();//有声书
                    bookintent.putExtra("id", linkurl);
                    bookintent.putExtra("type", "book");
                    bookintent.putExtra("head", poster);
                    bookintent.putExtra("title", title);
                    if (needlogin.equals("1")) {
                        if (MyApplication.getInstance().getAppUserId().equals("0")) {
                            bookintent.putExtra("target", "albuminfo");
                            bookintent.setClass(activity, kwLoginActivity.class);
                        } else {
                            bookintent.setClass(activity, AlbumInfoActivity.class);
                        }
                    } else {
                        bookintent.setClass(activity, AlbumInfoActivity.class);
                    }
                    activity.startActivity(bookintent);
                    break;
                case "17":
                    Intent artistintent = new Intent();//音乐人
                    artistintent.putExtra("id", linkurl);
                    artistintent.putExtra("type", "artist");
                    artistintent.putExtra("head", poster);
                    artistintent.putExtra("title", title);
                    if (needlogin.equals("1")) {
                        if (MyApplication.getInstance().getAppUserId().equals("0")) {
                            artistintent.putExtra("target", "albuminfo");
                            artistintent.setClass(activity, kwLoginActivity.class);
                        } else {
                            artistintent.setClass(activity, AlbumInfoActivity.class);
                        }
                    } else {
                        artistintent.setClass(activity, AlbumInfoActivity.class);
                    }
                    activity.startActivity(artistintent);
                    break;
                case "18":
                    Intent radiointent = new Intent();//电台
                    radiointent.putExtra("id", linkurl);
                    radiointent.putExtra("type", "radio");
                    radiointent.putExtra("head", poster);
                    radiointent.putExtra("title", title);
                    if (needlogin.equals("1")) {
                        if (MyApplication.getInstance().getAppUserId().equals("0")) {
                            radiointent.putExtra("target", "albuminfo");
                            radiointent.setClass(activity, kwLoginActivity.class);
                        } else {
                            radiointent.setClass(activity, AlbumInfoActivity.class);
                        }
                    } else {
                        radiointent.setClass(activity, AlbumInfoActivity.class);
                    }
                    activity.startActivity(radiointent);
                    break;
                case "19":
                    Intent rankintent = new Intent();//排行榜
                    rankintent.putExtra("id", linkurl);
                    rankintent.putExtra("type", "rank");
                    rankintent.putExtra("head", poster);
                    rankintent.putExtra("title", title);
                    if (needlogin.equals("1")) {
                        if (MyApplication.getInstance().getAppUserId().equals("0")) {
                            rankintent.putExtra("target", "albuminfo");
                            rankintent.setClass(activity, kwLoginActivity.class);
                        } else {
                            rankintent.setClass(activity, AlbumInfoActivity.class);
                        }
                    } else {
                        rankintent.setClass(activity, AlbumInfoActivity.class);
                    }
                    activity.startActivity(rankintent);
                    break;
                // Type 20 plays a single audio item, with linkurl passed as "sid". "from" is an
                // int extra of 3, so the receiver has to read it as an int rather than a string.
                case "20":
                    Intent kwintent = new Intent();//音频
                    kwintent.putExtra("sid", linkurl);
                    kwintent.putExtra("from", 3);
                    kwintent.putExtra("type", "kwaudio");
                    if (needlogin.equals("1")) {
                        if (MyApplication.getInstance().getAppUserId().equals("0")) {
                            // Each diverting case sets its own target value: web, pay, albuminfo,
                            // songplay, kwmv, kwtopicmv, subrec or 51album.
                            kwintent.putExtra("target", "songplay");
                            kwintent.setClass(activity, kwLoginActivity.class);
                        } else {
                            kwintent.setClass(activity, SongPlayActivity.class);
                        }
                    } else {
                        kwintent.setClass(activity, SongPlayActivity.class);
                    }
                    activity.startActivity(kwintent);
                    break;
                // Type 21 pauses the shared play control before building the intent, so playback
                // stops even when the launch is diverted to login.
                case "21":
                    ModMgr.getPlayControl().pause();
                    Intent kwmvintent = new Intent();//MV
                    kwmvintent.putExtra("title", title);
                    // For MV links, linkurl is handed to VideoPlayActivity under "kwmvjson", and
                    // vposition is forwarded unchanged as a string.
                    kwmvintent.putExtra("kwmvjson", linkurl);
                    kwmvintent.putExtra("poster", poster);
                    kwmvintent.putExtra("vposition", vposition);
                    if (needlogin.equals("1")) {
                        if (MyApplication.getInstance().getAppUserId().equals("0")) {
                            kwmvintent.putExtra("target", "kwmv");
                            kwmvintent.setClass(activity, kwLoginActivity.class);
                        } else {
                            kwmvintent.setClass(activity, VideoPlayActivity.class);
                        }
                    } else {
                        kwmvintent.setClass(activity, VideoPlayActivity.class);
                    }
                    activity.startActivity(kwmvintent);
                    break;
                // Type 22 also pauses playback first. Here linkurl is passed as the topic id
                // "kwtopicid" to TopicKwMVActivity.
                case "22":
                    ModMgr.getPlayControl().pause();
                    Intent kwtopicintent = new Intent();//MV话题
                    kwtopicintent.putExtra("title", title);
                    kwtopicintent.putExtra("kwtopicid", linkurl);
                    kwtopicintent.putExtra("poster", poster);
                    if (needlogin.equals("1")) {
                        if (MyApplication.getInstance().getAppUserId().equals("0")) {
                            kwtopicintent.putExtra("target", "kwtopicmv");
                            kwtopicintent.setClass(activity, kwLoginActivity.class);
                        } else {
                            kwtopicintent.setClass(activity, TopicKwMVActivity.class);
                        }
                    } else {
                        kwtopicintent.setClass(activity, TopicKwMVActivity.class);
                    }
                    activity.startActivity(kwtopicintent);
                    break;
                // Type 23 passes only linkurl, as "id", while the title and poster arguments are
                // dropped.
                case "23":
                    Intent subrecintent = new Intent();
                    subrecintent.putExtra("id", linkurl);
                    if (needlogin.equals("1")) {
                        if (MyApplication.getInstance().getAppUserId().equals("0")) {
                            subrecintent.putExtra("target", "subrec");
                            subrecintent.setClass(activity, kwLoginActivity.class);
                        } else {
                            subrecintent.setClass(activity, SubRecActivity.class);
                        }
                    } else {
                        subrecintent.setClass(activity, SubRecActivity.class);
                    }
                    activity.startActivity(subrecintent);
                    break;
                // Type 24 opens AlbumInfoActivity with type "51album". It takes both the id and
                // the title from linkurl instead of from the title argument, and it passes no
                // poster.
                case "24":
                    Intent albumdoublepinintent = new Intent();
                    // linkurl has the form "id#title"
                    String[] linkurlarr = linkurl.split("#");
                    // For "123#My list" the id is "123" and the title is "My list". For "123"
                    // alone the title falls back to an empty string, and any text after a second
                    // "#" is dropped.
                    String linkurl3 = linkurlarr[0];
                    String title2 = linkurlarr.length > 1 ? linkurlarr[1] : "";
                    albumdoublepinintent.putExtra("id", linkurl3);
                    albumdoublepinintent.putExtra("type", "51album");
                    albumdoublepinintent.putExtra("title", title2);
                    if (needlogin.equals("1")) {
                        if (MyApplication.getInstance().getAppUserId().equals("0")) {
                            albumdoublepinintent.putExtra("target", "51album");
                            albumdoublepinintent.setClass(activity, kwLoginActivity.class);
                        } else {
                            albumdoublepinintent.setClass(activity, AlbumInfoActivity.class);
                        }
                    } else {
                        albumdoublepinintent.setClass(activity, AlbumInfoActivity.class);
                    }
                    activity.startActivity(albumdoublepinintent);
                    break;
                // Any other type code shows a toast asking the user to install the latest version
                // from the app store.
                default:
                    Toast.makeText(activity, "您当前使用的版本过低，请到应用市场下载最新版本", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
