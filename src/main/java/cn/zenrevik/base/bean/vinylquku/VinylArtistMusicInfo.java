/*
 * Pairs one artist record with a list of album records. Both start as fresh empty objects, so the
 * getters return non-null values until a setter replaces them.
 */
package cn.zenrevik.base.bean.vinylquku;

import java.util.ArrayList;
import java.util.List;

public class VinylArtistMusicInfo extends BaseVinylItem {
	public List<VinylAlbumInfo> albumInfos = new ArrayList<VinylAlbumInfo>();
	public VinylArtistInfo artistInfo = new VinylArtistInfo();

	public List<VinylAlbumInfo> getAlbumInfos() {
		return albumInfos;
	}

	public VinylArtistInfo getArtistInfo() {
		return artistInfo;
	}

	public void setAlbumInfos(List<VinylAlbumInfo> albumInfos) {
		this.albumInfos = albumInfos;
	}

	public void setArtistInfo(VinylArtistInfo artistInfo) {
		this.artistInfo = artistInfo;
	}

}
