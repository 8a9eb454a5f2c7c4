/*
 * Holds parallel arrays indexed per parameter that describe how each value is produced: fixed,
 * random in a range, random plus an offset, or read from a named Oscillator. computeValue and
 * recomputeValue take an index into types, ranges, offsets and keys and return a freshly computed
 * int, also kept in value. Oscillator is an inner class, so each instance needs an enclosing
 * ParamSet, and counters maps keys to those instances.
 */
package jp.talsalio.canonworks.param;

import java.util.HashMap;

//処理するプログラムの引数を保持するクラス　
public final class ParamSet {

  public int
    length;
  public int[]
    // 値の種類
    // 1 --> ランダム（-rangeからrangeの範囲）
    // 2 --> ランダム（0からrangeの範囲）
    // 3 --> ランダム（-rangeから0の範囲）
    // 4 --> 1の値にoffsetを加えた値
    // 5 --> 2の値にoffsetを加えた値
    // 6 --> 3の値にoffsetを加えた値
    // 7 --> カウンタで変化する値
    // その他 --> rangeの値をそのまま使う
    types,
  // 値が入っている
    // ランダムの場合は乱数の幅として使う
    ranges,
  // 種類4から6で加えるオフセット値が入っている
    offsets;
  /**
   * Only read for type 7; a key with no entry in counters makes get return null, and advance then
   * throws.
   */
  public String[]
 // 種類7で使うカウンタ名が入っている
  keys;

  public HashMap
    <String, Oscillator> counters = new HashMap<>();
  // counterには開始ポイント、終了ポイント、インクリメントを登録する

    private int
  // 計算した値を保持する
    value = 0;
    private double
    rawValue = 0d;

    /**
     * Random values are truncated from [0, range), so the end of the range is never reached. With
     * range 10: type 2 gives 0..9, type 3 gives -9..0, type 1 gives -9..9, and type 4 with offset
     * 100 gives 91..109. Range 0 gives 0, and an index outside the arrays throws.
     */
    public final int computeValue(int i)
  {
    if ( 1 == types[i] )
    {
      // ランダム変数の場合、符号もランダム
            int sign = (int)(Math.random() * 2) == 0 ? -1 : 1;
            rawValue = Math.random() * ranges[i] ;
            value = sign * (int)rawValue;
    }
    else if ( 2 == types[i] )
    {
    // ランダム変数の場合、
		value
		      = (int)(Math.random() * ranges[i]);
    }
    else if ( 3 == types[i] )
    {
    // ランダム変数の場合、
		value
		      = -1 * (int)(Math.random() * ranges[i]);
    }
    else if ( 4 == types[i] )
    {
            int sign = (int)(Math.random() * 2) == 0 ? -1 : 1;
            rawValue = Math.random() * ranges[i] ;
            value = sign * (int)rawValue;
	    value +=offsets[i];

    }
    else if ( 5 == types[i] )
    {
    // ランダム変数の場合、
		value
		      = (int)(Math.random() * ranges[i]);
	    value +=offsets[i];
    }
    else if ( 6 == types[i] )
    {
    // ランダム変数の場合、
		value
		      = -1 * (int)(Math.random() * ranges[i]);
	    value +=offsets[i];
    }
    else if ( 7 == types[i] )
    {
    // カウンタで変化する値
      value = counters.get(keys[i]).advance();
    }
    else
    {
	//通常の変数の場合
      value = ranges[i];
    }
    return(value);
  }

    //	computeValueと同じ計算

    public final int recomputeValue(int i)
  {
    // Shares no stored state with computeValue: each call draws new random numbers and, for type
    // 7, advances the counter again.
    if ( 1 == types[i] )
    {
      // ランダム変数の場合、符号もランダム
            int sign = (int)(Math.random() * 2) == 0 ? -1 : 1;
            rawValue = Math.random() * ranges[i] ;
            value = sign * (int)rawValue;
    }
    else if ( 2 == types[i] )
    {
    // ランダム変数の場合、
		value
		      = (int)(Math.random() * ranges[i]);
    }
    else if ( 3 == types[i] )
    {
    // ランダム変数の場合、
		value
		      = -1 * (int)(Math.random() * ranges[i]);
    }
    else if ( 4 == types[i] )
    {
            int sign = (int)(Math.random() * 2) == 0 ? -1 : 1;
            rawValue = Math.random() * ranges[i] ;
            value = sign * (int)rawValue;
	    value += offsets[i];

    }
    else if ( 5 == types[i] )
    {
    // ランダム変数の場合、
		value
		      = (int)(Math.random() * ranges[i]);
	    value +=offsets[i];
    }
    else if ( 6 == types[i] )
    {
    // ランダム変数の場合、
		value
		      = -1 * (int)(Math.random() * ranges[i]);
	    value += offsets[i];
    }
    else if ( 7 == types[i] )
    {
    // カウンタで変化する値
      value = counters.get(keys[i]).advance();
    }
    else
    {
	//通常の変数の場合
      value = ranges[i];
    }
    return(value);
  }

    // minとmaxの間をstepずつ往復する値
  public final class Oscillator {
    /**
     * current is the next value returned. step's sign sets the first direction, and a position
     * that passes a bound is clamped to it. With min 0, max 3, step 1 and current 0, successive
     * calls return 0,1,2,3,2,1,0,1.
     */
    public int
      min, max,
      initial = 0,
      current = 0,
      step;
    // 現在値を返してから次の値へ進める
    public final int
    advance() {
	int
	    old = current;
	// With a negative step, "rising" moves toward min first: min 0, max 3, step -1 and current 3
	// return 3,2,1,0,1.
	if ( rising )
	{
	    if ( 0 <= step )
	    {
		current += step;
		if ( max <= current )
		{
		    current = max;
		    rising = false;
		}
	    }
	    else
	    {
		current += step;
		if ( min >= current )
		{
		    current = min;
		    rising = false;
		}
	    }
	}
	else
	{
	    if ( 0 <= step )
	    {
		current -= step;
		if ( min >= current )
		{
		    current = min;
		    rising = true;
		}
	    }
	    else
	    {
		current -= step;
		if ( max <= current )
		{
		    current = max;
		    rising = true;
		}
	    }
	}
	return(old);
    }
    /**
     * Starts true, so the first call adds step.
     */
    private boolean
      rising = true;
  }
}
