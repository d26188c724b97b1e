/*
 * Holds a list area's id and name and converts them to and from a pipe-separated string of
 * key:value pairs, so the output of getBundleString can be passed back to the String constructor.
 */
package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.log.KuwoLog;

public class TemplateAreaInfo extends BaseQukuItemList{
	public long areaId;
	public TemplateAreaInfo(){
		super("qz_list");
	}
	
	public TemplateAreaInfo(String strBundle){
		this();
		// A null bundle leaves the object with its default values, as if the no-argument
		// constructor had been used.
		if(strBundle == null) return;
		String[] args = strBundle.split("\\|");
		for(String pair:args){
			// Pairs that do not split into exactly two parts are skipped, as are unknown keys. For
			// example, "title:Hot|id:12|" sets the name to "Hot" and the area id to 12, and a
			// non-numeric id throws NumberFormatException.
			String[] kv = pair.split(":");
			if(kv.length != 2) continue;
			if(kv[0].equals("title")){
				this.setName(kv[1]);
			}else if(kv[0].equals("id")){
				this.setAreaId(new Long(kv[1]));
				this.setId(kv[1]);
				setId(kv[1]);
			}
		}
	}

	public long getAreaId() {
		return areaId;
	}

	public String getBundleString(){
		StringBuilder sb = new StringBuilder();
		sb.append("title:").append(this.getName()).append("|");
		sb.append("id:").append(this.getAreaId()).append("|");
		KuwoLog.error("show", "gen String "+sb.toString());
		return sb.toString();
	}
	
	public void setAreaId(long areaId) {
		this.areaId = areaId;
	}

}
