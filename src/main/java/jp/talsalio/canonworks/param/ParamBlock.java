/*
 * Groups an array of ParamSets with int fields count, start and time.
 */
package jp.talsalio.canonworks.param;

//パラメータの組をまとめるクラス
public final class ParamBlock {
  public ParamBlock(){}
  public int count;
  public int start;
  public int  time;
  public ParamSet[] params;
}
