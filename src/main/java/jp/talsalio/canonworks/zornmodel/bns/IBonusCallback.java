/*
 * Receives the text of each login bonus that CalcLoginBonus grants, one call per bonus.
 */
package jp.talsalio.canonworks.zornmodel.bns;

public interface IBonusCallback {
    public abstract void OnBonusMessage(String str);
}
