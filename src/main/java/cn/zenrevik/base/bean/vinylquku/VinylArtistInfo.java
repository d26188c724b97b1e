package cn.zenrevik.base.bean.vinylquku;

/**
 * 黑胶曲库中的歌手
 */
public class VinylArtistInfo extends BaseVinylItem {
}
