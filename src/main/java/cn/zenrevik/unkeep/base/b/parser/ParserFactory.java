/*
 * Chooses which parser decodes a response from the runtime class of the request parameter, so each
 * RequestParam subtype fixes the shape its reply is read as.
 */
package cn.zenrevik.unkeep.base.b.parser;

import cn.zenrevik.unkeep.base.task.Parser;
import cn.zenrevik.unkeep.base.b.param.AlbumListParam;
import cn.zenrevik.unkeep.base.b.param.AmountParam;
import cn.zenrevik.unkeep.base.b.param.CategoryParam;
import cn.zenrevik.unkeep.base.b.param.MusicListParam;
import cn.zenrevik.unkeep.base.b.param.NamedIdParam;
import cn.zenrevik.unkeep.base.b.param.OperationParam;
import cn.zenrevik.unkeep.base.b.param.RangeParam;
import cn.zenrevik.unkeep.base.b.param.RequestParam;
import cn.zenrevik.unkeep.base.b.param.VideoArrayParam;
import cn.zenrevik.unkeep.base.b.param.VideoListParam;
import cn.zenrevik.unkeep.base.task.param.VideoPageParam;

public class ParserFactory {

	/**
	 * 根据不同的请求参数，创建不同的解析器
	 * @param p
	 * @return
	 */
	public static Parser createParser(RequestParam p) {
		// Checks run in order and the first matching instanceof wins, which matters if one
		// parameter class ever extends another; a null parameter matches nothing.
		if (p instanceof CategoryParam) {
			return new CategoryParser();
		} else if (p instanceof RangeParam) {
			return new VideoPlainArrayParser();
		} else if (p instanceof VideoArrayParam) {
			return new VideoArrayParser();
		} else if (p instanceof VideoPageParam) {
			return new VideoPageParser();
		} else if (p instanceof OperationParam) {
			return new BooleanResultParser();
		} else if (p instanceof VideoListParam) {
			return new VideoListParser();
		} else if (p instanceof NamedIdParam) {
			return new UrlParser();
		} else  if(p instanceof  AmountParam){
			return new RateParser();
		}else  if(p instanceof AlbumListParam){
			return new AlbumListParser();
		}else if(p instanceof  MusicListParam){
			return new MusicListParser();

		}
		// Unmatched or null parameters yield null, so callers must check for null before parsing.
		return null;
	}
}
