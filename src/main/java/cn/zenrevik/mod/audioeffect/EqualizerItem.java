/*
 * Holds one equalizer preset (type, names, level range, pre-level and a list of bands) and
 * converts it to and from a JSON string. copy and the Parcelable support both go through that
 * string: copy writes and re-parses it, writeToParcel stores it, and CREATOR parses it back. A
 * failed parse gives null, so callers of these paths must handle a null item.
 */
package cn.zenrevik.mod.audioeffect;

import android.os.Parcel;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EqualizerItem implements android.os.Parcelable {

	public int type = 0;
	public String showName = null;
	public String name = null;
	public List<EQBand> eqBands = null;
	public short minLevel = 0;
	public short maxLevel = 0;
	public short preLevel = 0;
	
	
	/**
	 * Inner non-static class, so each band is created through an enclosing item, as createEQBand
	 * does.
	 */
	public class EQBand{
		public int centerFreq;
		public short level; 
	}
	
	public EqualizerItem() {
	}

	/**
	 * Deep copy by serialising and re-parsing; any exception on the way yields null instead of an
	 * item.
	 */
	public static EqualizerItem copy(EqualizerItem item) {
		if (item == null) {
			return null;
		}
		EqualizerItem e = null;
		try {
			String eqStr = item.createJSONString();
			e = EqualizerItem.parseJSONString(eqStr);
		} catch (Exception e2) {
			return null;
		}
		return e;
	}
	/**
	 * Replaces the item's band list; a band missing centerFreq or level is skipped alone and the
	 * rest are kept.
	 */
	public static void parseBandsJSONString(EqualizerItem item,JSONArray eqBands) {
		if (eqBands == null || item == null) {
			return;
		}
		item.eqBands = new ArrayList<EQBand>();
		for (int i = 0; i < eqBands.length(); i++) {
			try {
				JSONObject eqband = eqBands.getJSONObject(i);
				if(eqband == null){continue;}
				EQBand band = item.createEQBand();
				band.centerFreq = eqband.getInt("centerFreq");
				// Stored as int in JSON and narrowed to short, so values outside the short range
				// wrap.
				band.level = (short) eqband.getInt("level");
				item.eqBands.add(band);
			} catch (JSONException jerr) {
				jerr.printStackTrace();
			}
		}
		return ;
	}
	
	
	/**
	 * eqBands, type, the three levels and both name keys are required; a missing one returns null,
	 * while an explicit JSON null name becomes a Java null.
	 */
	public static EqualizerItem parseJSONString(String event_desc) {
		EqualizerItem equalizer = null;
		if (TextUtils.isEmpty(event_desc)) {
			return equalizer;
		}
		JSONObject jo = null;
		JSONArray eqBands = null;
		try {
			jo = new JSONObject(event_desc);
			eqBands = jo.getJSONArray("eqBands");
		} catch (JSONException jerr) {
			jerr.printStackTrace();
			return equalizer;
		}
		equalizer = new EqualizerItem();
		try {
			equalizer.type = jo.getInt("type");
			// get throws on an absent key, so showName must be present even when its value is
			// null.
			equalizer.showName = JSONObject.NULL.equals(jo.get("showName")) ? null : jo.getString("showName");
			equalizer.name = JSONObject.NULL.equals(jo.get("name")) ? null : jo.getString("name");
			equalizer.minLevel = (short) jo.getInt("minLevel");
			equalizer.maxLevel = (short) jo.getInt("maxLevel");
			equalizer.preLevel = (short) jo.getInt("preLevel");
		}catch(JSONException je){
			je.printStackTrace();
			return null;
		}
		EqualizerItem.parseBandsJSONString(equalizer,eqBands);
		return equalizer;
	}
	
	/**
	 * freq is a list index, not a frequency: with five bands, getEQBand(2) returns the third and
	 * getEQBand(5) returns null.
	 */
	public EQBand getEQBand(int freq){
		if(eqBands == null){return null;}
		if(freq < 0){return null;}
		if(eqBands.size() > freq){
			return eqBands.get(freq);
		}
		return null;
	}
	
	public short getNumberOfBands(){
		if(eqBands == null){
			return 0;
		}
		return (short)eqBands.size();
	}
	
	public EQBand createEQBand(){
		return this.new EQBand();
	}

	public String createJSONString() {
		StringBuilder eqJson = new StringBuilder();
		eqJson.append("{");
		createJSONString(eqJson);
		eqJson.append("}");
		return eqJson.toString();
	}
	
	/**
	 * 修改内存级别的信息
	 * 
	 * @param userEQSetting
	 */
	public void modifyBandsInfo(EqualizerItem userEQSetting) {
		if (userEQSetting == null) {
			return;
		}
		this.minLevel = userEQSetting.minLevel;
		this.maxLevel = userEQSetting.maxLevel;
		this.preLevel = userEQSetting.preLevel;
		// The band list is shared, not copied, so later band edits show in both items; type and
		// names stay as they were.
		this.eqBands = userEQSetting.eqBands;
	}

	/** A string in single quotes with backslash and apostrophe escaped, or null. */
	private static String quoted(String value) {
		// For example, a'b becomes 'a\'b', and a null value becomes the bare word null.
		return value == null ? "null" : "'" + value.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}

	/**
	 * Keys and strings use single quotes, with backslash and apostrophe escaped, which the org.json
	 * parser accepts on the way back; a null string is written as null. An
	 * empty eqBands omits the key, and parseJSONString then returns null because that key is
	 * required.
	 */
	public void createJSONString(StringBuilder eqJson) {
		eqJson.append("'type':");
		eqJson.append(this.type);
		eqJson.append(", 'showName':");
		eqJson.append(quoted(this.showName));
		
		eqJson.append(", 'name':");
		eqJson.append(quoted(this.name));
		eqJson.append(", 'minLevel':");
		eqJson.append(this.minLevel);
		eqJson.append(", 'maxLevel':");
		eqJson.append(this.maxLevel);
		eqJson.append(", 'preLevel':");
		eqJson.append(this.preLevel);
		if (!eqBands.isEmpty()) {
			// Tracks the first band so that only later bands are preceded by a comma.
			boolean lead = true;
			eqJson.append(", 'eqBands':[");
			for (EQBand band : eqBands) {
				if (lead) {
					eqJson.append("{");
					eqJson.append("'centerFreq':");
					eqJson.append(band.centerFreq);
					lead = false;
				} else {
					eqJson.append(", {");
					eqJson.append("'centerFreq':");
					eqJson.append(band.centerFreq);
				}
				eqJson.append(", 'level':");
				eqJson.append(band.level);
				eqJson.append("}");
			}
			eqJson.append("]");
		}
		return;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}


	public static final android.os.Parcelable.Creator<EqualizerItem> CREATOR = new Creator<EqualizerItem>() {  
        
        @Override  
        public EqualizerItem[] newArray(int size) {  
            return new EqualizerItem[size];  
        }  
          
        @Override  
        public EqualizerItem createFromParcel(Parcel in) {  
            // Reads the string written by writeToParcel; if it fails to parse, the unparcelled
            // item is null.
            String s = in.readString();
            return EqualizerItem.parseJSONString(s);  
        }  
    };
	
	  
    @Override  
    public void writeToParcel(Parcel dest, int flags) {  
        String s = createJSONString();
        dest.writeString(s);  
    }

}
