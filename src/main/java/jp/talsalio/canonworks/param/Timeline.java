/*
 * Holds an array of ParamBlocks and an index that starts at -1.
 */
package jp.talsalio.canonworks.param;

public final class Timeline {
  public Timeline(){}
  
  public ParamBlock[]
    tables;
  public int
    index = -1;
}
