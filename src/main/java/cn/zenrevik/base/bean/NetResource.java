/*
 * Value object that describes one network variant of a song by quality, bitrate, format and size.
 * equals and hashCode both use these four fields, and isEQ and isFLAC delegate to the quality.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;

public class NetResource implements Serializable, Cloneable {

	public MusicQuality quality;
	public int bitrate;
	public MusicFormat format;
	public int size;

	public NetResource(MusicQuality quality, int bitrate, MusicFormat format,
			int size) {
		super();
		this.quality = quality;
		this.bitrate = bitrate;
		this.format = format;
		this.size = size;
	}

	public NetResource clone(){
		try {
			// A shallow copy is enough because the fields are ints and enum constants.
			return (NetResource) super.clone();
		} catch (CloneNotSupportedException e) {
		    e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof NetResource))
			return false;
		NetResource nr = (NetResource) o;
		if (nr.quality == this.quality && nr.bitrate == this.bitrate
				&& nr.format == this.format && nr.size == this.size) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Equal objects give equal sums; for example, ordinals 1 and 2 with bitrate 320 and size 0
		// give 323.
		return quality.ordinal() + bitrate + format.ordinal() + size;
	}

	public boolean isEQ() {
		return this.quality.isEQ();
	}

	public boolean isFLAC() {
		return this.quality.isFLAC();
	}

}
