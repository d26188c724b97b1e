package cn.zenrevik.unkeep.base.b.param;

/**
 * 专辑列表请求
 */
public class AlbumListParam implements RequestParam{
}
