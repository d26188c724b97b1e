/*
 * Groups artist entries under a finrstChar value. The list starts as an empty ArrayList, so
 * getList is non-null unless setList is given null.
 */
package cn.zenrevik.base.bean.vinylquku;

import java.util.ArrayList;
import java.util.List;

public class VinylArtistListInfo extends BaseVinylItem {
	public String finrstChar;
	public List<VinylArtistInfo> list = new ArrayList<VinylArtistInfo>();

	public String getFinrstChar() {
		return finrstChar;
	}

	public void setFinrstChar(String finrstChar) {
		this.finrstChar = finrstChar;
	}

	public List<VinylArtistInfo> getList() {
		return list;
	}

	public void setList(List<VinylArtistInfo> list) {
		this.list = list;
	}
}
