package cn.zenrevik.unkeep.base.b.param;

/**
 * 获取视频分类的请求参数
 */
public class CategoryParam implements RequestParam{
}
