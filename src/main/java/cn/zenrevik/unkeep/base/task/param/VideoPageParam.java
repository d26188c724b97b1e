package cn.zenrevik.unkeep.base.task.param;

import cn.zenrevik.unkeep.base.b.param.RequestParam;

/**
 * 分页视频请求，ParserFactory为它选VideoPageParser
 */
public class VideoPageParam implements RequestParam {
}
