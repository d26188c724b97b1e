package cn.zenrevik.unkeep.base.b.param;

/**
 * 视频列表请求参数
 */
public class VideoListParam implements RequestParam{
}
