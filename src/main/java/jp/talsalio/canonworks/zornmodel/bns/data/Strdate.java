/*
 * Holds a single date string in a public field, with no behavior.
 */
package jp.talsalio.canonworks.zornmodel.bns.data;

public class Strdate {
	
	public Strdate() {
	}
	
	//日付文字列
	public String strdate;
}
