/*
 * Serializable value object for one map cell at mapx, mapy that carries three int values: map
 * data, attribute data and event data. It has only getters and setters; ReMapSet holds these in a
 * list.
 */
package jp.talsalio.canonworks.zornmodel.data.userdata;

import java.io.Serializable;

public class ReMap implements Serializable {
	private static final long serialVersionUID = 1L;
	private int mapx;
	private int mapy;
	private int  iMapData;
	private int  iMapAttrData;  
	private int  iMapEventData; 
	public int getiMapEventData() {
		return iMapEventData;
	}

	public void setiMapEventData(int iMapEventData) {
		this.iMapEventData = iMapEventData;
	}

	public int getMapx() {
		return mapx;
	}
	public void setMapx(int mapx) {
		this.mapx = mapx;
	}
	public int getMapy() {
		return mapy;
	}
	public void setMapy(int mapy) {
		this.mapy = mapy;
	}

	public int getIMapData() {
		return iMapData;
	}
	public void setIMapData(int iMapData) {
		this.iMapData = iMapData;
	} 
	public int getiMapAttrData() {
		return iMapAttrData;
	}
	public void setiMapAttrData(int iMapAttrData) {
		this.iMapAttrData = iMapAttrData;
	}
	
}
