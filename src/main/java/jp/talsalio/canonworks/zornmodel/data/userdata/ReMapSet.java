/*
 * Serializable group of ReMap cell entries tied to one scenario set file and scenario id;
 * SaveCommonData keeps a list of these groups. The entry list starts empty, and setLstReMap
 * replaces the reference without copying.
 */
package jp.talsalio.canonworks.zornmodel.data.userdata;

import com.badlogic.gdx.utils.Array;

import java.io.Serializable;

public class ReMapSet implements Serializable {
	private static final long serialVersionUID = 1L;
	private String SenarioSetFile;
	private int senarioid;
	private Array<ReMap>lstReMap = new Array<ReMap>();
	public String getSenarioSetFile() {
		return SenarioSetFile;
	}

	public void setSenarioSetFile(String senarioSetFile) {
		SenarioSetFile = senarioSetFile;
	} 
 
	public int getSenarioid() {
		return senarioid;
	}

	public void setSenarioid(int senarioid) {
		this.senarioid = senarioid;
	}

	public Array<ReMap> getLstReMap() {
		return lstReMap;
	}

	public void setLstReMap(Array<ReMap> lstReMap) {
		this.lstReMap = lstReMap;
	}

}
