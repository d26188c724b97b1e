package cn.zenrevik.unkeep.base.b.param;

/**
 * 视频数组接口参数
 */
public class VideoArrayParam implements RequestParam{
}
